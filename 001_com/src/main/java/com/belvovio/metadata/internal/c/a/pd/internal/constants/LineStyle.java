/*
 * Defines six int line-style codes, numbered 0 to 5 in declaration order, and registers their
 * name-value pairs with EnumBase through a nested builder when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.constants;

public final class LineStyle
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    public static final int LineStyleSolid = 0;
    public static final int LineStyleDash = 1;
    public static final int LineStyleDot = 2;
    public static final int LineStyleDashDot = 3;
    public static final int LineStyleDashDotDot = 4;
    public static final int LineStyleCustom = 5;

    private LineStyle() {
    }

    private static final class LineStyleInfo
            extends
                com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        LineStyleInfo() {
            super(LineStyle.class, Integer.class);
            addConstant("LineStyleSolid", LineStyleSolid);
            addConstant("LineStyleDash", LineStyleDash);
            addConstant("LineStyleDot", LineStyleDot);
            addConstant("LineStyleDashDot", LineStyleDashDot);
            addConstant("LineStyleDashDotDot", LineStyleDashDotDot);
            addConstant("LineStyleCustom", LineStyleCustom);
        }
    }

    static {
        // Runs once at class initialization; reading a constant such as LineStyle.LineStyleDash
        // elsewhere does not run it, since static final int constants with constant initializers
        // are inlined at compile time.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
                .register(new LineStyleInfo());
    }
}
