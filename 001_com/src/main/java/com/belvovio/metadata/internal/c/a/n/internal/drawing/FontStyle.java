package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.lang.EnumUtils;

/**
 * Specifies style information applied to text.
 */
public final class FontStyle {
    /**
     * Bold text.
     */
    public final static int BOLD = 1;
    /**
     * Italic text.
     */
    public final static int ITALIC = 2;
    /**
     * Normal text.
     */
    public final static int REGULAR = 0;
    /**
     * Text with a line through the middle.
     */
    public final static int STRIKEOUT = 8;
    /**
     * Underlined text.
     */
    public final static int UNDERLINE = 4;

    static {
        // Registered names and values must match the constants above. Values are bit flags
        // combined with OR, and Regular is 0, meaning no flag is set.
        EnumUtils.register(new EnumUtils.FlagEnumInfo(FontStyle.class, Integer.class) {
            {
                addValue("Bold", 1L);
                addValue("Italic", 2L);
                addValue("Regular", 0L);
                addValue("Strikeout", 8L);
                addValue("Underline", 4L);
            }
        });
    }
}
