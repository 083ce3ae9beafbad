/*
 * Gamut model a clipping strategy consults: membership test, maximum chroma, cusp lightness per
 * hue, and the grid parameters behind them.
 */
package com.belvovio.metadata.internal.imaging.internal.gamut;

public interface GamutMappingContext {
    void clip(float[] lab, GamutPredicate gamutTest);

    boolean isInGamut(float[] lab);

    float getMaxChroma(float x, float y);

    float getCuspLightness(float x);
    
    float getHueSectorWidth();

    float getLightnessStep();

    float getMinLightness();

    float getMaxLightness();
}
