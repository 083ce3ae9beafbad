/*
 * Mutable holder of settings for raw pixel data. Each getter returns whatever its setter last
 * stored, and only the pixel format setter checks its input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

public class RawDataSettings2 {

    /**
     * Null until the setter is called; because the setter rejects null, once set it cannot be
     * cleared back to null.
     */
    private PixelFormat2 pixelDataFormat;
    private Palette colorPalette;
    private int ditheringMethod;
    private IndexedColorConverter indexedColorConverter;
    private CustomColorConverter customColorConverter;
    /**
     * Int fields start at 0, and their setters store any value, including negatives, with no range
     * check.
     */
    private int fallbackIndex;
    private int lineSize;

    public PixelFormat2 getPixelDataFormat() {
        return pixelDataFormat;
    }

    public void setPixelDataFormat(PixelFormat2 value) {
        // A null value throws ArgumentNullException naming "value", and the stored format stays
        // unchanged.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.pixelDataFormat = value;
    }

    public Palette getColorPalette() {
        return colorPalette;
    }

    /**
     * Unlike the pixel format, null is accepted here without a check.
     */
    public void setColorPalette(Palette value) {
        this.colorPalette = value;
    }

    public int getDitheringMethod() {
        return ditheringMethod;
    }

    public void setDitheringMethod(int value) {
        this.ditheringMethod = value;
    }

    public IndexedColorConverter getIndexedColorConverter() {
        return indexedColorConverter;
    }

    public void setIndexedColorConverter(IndexedColorConverter value) {
        this.indexedColorConverter = value;
    }

    public CustomColorConverter getCustomColorConverter() {
        return customColorConverter;
    }

    public void setCustomColorConverter(CustomColorConverter value) {
        this.customColorConverter = value;
    }

    public int getFallbackIndex() {
        return fallbackIndex;
    }

    public void setFallbackIndex(int value) {
        this.fallbackIndex = value;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int value) {
        this.lineSize = value;
    }

}
