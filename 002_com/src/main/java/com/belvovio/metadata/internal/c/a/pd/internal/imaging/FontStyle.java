/*
 * Defines text style flags as int constants that are powers of two, so styles combine with bitwise
 * OR, and registers each name and value with Enum as a flagged enumeration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Specifies style information applied to text. Enumeration
 */
@FlagEnumAttribute
public final class FontStyle extends Enum {
    /**
     * The regular
     */
    public static final int Regular = 0;

    /**
     * The bold
     */
    public static final int Bold = 1;

    /**
     * The italic
     */
    public static final int Italic = 2;

    /**
     * The underline
     */
    public static final int Underline = 4;

    /**
     * The strikeout
     */
    public static final int Strikeout = 8;

    static {
        // The names and values added here must match the constants above; for example Bold |
        // Italic gives 3, a combination with no name of its own.
        Enum.register(new FlaggedEnum(FontStyle.class, Integer.class) {
            {
                this.addValue("Regular", 0L);
                this.addValue("Bold", 1L);
                this.addValue("Italic", 2L);
                this.addValue("Underline", 4L);
                this.addValue("Strikeout", 8L);

            }
        });
    }

    private FontStyle() {
    }
}
