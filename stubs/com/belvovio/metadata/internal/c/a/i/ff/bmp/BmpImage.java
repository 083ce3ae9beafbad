/*
 * Stand-in for the imaging engine's BMP image (the engine stands nowhere in the tree): the size,
 * and the info header that V reads.
 */
package com.belvovio.metadata.internal.c.a.i.ff.bmp;

public class BmpImage extends com.belvovio.metadata.internal.c.a.i.Image {
    private final BmpInfoHeader header;

    public BmpImage(int width, int height, BmpInfoHeader header) {
        super(width, height);
        this.header = header;
    }

    /**
     * Gets the bitmap info header.
     */
    public BmpInfoHeader getBmpInfoHeader() {
        return header;
    }
}
