/*
 * Interleaves three planar byte channels into the output image's byte buffer, three bytes per
 * pixel, in the order planes[2], planes[1], planes[0]; rows in the planes are step samples apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * BGR PIXELS (INTERLEAVED) PACKER
 */
public class BgrPacker extends RasterWriter {
    public BgrPacker(int width, int height, BufferedImage output) {
        super(width, height, output);
    }

    @Override
    protected void fillPixels(byte[][] planes, int step) {
        int planeIndex = 0, pixelIndex = 0;
        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                args[pixelIndex++] = planes[2][planeIndex];
                args[pixelIndex++] = planes[1][planeIndex];
                args[pixelIndex++] = planes[0][planeIndex];
                planeIndex++;
            }

            // Skips row padding: with width 3 and step 4, the second row starts at plane index 4.
            planeIndex += step - this.width;
        }
    }
}
