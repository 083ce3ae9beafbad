/*
 * Lists the script groups used for fallback. chooseFallbackFont indexes its marker array and the
 * registry's font rows by ordinal, so the constant order must match those rows. copyValues returns
 * a new array on each call.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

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
    MATHEMATICAL_OPERATORS,
    LATIN;
    
    public static UnicodeScript[] copyValues() {
        return values().clone();
    }
}
