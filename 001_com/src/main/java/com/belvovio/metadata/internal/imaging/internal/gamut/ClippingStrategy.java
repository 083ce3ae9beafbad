/*
 * One way to bring a Lab color into gamut, given predicate and context.
 */
package com.belvovio.metadata.internal.imaging.internal.gamut;

public interface ClippingStrategy {
    void clip(float[] lab, GamutPredicate gamutTest, GamutMappingContext gamutMappingContext);
}
