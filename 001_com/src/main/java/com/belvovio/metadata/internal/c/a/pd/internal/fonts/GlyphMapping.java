package com.belvovio.metadata.internal.c.a.pd.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Contract shared by glyph sources: char/glyph lookups, metrics, kerning and descriptive strings.
 */
public interface GlyphMapping {
    /**
     * Get instance identifier
     *
     * @return String
     */
    String getId();

    /**
     * Get string value
     *
     * @return String
     */
    String getValue();

    /**
     * Get named glyphs
     *
     * @return GenericList
     */
    GenericList<String> getNames();

    /**
     * Get string representing font definition or modification
     *
     * @return String
     */
    String getLabel();

    /**
     * Get glyph defined range
     *
     * @return GlyphRange
     */
    GlyphRange getRange();

    /**
     * Return glyph index for a char code
     */
    int toCode(int code);

    /**
     * Return glyph index for a char
     */
    int toGlyphId(int code);

    /**
     * Reverse mapping from glyph to char
     */
    int toCharCode(int code);

    /**
     * Get horizont/vertical kerning
     */
    int getKerning(int code);

    /**
     * Aka character's left side bearing
     */
    int getBearing(int code);

    /**
     * Aka character's advance width
     */
    int getWidth(int code);

    /**
     * Aka character's advance width
     */
    int getAdvance(int code);

    /**
     * Return horizontal/vertical advance | left sidebearing
     * for a pair of characters
     */
    int getKernPair(int c1, int c2);

    /**
     * Return active char codes
     */
    int[] getCodes();

    /**
     * Whether glyph mapping is empty
     *
     * @return boolean
     */
    boolean isEmpty();

    /**
     * Returns the kerning dictionary
     * whose key is a pair of character codes (CMAP)
     * and the value one of the defined kerning pairs
     *
     * @return Dictionary
     */
    Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable();
}
