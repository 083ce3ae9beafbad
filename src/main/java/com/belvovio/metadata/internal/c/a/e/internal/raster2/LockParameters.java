/*
 * Holds the header, width and height of one lock; the package-private constructor sets them once,
 * and BitmapLocker and ImageCodec read them back through the getters.
 */
package com.belvovio.metadata.internal.c.a.e.internal.raster2;

import com.belvovio.metadata.internal.imaging.ImageHeader;

public class LockParameters {
    private ImageHeader header;
    private int height;
    private int width;

    LockParameters(ImageHeader header, int width, int height) {
        this.header = header;
        this.width = width;
        this.height = height;
    }

    public ImageHeader getHeader() {
        return this.header;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
