/*
 * Defines four font style flags and registers them with EnumBase, naming Integer as their value
 * type.
 */
package com.belvovio.metadata.internal.imaging.constants;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class FontStyles extends EnumBase {
    /**
     * Each value is a separate bit, so styles can be OR-ed without overlap: BOLD | UNDERLINE gives
     * 1 | 4 = 5.
     */
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int UNDERLINE = 4;
    public static final int STRIKEOUT = 8;

    static {
        EnumBase.register(new EnumBase.ConstantInfo(FontStyles.class, Integer.class) {
            {
                // These literals do not read the fields above, so a changed value must be edited
                // in both places.
                addConstant("FontStyleBold", 1L);
                addConstant("FontStyleItalic", 2L);
                addConstant("FontStyleUnderline", 4L);
                addConstant("FontStyleStrikeout", 8L);
            }
        });
    }

    private FontStyles() {
    }
}
