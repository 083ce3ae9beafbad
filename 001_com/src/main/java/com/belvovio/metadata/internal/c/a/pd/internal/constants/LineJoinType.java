/*
 * Defines four int line-join codes and registers their names and values with EnumBase through a
 * nested builder when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.constants;

public final class LineJoinType
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * The codes are consecutive ordinals 0 to 3, not bit flags: Bevel | Round = 1 | 2 = 3 equals
     * MiterClipped, so ORing two of them loses which ones were set.
     */
    public static final int LineJoinTypeMiter = 0;
    public static final int LineJoinTypeBevel = 1;
    public static final int LineJoinTypeRound = 2;
    public static final int LineJoinTypeMiterClipped = 3;

    private LineJoinType() {
    }

    private static final class LineJoinTypeInfo
            extends
                com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        LineJoinTypeInfo() {
            super(LineJoinType.class, Integer.class);
            addConstant("LineJoinTypeMiter", LineJoinTypeMiter);
            addConstant("LineJoinTypeBevel", LineJoinTypeBevel);
            addConstant("LineJoinTypeRound", LineJoinTypeRound);
            addConstant("LineJoinTypeMiterClipped", LineJoinTypeMiterClipped);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
                .register(new LineJoinTypeInfo());
    }
}
