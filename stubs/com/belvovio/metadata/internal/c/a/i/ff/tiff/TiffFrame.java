/*
 * Stand-in for the imaging engine's TIFF frame (the engine stands nowhere in the tree): one page
 * of a TIFF, drawn through javax.imageio.
 */
package com.belvovio.metadata.internal.c.a.i.ff.tiff;

public class TiffFrame extends com.belvovio.metadata.internal.c.a.i.Image {
    public TiffFrame(int width, int height, byte[] data, int frame) {
        super(width, height, data, frame);
    }
}
