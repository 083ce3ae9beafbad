/*
 * Mutable holder for the state a codec carries while working on an image: color model, palette,
 * color map and its transform, bit depth and image size. Only the color model setter validates its
 * input; every other setter stores the value as given, with no null or range checks.
 */
package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.colors.ColorMap;
import com.belvovio.metadata.internal.codec.shared.internal.colors.ColorMapTransform;
import com.belvovio.metadata.internal.codec.shared.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.codec.shared.internal.exceptions.ArgumentNullException2;

/**
 * Provides additional image codec state.
 */
public class ImageCodecState {
    private ColorPalette palette;

    public ColorModel2 getColorModel() {
        return colorModel;
    }

    public void setColorModel(ColorModel2 value) {
        // Null is rejected, so once a color model has been set it can never be cleared back to
        // null.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        this.colorModel = value;
    }

    private ColorModel2 colorModel;

    public void setPalette(ColorPalette value) {
        this.palette = value;
    }

    /**
     * Depth, width and height start at 0 until they are set.
     */
    private int depth;

    /**
     * Gets color depth.
     */
    public int getDepth() {
        return this.depth; 
    }

    public void setDepth(int value) { 
        this.depth = value; 
    }

    /**
     * Stored next to the color map; nothing in this class applies it.
     */
    private ColorMapTransform transform;

    public void setTransform(ColorMapTransform value) { 
        this.transform = value; 
    }

    /** source color map. */
    private ColorMap colorMap;

    public ColorMap getColorMap() { 
        return this.colorMap; 
    }

    public void setColorMap(ColorMap value) { 
        this.colorMap = value; 
    }

    /**
     * The width of the image.
     */
    private int width;

    public int getWidth() { 
        return width; 
    }

    public void setWidth(int value) { 
        this.width = value; 
    }

    /**
     * The height of the image.
     */
    private int height;

    public int getHeight() { 
        return height; 
    }

    public void setHeight(int value) { 
        this.height = value; 
    }
}
