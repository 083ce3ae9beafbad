/*
 * Interleaves three planes into the image buffer in reverse plane order, with three bytes per
 * pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrWriter extends PlanarWriter {
    public BgrWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override protected void fill(byte[][] data, int offset) {
        int index = 0;
        int source = 0;
        byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Plane 2 is written first, then 1, then 0.
                target[index++] = data[2][source];
                target[index++] = data[1][source];
                target[index++] = data[0][source];
                source++;
            }
            // The offset is the row stride of the planes; this skips the samples beyond the width.
            source += offset - width;
        }
    }
}
