/*
 * Writes four planes as interleaved bytes with each value inverted.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykWriter extends PlanarWriter {
    public InvertedCmykWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override protected void fill(byte[][] data, int offset) {
        int index = 0;
        int source = 0;
        byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Subtraction binds tighter than the mask, so this computes (255 - signed byte) &
                // 0xFF. Byte 0xFF is -1, giving 256 & 0xFF = 0, and byte 0x10 gives 239.
                target[index++] = (byte) (255 - data[0][source] & 0xFF);
                target[index++] = (byte) (255 - data[1][source] & 0xFF);
                target[index++] = (byte) (255 - data[2][source] & 0xFF);
                target[index++] = (byte) (255 - data[3][source] & 0xFF);
                source++;
            }
            source += offset - width;
        }
    }
}
