/*
 * Converts each R,G,B pixel to Y, Cb and Cr bytes using 16.16 fixed-point sums taken from a lookup
 * table. initTables fills the table with weighted per-channel products, and convert adds three
 * entries per output byte and shifts away the fraction, so initTables must run before convert
 * reads lookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * RGB to YCbCr converter using precomputed fixed-point table. Initializes the lookup table and writes Y, Cb, Cr sequentially for 3-byte-per-pixel output.
 */
class RgbToYCbCrConverter extends PixelConverter {
    private static final int FIXED_SHIFT = 16;
    /**
     * Equals 128 shifted left by 16 bits, the chroma center added to Cb and Cr.
     */
    private static final int ROUNDING_BIAS = 0x800000;
    private static final int TABLE_LENGTH = 256 * 8;

    private static final int Y_RED_OFFSET = 0;
    private static final int Y_GREEN_OFFSET = 256;
    private static final int Y_BLUE_OFFSET = 512;

    private static final int CB_RED_OFFSET = 768;
    private static final int CB_GREEN_OFFSET = 1024;
    private static final int CB_BLUE_OFFSET = 1280;

    /**
     * Cr's red term reuses the Cb blue entries, because both weigh their channel by 0.5 with the
     * same bias, so initTables fills that section only once.
     */
    private static final int CR_RED_OFFSET = 1280;
    private static final int CR_GREEN_OFFSET = 1536;
    private static final int CR_BLUE_OFFSET = 1792;

    /**
     * One half in 16.16 form, added once per sum so the shift rounds to nearest; for white, the Y
     * sum is 65536 times 255 plus 0x8000, which shifts to 255.
     */
    private static final int HALF_OFFSET = 0x8000;

    private int[] lookupTable;

    @Override
    protected void initTables() {
        this.lookupTable = new int[TABLE_LENGTH];
        for (int value = 0; value <= 255; value++) {
            this.lookupTable[Y_RED_OFFSET + value] = toFixed16(0.299) * value;
            this.lookupTable[Y_GREEN_OFFSET + value] = toFixed16(0.587) * value;
            this.lookupTable[Y_BLUE_OFFSET + value] = toFixed16(0.114) * value + HALF_OFFSET;
            // The Cb weights and the Cr weights each total 32768, so any gray input cancels to
            // 0x807FFF, which shifts to 128.
            this.lookupTable[CB_RED_OFFSET + value] = -toFixed16(0.16874) * value;
            this.lookupTable[CB_GREEN_OFFSET + value] = -toFixed16(0.33126) * value;
            this.lookupTable[CB_BLUE_OFFSET + value] = toFixed16(0.5) * value + ROUNDING_BIAS + HALF_OFFSET - 1;
            this.lookupTable[CR_GREEN_OFFSET + value] = -toFixed16(0.41869) * value;
            this.lookupTable[CR_BLUE_OFFSET + value] = -toFixed16(0.08131) * value;
        }
    }

    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                int r = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int b = source[sourceIndex++] & 0xFF;

                intermediate[intermediateRowOffset++] = (byte) ((this.lookupTable[Y_RED_OFFSET + r]
                        + this.lookupTable[Y_GREEN_OFFSET + g] + this.lookupTable[Y_BLUE_OFFSET + b]) >> FIXED_SHIFT);

                intermediate[intermediateRowOffset++] = (byte) ((this.lookupTable[CB_RED_OFFSET + r]
                        + this.lookupTable[CB_GREEN_OFFSET + g] + this.lookupTable[CB_BLUE_OFFSET + b]) >> FIXED_SHIFT);

                intermediate[intermediateRowOffset++] = (byte) ((this.lookupTable[CR_RED_OFFSET + r]
                        + this.lookupTable[CR_GREEN_OFFSET + g] + this.lookupTable[CR_BLUE_OFFSET + b]) >> FIXED_SHIFT);
            }
        }
    }

    private static int toFixed16(double value) {
        // Rounds a non-negative weight to the nearest step of 1/65536; for example, 0.299 becomes
        // 19595.
        return (int) ((value * (1 << FIXED_SHIFT)) + 0.5);
    }
}
