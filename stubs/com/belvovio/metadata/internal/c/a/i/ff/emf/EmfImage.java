/*
 * Stand-in for the imaging engine's EMF image (the engine stands nowhere in the tree): its size,
 * read from its header by ImageHeaders. javax.imageio cannot draw a metafile, so it saves as a
 * blank image of the background colour of its rasterization options.
 */
package com.belvovio.metadata.internal.c.a.i.ff.emf;

public class EmfImage extends com.belvovio.metadata.internal.c.a.i.Image {
    public EmfImage(int width, int height) {
        super(width, height);
    }
}
