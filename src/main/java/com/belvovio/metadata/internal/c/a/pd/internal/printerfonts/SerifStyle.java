/*
 * Lists eleven serif and script styles; FontRegistry resolves them by ordinal, so 0 gives
 * SANS_SERIF_SQUARE and 10 gives SCRIPT_JOINING.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum SerifStyle {
    SANS_SERIF_SQUARE,
    SANS_SERIF_ROUND,
    SERIF_LINE,
    SERIF_TRIANGLE,
    SERIF_SWATH,
    SERIF_BLOCK,
    SERIF_BRACKET,
    ROUNDED_BRACKET,
    FLAIR_SERIF,
    SCRIPT_NON_CONNECTING,
    SCRIPT_JOINING;

    public static SerifStyle[] getAll() {
        return SerifStyle.values().clone();
    }

    public static SerifStyle byName(String name) {
        return SerifStyle.valueOf(SerifStyle.class, name);
    }
}
