package com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorTable;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.DitherFilter;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;

/**
 * Settings for raw data transfer: pixel format, color model, dithering method, palette, color
 * table, fallback index and line size. Only the pixel format rejects null; every other setter
 * stores its value unchecked.
 */
public class PointF2 {
    /// <summary>
    /// Gets or sets the raw data format.
    /// </summary>
    /// <value>The raw data format.</value>
    private PixelFormat3 pixelFormat;

    /// <summary>
    /// Gets the raw data format.
    /// </summary>
    /// <value>The raw data format.</value>
    public PixelFormat3 getPixelFormat() {
        return this.pixelFormat;
    }

    /// <summary>
    /// Sets the raw data format.
    /// </summary>
    public void setPixelFormat(PixelFormat3 value) {
        // Null is rejected because createRawBuffer reads the bits per pixel from this format with
        // no check of its own.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        this.pixelFormat = value;
    }

    /// <summary>
    /// Gets or sets the color model.
    /// </summary>
    /// <value>The color model.</value>
    private Palette colorModel;

    /// <summary>
    /// Gets or sets the color model.
    /// </summary>
    /// <value>The color model.</value>
    public Palette getColorModel() {
        return this.colorModel;
    }

    /// <summary>
    /// Gets or sets the color model.
    /// </summary>
    /// <value>The color model.</value>
    public void setColorModel(Palette value) {
        this.colorModel = value;
    }

    /// <summary>
    /// Gets or sets the dithering method.
    /// </summary>
    /// <value>The dithering method.</value>
    private int ditheringMethod;

    /// <summary>
    /// Gets or sets the dithering method.
    /// </summary>
    /// <value>The dithering method.</value>
    public int getDitheringMethod() {
        return this.ditheringMethod;
    }

    /// <summary>
    /// Gets or sets the dithering method.
    /// </summary>
    /// <value>The dithering method.</value>
    public void setDitheringMethod(int value) {
        this.ditheringMethod = value;
    }

    /// <summary>
    /// The palette.
    /// </summary>
    private DitherFilter palette;

    /// <summary>
    /// Sets the palette.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setPalette(DitherFilter value) {
        this.palette = value;
    }

    /// <summary>
    /// Gets the color table.
    /// </summary>
    /// <value>The color table.</value>
    private ColorTable colorTable;

    /// <summary>
    /// Gets the color table.
    /// </summary>
    /// <value>The color table.</value>
    public ColorTable getColorTable() {
        return this.colorTable;
    }

    /// <summary>
    /// Sets the color table.
    /// </summary>
    /// <value>The color table.</value>
    public void setColorTable(ColorTable value) {
        this.colorTable = value;
    }

    /// <summary>
    /// Gets or sets the fallback index for color conversion.
    /// </summary>
    /// <value>The fallback index.</value>
    private int fallbackIndex;

    /// <summary>
    /// Gets or sets the fallback index for color conversion.
    /// </summary>
    /// <value>The fallback index.</value>
    public int getFallbackIndex() {
        return this.fallbackIndex;
    }

    /// <summary>
    /// Gets or sets the fallback index for color conversion.
    /// </summary>
    /// <value>The fallback index.</value>
    public void setFallbackIndex(int value) {
        // No range check is applied. Canvas2.createRawDataSettings copies its own fallback index
        // here.
        this.fallbackIndex = value;
    }

    /// <summary>
    /// Gets or sets the size of the line in bytes.
    /// </summary>
    /// <value>The size of the line in bytes.</value>
    private int lineSize;

    /// <summary>
    /// Gets or sets the size of the line in bytes.
    /// </summary>
    /// <value>The size of the line in bytes.</value>
    public int getLineSize() {
        return this.lineSize;
    }

    /// <summary>
    /// Gets or sets the size of the line in bytes.
    /// </summary>
    /// <value>The size of the line in bytes.</value>
    public void setLineSize(int value) {
        // This is the byte length of one full image row, padding included. createRawBuffer uses it
        // only for regions spanning the full width. It stays 0 until set, and it is not validated,
        // so zero or negative values are stored as given.
        this.lineSize = value;
    }
}
