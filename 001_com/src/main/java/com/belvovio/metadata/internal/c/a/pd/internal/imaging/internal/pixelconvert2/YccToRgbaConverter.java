/*
 * Turns YCbCr samples into RGB in two ways. The static float helpers convert one component at a
 * time with clamping and rounding, and PaletteDitherConverter calls them. The table-driven
 * convertLine instead writes four-byte red, green, blue, 255 pixels. That path uses 16-bit
 * fixed-point chroma tables, built once by the constructor, plus the byte table and offset shared
 * through ProgressiveJpegDecoder.getSharedTable(). Source rows advance by the inherited
 * strideBytes and destination rows by dstStride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

public class YccToRgbaConverter extends PixelConverterBase {

    /**
     * Fraction bits of the fixed-point coefficients, one unit being 65536.
     */
    private static final int shift = 16;
    /**
     * Half a fixed-point unit, added once to each red, blue and green chroma term.
     */
    private static final int roundingBias = 32768;
    private final ColorLookupTable lookupProvider = ProgressiveJpegDecoder.getSharedTable();
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    public YccToRgbaConverter(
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
     * Red depends only on y and cr; cb is ignored. For y 100 and cr 200, the result is 100 + 1.402
     * * 72 = 200.94, rounded to 201.
     */
    public static byte yccToR(byte y, byte cb, byte cr) {
        float resultValue = ((float) (y & 255))
                + (1.402F * (((float) (cr & 255)) - 128));
        // Results below 0 become 0 and results above 255 become 255, otherwise they are rounded by
        // adding 0.5. The returned byte is signed, so PaletteDitherConverter masks it with 255.
        return ((byte) (((resultValue < 0.0F) ? 0
                : ((resultValue > 255.0F) ? 255 : ((int) (resultValue + 0.5F)))) & 255));
    }

    /**
     * Green subtracts both centred chroma terms. For y 128, cb 0 and cr 255, the result is 128 +
     * 44.05 - 90.70 = 81.35, rounded to 81.
     */
    public static byte yccToG(byte y, byte cb, byte cr) {
        float resultValue = ((float) (y & 255))
                - (0.34414F * (((float) (cb & 255)) - 128))
                - (0.71414F * (((float) (cr & 255)) - 128));
        return ((byte) (((resultValue < 0.0F) ? 0
                : ((resultValue > 255.0F) ? 255 : ((int) (resultValue + 0.5F)))) & 255));
    }

    /**
     * Blue depends only on y and cb. For y 200 and cb 255, the result is 200 + 1.772 * 127 =
     * 425.04, clamped to 255.
     */
    public static byte yccToB(byte y, byte cb, byte cr) {
        float resultValue = ((float) (y & 255))
                + (1.772F * (((float) (cb & 255)) - 128));
        return ((byte) (((resultValue < 0.0F) ? 0
                : ((resultValue > 255.0F) ? 255 : ((int) (resultValue + 0.5F)))) & 255));
    }

    /**
     * Rounds a positive coefficient to 16-bit fixed point, e.g. 0.71414 * 65536 + 0.5 = 46802.40,
     * truncated to 46802.
     */
    private static int toFixed16(double d) {
        return ((int) ((d * ((double) (1 << shift))) + 0.5));
    }

    @Override
    protected void convertLine(
            byte[] src, int srcOffset, int srcY,
            int width, int height,
            byte[] dst, int dstOffset, int dstStride) {
        // Fetched once per call. Each lookup index is offset + y + a signed chroma term, so the
        // table must be long enough for every such sum.
        int offset = lookupProvider.getOffset();
        byte[] table = lookupProvider.getTable();
        // Consumes width triples per row of src from srcOffset and writes four bytes per triple to
        // dst from dstOffset, one row per stride on each side.
        for (int row = 0; row < height; row++) {
        for (int i = 0, srcIndex = srcOffset + row * this.strideBytes, dstIndex = dstOffset + row * dstStride; i < width; i++, srcIndex += 3) {
            short y = ((short) (src[srcIndex] & 255));
            short cb = ((short) (src[srcIndex + 1] & 255));
            short cr = ((short) (src[srcIndex + 2] & 255));
            // Red uses only y and cr, and blue (two lines down) only y and cb, matching yccToR and
            // yccToB but through integer tables instead of floats.
            dst[dstIndex++] = (table[offset + y + crToRedTable[cr]]);
            // Both green terms are summed before BitRotator.rotate; cbToGreenTable alone holds
            // roundingBias, so it is added once.
            dst[dstIndex++] = (table[offset + y + BitRotator.rotate(cbToGreenTable[cb] + crToGreenTable[cr], shift)]);
            dst[dstIndex++] = (table[offset + y + cbToBlueTable[cb]]);
            // The alpha byte is always 255, so every output pixel is opaque.
            dst[dstIndex++] = (((byte) 255));
        }
        }
    }

    /**
     * Entry index stands for chroma byte index, centred value index - 128. crToRedTable[0] comes
     * from 91881 * -128 + 32768 = -11728000 passed to BitRotator.rotate, and crToGreenTable[128]
     * is 0.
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
