package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import java.awt.image.BufferedImage;

/**
 * The Class RasterWriter.
 */
public abstract class RasterWriter {
    /**
     * The width.
     */
    public final int width;

    /**
     * The height.
     */
    public final int height;

    /**
     * The image.
     */
    protected final BufferedImage image;

    /**
     * Instantiates a new raster writer.
     *
     * @param width  the width
     * @param height the height
     * @param image  the image
     */
    protected RasterWriter(int width, int height, BufferedImage image) {
        // Subclasses cast the image's data buffer to DataBufferByte, so the image must be
        // byte-backed. Width and height fix the number of pixels copied.
        this.width = width;
        this.height = height;
        this.image = image;
    }

    /**
     * Write rows.
     *
     * @param buffer the buffer
     * @param step   the step
     */
    protected abstract void writeRows(byte[][] buffer, int step);

    /**
     * Write.
     *
     * @param buffer the buffer
     * @param step   the step
     */
    public void write(byte[][] buffer, int step) {
        // buffer holds one array per channel. step is the input row length in samples and is at
        // least width. The extra samples are skipped.
        writeRows(buffer, step);
    }
}
