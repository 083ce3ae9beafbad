package com.belvovio.metadata.internal.c.a.e.internal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Attaches a text description to a method, available at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Description {
    // Empty when no text is given, and readable through reflection at runtime.
    String text() default "";
}
