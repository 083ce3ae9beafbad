/*
 * Interleaves three planar byte channels into the output byte buffer, three bytes per pixel,
 * keeping plane order, where the BGR packer reverses it. Plane rows are step samples apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * RGB PLANAR (INTERLEAVED) PACKER
 */
public class PlanarRgbPacker extends RasterWriter {

    public PlanarRgbPacker(int width, int height, BufferedImage output) {
        super(width, height, output);
    }

    @Override
    protected void fillPixels(byte[][] planes, int step) {
        int planeIndex = 0, pixelIndex = 0;
        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                args[pixelIndex++] = planes[0][planeIndex];
                args[pixelIndex++] = planes[1][planeIndex];
                args[pixelIndex++] = planes[2][planeIndex];
                planeIndex++;
            }

            // Skips the step - width padding so that each row starts at row * step.
            planeIndex += step - this.width;
        }
    }
}
