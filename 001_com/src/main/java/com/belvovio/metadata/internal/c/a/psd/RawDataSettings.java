/*
 * Holds the description of a raw pixel layout: the pixel format, palette, dithering method, canvas
 * placement, fallback index and row size in bytes. RasterImage builds these from its loader and
 * overlays its own bounds, canvas and fallback index. When sizing buffers for full-width rows, it
 * uses lineSize as given, so that value must already include any row padding the format needs.
 */
package com.belvovio.metadata.internal.c.a.psd;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;

/**
 * Contains settings for raw data.
 * 
 */
public class RawDataSettings {
    private PixelDataFormat pixelFormat;
    private IndexedPalette palette;
    private int ditheringMethod;
    private RectangleF2 bounds;
    private Canvas2 canvas;
    private int fallbackIndex;
    /**
     * Row length in bytes, used as given for full-width rows; RawSource sets it to the image width
     * times 4.
     */
    private int lineSize;

    /**
     * Gets the pixel format.
     */
    public PixelDataFormat getPixelFormat() {
        return this.pixelFormat;
    }

    /**
     * Sets the pixel format.
     */
    public void setPixelFormat(PixelDataFormat value) {
        // Only the pixel format refuses null; every other setter stores whatever it is given.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.pixelFormat = value;
    }

    /**
     * Gets the palette.
     */
    public IndexedPalette getPalette() {
        return this.palette;
    }

    /**
     * Sets the palette.
     */
    public void setPalette(IndexedPalette value) {
        this.palette = value;
    }

    /**
     * Gets the dithering method.
     */
    public int getDitheringMethod() {
        return this.ditheringMethod;
    }

    /**
     * Sets the dithering method.
     */
    public void setDitheringMethod(int value) {
        this.ditheringMethod = value;
    }

    /**
     * Gets the image bounds in canvas.
     */
    public RectangleF2 getBounds() {
        return this.bounds;
    }

    public void setBounds(RectangleF2 value) {
        this.bounds = value;
    }

    /**
     * Gets the canvas.
     */
    public Canvas2 getCanvas() {
        return this.canvas;
    }

    public void setCanvas(Canvas2 value) {
        this.canvas = value;
    }

    public int getFallbackIndex() {
        return this.fallbackIndex;
    }

    public void setFallbackIndex(int value) {
        this.fallbackIndex = value;
    }

    public int getLineSize() {
        return this.lineSize;
    }

    public void setLineSize(int value) {
        this.lineSize = value;
    }
}
