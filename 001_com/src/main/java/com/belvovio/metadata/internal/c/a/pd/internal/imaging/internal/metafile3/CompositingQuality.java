/*
 * Lists five compositing quality levels from 0 through 4, plus Invalid at -1, as int constants.
 * Its Builder registers the same six name-value pairs with EnumBase during class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

final class CompositingQuality extends EnumBase {
    public static final int Default = 0;
    public static final int HighSpeed = 1;
    public static final int HighQuality = 2;
    public static final int GammaCorrected = 3;
    public static final int AssumeLinear = 4;
    /**
     * Invalid is the only negative value here, so it lies outside the 0 to 4 run held by the other
     * five constants.
     */
    public static final int Invalid = -1;

    private CompositingQuality() {
    }

    static {
        register(new Builder());
    }

    private static final class Builder extends EnumTypeBuilder {
        Builder() {
            super(CompositingQuality.class, Integer.class);
            addConstant("Default", 0L);
            addConstant("HighSpeed", 1L);
            addConstant("HighQuality", 2L);
            addConstant("GammaCorrected", 3L);
            addConstant("AssumeLinear", 4L);
            addConstant("Invalid", -1L);
        }
    }
}
