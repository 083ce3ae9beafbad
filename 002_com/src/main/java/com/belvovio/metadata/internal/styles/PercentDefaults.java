/*
 * Holds six-entry static tables: index and zero sequences, plus percentage tables whose entries
 * the two factory methods store as fractions by dividing by 100.
 */
package com.belvovio.metadata.internal.styles;

/**
 * Default index tables and percentage-based value tables.
 */
final class PercentDefaults {

    static int[] indexSeq = {4, 5, 6, 7, 8, 9};
    static int[] zeroSeq = {0, 0, 0, 0, 0, 0};
    /**
     * Entries are stored as fractions, so 88.5 becomes 0.885.
     */
    static DataPoint2[] widthPercents = {
        PercentDefaults.toFontSchemeRef(88.5d),
        PercentDefaults.toFontSchemeRef(55d),
        PercentDefaults.toFontSchemeRef(78d),
        PercentDefaults.toFontSchemeRef(92.5d),
        PercentDefaults.toFontSchemeRef(70d),
        PercentDefaults.toFontSchemeRef(30d),
    };
    /**
     * Shares the same array instance as indexSeq, so a write through either name changes both. It
     * is declared after indexSeq so that it sees the initialized array rather than null.
     */
    static int[] indexSeqAlias = indexSeq;
    
    static DataPoint2[] emptyCells = {null, null, null, null, null, null};
    static int[] indexSeqCopy = indexSeq;
    static DataPoint2[] halfPercents = {
        PercentDefaults.toFractionValue(50d),
        PercentDefaults.toFractionValue(50d),
        PercentDefaults.toFractionValue(50d),
        PercentDefaults.toFractionValue(50d),
        PercentDefaults.toFractionValue(50d),
        PercentDefaults.toFractionValue(50d),
    };
    static int[] zeroSeqCopy = zeroSeq;
    /**
     * Matches widthPercents except for the first and fourth entries, 5 and 15 percent, stored as
     * 0.05 and 0.15.
     */
    static DataPoint2[] offsetPercents = {
        PercentDefaults.toFontSchemeRef(5d),
        PercentDefaults.toFontSchemeRef(55d),
        PercentDefaults.toFontSchemeRef(78d),
        PercentDefaults.toFontSchemeRef(15d),
        PercentDefaults.toFontSchemeRef(70d),
        PercentDefaults.toFontSchemeRef(30d),
    };

    static FontSchemeRef toFontSchemeRef(double value) {
        return new FontSchemeRef(value / 100.0d);
    }

    /**
     * Yields a FractionValue rather than a FontSchemeRef, so 50 becomes 0.5.
     */
    static FractionValue toFractionValue(double value) {
        return new FractionValue(value / 100.0d);
    }
}
