/*
 * Decodes three-byte YCbCr source pixels into four-byte pixels: three bytes from the shared lookup
 * table, followed by a constant 255. The order is blue, green, red, 255. The constructor builds
 * 16-bit fixed-point chroma tables once, and every convertLine call shares them together with the
 * byte table from ProgressiveJpegDecoder.getSharedTable(). Source rows advance by srcLineSize
 * bytes and destination rows by dstStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

public class RgbaLookupConverter extends PixelConverterBase {

    /**
     * Fraction bits of the fixed-point coefficients, one unit being 65536.
     */
    private static final int shift = 16;
    /**
     * Half a fixed-point unit, stored in the red, blue and Cb-green entries.
     */
    private static final int roundingBias = 32768;
    private final ColorLookupTable lookupProvider = ProgressiveJpegDecoder.getSharedTable();
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    public RgbaLookupConverter(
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
     * Rounds a positive coefficient to 16-bit fixed point, e.g. 1.772 * 65536 + 0.5 = 116130.29,
     * truncated to 116130.
     */
    private static int toFixed16(double d) {
        return ((int) ((d * ((double) (1 << shift))) + 0.5));
    }

    @Override
    protected void convertLine(
            byte[] src, int srcOffset, int srcY,
            int width, int height,
            byte[] dst, int dstOffset, int dstStride) {
        // The table and its offset are read once per call. Each lookup index is offset + y + a
        // signed chroma term, so the table must be long enough for every such sum.
        int offset = lookupProvider.getOffset();
        byte[] table = lookupProvider.getTable();
        for (int row = 0; row < height; row++) {
            int srcRowStart = srcOffset + (srcLineSize * row);
            int dstIndex = ((row * dstStride) + dstOffset);
            for (int col = 0, srcIndex = srcRowStart; col < width; col++) {
                byte y = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                // Masking with 255 turns the signed bytes into 0..255, so byte -1 indexes entry
                // 255; the blue byte is written first.
                dst[dstIndex++] = (table[offset + (y & 255) + cbToBlueTable[cb & 255]]);
                // Green sums both chroma terms before BitRotator.rotate, and the rounding bias
                // comes from cbToGreenTable alone.
                dst[dstIndex++] = (table[offset + (y & 255) + BitRotator.rotate(cbToGreenTable[cb & 255] + (crToGreenTable[cr & 255]), shift)]);
                dst[dstIndex++] = (table[offset + (y & 255) + crToRedTable[cr & 255]]);
                // The fourth byte is a constant 255 for every pixel, whatever the input.
                dst[dstIndex++] = ((byte) 255);
            }
        }
    }

    /**
     * Entry index stands for centred chroma value index - 128, so entry 128 of each red and blue
     * product is just the rounding bias.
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
