/*
 * Color record of four values: an integer model, an integer value, a separate integer RGB value
 * and a byte opacity. Each setter stores its argument directly, so nothing keeps colorValue and
 * rgbColorValue consistent with each other or with colorModel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types;

public class CdrColor {
    private int colorModel;
    private int colorValue;
    private int rgbColorValue;
    /**
     * Java byte is signed, so an opacity of 255 stored as a byte reads back as -1.
     */
    private byte opacity;

    public final int getColorModel() {
        return colorModel;
    }

    public final void setColorModel(int value) {
        colorModel = value;
    }

    public final int getColorValue() {
        return colorValue;
    }

    public final void setColorValue(int value) {
        colorValue = value;
    }

    public final int getRgbColorValue() {
        return rgbColorValue;
    }

    public final void setRgbColorValue(int value) {
        rgbColorValue = value;
    }

    public final byte getOpacity() {
        return opacity;
    }

    public final void setOpacity(byte value) {
        opacity = value;
    }
}
