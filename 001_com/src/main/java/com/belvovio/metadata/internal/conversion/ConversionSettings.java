/*
 * Mutable holder for the options, pixel format, palette converter, color mapper, bit depth, row
 * stride and horizontal offset used by a conversion. Values are stored as given. Only the options
 * object is checked for null, and only the settings, pixel format and offset X can be read back
 * here.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.imaging.engine.internal.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.ColorMapper;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.PaletteConverter;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pixels.PixelFormat;

public class ConversionSettings {
    private int bitDepth;
    private PaletteConverter lookupTable;
    private PixelFormat pixelFormat;
    private ColorMapper colorMapper;
    private ConversionOptions settings;
    private int rowStride;
    private int offsetX;

    public final ConversionOptions getSettings() {
        return this.settings;
    }

    /**
     * Rejects null with ArgumentNullException2, so getSettings returns null only before the first
     * successful call.
     */
    public final void setSettings(ConversionOptions value) {
        if (null == value) {
            throw new ArgumentNullException2("value");
        }

        this.settings = value;
    }

    public final PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public final void setPixelFormat(PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public final void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public final void setColorMapper(ColorMapper colorMapper) {
        this.colorMapper = colorMapper;
    }

    public final void setLookupTable(PaletteConverter paletteConverter) {
        this.lookupTable = paletteConverter;
    }

    /**
     * Stored without range checks, like the other integer setters, so callers must supply valid
     * values.
     */
    public final void setRowStride(int value) {
        rowStride = value;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }
}
