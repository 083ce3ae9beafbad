/*
 * Holds two fill rules as int constants, Alternate 1 and Winding 2, and the nested Builder
 * registers them with EnumBase; no constant has the value 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

final class FillMode extends EnumBase {
    public static final int Alternate = 1;
    public static final int Winding = 2;

    private FillMode() {
    }

    static {
        register(new Builder());
    }

    private static final class Builder extends EnumTypeBuilder {
        Builder() {
            super(FillMode.class, Integer.class);
            addConstant("Alternate", 1L);
            addConstant("Winding", 2L);
        }
    }
}
