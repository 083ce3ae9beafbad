/*
 * Stand-in for the imaging engine's GIF image (the engine stands nowhere in the tree): its frames,
 * read through javax.imageio, and the active one that save draws.
 */
package com.belvovio.metadata.internal.c.a.i.ff.gif;

import com.belvovio.metadata.internal.c.a.i.Image;

public class GifImage extends Image {
    private final com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock[] frames;
    private com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock active;

    public GifImage(int width, int height, int[][] frameSizes, byte[] data) {
        super(width, height);
        frames = new com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock[frameSizes.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock(frameSizes[i][0], frameSizes[i][1], data, i);
        }
        active = frames[0];
    }

    /** The blocks of the image: its frames, in order. */
    public GifBlock[] getBlocks() {
        return frames.clone();
    }

    /** The active frame. */
    public com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock ctm() {
        return active;
    }

    /** Makes the frame active. */
    public void setActiveFrame(com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock frame) {
        active = frame;
    }

    @Override
    protected Image activeFrame() {
        return active;
    }
}
