/*
 * Defines flag codes for font styling. Each nonzero value is a distinct power of two from 1 to 16,
 * so styles combine with bitwise OR and are tested with AND, while REGULAR at 0 means no flag is
 * set. The static block registers the same values under PascalCase names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Font style attributes.
 */
public final class FontStyle extends EnumUtils {
    /**
     * Regular.
     */
    public static final int REGULAR = 0;

    /**
     * Bolded.
     */
    public static final int BOLD = 1;

    /**
     * Italic.
     */
    public static final int ITALIC = 1 << 1;

    /**
     * Underlined.
     */
    public static final int UNDERLINE = 1 << 2;

    /**
     * Strikeout.
     */
    public static final int STRIKEOUT = 1 << 3;

    /**
     * Double strikeout.
     */
    public static final int DOUBLE_STRIKEOUT = 1 << 4;

    static {
        // Combined values are not registered; BOLD | UNDERLINE is 5, which matches no single name
        // below.
        EnumUtils.register(new EnumUtils.EnumDefinition(FontStyle.class, Integer.class) {
            {
                addConstant("Regular", 0L);
                addConstant("Bold", 1L);
                addConstant("Italic", 2L);
                addConstant("Underline", 4L);
                addConstant("Strikeout", 8L);
                addConstant("DoubleStrikeout", 16L);
            }
        });
    }

    private FontStyle() {
    }
}
