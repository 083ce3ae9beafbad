/*
 * Gathers named Unicode characters as public String constants. Three of them are private-use code
 * points named only by their values. Two symbols are also kept as char and turned into
 * one-character strings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;

public final class SpecialSymbols
{
    public static final String PRIVATE_USE_F022 = "\uF022";
    public static final String PRIVATE_USE_F038 = "\uF038";
    public static final String PRIVATE_USE_F02A = "\uF02A";
    public static final String CURRENCY_SIGN = "\u00A4";
    public static final String PILCROW = "\u00B6";
    public static final String NON_BREAKING_HYPHEN = "\u2011";
    /**
     * This is the control character U+001F, not a printable symbol.
     */
    public static final String UNIT_SEPARATOR = "\u001F";
    public static final String EM_DASH = "\u2014";
    public static final String EN_DASH = "\u2013";
    public static final String EM_SPACE = "\u2003";
    public static final String EN_SPACE = "\u2002";
    public static final String QUARTER_EM_SPACE = "\u2005";
    public static final String NON_BREAKING_SPACE = "\u00A0";
    public static final String ZERO_WIDTH_JOINER = "\u200D";
    public static final String ZERO_WIDTH_NON_JOINER = "\u200C";
    /**
     * These two are chars, and the string forms below are built from them through CharUtils, so
     * changing a char changes both forms.
     */
    public static final char DEGREE_SIGN = '\u00B0';
    public static final char BULLET_OPERATOR = '\u2219';
    public static final String BULLET_STRING = CharUtils.toString(BULLET_OPERATOR);
    public static final String DEGREE_STRING = CharUtils.toString(DEGREE_SIGN);

    /**
     * The class has no instances; only its static constants are used.
     */
    private SpecialSymbols()
    {
    }

}
