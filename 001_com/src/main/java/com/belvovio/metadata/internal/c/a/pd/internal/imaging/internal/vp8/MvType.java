/*
 * Defines three motion-vector type constants that start at 5 rather than 0, and registers them
 * with the enum base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class MvType extends EnumBase {
    /**
     * Because numbering starts at 5, these values do not overlap InterMode's 0 to 3, and 5 must be
     * subtracted before they can index a three-entry array.
     */
    public static final int ZERO = 5;
    public static final int MV = 6;
    public static final int SPLIT = 7;

    private MvType() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(MvType.class, Integer.class);
            addConstant("Zero", 5L);
            addConstant("Mv", 6L);
            addConstant("Split", 7L);
        }
    }
}
