/*
 * Interleaves the first three planes, in plane order, into three bytes per pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbWriter extends PlanarWriter {
    public RgbWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override protected void fill(byte[][] data, int offset) {
        int index = 0;
        int source = 0;
        byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                target[index++] = data[0][source];
                target[index++] = data[1][source];
                target[index++] = data[2][source];
                source++;
            }
            // The offset is the plane row stride, so this skips the padding after each row.
            source += offset - width;
        }
    }
}
