/*
 * Converts red, green, blue triplets to Y, Cb, Cr bytes in 16.16 fixed point. onInitialized fills
 * one table of eight 256-entry slices, each holding one channel's weighted contribution to one
 * output. convertRow then sums three lookups per output and shifts right by 16, so it depends on
 * onInitialized having run first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class RgbToYCbCr extends PixelConverter {
    private static final int SHIFT_16 = 16;

    private static final int OFFSET_CR_RED = 256 * 5;
    private static final int OFFSET_CR_BLUE = 256 * 7;

    private static final int OFFSET_Y_BLUE = 256 * 2;

    private static final int BIAS_128_SHIFTED = 128 << SHIFT_16;

    private static final int OFFSET_CB_GREEN = 256 * 4;
    private static final int OFFSET_CR_GREEN = 256 * 6;
    private static final int OFFSET_Y_GREEN = 256 * 1;
    private static final int ROUNDING = 1 << (SHIFT_16 - 1);
    private static final int OFFSET_CB_RED = 256 * 3;
    // Cb blue and Cr red share one table
    private static final int OFFSET_CB_BLUE = OFFSET_CR_RED;
    private static final int ZERO_OFFSET = 256 * 0;
    private static final int TABLE_SIZE = 256 * 8; // eight tables of 256 entries

    /**
     * Stays null until onInitialized builds it.
     */
    private int[] conversionTable;

    @Override
    protected void onInitialized() {
        conversionTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; i++) {
            conversionTable[i + ZERO_OFFSET] = toFixedPoint(0.299) * i; //YRed
            conversionTable[i + OFFSET_Y_GREEN] = toFixedPoint(0.587) * i; //YGreen
            conversionTable[i + OFFSET_Y_BLUE] = (toFixedPoint(0.114) * i) + ROUNDING; // YBlue with rounding

            conversionTable[i + OFFSET_CB_RED] = (-toFixedPoint(0.16874)) * i; //cbRed
            conversionTable[i + OFFSET_CB_GREEN] = (-toFixedPoint(0.33126)) * i; //cbGreen
            // The Cb weights -11059, -21709 and 32768 sum to 0, so white gives (8388608 + 32767)
            // >> 16 = 128.
            conversionTable[i + OFFSET_CB_BLUE] = (+toFixedPoint(0.5)) * i + BIAS_128_SHIFTED + ROUNDING - 1; //cbBlue

            conversionTable[i + OFFSET_CR_GREEN] = (-toFixedPoint(0.41869)) * i; //crGreen
            conversionTable[i + OFFSET_CR_BLUE] = (-toFixedPoint(0.08131)) * i; //crBlue
        }
    }

    // converting to fixed point (*256*256)
    private static int toFixedPoint(double p) {
        // Scales by 65536 and rounds: 0.299, 0.587 and 0.114 become 19595, 38470 and 7471. These
        // sum to exactly 65536, so white yields Y = (255 × 65536 + 32768) >> 16 = 255.
        return (int) (((double) (1 << (SHIFT_16)) * p) + 0.5);
    }

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;

            for (int col = 0; col < width; col++) {
                int R = src[sourcePtr++] & 0xFF;
                int G = src[sourcePtr++] & 0xFF;
                int B = src[sourcePtr++] & 0xFF;
                // Only the Y blue slice carries ROUNDING, so it is added once per pixel; the Cr
                // sum below reads slice 5 for red and so picks up the bias.
                destinationBytes[destPtr++] = (byte) ((conversionTable[R + ZERO_OFFSET] + conversionTable[G + OFFSET_Y_GREEN] + conversionTable[B + OFFSET_Y_BLUE]) >> SHIFT_16);
                destinationBytes[destPtr++] = (byte) ((conversionTable[R + OFFSET_CB_RED] + conversionTable[G + OFFSET_CB_GREEN] + conversionTable[B + OFFSET_CB_BLUE]) >> SHIFT_16);
                destinationBytes[destPtr++] = (byte) ((conversionTable[R + OFFSET_CR_RED] + conversionTable[G + OFFSET_CR_GREEN] + conversionTable[B + OFFSET_CR_BLUE]) >> SHIFT_16);
            }
        }
    }
}
