/*
 * Carries an image's pixel bytes, palette bytes, flip flag and dimensions, all fixed at
 * construction. The arrays are stored and returned as the same references, so changes a caller
 * makes to them show through every getter. The getters can only be reached within this package.
 */
package com.belvovio.metadata.internal.pdf.content;

public class ImageData {
    private final int width;
    private final int height;
    private final byte[] pixels;
    private final byte[] palette;
    private final boolean flipped;

    public ImageData(byte[] pixels, byte[] palette, boolean flipped, int width, int height) {

        this.pixels = pixels;
        this.palette = palette;
        this.flipped = flipped;
        this.width = width;
        this.height = height;



    }
    byte[] getPixels() {
        return this.pixels;
    }

    byte[] getPalette() {
        return this.palette;
    }

    boolean isFlipped() {
        return this.flipped;
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }
}
