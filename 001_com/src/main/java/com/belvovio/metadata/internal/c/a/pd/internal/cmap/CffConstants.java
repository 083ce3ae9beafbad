/*
 * Shared static defaults for the CFF code: -1 sentinels, zero counters, Long.MIN_VALUE markers,
 * empty arrays, a default transform and a zero box. Nothing here is computed, and other classes
 * read these fields directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class CffConstants {
    /**
     * -1 marks that no index applies.
     */
    public static final int NO_INDEX = -1;
    public static final boolean FLAG_DISABLED = false;
    public static final int DEFAULT_INT_01 = 0;
    public static final int DEFAULT_NEG_100 = -100;
    public static final int DEFAULT_50 = 50;
    public static final int DEFAULT_INT_02 = 0;
    public static final int DEFAULT_INT_03 = 2;
    /**
     * A six-element transform that scales both axes by 0.001 with no skew or offset, so a
     * coordinate of 1000 becomes 1.0.
     */
    public static final ComponentTransform DEFAULT_MATRIX =
            new ComponentTransform(new double[]{0.001, 0.0, 0.0, 0.001, 0.0, 0.0});

    public static final int DEFAULT_NEG_ONE_02 = -1;
    /**
     * Built from four zero values, so the box has no extent.
     */
    public static final BoundingBox DEFAULT_RECT = new BoundingBox(0.0, 0.0, 0.0, 0.0);
    public static final int DEFAULT_INT_04 = 0;

    /**
     * Zero-length arrays let callers return an empty result without allocating a new array each
     * time.
     */
    public static final double[] EMPTY_DOUBLES = new double[0];
    public static final long DEFAULT_LONG_01 = 0L;
    public static final long DEFAULT_LONG_02 = 0L;


    public static final long MIN_LONG_01 = Long.MIN_VALUE;
    public static final long MIN_LONG_02 = Long.MIN_VALUE;
    public static final long MIN_LONG_03 = Long.MIN_VALUE;
    public static final long MIN_LONG_04 = Long.MIN_VALUE;

    public static int[] EMPTY_INTS_01 = new int[0];

    public static final int DEFAULT_INT_05 = 0;
    public static final int DEFAULT_INT_06 = 0;
    public static final int DEFAULT_INT_07 = 0;
    public static final int DEFAULT_8720 = 8720;
    public static final int NEG_ONE_03 = -1;
    public static final int NEG_ONE_04 = -1;
    public static final int[] EMPTY_INTS_02 = new int[0];
    public static final int[] EMPTY_INTS_03 = new int[0];
    public static final int[] EMPTY_INTS_04 = new int[0];
    public static final int[] EMPTY_INTS_05 = new int[0];

    public static final double DEFAULT_SCALE = 0.039625;
    public static final int DEFAULT_INT_08 = 7;
    public static final int DEFAULT_INT_09 = 1;
    public static final int NEG_ONE_05 = -1;
    public static final int NEG_ONE_06 = -1;
    public static final int[] EMPTY_INTS_06 = new int[0];
    public static final int[] EMPTY_INTS_07 = new int[0];

    public static final int DEFAULT_INT_10 = 0;


    public static final double DEFAULT_SLANT = 0.06;
    public static final int DEFAULT_INT_11 = 0;
    public static final int DEFAULT_INT_12 = 0;
    public static final int DEFAULT_INT_13 = 0;
}
