package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.Palette;

/// <summary> 
/// Contains header information of image.
/// </summary>
public class ImageHeader {
    private PixelFormat2 pixelFormat;

    private Palette palette;

    private int bitDepth;

    private ColorTransform colorTransform;

    private ColorConverter colorConverter;

    private int resolution;

    private int stride;

    /**
     * Gets the format pixels stored in image buffer.
     */
    public PixelFormat2 getPixelFormat() {
        return this.pixelFormat;
    }

    /**
     * Null is rejected. Before the first set, the format is null.
     */
    public void setPixelFormat(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.pixelFormat = value;
    }

    /**
     * Gets the color palette.
     */
    public Palette getPalette() {
        return this.palette;
    }

    public void setPalette(Palette value) {
        this.palette = value;
    }

    /**
     * Gets the color bit depth.
     */
    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    /**
     * Gets the color transform.
     */
    public ColorTransform getColorTransform() {
        return this.colorTransform;
    }

    public void setColorTransform(ColorTransform value) {
        this.colorTransform = value;
    }

    /**
     * Gets the color converter.
     */
    public ColorConverter getColorConverter() {
        return this.colorConverter;
    }

    public void setColorConverter(ColorConverter value) {
        this.colorConverter = value;
    }

    /**
     * Gets the resolution of image.
     */
    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    /**
     * Gets the size of row in bytes.
     */
    public int getStride() {
        return this.stride;
    }

    /**
     * This is the row size in bytes and may include padding. The length checks in RasterImageBase
     * require it to be at least the byte span of each row.
     */
    public void setStride(int value) {
        this.stride = value;
    }
}
