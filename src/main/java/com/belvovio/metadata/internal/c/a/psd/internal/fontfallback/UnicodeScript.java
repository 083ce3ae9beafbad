/*
 * Lists the scripts for which FontFallback keeps names and fonts. Each constant's ordinal selects
 * its row in those tables, so the declaration order must match buildFontNames and buildFonts.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fontfallback;

public enum UnicodeScript {
    CJK,
    ARABIC,
    THAI,
    HINDI,
    TAMIL,
    TELUGU,
    TIBET,
    MONGOL,
    ETHIOPIC,
    SYRIAC,
    THAANA,
    ARMENIAN,
    GEORGIAN,
    SUPERSCRIPT,
    SUBSCRIPT,
    LAO,
    KHMER,
    THAI_EXTRA,
    HIRAGANA,
    KATAKANA,
    YI_SYLLABLES,
    CHEROKEE,
    CANADIAN_ABORIGINAL,
    HANGUL_JAMO,
    FULLWIDTH,
    BENGALI,
    GUJARATI,
    KANNADA,
    MALAYALAM,
    ORIYA,
    SINHALA,
    HANGUL_SYLLABLES,
    HIGH_AND_LOW_SURROGATES,
    LATIN;

    /**
     * Returns a new array each call, so callers may change it freely.
     */
    public static UnicodeScript[] copyValues() {
        return values().clone();
    }
}
