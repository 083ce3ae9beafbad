/*
 * Doubles a component both ways, reading the top-left quarter of a width-by-height array: the
 * first height / 2 rows and, in each, the first width / 2 samples. Each output weights the nearer
 * source sample and row by 3 and the farther ones by 1; the combined weights total 16, so results
 * shift right by 4. Output rows are written in order through outputRow.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.validation.ArgumentValidator;

class FancyUpsampler2x2 implements RowUpsampler {
    private final ComponentInfo component;
    private final int scaleX;
    private final int scaleY;

    public FancyUpsampler2x2(ComponentInfo component, int scaleX, int scaleY) {
        this.component = component;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // Source and result must both hold width * height samples.
        ArgumentValidator.assertTrue(width * height == source.length);
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        byte[] result = new byte[width * height];
        int outputRow = 0;
        for (int row = 0; row < halfHeight; row++) {
            // Each source row produces two output rows, blended with the row above and the row below.
            for (int pass = 0; pass < 2; pass++) {
                int nearIndex = row * width;
                int farIndex;
                if (pass == 0) {
                    // At the top and bottom edges the far row is the near row itself, so the blend
                    // reduces to that single row.
                    farIndex = row == 0 ? 0 : (row - 1) * width;
                } else {
                    farIndex = row == halfHeight - 1 ? row * width : (row + 1) * width;
                }
                int outIndex = outputRow++ * width;
                // Example: near 100 and far 60 give 360, and the leftmost output is (360 * 4 + 8)
                // >> 4 = 90.
                int first = (source[nearIndex++] & 0xff) * 3 + (source[farIndex++] & 0xff);
                int second = (source[nearIndex++] & 0xff) * 3 + (source[farIndex++] & 0xff);
                result[outIndex++] = (byte) (first * 4 + 8 >> 4);
                result[outIndex++] = (byte) (first * 3 + second + 7 >> 4);
                int previous = first;
                int current = second;
                // Runs width / 2 - 2 times, so each pass reads width / 2 samples of a row and
                // writes width outputs.
                for (int column = 0; column < halfWidth - 2; column++) {
                    int next = (source[nearIndex++] & 0xff) * 3 + (source[farIndex++] & 0xff);
                    result[outIndex++] = (byte) (current * 3 + previous + 8 >> 4);
                    result[outIndex++] = (byte) (current * 3 + next + 7 >> 4);
                    previous = current;
                    current = next;
                }
                result[outIndex++] = (byte) (current * 3 + previous + 8 >> 4);
                result[outIndex] = (byte) (current * 4 + 7 >> 4);
            }
        }
        return result;
    }
}
