/*
 * Marker annotation with no elements, kept at runtime on method parameters so reflection can
 * detect it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParameterFlag {
}
