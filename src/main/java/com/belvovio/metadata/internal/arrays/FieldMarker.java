/*
 * Defines an empty annotation that can only be placed on fields.
 */
package com.belvovio.metadata.internal.arrays;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the marker visible to reflection on loaded classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface FieldMarker {
}
