/*
 * Interleaves four planar byte channels into the output byte buffer, four bytes per pixel in plane
 * order, inverting each value; plane rows are step samples apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Inverted CMYK converter
 */
public class CmykInvertedPacker extends RasterWriter {

    public CmykInvertedPacker(int width, int height, BufferedImage output) {
        super(width, height, output);
    }

    @Override
    protected void fillPixels(byte[][] planes, int step) {
        int planeIndex = 0, pixelIndex = 0;
        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                // Java bytes are signed, yet 0xFF - b masked to 8 bits still inverts: byte 0xF0
                // (-16) gives 271 & 0xFF = 0x0F.
                args[pixelIndex++] = (byte) ((0xFF - planes[0][planeIndex]) & 0xFF);
                args[pixelIndex++] = (byte) ((0xFF - planes[1][planeIndex]) & 0xFF);
                args[pixelIndex++] = (byte) ((0xFF - planes[2][planeIndex]) & 0xFF);
                args[pixelIndex++] = (byte) ((0xFF - planes[3][planeIndex]) & 0xFF);
                planeIndex++;
            }

            // Advances past the step - width padding at the end of each row.
            planeIndex += step - this.width;
        }
    }
}
