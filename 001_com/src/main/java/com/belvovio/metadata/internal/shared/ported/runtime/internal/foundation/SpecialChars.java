/*
 * Named string and char constants, each for a single code point. The string forms of the two char
 * constants are built from them when the class loads, so callers can use either form.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.arrays.CharHelper;

public final class SpecialChars {
    public static final String PUA_F022 = "\uF022";
    public static final String PUA_F038 = "\uF038";
    public static final String PUA_F02A = "\uF02A";
    public static final String CURRENCY_SIGN = "\u00A4";
    public static final String PILCROW_SIGN = "\u00B6";
    public static final String NON_BREAKING_HYPHEN = "\u2011";
    public static final String UNIT_SEPARATOR = "\u001F";
    public static final String EM_DASH = "\u2014";
    public static final String EN_DASH = "\u2013";
    public static final String EM_SPACE = "\u2003";
    public static final String EN_SPACE = "\u2002";
    public static final String FOUR_PER_EM_SPACE = "\u2005";
    public static final String NO_BREAK_SPACE = "\u00A0";
    public static final String ZERO_WIDTH_JOINER = "\u200D";
    public static final String ZERO_WIDTH_NON_JOINER = "\u200C";
    public static final char DEGREE_SIGN = '\u00B0';
    public static final char BULLET_OPERATOR = '\u2219';
    /**
     * Derived from the char constants above, so changing a char constant also changes its string
     * form.
     */
    public static final String BULLET_OPERATOR_STRING = CharHelper.toString(BULLET_OPERATOR);
    public static final String DEGREE_SIGN_STRING = CharHelper.toString(DEGREE_SIGN);

    private SpecialChars() {}
}
