/*
 * Declares an element-free marker annotation for type declarations, retained at runtime so
 * reflection can detect it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TypeMarkerN {
}
