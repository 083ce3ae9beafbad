package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The Class RgbPixelWriter.
 */
public class RgbPixelWriter extends RasterWriter {
    /**
     * Instantiates a new rgb pixel writer.
     *
     * @param width  the width
     * @param height the height
     * @param image  the image
     */
    public RgbPixelWriter(int width, int height, BufferedImage image) {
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
        // Interleaves three planes into packed 3-byte pixels, with no output padding.
        int inputIndex = 0;
        int outputIndex = 0;

        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                pixels[outputIndex++] = buffer[0][inputIndex];
                pixels[outputIndex++] = buffer[1][inputIndex];
                pixels[outputIndex++] = buffer[2][inputIndex];
                inputIndex++;
            }

            // Skips the row padding. For example, width 10 and step 16 skip 6 samples per row.
            inputIndex += step - this.width;
        }
    }
}
