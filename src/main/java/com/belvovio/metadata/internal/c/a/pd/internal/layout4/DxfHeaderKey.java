/*
 * Holds named int constants, which the compiler inlines into callers, running from 1 to 20 in
 * steps of one with two repeated values, then 61 and 128.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout4;

public class DxfHeaderKey
{
    public final static int KEY_1 = 1;

    /**
     * Equals KEY_1, so the two compare equal and cannot both be case labels in one switch.
     */
    public final static int KEY_2 = 1;

    public final static int KEY_3 = 2;

    public final static int KEY_4 = 3;

    public final static int KEY_5 = 4;

    public final static int KEY_6 = 5;

    public final static int KEY_7 = 6;

    public final static int KEY_8 = 7;

    public final static int KEY_9 = 8;

    public final static int KEY_10 = 9;

    public final static int KEY_11 = 10;

    public final static int KEY_12 = 11;

    public final static int KEY_13 = 12;

    public final static int KEY_14 = 13;

    public final static int KEY_15 = 14;

    public final static int KEY_16 = 15;

    public final static int KEY_17 = 16;

    public final static int KEY_18 = 17;

    public final static int KEY_19 = 18;

    public final static int KEY_20 = 19;

    /**
     * Equals KEY_20, with the same effect on equality checks and switch labels.
     */
    public final static int KEY_21 = 19;

    public final static int KEY_22 = 20;

    /**
     * Leaves the step-of-one run that ends at KEY_22.
     */
    public final static int KEY_23 = 61;

    public final static int KEY_24 = 128;
}
