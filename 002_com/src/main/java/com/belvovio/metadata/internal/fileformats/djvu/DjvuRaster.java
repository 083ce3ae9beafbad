/*
 * Wraps a raster whose width and height are plain fields, starting at 0 and changed only through
 * updateDimensions. Bits per pixel come from the source image's pixel format when it is a
 * BitmapBase and are 32 otherwise; saving is unsupported.
 */
package com.belvovio.metadata.internal.fileformats.djvu;

import com.belvovio.metadata.internal.core.drawing.imaging.RasterImage;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.bitmaps.BitmapBase;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Wrapper for raster image.
 */
public final class DjvuRaster extends RasterImage {

    private int width;
    private int height;

    /**
     * Gets the width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // A BitmapBase source with pixel format 3 gives 3 * 8 = 24 bits.
        if (ObjectConverter.isInstanceOf(this.getSourceImage(), BitmapBase.class)) {
            return ((BitmapBase) this.getSourceImage()).getPixelFormat() * 8;
        }

        return 32;
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected void saveTo(Stream2 stream) {
        // This raster cannot be saved, so this always throws.
        throw new NotSupportedException();
    }
}
