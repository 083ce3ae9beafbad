/*
 * Base for writers that turn planar byte channels into a BufferedImage's byte buffer. Every public
 * write goes to the subclass fill, which receives the planes and their row stride in samples.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import java.awt.image.BufferedImage;

public abstract class PlanarWriter {
    public final int height;
    public final int width;
    protected final BufferedImage image;

    protected PlanarWriter(int width, int height, BufferedImage image) {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    public void write(byte[][] data, int offset) {
        fill(data, offset);
    }

    protected abstract void fill(byte[][] data, int offset);
}
