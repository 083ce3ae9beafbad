/*
 * Converts 3-byte luma, blue-chroma, red-chroma pixels to 3-byte red, green, blue pixels using
 * fixed-point integer math. The constructor fills fixedTable once from the three weights.
 * convertRow then needs only table lookups, additions and a 16-bit shift per channel. fixedTable
 * is split into seven 256-entry sections, one per term, and the OFFSET constants give their start
 * positions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class YCbCrToRgbConverter extends PixelTransformBase {
    // Number of bits per channel
    public static final int BITS_PER_CHANNEL = 8;

    // Number of levels per channel
    public static final int LEVELS = 256;

    // Luma weights of the YCbCr model
    public static final double LUMA_RED = 0.299;
    public static final double LUMA_GREEN = 0.587;
    public static final double LUMA_BLUE = 0.114;
    public static final int FIXED_POINT_SHIFT = 16;
    public static final int OFFSET_Y_R = 0;
    public static final int OFFSET_Y_G = 256;
    public static final int OFFSET_Y_B = 512;
    public static final int OFFSET_CR_R = 768;
    public static final int OFFSET_CB_G = 1024;
    public static final int OFFSET_CR_G = 1280;
    public static final int OFFSET_CB_B = 1536;
    public static final int TABLE_LENGTH = 1792;
    /**
     * Chroma bytes are centered at 128, so 128 adds no color shift.
     */
    public static final int CHROMA_CENTER = (1 << 7);
    /**
     * The value 1.0 in 16.16 fixed point.
     */
    public static final int FIXED_ONE = (1 << FIXED_POINT_SHIFT);

    /**
     * buildTables reads these weights, and the constructor calls it. Field initializers run before
     * the constructor body, so the table is built from these defaults.
     */
    protected double weightRed = LUMA_RED;
    protected double weightGreen = LUMA_GREEN;
    protected double weightBlue = LUMA_BLUE;

    protected int[] fixedTable;

    public YCbCrToRgbConverter() {
        buildTables();
    }

    private void buildTables() {
        // Define constants for reconstruction algorithm
        double crRedScale = 2 - 2 * weightRed;
        double cbGreenScale = weightBlue * (2 - 2 * weightBlue) / weightGreen;
        double crGreenScale = weightRed * (2 - 2 * weightRed) / weightGreen;
        double cbBlueScale = 2 - 2 * weightBlue;

        // Build fixed point math coefficient table with all possible luma/chroma values
        fixedTable = new int[TABLE_LENGTH];
        for (int i = 0; i < (1 << BITS_PER_CHANNEL); i++) {
            fixedTable[i + OFFSET_Y_R] = i * FIXED_ONE;
            fixedTable[i + OFFSET_Y_G] = i * FIXED_ONE;
            fixedTable[i + OFFSET_Y_B] = i * FIXED_ONE;
            // Chroma entries are signed: index 0 gives a negative term, 128 gives zero and 255 a
            // positive term. The green terms are stored negated, so convertRow can simply add all
            // entries.
            fixedTable[i + OFFSET_CR_R] = toFixedPoint(crRedScale) * (i - CHROMA_CENTER);
            fixedTable[i + OFFSET_CB_G] = -toFixedPoint(cbGreenScale) * (i - CHROMA_CENTER);
            fixedTable[i + OFFSET_CR_G] = -toFixedPoint(crGreenScale) * (i - CHROMA_CENTER);
            fixedTable[i + OFFSET_CB_B] = toFixedPoint(cbBlueScale) * (i - CHROMA_CENTER);
        }
    }

    // Scales and rounds signed coefficient to use it with fixed point arithmetic
    private static int toFixedPoint(double coefficient) {
        // Example: 1.402 becomes about 91881.97 before conversion to int.
        return TypeConverter.toInt32(coefficient * (1 << FIXED_POINT_SHIFT) + 0.5);
    }

    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                // TODO: Support subsampling to speed up restoration process
                int luma = (src[srcIndex++] & 0xFF);
                int chromaBlue = (src[srcIndex++] & 0xFF);
                int chromaRed = (src[srcIndex++] & 0xFF);

                // Addition binds tighter than the shift, so the terms are summed in fixed point
                // and then shifted down by 16. Example: luma 255 with chromaRed 255 gives about
                // 255 + 1.402 * 127 = 433, later clamped to 255. The sum stays near 28 million,
                // well within int range.
                int red = fixedTable[luma + OFFSET_Y_R] + fixedTable[chromaRed + OFFSET_CR_R] >> FIXED_POINT_SHIFT;
                int green = fixedTable[luma + OFFSET_Y_G]
                        + fixedTable[chromaBlue + OFFSET_CB_G]
                        + fixedTable[chromaRed + OFFSET_CR_G] >> FIXED_POINT_SHIFT;
                int blue = fixedTable[luma + OFFSET_Y_B] + fixedTable[chromaBlue + OFFSET_CB_B] >> FIXED_POINT_SHIFT;

                // Clamping keeps results in 0..255 before the byte cast; luma and both chroma at
                // 128 pass through as 128, 128, 128.
                red = red < 0 ? 0 : (red > 255) ? 255 : red;
                green = green < 0 ? 0 : (green > 255) ? 255 : green;
                blue = blue < 0 ? 0 : (blue > 255) ? 255 : blue;

                dst[dstIndex++] = (byte)red;
                dst[dstIndex++] = (byte)green;
                dst[dstIndex++] = (byte)blue;
            }
        }
    }
}
