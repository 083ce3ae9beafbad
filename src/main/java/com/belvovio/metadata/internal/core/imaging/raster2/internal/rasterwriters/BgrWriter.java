package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The Class BgrWriter.
 */
public class BgrWriter extends RasterWriter {
    /**
     * Instantiates a new bgr writer.
     *
     * @param width  the width
     * @param height the height
     * @param image  the image
     */
    public BgrWriter(int width, int height, BufferedImage image) {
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
                // Planes are written in reverse order, 2, 1, 0. Planes in R, G, B order therefore
                // land as B, G, R bytes in each pixel.
                pixels[outputIndex++] = buffer[2][inputIndex];
                pixels[outputIndex++] = buffer[1][inputIndex];
                pixels[outputIndex++] = buffer[0][inputIndex];

                inputIndex++;
            }

            inputIndex += step - this.width;
        }
    }
}
