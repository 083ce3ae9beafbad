/*
 * Replaces each interior pixel of a rectangle with the sum of the absolute vertical and horizontal
 * Sobel responses, taken from the lowest byte (blue) of each ARGB pixel, and writes the result as
 * gray. A second pass stretches the values so that the largest becomes 255. Coordinates are
 * relative to the rect, and the outer ring of the output stays 0 because the result buffer is
 * freshly allocated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class GradientMagnitudeFilter {
    public static void apply(ImageSource source, ImageSource dest, Rectangle2 rect) {
        int xStart = 1;
        int yStart = 1;
        int maxX = xStart + rect.getWidth() - 2;
        int maxY = yStart + rect.getHeight() - 2;
        int headerCapacity = rect.getWidth();
        int stride = rect.getWidth();
        int startIndex = headerCapacity;
        // Border pixels skipped between two rows.
        int endIndex = 2;

        int[] pixels = source.loadArgb32Pixels(rect);
        int[] resultPixels = new int[rect.getWidth() * rect.getHeight()];
        // pos and resultPos always hold the same index, starting at the first interior pixel (row
        // 1, column 1); after each row, adding 2 skips the right border pixel and the next row's
        // left one.
        int pos = headerCapacity * yStart + xStart;
        int resultPos = headerCapacity * yStart + xStart;
        int maxL = 0;
        for (int y = yStart; y < maxY; ++y) {
            for (int x = xStart; x < maxX; ++x) {
                int R0 = pixels[pos - startIndex - 1] & 0xff;
                int R1 = pixels[pos - startIndex + 1] & 0xff;
                int R2 = pixels[pos + startIndex - 1] & 0xff;
                int R3 = pixels[pos + startIndex + 1] & 0xff;
                int R4 = pixels[pos - startIndex] & 0xff;
                int R5 = pixels[pos + startIndex] & 0xff;
                int R6 = pixels[pos + 1] & 0xff;
                int R7 = pixels[pos - 1] & 0xff;

                int dx = R0 + R1 - R2 - R3 + 2 * (R4 - R5);
                int dy = R1 + R3 - R0 - R2 + 2 * (R6 - R7);
                dx = MathUtils.abs(dx);
                dy = MathUtils.abs(dy);
                // Uses the L1 norm |dx| + |dy| instead of a square root; a single channel can
                // reach 4 * 255 = 1020, which is why the value is clamped with 255.
                int L = dx + dy;
                L = MathUtils.clamp(255, L);
                if (L > maxL)
                    maxL = L;
                resultPixels[resultPos] = ArgbColorUtils.fromRgb(L, L, L);
                ++pos;
                ++resultPos;
            }

            pos += endIndex;
            resultPos += endIndex;
        }

        // Stretch the values so that the maximum becomes 255.
        if (maxL != 255) {
            // For example, a maximum of 51 gives a scale of 5, so a value of 10 becomes 50. Each
            // value is read back with & 255, the lowest byte of the gray written by the first
            // pass.
            double scale = (double) 255 / (double) maxL;
            pos = stride;
            for (int y = yStart; y < maxY; ++y) {
                ++pos;
                for (int x = xStart; x < maxX; ++x) {
                    int value = ValueConverter.doubleToInt(scale * (resultPixels[pos] & 255));
                    resultPixels[pos] = Color2.fromArgb(value, value, value).toArgb();
                    ++pos;
                }

                // Skip the right border pixel; the left one is skipped at the start of the next row.
                pos += endIndex - 1;
            }
        }

        dest.saveArgb32Pixels(rect, resultPixels);
    }
    private GradientMagnitudeFilter() {
    }
}
