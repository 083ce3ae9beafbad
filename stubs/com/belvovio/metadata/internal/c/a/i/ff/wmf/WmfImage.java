/*
 * Stand-in for the imaging engine's WMF image (the engine stands nowhere in the tree): its size,
 * read from its header by ImageHeaders. javax.imageio cannot draw a metafile, so it saves as a
 * blank image of the background colour of its rasterization options.
 */
package com.belvovio.metadata.internal.c.a.i.ff.wmf;

public class WmfImage extends com.belvovio.metadata.internal.c.a.i.Image {
    public WmfImage(int width, int height) {
        super(width, height);
    }
}
