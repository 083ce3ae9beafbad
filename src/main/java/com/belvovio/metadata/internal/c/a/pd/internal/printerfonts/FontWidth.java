/*
 * Eight width constants with no codes; reordering them changes their ordinals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontWidth {
    NORMAL,
    CONDENSED,
    COMPRESSED,
    EXTRA_COMPRESSED,
    ULTRA_COMPRESSED,
    RESERVED,
    EXTENDED,
    EXTRA_EXTENDED
}
