/*
 * Copies one plane into the image's byte buffer row by row.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayWriter extends PlanarWriter {
    public GrayWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override protected void fill(byte[][] data, int offset) {
        int source = 0;
        int target = 0;
        byte[] buffer = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // When the stride equals the width there is no padding, so the whole buffer is copied at
        // once; plane 0 must then hold at least buffer length bytes.
        if (offset == width) {
            System.arraycopy(data[0], 0, buffer, 0, buffer.length);
            return;
        }
        for (int y = 0; y < height; y++) {
            // Each row copies width bytes, and source then advances by the full stride while
            // target advances by width only.
            System.arraycopy(data[0], source, buffer, target, width);
            source += width;
            target += width;
            source += offset - width;
        }
    }
}
