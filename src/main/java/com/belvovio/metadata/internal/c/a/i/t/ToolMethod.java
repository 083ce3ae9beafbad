package com.belvovio.metadata.internal.c.a.i.t;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the guid can be read through reflection.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ToolMethod {
    /**
     * Returns the UUID identifying this function.
     *
     * @return the UUID identifying this function.
     */
    String guid();
}
