/*
 * Declares four int font-style flags and, once the class is initialized, registers their names and
 * values with the shared EnumBase registry through a private ConstantInfo subclass built in the
 * static block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.constants;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;

@EnumMarker
public final class FontStyle
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * Each value is a distinct power of two, so styles combine in one int: Bold | Underline = 1 |
     * 4 = 5, and 5 & Italic = 0 shows italic is absent.
     */
    public static final int FontStyleBold = 1;
    public static final int FontStyleItalic = 2;
    public static final int FontStyleUnderline = 4;
    public static final int FontStyleStrikeout = 8;

    private FontStyle() {
    }

    private static final class FontStyleInfo
            extends
                com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.ConstantInfo {
        FontStyleInfo() {
            super(FontStyle.class, Integer.class);
            addConstant("FontStyleBold", FontStyleBold);
            addConstant("FontStyleItalic", FontStyleItalic);
            addConstant("FontStyleUnderline", FontStyleUnderline);
            addConstant("FontStyleStrikeout", FontStyleStrikeout);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
                .register(new FontStyleInfo());
    }
}
