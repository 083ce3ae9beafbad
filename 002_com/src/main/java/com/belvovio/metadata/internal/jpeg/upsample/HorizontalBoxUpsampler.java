/*
 * Doubles a component horizontally by plain duplication. It reads the first width/2 samples of
 * each row and writes each into two neighbouring outputs, with width as the stride for both
 * buffers.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;

class HorizontalBoxUpsampler implements Upsampler {
    private final ComponentInfo component;
    private final int componentIndex;

    public HorizontalBoxUpsampler(ComponentInfo component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    public final byte[] upsample(byte[] source, int width, int height) {
        // With an odd width, the last column of each row keeps the zero it was allocated with.
        byte[] res = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int outX = 0;
            int line = width * y;
            // Duplicate each sample of the left half of the row into two neighbouring pixels
            for (int x = 0; x < width >> 1; x++) {
                byte value = source[line + x];
                res[line + outX] = value;
                res[line + outX + 1] = value;
                outX += 2;
            }
        }
        return res;
    }
}
