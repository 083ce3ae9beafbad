package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.NotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;

import java.awt.image.BufferedImage;

/**
 * Common base for decoding an image scanline by scanline.
 */
public abstract class PixelRowDecoder {
    protected ImageDataSource source;
    protected BufferedImage target;

    /**
     * Initializing common data
     * @param source source of the encoded image rows
     * @param target destination bitmap
     */
    protected PixelRowDecoder(ImageDataSource source, BufferedImage target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Decode full image by line
     */
    public void decode() {
        // The default path decodes through int ARGB rows and setRGB; subclasses with a matching
        // raster override it to write bytes directly.
        final int width =  source.imageInfo.width;
        final int height =  source.imageInfo.height;
        // A single buffer is reused for every row, so decodeRow must overwrite every element.
        final int[] row = new int[source.imageInfo.width];

        for(int y = 0; y < height; y++) {
            final ScanLine srcRow = source.readRowInt(y);
            decodeRow(srcRow, row);
            // The scansize argument of 1 is valid only because exactly one row is written per
            // call.
            target.setRGB(0, y, width, 1, row, 0, 1);
        }
    }

    /**
     * Decode single scanline
     * @param sourceRow scanline with encoded pixels data
     * @param result decoded pixels row from scanline
     */
    protected abstract void decodeRow(ScanLine sourceRow, int[] result);

    /**
     * This method can be used for fast case decoding when format same as output
     * @param row scanline to copy into the bitmap
     * @param target destination bitmap
     */
    protected void writeRow(ScanLine row, BufferedImage target) {
        // Subclasses that override decode() to call this method must also override it.
        throw new NotSupportedException();
    }
}
