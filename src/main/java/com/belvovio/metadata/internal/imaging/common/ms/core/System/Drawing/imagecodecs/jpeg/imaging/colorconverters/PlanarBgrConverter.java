/*
 * Interleaves three planar bands into the image's byte buffer, three bytes per pixel, skipping the
 * padding in the band rows.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Interleaves three planar bands into packed three-byte pixels in reversed band order.
 */
public class PlanarBgrConverter extends ColorConverter {

    public PlanarBgrConverter(int width, int height, BufferedImage input) {
        super(width, height, input);
    }

    @Override
    protected void convertRows(byte[][] bands, int chroma_width) {
        int in = 0;
        int out = 0;

        byte[] dest = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        // Output rows are packed back to back with no padding.
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Band 2 is written first and band 0 last, so a pixel whose bands are 10, 20, 30
                // is stored as 30, 20, 10.
                dest[out++] = bands[2][in];
                dest[out++] = bands[1][in];
                dest[out++] = bands[0][in];
                in += 1;
            }
            in += chroma_width - this.width;
        }
    }
}
