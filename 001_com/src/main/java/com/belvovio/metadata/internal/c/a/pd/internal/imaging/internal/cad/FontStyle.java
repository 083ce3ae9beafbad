/*
 * Names font style values as int constants. It registers each one under a name through a nested
 * ConstantInfo registrar that is handed to EnumBase.register when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;

/**
 * Font style.
 */
@EnumMarker
public final class FontStyle extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The none.
     */
    public static final int none = 0;

    public static final int fixedPitch = 1;

    public static final int variablePitch = 2;

    public static final int roman = 16;

    public static final int swiss = 32;

    /**
     * Italic is 2 to the 24th power and bold is 2 to the 25th. Both lie well above 1, 2, 16 and
     * 32, so they can be joined with those values by bitwise or without overlap.
     */
    public static final int italic = 16777216;

    public static final int bold = 33554432;

    /**
     * The bold + italic.
     */
    public static final int boldItalic = 50331648;

    /**
     * The private constructor.
     */
    private FontStyle() {
    }

    /**
     * FontStyle registrar.
     */
    private static final class FontStyleRegistrar extends ConstantInfo {
        public FontStyleRegistrar() {
            super(FontStyle.class, Integer.class);
            addConstant("None", 0L);
            addConstant("FixedPitch", 1L);
            addConstant("VariablePitch", 2L);
            addConstant("Roman", 16L);
            addConstant("Swiss", 32L);
            addConstant("Italic", 16777216L);
            addConstant("Bold", 33554432L);
            // BoldItalic is the two style bits together: 16777216 + 33554432 = 50331648, which
            // equals Italic | Bold.
            addConstant("BoldItalic", 50331648L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new FontStyleRegistrar());
    }
}
