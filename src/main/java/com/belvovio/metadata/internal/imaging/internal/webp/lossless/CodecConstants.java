/*
 * Collects numeric constants shared by the lossless codec classes. PixelOps uses LOG2_E to turn
 * natural logarithms into base-2 values, uses SHIFT_10 in the fixed-point log lookup, and uses
 * NO_VALUE to mean that no single symbol was found.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

/**
 * Class for managing some statically defined constants.
 */
public final class CodecConstants
{

    private CodecConstants()
    {
        /* Cannot be instantiated! */
    }

    static final int SIZE_4K = 0x1000;

    static final int SIZE_64K = 65536;

    /**
     * Selects the top byte; as an int the value is negative.
     */
    static final int NEG_MASK_24 = (0xff << 24);

    static final int MASK_14 = 0x3fff;

    /**
     * Equals 1 / ln 2, so multiplying Math.log(v) by it gives log2(v).
     */
    static final double LOG2_E = 1.4426950408889634;

    /**
     * Has 256 entries, the same bound the log helpers use for their direct table lookups.
     */
    static final int LOG_TABLE_SIZE = 1 << 8;

    static final int SHIFT_10 = 10;

    static final double MAX_COST = Double.MAX_VALUE;

    static final int SIZE_100 = 100;
    static final int SIZE_2600 = 2600;
    static final int SIZE_9 = 9;
    static final int SIZE_16 = 16;
    static final int VALUE_2 = 2;
    static final int NO_VALUE = -1;
    static final int SIZE_40 = 40;
    static final int VALUE_4 = 4;
    static final int SIZE_22 = 22;
    static final int NO_VALUE_2 = -1;
    static final int VALUE_4_2 = 4;
    static final int VALUE_1 = 1;
    static final int SIZE_256_2 = 256;
    static final int VALUE_5 = 5;
    static final int SIZE_14 = 14;
    static final int VALUE_0 = 0;
    static final int VALUE_3 = 3;
    static final int SIZE_64 = 64;
}
