/*
 * Gives the twelve DCT tokens the int values 0 to 11, plus NUM_DCT_TOKENS as 12. When the class
 * loads, it registers a spec pairing each value with a name string. The spec also lists
 * NumDctTokens, so it holds 13 entries.
 */
package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

/**
 * DCT token values in the bitstream.
 */
public final class DctToken extends Enum {

    public static final int DCT0 = 0;

    public static final int DCT1 = 1;

    public static final int DCT2 = 2;

    public static final int DCT3 = 3;

    public static final int DCT4 = 4;

    /**
     * DCT_CAT1 to DCT_CAT6 run from 5 to 10 in order, so category k is DCT_CAT1 + k - 1.
     */
    public static final int DCT_CAT1 = 5;

    public static final int DCT_CAT2 = 6;

    public static final int DCT_CAT3 = 7;

    public static final int DCT_CAT4 = 8;

    public static final int DCT_CAT5 = 9;

    public static final int DCT_CAT6 = 10;

    /**
     * End-of-block token.
     */
    public static final int DCT_EOB = 11;

    /**
     * The number of DCT token types.
     */
    public static final int NUM_DCT_TOKENS = 12;

    static {
        Enum.register(new DctTokenSpec());
    }

    /**
     * Never instantiated; only the static constants and registration are used.
     */
    private DctToken() {
    }

    private static final class DctTokenSpec extends SimpleEnum {
        DctTokenSpec() {
            super(DctToken.class, Integer.class);
            // These long values repeat the int constants above, and the two must be changed
            // together.
            addConstant("Dct0", 0L);
            addConstant("Dct1", 1L);
            addConstant("Dct2", 2L);
            addConstant("Dct3", 3L);
            addConstant("Dct4", 4L);
            addConstant("DctCat1", 5L);
            addConstant("DctCat2", 6L);
            addConstant("DctCat3", 7L);
            addConstant("DctCat4", 8L);
            addConstant("DctCat5", 9L);
            addConstant("DctCat6", 10L);
            addConstant("DctEob", 11L);
            addConstant("NumDctTokens", 12L);
        }
    }
}
