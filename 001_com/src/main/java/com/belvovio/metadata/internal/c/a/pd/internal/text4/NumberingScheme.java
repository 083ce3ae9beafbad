package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Numbering schemes with values 0 to 40 in order; the integers are what is stored, so existing
 * values must not change.
 */
public final class NumberingScheme extends EnumUtils {
    /**
     * Character-based parenthesized numbering, lowercase Latin alphabet.
     */
    public static final int AlphaLcParenBoth = 0;
    /**
     * Character-based parenthesized numbering, uppercase Latin alphabet.
     */
    public static final int AlphaUcParenBoth = 1;
    /**
     * Character-based parenthesized right-hand numbering, lowercase Latin alphabet.
     */
    public static final int AlphaLcParenR = 2;
    /**
     * Character-based parenthesized numbering right-hand, uppercase Latin alphabet.
     */
    public static final int AlphaUcParenR = 3;
    /**
     * Character-based period-suffixed numbering, lowercase Latin alphabet.
     */
    public static final int AlphaLcPeriod = 4;
    /**
     * Character-based period-suffixed numbering, uppercase Latin alphabet.
     */
    public static final int AlphaUcPeriod = 5;
    /**
     * Character based (Arabic numeral) parenthetical numbering.
     */
    public static final int ArabicParenBoth = 6;
    /**
     * Character based (Arabic numeral) parenthetical numbering on the right.
     */
    public static final int ArabicParenR = 7;
    /**
     * Character based (Arabic numeral) numbering with a dot after the number.
     */
    public static final int ArabicPeriod = 8;
    /**
     * Character based (Arabic numeral) numbering.
     */
    public static final int ArabicPlain = 9;
    /**
     * Character based (lowercase Roman numeral) parenthetical numbering.
     */
    public static final int RomanLcParenBoth = 10;
    /**
     * Character based (uppercase Roman numeral) parenthetical numbering.
     */
    public static final int RomanUcParenBoth = 11;
    /**
     * Character based (lowercase Roman numeral) numbering, on the right.
     */
    public static final int RomanLcParenR = 12;
    /**
     * Character based (uppercase Roman numeral) numbering, on the right.
     */
    public static final int RomanUcParenR = 13;
    /**
     * Character based (lowercase Roman numeral) with a dot after the number.
     */
    public static final int RomanLcPeriod = 14;
    /**
     * Character based (uppercase Roman numeral) with a dot after the number.
     */
    public static final int RomanUcPeriod = 15;
    /**
     * Character based numbering, circled one-byte Arabic numerals.
     */
    public static final int CircleNumDbPlain = 16;
    /**
     * Character based numbering, reverse circled one-byte Arabic numerals.
     */
    public static final int CircleNumWdBlackPlain = 17;
    /**
     * Character based numbering, double-circled one-byte Arabic numerals.
     */
    public static final int CircleNumWdWhitePlain = 18;
    /**
     * Character based basic full-width numbering.
     */
    public static final int ArabicDbPeriod = 19;
    /**
     * Character based basic full-width numbering.
     */
    public static final int ArabicDbPlain = 20;
    /**
     * Character-based period-suffixed Chinese SC numbering.
     */
    public static final int Ea1ChsPeriod = 21;
    /**
     * Character-based non-period-suffixed Chinese SC numbering.
     */
    public static final int Ea1ChsPlain = 22;
    /**
     * Character-based period-suffixe Chinese TC numbering.
     */
    public static final int Ea1ChtPeriod = 23;
    /**
     * Character-based non-period-suffixe Chinese TC numbering.
     */
    public static final int Ea1ChtPlain = 24;
    /**
     * Character-based period-suffixed Chinese/Japanese SC numbering.
     */
    public static final int Ea1JpnChsDbPeriod = 25;
    /**
     * Character-based non-period-suffixed Korean/Japanese numbering.
     */
    public static final int Ea1JpnKorPlain = 26;
    /**
     * Character-based period-suffixed Korean/Japanese numbering.
     */
    public static final int Ea1JpnKorPeriod = 27;
    /**
     * Character-based numbering, right-to-left lowercase Arabic numeral with a minus suffix.
     */
    public static final int Arabic1Minus = 28;
    /**
     * Character-based numbering, right-to-left uppercase Arabic numeral with a minus suffix.
     */
    public static final int Arabic2Minus = 29;
    /**
     * Character-based numbering, right-to-left Hebrew numerals with a minus suffix.
     */
    public static final int Hebrew2Minus = 30;
    /**
     * Character-based period-suffixed Thai numbering.
     */
    public static final int ThaiAlphaPeriod = 31;
    /**
     * Character-based period-suffixed Thai numbering, on the right.
     */
    public static final int ThaiAlphaParenR = 32;
    /**
     * Character-based period-suffixed Thai numbering, parenthesized.
     */
    public static final int ThaiAlphaParenBoth = 33;
    /**
     * Character-based period-suffixed numbering.
     */
    public static final int ThaiNumPeriod = 34;
    /**
     * Character-based period-suffixed numbering, on the right.
     */
    public static final int ThaiNumParenR = 35;
    /**
     * Character-based period-suffixed numbering, parenthesized.
     */
    public static final int ThaiNumParenBoth = 36;
    /**
     * Value 37 has no description but keeps its place between the Thai and Hindi schemes.
     */
    public static final int HindiAlphaPeriod = 37;
    /**
     * Character-based period-suffixed numbering.
     */
    public static final int HindiNumPeriod = 38;
    /**
     * Character-based period-suffixed Hindi numbering, on the right.
     */
    public static final int HindiNumParenR = 39;
    /**
     * Character-based period-suffixed numbering.
     */
    public static final int HindiAlpha1Period = 40;

    static {
        // Registers the names for all 41 values; a constant left out here has no text form.
        EnumUtils.register(new EnumUtils.EnumBuilder(NumberingScheme.class, Integer.class) {
            {
                addValue("AlphaLcParenBoth", AlphaLcParenBoth);
                addValue("AlphaUcParenBoth", AlphaUcParenBoth);
                addValue("AlphaLcParenR", AlphaLcParenR);
                addValue("AlphaUcParenR", AlphaUcParenR);
                addValue("AlphaLcPeriod", AlphaLcPeriod);
                addValue("AlphaUcPeriod", AlphaUcPeriod);
                addValue("ArabicParenBoth", ArabicParenBoth);
                addValue("ArabicParenR", ArabicParenR);
                addValue("ArabicPeriod", ArabicPeriod);
                addValue("ArabicPlain", ArabicPlain);
                addValue("RomanLcParenBoth", RomanLcParenBoth);
                addValue("RomanUcParenBoth", RomanUcParenBoth);
                addValue("RomanLcParenR", RomanLcParenR);
                addValue("RomanUcParenR", RomanUcParenR);
                addValue("RomanLcPeriod", RomanLcPeriod);
                addValue("RomanUcPeriod", RomanUcPeriod);
                addValue("CircleNumDbPlain", CircleNumDbPlain);
                addValue("CircleNumWdBlackPlain", CircleNumWdBlackPlain);
                addValue("CircleNumWdWhitePlain", CircleNumWdWhitePlain);
                addValue("ArabicDbPeriod", ArabicDbPeriod);
                addValue("ArabicDbPlain", ArabicDbPlain);
                addValue("Ea1ChsPeriod", Ea1ChsPeriod);
                addValue("Ea1ChsPlain", Ea1ChsPlain);
                addValue("Ea1ChtPeriod", Ea1ChtPeriod);
                addValue("Ea1ChtPlain", Ea1ChtPlain);
                addValue("Ea1JpnChsDbPeriod", Ea1JpnChsDbPeriod);
                addValue("Ea1JpnKorPlain", Ea1JpnKorPlain);
                addValue("Ea1JpnKorPeriod", Ea1JpnKorPeriod);
                addValue("Arabic1Minus", Arabic1Minus);
                addValue("Arabic2Minus", Arabic2Minus);
                addValue("Hebrew2Minus", Hebrew2Minus);
                addValue("ThaiAlphaPeriod", ThaiAlphaPeriod);
                addValue("ThaiAlphaParenR", ThaiAlphaParenR);
                addValue("ThaiAlphaParenBoth", ThaiAlphaParenBoth);
                addValue("ThaiNumPeriod", ThaiNumPeriod);
                addValue("ThaiNumParenR", ThaiNumParenR);
                addValue("ThaiNumParenBoth", ThaiNumParenBoth);
                addValue("HindiAlphaPeriod", HindiAlphaPeriod);
                addValue("HindiNumPeriod", HindiNumPeriod);
                addValue("HindiNumParenR", HindiNumParenR);
                addValue("HindiAlpha1Period", HindiAlpha1Period);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private NumberingScheme() {
    }
}
