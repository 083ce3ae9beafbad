package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Shared lookup-table construction for converters that map RGB to YCC
 * (ITU-R BT.601 luminance/chroma) using precomputed 16.16 fixed-point
 * multiplier tables.
 *
 * <p>Subclasses override {@link #convertRow} with their own
 * source-reading and destination-writing loop.
 */
abstract class YccTableBase extends PixelConverter {

    /** Fixed-point precision (16.16). */
    protected static final int FIXED_POINT_SHIFT = 16;

    // Lookup table offsets
    /** Offset into {@link #yccTable} for R*0.299 multiplier. */
    protected static final int ZERO_OFFSET = 0;
    /** Offset for G*0.587 multiplier. */
    protected static final int GREEN_LUMA_OFFSET = 256;
    /** Offset for B*0.114 multiplier + rounding bias (32768) for the Y channel. */
    protected static final int BLUE_LUMA_OFFSET = 512;
    /** Offset for R*(-0.16874) for the Cb channel. */
    protected static final int CB_R_OFFSET = 768;
    /** Offset for G*(-0.33126) for the Cb channel. */
    protected static final int CB_G_OFFSET = 1024;
    /** Offset for value*0.5 plus chroma bias; shared by the Cb blue term and the Cr red term. */
    protected static final int CHROMA_R_OFFSET = 1280;
    /** Offset for G*(-0.41869) for the Cr channel. */
    protected static final int CR_G_OFFSET = 1536;
    /** Offset for B*(-0.08131) for the Cr channel. */
    protected static final int CR_B_OFFSET = 1792;
    /** Offset for R*0.5 for the Cr channel (same entries as {@link #CHROMA_R_OFFSET}). */
    protected static final int CR_R_OFFSET = 1280;

    // Constants for Cb/Cr bias and rounding
    /** Chroma bias: 128 in 16.16 fixed point. */
    protected static final int CHROMA_BIAS = 8388608;
    /** 0.5 in fixed-point (32768). */
    protected static final int ROUNDING_HALF = 32768;

    protected int[] yccTable;

    private static final int TABLE_SIZE = 2048;

    /** Builds the 2048-entry fixed-point YCC multiplication table. */
    @Override
    protected void initialize() {
        // Eight blocks of 256 entries, one per coefficient, are indexed as offset + channel value.
        this.yccTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; i++) {
            this.yccTable[ZERO_OFFSET + i] = toFixedPoint(0.299) * i;
            this.yccTable[GREEN_LUMA_OFFSET + i] = toFixedPoint(0.587) * i;
            // The 0.5 rounding is added only once, in the blue term, so that Y = (R + G + B terms)
            // >> 16 rounds to nearest.
            this.yccTable[BLUE_LUMA_OFFSET + i] = (toFixedPoint(0.114) * i) + ROUNDING_HALF;
            // Negative entries stay in int. The sums stay within 16.16 for input in 0..255.
            this.yccTable[CB_R_OFFSET + i] = -(toFixedPoint(0.16874) * i);
            this.yccTable[CB_G_OFFSET + i] = -(toFixedPoint(0.33126) * i);
            // Adds the 128 bias plus just under 0.5 for rounding. This entry serves both the Cb
            // blue and Cr red terms. At i = 255 the value is (32768 * 255) + 8388608 + 32767.
            this.yccTable[CHROMA_R_OFFSET + i] = ((toFixedPoint(0.5) * i) + CHROMA_BIAS) + ROUNDING_HALF - 1;
            this.yccTable[CR_G_OFFSET + i] = -(toFixedPoint(0.41869) * i);
            this.yccTable[CR_B_OFFSET + i] = -(toFixedPoint(0.08131) * i);
        }
    }

    /**
     * Rounds to nearest. For example, 0.299 * 65536 + 0.5 gives 19595.
     */
    private static int toFixedPoint(double coefficient) {
        return (int) ((coefficient * (1 << FIXED_POINT_SHIFT)) + 0.5);
    }
}
