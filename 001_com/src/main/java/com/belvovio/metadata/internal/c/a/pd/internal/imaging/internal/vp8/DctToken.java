/*
 * Defines twelve token values numbered 0 to 11 plus a count constant of 12, and registers all
 * thirteen names with the enum base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class DctToken extends EnumBase {
    public static final int DCT0 = 0;
    public static final int DCT1 = 1;
    public static final int DCT2 = 2;
    public static final int DCT3 = 3;
    public static final int DCT4 = 4;
    /**
     * Values 5 through 10 are six category tokens that follow the five tokens numbered 0 to 4.
     */
    public static final int DCT_CAT1 = 5;
    public static final int DCT_CAT2 = 6;
    public static final int DCT_CAT3 = 7;
    public static final int DCT_CAT4 = 8;
    public static final int DCT_CAT5 = 9;
    public static final int DCT_CAT6 = 10;
    public static final int DCT_EOB = 11;
    /**
     * Equals the number of token values above it, so it can size an array indexed by token.
     */
    public static final int NUM_DCT_TOKENS = 12;

    private DctToken() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(DctToken.class, Integer.class);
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
            // NumDctTokens is registered like the other values, so listing the registered names
            // yields thirteen entries rather than twelve.
            addConstant("NumDctTokens", 12L);
        }
    }
}
