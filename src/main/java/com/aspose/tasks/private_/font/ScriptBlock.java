package com.aspose.tasks.private_.font;

/**
 * Unicode script blocks used when choosing a fallback font.
 */
public enum ScriptBlock {
    /**
     * Ordinal order is used as an index into per-block arrays and as fallback priority, so
     * reordering or inserting constants shifts those lookups.
     */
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

    /**
     * Returns a copy of all constants.
     */
    public static ScriptBlock[] copyValues() {
        // values() already returns a new array; the clone adds a second copy, so callers may
        // modify the result freely.
        return values().clone();
    }
}
