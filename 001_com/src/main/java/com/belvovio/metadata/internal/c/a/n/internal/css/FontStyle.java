/*
 * Defines three font-style values, NORMAL, ITALIC and OBLIQUE, as EnumBase instances with ordinals
 * 0 to 2. CssWriter compares them when matching font-face keys and writes their text, lowercased,
 * into the font-style line of an @font-face rule.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.lang.EnumBase;

/**
 * Font with a face of a particular style.
 */
public final class FontStyle extends EnumBase<FontStyle> {
    public static final int NORMAL_ORDINAL = 0;
    public static final FontStyle NORMAL = new FontStyle(NORMAL_ORDINAL);
    public static final int ITALIC_ORDINAL = 1;
    public static final FontStyle ITALIC = new FontStyle(ITALIC_ORDINAL);
    public static final int OBLIQUE_ORDINAL = 2;
    public static final FontStyle OBLIQUE = new FontStyle(OBLIQUE_ORDINAL);

    static {
        register(FontStyle.class);
    }

    protected FontStyle() {
    }

    protected FontStyle(int ordinal) {
        super(ordinal);
    }
}
