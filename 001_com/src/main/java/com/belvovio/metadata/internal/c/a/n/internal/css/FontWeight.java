/*
 * Defines four font-weight values, NORMAL, BOLD, BOLDER and LIGHTER, as EnumBase instances with
 * ordinals 0 to 3. CssWriter compares them when matching font-face keys and writes their text,
 * lowercased, into the font-weight line of an @font-face rule.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.lang.EnumBase;

/**
 * The boldness of the text is kept as a value in the enumeration.
 *
 */
public final class FontWeight extends EnumBase<FontWeight> {
    public static final int NORMAL_ORDINAL = 0;
    public static final FontWeight NORMAL = new FontWeight(NORMAL_ORDINAL);
    public static final int BOLD_ORDINAL = 1;
    public static final FontWeight BOLD = new FontWeight(BOLD_ORDINAL);
    public static final int BOLDER_ORDINAL = 2;
    public static final FontWeight BOLDER = new FontWeight(BOLDER_ORDINAL);
    public static final int LIGHTER_ORDINAL = 3;
    public static final FontWeight LIGHTER = new FontWeight(LIGHTER_ORDINAL);

    static {
        // Placed after the constants, so all four exist when the class is registered.
        register(FontWeight.class);
    }

    protected FontWeight() {
    }

    protected FontWeight(int ordinal) {
        super(ordinal);
    }
}
