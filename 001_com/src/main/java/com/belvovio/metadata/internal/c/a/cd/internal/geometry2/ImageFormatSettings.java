/*
 * Holds the settings an indexed image is created from, as a plain mutable bag of values: each
 * getter returns whatever its setter last stored, and nothing here links or checks one setting
 * against another. Only the tint setter refuses null; every other setter stores what it is given,
 * so unset references stay null and unset numbers stay 0.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.raster.ColorMap;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.raster.ColorPalette2;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.raster.IndexedConverter;

/// <summary>
/// Defines image properties required to create indexed image.
/// </summary>
public class ImageFormatSettings {

    private ColorPalette2 pixelFormat;
    /**
     * Stored as given with no range check, so the getter returns whatever number was set, or 0
     * until then.
     */
    private int depth;
    private IndexedConverter palette;
    private ColorMap colorMap;
    /**
     * Compression and quality are plain ints that are not checked against any range here.
     */
    private int compression;
    private int quality;
    private Tint tint;

    /**
     * Gets tint color.
     */
    public Tint getTint() {
        return tint;
    }

    /**
     * @see #getTint()
     */
    public void setTint(Tint value) {
        // Null is rejected before assignment, so a failed call keeps the previous tint, though
        // getTint still returns null until a first successful call.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.tint = value;
    }

    /**
     * Gets image pixel bit format.
     */
    public ColorPalette2 getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(ColorPalette2 value) {
        pixelFormat = value;
    }

    /**
     * Gets palette.
     */
    public IndexedConverter getPalette() {
        return palette;
    }

    public void setPalette(IndexedConverter value) {
        palette = value;
    }

    /**
     * Gets bits per pixel number.
     */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    /**
     * Gets color map.
     */
    public ColorMap getColorMap() {
        return colorMap;
    }

    public void setColorMap(ColorMap value) {
        colorMap = value;
    }

    /**
     * Gets compression type.
     */
    public int getCompression() {
        return compression;
    }

    public void setCompression(int value) {
        compression = value;
    }

    /**
     * Gets image quality.
     */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int value) {
        quality = value;
    }

}
