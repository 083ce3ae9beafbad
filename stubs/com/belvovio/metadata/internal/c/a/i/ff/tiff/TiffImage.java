/*
 * Stand-in for the imaging engine's TIFF image (the engine stands nowhere in the tree): its frames
 * (pages), read through javax.imageio, and the active one that save draws.
 */
package com.belvovio.metadata.internal.c.a.i.ff.tiff;

import com.belvovio.metadata.internal.c.a.i.Image;

public class TiffImage extends Image {
    private final TiffFrame[] frames;
    private TiffFrame active;

    public TiffImage(int width, int height, int[][] frameSizes, byte[] data) {
        super(width, height);
        frames = new TiffFrame[frameSizes.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new TiffFrame(frameSizes[i][0], frameSizes[i][1], data, i);
        }
        active = frames[0];
    }

    /** The frames, in order. */
    public TiffFrame[] getFrames() {
        return frames.clone();
    }

    /** The active frame. */
    public TiffFrame getActiveFrame() {
        return active;
    }

    /** Makes the frame active. */
    public void setActiveFrame(TiffFrame frame) {
        active = frame;
    }

    @Override
    protected Image activeFrame() {
        return active;
    }
}
