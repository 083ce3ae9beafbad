/*
 * Declares a marker annotation with no members; it can be placed on types and is kept at runtime
 * for reflection.
 */
package com.belvovio.metadata.internal.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeAnnotation {
}
