/*
 * Converts three-byte YCbCr pixels to three-byte pixels through 16-bit fixed-point chroma tables
 * and the byte table shared by ProgressiveJpegDecoder.getSharedTable(). The constructor builds the
 * chroma tables once, and every convertLine call reads them. Each output component is the
 * shared-table byte at offset + Y + chroma term, written in the order red, green, blue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

public class RgbLookupConverter16 extends PixelConverterBase {

    /**
     * Fraction bits of the fixed-point coefficients, so one unit is 1 << 16 = 65536.
     */
    private static final int shift = 16;
    /**
     * Half a fixed-point unit (65536 / 2).
     */
    private static final int roundingBias = 32768;
    private final ColorLookupTable lookupProvider = ProgressiveJpegDecoder.getSharedTable();
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    public RgbLookupConverter16(
            int srcLastLineByte,
            int srcLineSize,
            int destComponentCount,
            PixelFormat2 srcFormat,
            Rectangle2 destRectangle,
            PixelFormat2 destFormat,
            int destLineBits) {
        super(srcLastLineByte, srcLineSize, destComponentCount, srcFormat, destRectangle.copy(), destFormat, destLineBits);
        initTables();
    }

    /**
     * Rounds a positive coefficient to 16-bit fixed point, e.g. 1.402 * 65536 + 0.5 = 91881.97,
     * truncated to 91881.
     */
    private static int toFixed16(double d) {
        return ((int) ((d * ((double) (1 << shift))) + 0.5));
    }

    @Override
    protected void convertLine(
            byte[] src, int srcOffset, int srcY,
            int width, int height,
            byte[] dst, int dstOffset, int dstStride) {
        // The table and its base offset are fetched once per call. Every lookup index is offset +
        // y + a signed chroma term, so the table must be long enough for all such sums.
        int offset = lookupProvider.getOffset();
        byte[] table = lookupProvider.getTable();
        // Treats src as rows of width packed three-byte pixels from srcOffset, written from
        // dstOffset, one row per stride on each side.
        for (int row = 0; row < height; row++) {
        for (int i = 0, srcIndex = srcOffset + row * this.strideBytes, dstIndex = dstOffset + row * dstStride; i < width; i++, srcIndex += 3) {
            short y = ((short) (src[srcIndex] & 255));
            short cb = ((short) (src[srcIndex + 1] & 255));
            short cr = ((short) (src[srcIndex + 2] & 255));
            // Red depends only on Y and Cr, and blue only on Y and Cb; the Cb byte is not used for
            // red.
            dst[dstIndex++] = (table[offset + y + crToRedTable[cr]]);
            // The two green terms are summed before BitRotator.rotate, and only cbToGreenTable
            // holds roundingBias, so the bias is applied once. For neutral chroma (128, 128), the
            // sum is 0 + 32768.
            dst[dstIndex++] = (table[offset + y + BitRotator.rotate(cbToGreenTable[cb] + crToGreenTable[cr], shift)]);
            dst[dstIndex++] = (table[offset + y + cbToBlueTable[cb]]);
        }
        }
    }

    /**
     * Entry index is for centred value index - 128. crToRedTable[0] comes from 91881 * -128 +
     * 32768 = -11728000 passed to BitRotator.rotate, and crToGreenTable[0] is -46802 * -128 =
     * 5990656.
     */
    private void initTables() {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];
        int index = 0;
        for (int value = -128; index <= 255; ) {
            crToRedTable[index] = (BitRotator.rotate((toFixed16(1.40200d) * value) + roundingBias, shift));
            cbToBlueTable[index] = (BitRotator.rotate((toFixed16(1.77200d) * value) + roundingBias, shift));
            crToGreenTable[index] = (-toFixed16(0.71414D) * value);
            cbToGreenTable[index] = (-toFixed16(0.34414D) * value) + roundingBias;
            index++;
            value++;
        }
    }
}
