/*
 * Stand-in for the imaging engine's GIF frame block (the engine stands nowhere in the tree): one
 * frame of a GIF, drawn through javax.imageio.
 */
package com.belvovio.metadata.internal.c.a.i.ff.gif.blocks;

public class GifFrameBlock extends com.belvovio.metadata.internal.c.a.i.Image implements com.belvovio.metadata.internal.c.a.i.ff.gif.GifBlock {
    public GifFrameBlock(int width, int height, byte[] data, int frame) {
        super(width, height, data, frame);
    }
}
