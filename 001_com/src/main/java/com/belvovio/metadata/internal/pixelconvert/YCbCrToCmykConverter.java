/*
 * Converts 3-byte Y, Cb, Cr pixels into four output bytes per pixel in floating point. Each pixel
 * first becomes red, green and blue without clamping, then inverted fractions whose minimum is the
 * black level. The first three output bytes are 255 * (1 - c) * (1 - minCMY) and the matching m
 * and k forms; the fourth is 255 * (1 - minCMY). Rows start at sourceStart plus row times the
 * inherited sourceLineSize and at targetStart plus row times targetStride.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lookup.LookupTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.numeric.MathHelper;

public class YCbCrToCmykConverter extends PixelConverter {
    private static final int FRACTION_BITS = 16;
    private static final int ROUNDING_OFFSET = 32768;

    // Precalculated tables

    private int[] crRedTable;
    private int[] cbBlueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;
    private LookupTable tables;

    public YCbCrToCmykConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                                Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height, byte[] target, int targetStart, int targetStride) {
        int loc = 0;
        // Walks each row of the region in 3-byte steps and writes four bytes per pixel from the
        // target start, advancing rows by the source line size and the target stride.
        for (int row = 0; row < height; row++) {
        // Reset at each row, so target bytes after width * 4 in a row are never written.
        loc = targetStart + row * targetStride;
        for (int i = sourceStart + row * sourceLineSize, end = i + width * 3; i < end; i += 3) {
            short y = (short) (source[i] & 255);
            short cb = (short) (source[i + 1] & 255);
            short cr = (short) (source[i + 2] & 255);

            // Red, green and blue can leave 0..255 here; e.g. Y 255 with Cr 255 gives red of about
            // 433, so tmpC turns negative.
            float r = (float) (y + 1.402D * (cr - 128));
            float g = (float) (y - 0.34414D * (cb - 128) - 0.71414D * (cr - 128));
            float b = (float) (y + 1.772D * (cb - 128));

            float tmpC = 1F - (r / 255F);
            float tmpM = 1F - (g / 255F);
            float tmpY = 1F - (b / 255F);
            // Starting the minimum at 1 keeps the black level at or below 1, even when every
            // channel is below 0.
            float minCMY = MathUtils.min(MathUtils.min(MathUtils.min(1F, tmpC), tmpM), tmpY);

            float c, m, k;
            // Near 1 means 1 - minCMY is close to zero, so the division is skipped and c, m, k
            // become 0; Y 0 with Cb and Cr at 128 lands here and writes four zero bytes.
            if (MathUtils.abs(minCMY - 1F) < 0.001) {
                c = m = k = 0F;
            } else {
                c = (tmpC - minCMY) / (1F - minCMY);
                m = (tmpM - minCMY) / (1F - minCMY);
                k = (tmpY - minCMY) / (1F - minCMY);
            }

            // Clamped before the byte cast; white (Y 255, Cb and Cr at 128) gives minCMY = 0 and c
            // = m = k = 0, so all four bytes are 255.
            target[loc++] = (byte) MathUtils.max(0, MathUtils.min(255, 255F * (1 - c) * (1 - minCMY)));
            target[loc++] = (byte) MathUtils.max(0, MathUtils.min(255, 255F * (1 - m) * (1 - minCMY)));
            target[loc++] = (byte) MathUtils.max(0, MathUtils.min(255, 255F * (1 - k) * (1 - minCMY)));
            target[loc++] = (byte) MathUtils.max(0, MathUtils.min(255, 255F * (1 - minCMY)));
        }
        }
    }

    private static int toFixed(double value) {
        return (int) ((value * (1L << FRACTION_BITS)) + 0.5);
    }

    private void initTables() {
        crRedTable = new int[256];
        cbBlueTable = new int[256];
        crGreenTable = new int[256];
        cbGreenTable = new int[256];

        int n = 0;
        for (int i = 0, s = i - 128; i <= 255; i++, s++) {
            crRedTable[i] = MathHelper.shiftRight(toFixed(1.402d) * s + ROUNDING_OFFSET, 16);
            cbBlueTable[i] = MathHelper.shiftRight(toFixed(1.772d) * s + ROUNDING_OFFSET, 16);
            crGreenTable[i] = n - toFixed(0.71414d) * s;
            cbGreenTable[i] = n - toFixed(0.34414d) * s + ROUNDING_OFFSET;
        }
    }
}
