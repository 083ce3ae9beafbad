/*
 * Named constants for the lossless code. Several names only spell their value, and MINUS_ONE_B and
 * FOUR_B hold the same values as MINUS_ONE and FOUR.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

final class LosslessConstants {// Constants
    public static final int SIZE_4K = 4096;
    public static final int SIZE_64K = 65536;
    /**
     * As an int this literal is negative; ANDing with it keeps only the top byte of a 32-bit word.
     */
    public static final int MASK_HIGH_BYTE = 0xFF000000;
    /**
     * Keeps the low 14 bits, values 0 through 16383.
     */
    public static final int MASK_14BIT = 0x00003FFF;
    /**
     * Multiplying a natural logarithm by this gives its base-2 logarithm; for example, ln 8 ×
     * 1.4427 ≈ 3.
     */
    public static final double LOG2_E = 1.4426950408889634; // The constant is log2(e)

    public static final int BYTE_RANGE = 256;
    public static final int TEN = 10;
    /**
     * Equal to Double.MAX_VALUE.
     */
    public static final double DOUBLE_MAX = 1.7976931348623157E+308;
    public static final int PERCENT_MAX = 100;
    public static final int FRAME_LIMIT = 2600;
    public static final int NINE = 9;
    public static final int SIXTEEN = 16;
    public static final int TWO = 2;
    public static final int MINUS_ONE = -1;
    public static final int FORTY = 40;
    public static final int FOUR = 4;
    public static final int TWENTY_TWO = 22;
    public static final int MINUS_ONE_B = -1;
    public static final int FOUR_B = 4;
    public static final int ONE = 1;
    public static final int BYTE_SIZE_256 = 256;
    public static final int FIVE = 5;
    public static final int FOURTEEN = 14;
    public static final int ZERO = 0;
    public static final int THREE = 3;
    public static final int SIXTY_FOUR = 64;
}
