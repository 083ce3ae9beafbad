/*
 * Defines the nine font-stretch values, NORMAL plus the condensed and expanded widths, as constant
 * instances of an EnumBase subclass, each paired with a public int ordinal from 0 to 8. CssWriter
 * compares them as part of a font-face key and writes their text into the font-stretch line of an
 * @font-face rule, lowercased and with underscores turned into hyphens.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.lang.EnumBase;

/**
 * The stretch of a font face is kept as a value in the enumeration.
 *
 */
public final class FontStretch extends EnumBase<FontStretch> {
    public static final int NORMAL_ORDINAL = 0;
    public static final FontStretch NORMAL = new FontStretch(NORMAL_ORDINAL);
    public static final int ULTRA_CONDENSED_ORDINAL = 1;
    public static final FontStretch ULTRA_CONDENSED = new FontStretch(ULTRA_CONDENSED_ORDINAL);
    public static final int EXTRA_CONDENSED_ORDINAL = 2;
    public static final FontStretch EXTRA_CONDENSED = new FontStretch(EXTRA_CONDENSED_ORDINAL);
    public static final int CONDENSED_ORDINAL = 3;
    public static final FontStretch CONDENSED = new FontStretch(CONDENSED_ORDINAL);
    public static final int SEMI_CONDENSED_ORDINAL = 4;
    public static final FontStretch SEMI_CONDENSED = new FontStretch(SEMI_CONDENSED_ORDINAL);
    public static final int SEMI_EXPANDED_ORDINAL = 5;
    public static final FontStretch SEMI_EXPANDED = new FontStretch(SEMI_EXPANDED_ORDINAL);
    public static final int EXPANDED_ORDINAL = 6;
    public static final FontStretch EXPANDED = new FontStretch(EXPANDED_ORDINAL);
    public static final int EXTRA_EXPANDED_ORDINAL = 7;
    public static final FontStretch EXTRA_EXPANDED = new FontStretch(EXTRA_EXPANDED_ORDINAL);
    public static final int ULTRA_EXPANDED_ORDINAL = 8;
    public static final FontStretch ULTRA_EXPANDED = new FontStretch(ULTRA_EXPANDED_ORDINAL);

    static {
        // Runs only after every constant above has been constructed, because Java runs static
        // initializers in source order.
        register(FontStretch.class);
    }

    protected FontStretch() {
    }

    protected FontStretch(int ordinal) {
        super(ordinal);
    }
}
