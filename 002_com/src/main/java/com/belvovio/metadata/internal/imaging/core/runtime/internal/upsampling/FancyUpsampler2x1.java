/*
 * Doubles each row horizontally by blending each source sample 3:1 with its neighbour. It reads
 * the first half of every source row and writes a full row of the same width into a new array. The
 * outer loop handles each row twice: the second pass writes the next row's slot from that row's
 * own data, and the next iteration's first pass then writes equal values there again.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.validation.ArgumentValidator;

class FancyUpsampler2x1 implements RowUpsampler {
    private final int scaleX;
    private final ComponentInfo component;
    private final int scaleY;

    public FancyUpsampler2x1(ComponentInfo component, int scaleX, int scaleY) {
        this.component = component;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // Source and result share one width-by-height layout, so a size mismatch fails here.
        ArgumentValidator.assertTrue(width * height == source.length);
        int halfWidth = width >> 1;
        byte[] result = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int pass = 0; pass < 2; pass++) {
                int inIndex;
                if (pass == 0) {
                    inIndex = row * width;
                } else {
                    // On the last row this pass falls back to the row itself, so no read runs past
                    // the array.
                    inIndex = row == height - 1 ? row * width : (row + 1) * width;
                }
                int outIndex = inIndex;
                int first = source[inIndex++] & 0xff;
                result[outIndex++] = (byte) first;
                // Edge outputs copy the source value, while inner outputs blend 3:1 with a +1
                // rounding term toward the left neighbour and +2 toward the right. Example: left
                // 10, centre 20, right 40 give (60 + 10 + 1) >> 2 = 17 and (60 + 40 + 2) >> 2 =
                // 25.
                result[outIndex++] = (byte) (first * 3 + (source[inIndex] & 0xff) + 2 >> 2);
                for (int column = 0; column < halfWidth - 2; column++) {
                    int weighted = (source[inIndex++] & 0xff) * 3;
                    result[outIndex++] = (byte) (weighted + (source[inIndex - 2] & 0xff) + 1 >> 2);
                    result[outIndex++] = (byte) (weighted + (source[inIndex] & 0xff) + 2 >> 2);
                }
                int last = source[inIndex] & 0xff;
                result[outIndex++] = (byte) (last * 3 + (source[inIndex - 1] & 0xff) + 1 >> 2);
                result[outIndex] = (byte) last;
            }
        }
        return result;
    }
}
