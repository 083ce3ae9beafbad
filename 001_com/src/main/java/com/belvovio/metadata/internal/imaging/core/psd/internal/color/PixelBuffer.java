/*
 * Keeps the pixel array and the three geometry values from the most recent fill call. getPixels is
 * the only way to read any of them back. The stored array is the same object the caller passed in.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;

/**
 * Represents a sink for decoded part of the image.
 */
public class PixelBuffer implements IntImageSink {
    private int[] pixels;
    private ImageCanvas bounds;
    private ImageRegion sourceSize;
    private ImageRegion destSize;

    /**
     * Gets the pixels.
     */

    public final int[] getPixels() {
        // Returns null until fill has run. After that, it is the very array given to the last
        // fill, so later writes to that array show through here.
        return this.pixels;
    }

    private void setPixels(int[] value) {
        this.pixels = value;
    }

    private void setBounds(ImageCanvas value) {
        this.bounds = value;
    }

    private void setSourceSize(ImageRegion value) {
        this.sourceSize = value;
    }

    private void setDestSize(ImageRegion value) {
        this.destSize = value;
    }

    @Override
    public final void fill(ImageCanvas bounds, int[] pixels, ImageRegion sourceSize, ImageRegion destSize) {
        this.setPixels(pixels);
        this.setBounds(bounds);
        this.setSourceSize(sourceSize);
        this.setDestSize(destSize);
    }
}
