package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The Class PlanarCopyWriter.
 */
public class PlanarCopyWriter extends RasterWriter {
    /**
     * Instantiates a new planar copy writer.
     *
     * @param width  the width
     * @param height the height
     * @param image  the image
     */
    public PlanarCopyWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters.
     * RasterWriter#writeRows(byte[][], int)
     */
    @Override
    protected void writeRows(byte[][] buffer, int step) {
        int inputIndex = 0;
        int outputIndex = 0;

        // Copies a single plane only, buffer[0], one byte per pixel.
        byte[] destination = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        // Unpadded rows are contiguous, so one copy is enough. buffer[0] must hold at least
        // destination.length bytes.
        if (step == this.width) {
            System.arraycopy(buffer[0], 0, destination, 0, destination.length);
        } else {
            for (int i = 0; i < this.height; i++) {
                System.arraycopy(buffer[0], inputIndex, destination, outputIndex, this.width);
                // This advances by exactly step. With width 10 and step 16, each row starts 16
                // samples after the previous one.
                inputIndex += this.width + (step - this.width);
                outputIndex += this.width;
            }
        }
    }
}
