/*
 * Copies four planes into four interleaved bytes per pixel, inverting each sample on the way.
 */
package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The Class InvertedCmykWriter.
 */
public class InvertedCmykWriter extends RasterWriter {
    /**
     * Instantiates a new inverted cmyk writer.
     *
     * @param width  the width
     * @param height the height
     * @param image  the image
     */
    public InvertedCmykWriter(int width, int height, BufferedImage image) {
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

        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                // Subtraction binds tighter than &, so this is (0xFF − b) & 0xFF on the signed
                // byte. For 0x80 (−128), that is 383 & 0xFF = 127, and for 16 it is 239.
                pixels[outputIndex++] = (byte) (0xFF - buffer[0][inputIndex] & 0xFF);
                pixels[outputIndex++] = (byte) (0xFF - buffer[1][inputIndex] & 0xFF);
                pixels[outputIndex++] = (byte) (0xFF - buffer[2][inputIndex] & 0xFF);
                pixels[outputIndex++] = (byte) (0xFF - buffer[3][inputIndex] & 0xFF);

                inputIndex++;
            }

            // The row padding of step − width samples is skipped.
            inputIndex += step - this.width;
        }
    }
}
