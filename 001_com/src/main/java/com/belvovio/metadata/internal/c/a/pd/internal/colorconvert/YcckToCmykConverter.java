/*
 * Converts three-byte pixels, read as Y, Cb and Cr, into four-byte C, M, Y, K pixels. Each pixel
 * first becomes r, g and b through the tables built by initTables and the range-limit table from
 * JpegDecoder.getSharedTables. A floating-point step then takes the smallest remainder as the
 * black level and rescales the other three channels against it. All four results are clamped to
 * 0..255 before being stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.bitops.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegtables.RangeLimitTable;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class YcckToCmykConverter extends BaseColorConverter {
    private final RangeLimitTable tableSource = JpegDecoder.getSharedTables();

    private int[] crToRed;

    private int[] cbToBlue;

    private int[] crToGreen;

    private int[] cbToGreen;

    private static final int fixedPointBits = 16;

    private static final int roundingOffset = 1 << (fixedPointBits - 1);

    public YcckToCmykConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
        this.initTables();
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
        int dstPosIx = destinationOffset + (row * destinationStride);

        // Walks one source row of width pixels in 3-byte steps, writing 4 bytes for every 3
        // source bytes.
        for (int i = sourceOffset + (sourceLineSize * row), end = i + width * 3; i < end; i += 3) {
            int yValue = sourceArray[i] & 0xff;
            int cbValue = sourceArray[i + 1] & 0xff;
            int crValue = sourceArray[i + 2] & 0xff;

            // Red and blue entries are already plain integers. Green adds its Cb and Cr
            // fixed-point entries, which between them carry one rounding offset, and shifts the
            // sum by 16 once. Example: cb and cr of 128 give 0 for all three deltas.
            int cr_tab_val = (int) crToRed[crValue];
            int cr_g_tab_val = JpegMath.shiftRight((cbToGreen[cbValue] + crToGreen[crValue]), 16);
            int cb_b_tab_val = (int) cbToBlue[cbValue];
            // The range-limit table is read at its offset plus y plus the delta, which can be
            // negative, and its byte is taken as unsigned.
            int r = (int) (tableSource.getTable()[tableSource.getOffset() + yValue + cr_tab_val]) & 0xff;
            int g = (int) (tableSource.getTable()[tableSource.getOffset() + yValue + cr_g_tab_val]) & 0xff;
            int b = (int) (tableSource.getTable()[tableSource.getOffset() + yValue + cb_b_tab_val]) & 0xff;

            // r, g and b are 0..255 integers, so they are scaled to 0..1 levels first.
            double c = 1.0 - r / 255.0;
            double m = 1.0 - g / 255.0;
            double y = 1.0 - b / 255.0;
            // k is the minimum of 1.0, c, m and y, so it never exceeds 1.0.
            double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), y);

            // Example: r, g and b of 0 give c, m and y of 1 and k of 1, so this branch applies and
            // the pixel is written as 0, 0, 0, 255.
            if (MathHelper.abs(k - 1.0) < .001) {
                int cleared = 0;
                // cyan, magenta and yellow are all cleared
                m = c = y = 0;
            } else {
                // This branch runs only when 1 - k is at least .001, so the division stays finite.
                // Example: r 255, g 255, b 0 give c 0, m 0, y 1 and k 0; c and m then become 1 and
                // y becomes 0, written as 255, 255, 0, 0.
                c = 1.0 - (c - k) / (1.0 - k);
                m = 1.0 - (m - k) / (1.0 - k);
                y = 1.0 - (y - k) / (1.0 - k);
            }

            // Clamping to 0..255 before the byte cast keeps the double in range; values above 127
            // become negative bytes that still carry the intended low eight bits.
            destinationArray[dstPosIx++] = (byte) (MathHelper.max(MathHelper.min(c * 255, 255.0), 0.0));
            destinationArray[dstPosIx++] = (byte) (MathHelper.max(MathHelper.min(m * 255, 255.0), 0.0));
            destinationArray[dstPosIx++] = (byte) (MathHelper.max(MathHelper.min(y * 255, 255.0), 0.0));
            destinationArray[dstPosIx++] = (byte) (MathHelper.max(MathHelper.min(k * 255, 255.0), 0.0));
        }
        }
    }

    /**
     * Rounds value * 65536 to the nearest integer for positive inputs; for example, 1.402 gives
     * 91881.
     */
    private static int toFixed(double value) {
        return (int) ((value * 65536.0) + 0.5);
    }

    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        // value runs from -128 to 127, one entry for each Cb or Cr byte.
        for (int i = 0, value = -128; i < 256; ++i, ++value) {
            // Example: value 127 gives 91881 * 127 + 32768 = 11701655, and shifting by 16 yields
            // 178; value -128 yields -179.
            crToRed[i] = JpegMath.shiftRight(((toFixed(1.40200) * value) + roundingOffset), fixedPointBits);
            cbToBlue[i] = JpegMath.shiftRight(((toFixed(1.77200) * value) + roundingOffset), fixedPointBits);
            // Kept at 65536 scale so that a Cb entry and a Cr entry can be added and then shifted
            // once, as convertLine does; cbToGreen holds the single rounding offset for that sum.
            crToGreen[i] = -(toFixed(0.71414)) * value;
            cbToGreen[i] = (-(toFixed(0.34414)) * value) + roundingOffset;
        }
    }
}
