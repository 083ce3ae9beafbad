/*
 * Lists the script groups used by the font fallback tables; each constant's ordinal is its row
 * index there, so adding or reordering constants must be matched in initFontNames and initFonts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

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

    public static UnicodeScript[] getValues() {
        return values().clone();
    }

    /**
     * Requires the exact constant name.
     */
    public static UnicodeScript fromName(String value) {
        return Enum.valueOf(UnicodeScript.class, value);
    }
}
