/*
 * Lowers the precision of pixels in busy areas of a packed-ARGB buffer, in place. smoothImage
 * leaves an image alone when both sides are under 64 pixels. Otherwise it runs one pass per level,
 * from the level set by quality down to 1. Each pass slides a three-row window down the image,
 * skips interior pixels whose four neighbours all lie within 2^level in every channel, and snaps
 * each channel of every other interior pixel to a coarser grid. Border rows and columns are never
 * rewritten.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.buffers.IntArraySource;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.math.IntMath;

final class ImageSmoother {
    private static final int DEFAULT_LEVELS = 5;
    private static final int SIZE_THRESHOLD = 64;

    public static boolean smoothImage(int width, int height, int quality, PixelBuffer buffer) {
        int[] rowBuf = new int[3 * width];
        int levels = levelsFor(quality);
        if (width < SIZE_THRESHOLD && height < SIZE_THRESHOLD)
            return true;
        for (int level = levels; level != 0; level--)
            smoothRows(level, rowBuf, width, height, buffer);
        return true;
    }

    /**
     * rows holds three row copies at slots 0, width and 2*width. Both the tests and the pixel
     * being replaced are read from these copies, so each pass sees the values from before its own
     * writes.
     */
    private static void smoothRows(int levels, int[] rows, int width, int height, PixelBuffer buffer) {
        int step = 1 << levels;
        int prev = 0;
        int cur = width;
        int next = cur + width;
        IntArraySource.copy(buffer, 0L, rows, 0L, width * 2);
        for (int y = 1; y < height - 1; y++) {
            int rowStart = y * width;
            IntArraySource.copy(buffer, rowStart + width, rows, next, width);
            for (int x = 1; x < width - 1; x++) {
                if (isSmoothNeighborhood(rows, prev, cur, next, x, step))
                    continue;
                buffer.setPixel(rowStart + x, smoothPixel(rows[cur + x], levels));
            }
            // rotate the three row slots
            int tmp = prev;
            prev = cur;
            cur = next;
            next = tmp;
        }
    }

    private static int smoothPixel(int argb, int levels) {
        // Alpha uses >>> so the top byte comes out as 0..255.
        return smoothChannel(argb >>> 24, levels) << 24 |
                smoothChannel(argb >> 16 & 0xff, levels) << 16 |
                smoothChannel(argb >> 8 & 0xff, levels) << 8 |
                smoothChannel(argb & 0xff, levels);
    }

    /**
     * Tries value - 2^levels, value and value + 2^levels, each wrapped to 0..255, and keeps the
     * lowest cost. The extra point on shifted candidates makes value win ties. For value 100 and
     * levels 3 the results are 90 (cost 21), 99 (cost 2) and 107 (cost 15), so 99 is returned.
     */
    private static int smoothChannel(int value, int levels) {
        int best = value;
        int bestError = 256;
        for (int d = -1; d <= 1; d++) {
            int pad = 0, pad2 = 0;
            int candidate = IntMath.round((double) (value + d * (1 << levels))) & 0xff;
            int[] smoothed = {0};
            int[] error = {0};
            computeSmoothedValue(value, candidate, levels, smoothed, error);
            int smoothedValue = smoothed[0];
            int cost = error[0];
            if (d != 0)
                cost++;
            if (cost < bestError) {
                bestError = cost;
                best = smoothedValue;
            }
        }
        return best;
    }

    private static void computeSmoothedValue(int value, int candidate, int levels, int[] smoothed, int[] error) {
        // Clears the low levels bits and refills them with the top levels bits of candidate. For
        // example, 100 with levels 3 gives 96 | 3 = 99.
        smoothed[0] = candidate & ~((1 << levels) - 1) | candidate >> (8 - levels);
        error[0] = 2 * MathUtils.abs(value - smoothed[0]);
    }

    private static boolean withinThreshold(int a, int b, int threshold) {
        for (int channel = 0; channel < 4; channel++) {
            int diff = (a >> channel * 8 & 0xff) - (b >> channel * 8 & 0xff);
            // A difference equal to the threshold already fails, so with step 8 a channel
            // difference of 7 passes and 8 does not.
            if (diff >= threshold || diff <= -threshold)
                return false;
        }
        return true;
    }

    private static boolean isSmoothNeighborhood(int[] values, int prev, int cur, int next, int x, int step) {
        return withinThreshold(values[cur + x], values[cur + x - 1], step) &&
                withinThreshold(values[cur + x], values[cur + x + 1], step) &&
                withinThreshold(values[cur + x], values[prev + x], step) &&
                withinThreshold(values[cur + x], values[next + x], step);
    }

    private static int levelsFor(int quality) {
        // Quality 0 gives 5 levels, 50 gives 3 and 100 gives 0, in which case no pass runs.
        return DEFAULT_LEVELS - quality / 20;
    }
}
