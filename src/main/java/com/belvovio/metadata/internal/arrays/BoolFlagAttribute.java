/*
 * Runtime-visible annotation for types, methods and constructors that carries one boolean flag,
 * enabled, which is false unless set.
 */
package com.belvovio.metadata.internal.arrays;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface BoolFlagAttribute
{
    boolean enabled() default false;
}
