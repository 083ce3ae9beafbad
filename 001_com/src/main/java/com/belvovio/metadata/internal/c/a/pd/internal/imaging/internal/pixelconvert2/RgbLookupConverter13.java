/*
 * Converts three-byte YCbCr pixels to three-byte pixels using per-chroma tables with 13 fraction
 * bits and a shared byte table from ProgressiveJpegDecoder.getSharedTable(). The constructor
 * builds the chroma tables once. For each pixel, convertLine adds the Y byte and a chroma term to
 * the shared table's offset and copies the byte found there. Components are written blue first,
 * then green, then red.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

public class RgbLookupConverter13 extends PixelConverterBase {

    /**
     * Fraction bits of the fixed-point coefficients, so one unit is 1 << 13 = 8192.
     */
    private static final int shift = 13;
    /**
     * Half a fixed-point unit (8192 / 2).
     */
    private static final int roundingBias = 4096;
    private final ColorLookupTable lookupProvider = ProgressiveJpegDecoder.getSharedTable();
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    public RgbLookupConverter13(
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
     * Rounds a positive coefficient to 13-bit fixed point, e.g. 1.402 * 8192 + 0.5 = 11485.68,
     * truncated to 11485.
     */
    private static int toFixed13(double d) {
        return ((int) ((d * ((double) (1 << shift))) + 0.5));
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // The table and its base offset are read once per call. Every lookup index is offset + y +
        // a signed chroma term, so the table must be long enough for every such sum.
        int offset = lookupProvider.getOffset();
        byte[] table = lookupProvider.getTable();
        // Processes width triples per row from srcOffset and writes them from dstOffset, one row
        // per stride on each side.
        for (int row = 0; row < height; row++) {
        for (int i = 0, srcIndex = srcOffset + row * this.strideBytes, dstIndex = dstOffset + row * dstStride; i < width; i++, srcIndex += 3) {
            // Masking with 255 turns each signed source byte into 0..255 (byte -1 becomes 255)
            // before it indexes the chroma tables.
            short y = ((short) (src[srcIndex] & 255));
            short cb = ((short) (src[srcIndex + 1] & 255));
            short cr = ((short) (src[srcIndex + 2] & 255));
            dst[dstIndex++] = (table[offset + y + cbToBlueTable[cb]]);
            // Both chroma terms are summed before BitRotator.rotate. roundingBias lives only in
            // cbToGreenTable, so the sum carries it exactly once.
            dst[dstIndex++] = (table[offset + y + BitRotator.rotate(cbToGreenTable[cb] + crToGreenTable[cr], shift)]);
            dst[dstIndex++] = (table[offset + y + crToRedTable[cr]]);
        }
        }
    }

    /**
     * Entry index is for chroma byte index, centred value index - 128. For example,
     * crToRedTable[0] comes from 11485 * -128 + 4096 = -1465984 passed to BitRotator.rotate with
     * shift 13, while entry 128 comes from 4096 alone.
     */
    private void initTables() {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];
        int index = 0;
        for (int value = -128; index <= 255; ) {
            crToRedTable[index] = (BitRotator.rotate((toFixed13(1.40200d) * value) + roundingBias, shift));
            cbToBlueTable[index] = (BitRotator.rotate((toFixed13(1.77200d) * value) + roundingBias, shift));
            crToGreenTable[index] = (-toFixed13(0.71414D) * value);
            cbToGreenTable[index] = (-toFixed13(0.34414D) * value) + roundingBias;
            index++;
            value++;
        }
    }
}
