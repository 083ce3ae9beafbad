package com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback;

/**
 * The declaration order matters: ordinal() indexes the family array in FallbackFontSelector, so
 * that array must list the scripts in this same order.
 */
public enum ScriptType {
    CJK, ARABIC, THAI, HINDI, TAMIL, TELUGU, TIBET, MONGOL, ETHIOPIC, SYRIAC, THAANA, ARMENIAN, GEORGIAN, SUPERSCRIPT, SUBSCRIPT, LAO, KHMER, THAI_EXTRA, HIRAGANA, KATAKANA, YI_SYLLABLES, CHEROKEE, CANADIAN_ABORIGINAL, HANGUL_JAMO, FULLWIDTH, BENGALI, GUJARATI, KANNADA, MALAYALAM, ORIYA, SINHALA, HANGUL_SYLLABLES, HIGH_AND_LOW_SURROGATES, LATIN;

    /**
     * Returns a copy of the enum values.
     * @return A new array containing the values of this enum.
     */
    public static ScriptType[] copyValues() {
        // A clone is returned so callers cannot change the shared array that values() returns.
        return values().clone();
    }
}
