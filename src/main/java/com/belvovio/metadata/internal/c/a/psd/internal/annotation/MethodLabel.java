/*
 * A method annotation kept at runtime so reflection can read its label string.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodLabel {
    String label() default "";
}
