/*
 * Opacity, blend mode and visibility accessors shared by every effect that BlendingOptions holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects;

public interface ILayerEffect {
    byte getOpacity();

    void setOpacity(byte value);

    long getBlendMode();

    void setBlendMode(long value);

    boolean isVisible();

    void setVisible(boolean value);
}
