/*
 * Runtime annotation carrying an int minimum and maximum. It may be placed on annotation types,
 * constructors, methods, types and packages, but not on fields or parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.status;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE, ElementType.PACKAGE})
public @interface ValueRange {
    int minValue();

    int maxValue();
}
