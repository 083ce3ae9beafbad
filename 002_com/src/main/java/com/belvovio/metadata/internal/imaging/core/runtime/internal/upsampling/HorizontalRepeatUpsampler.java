/*
 * Doubles each row horizontally by repetition: the first width / 2 samples of every source row are
 * each written twice into a new width-by-height array, and rows use stride width in both arrays.
 * Example: with width 4, a row starting a, b, c, d becomes a, a, b, b. With an odd width, the last
 * column of each row stays 0.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;

class HorizontalRepeatUpsampler implements RowUpsampler {
    private final ComponentInfo component;
    private final int componentIndex;

    public HorizontalRepeatUpsampler(ComponentInfo component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        byte[] result = new byte[width * height];
        for (int row = 0; row < height; row++) {
            int outIndex = 0;
            int rowStart = width * row;
            for (int column = 0; column < width >> 1; column++) {
                byte sample = source[rowStart + column];
                result[rowStart + outIndex] = sample;
                result[rowStart + outIndex + 1] = sample;
                outIndex += 2;
            }
        }
        return result;
    }
}
