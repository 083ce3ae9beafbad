/*
 * Lists the Unicode script groups used for font fallback; FontResolver indexes per-script arrays
 * by ordinal, so order matters, and allScripts returns a fresh copy.
 */
package com.belvovio.metadata.internal.fontfallback;

/**
 * Enum that supported unicode scripts
 */
public enum ScriptRange {
    CJK, ARABIC, THAI, HINDI, TAMIL, TELUGU,
    TIBET, MONGOL, ETHIOPIC, SYRIAC, THAANA, ARMENIAN,
    GEORGIAN, SUPERSCRIPT, SUBSCRIPT, LAO, KHMER, THAI_EXTRA,
    HIRAGANA, KATAKANA, YI_SYLLABLES, CHEROKEE, CANADIAN_ABORIGINAL, HANGUL_JAMO,
    FULLWIDTH, BENGALI, GUJARATI, KANNADA, MALAYALAM, ORIYA, SINHALA, HANGUL_SYLLABLES
    , HIGH_AND_LOW_SURROGATES, MATHEMATICAL_OPERATORS, LATIN;

    public static ScriptRange[] allScripts() {
        return values().clone();
    }
}
