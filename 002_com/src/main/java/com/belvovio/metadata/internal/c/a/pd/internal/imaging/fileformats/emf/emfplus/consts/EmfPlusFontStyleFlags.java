/*
 * Defines four font style bit flags, 1, 2, 4 and 8, as ints and registers them as a FlaggedEnum so
 * one value can carry several styles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

@FlagEnumAttribute
public final class EmfPlusFontStyleFlags extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int FontStyleBold = 1;
    public static final int FontStyleItalic = 2;
    public static final int FontStyleUnderline = 4;
    public static final int FontStyleStrikeout = 8;
    static {
        // For example bold and underline together give 1 | 4 = 5, a value that matches no single
        // field.
        Enum.register(new Enum.FlaggedEnum(EmfPlusFontStyleFlags.class, Integer.class) {{
            lI("FontStyleBold", 1L);
            lI("FontStyleItalic", 2L);
            lI("FontStyleUnderline", 4L);
            lI("FontStyleStrikeout", 8L);
        }});
    }
    private EmfPlusFontStyleFlags() {
    }
}
