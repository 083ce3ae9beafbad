/*
 * Defines font styles as int constants with distinct powers of two and registers their names with
 * EnumUtils, so styles combine by bitwise OR; for example, Bold | Italic gives 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute
public final class FontStyle
{
    public static final int Bold = 1;

    public static final int Italic = 2;

    /**
     * Regular sets no bits, so it is the value when no other style is present.
     */
    public static final int Regular = 0;

    public static final int Strikeout = 8;

    public static final int Underline = 4;

    static
    {
        EnumUtils.register(new EnumUtils.FlagEntry(FontStyle.class, Integer.class)
        {
            {
                add("Bold", 1L);
                add("Italic", 2L);
                add("Regular", 0L);
                add("Strikeout", 8L);
                add("Underline", 4L);
            }
        });
    }
}
