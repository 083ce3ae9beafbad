package com.belvovio.metadata.internal.dotnet.System;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for a character represented as a UTF-16 code unit.
 *
 */
public final class CharHelper {
    /**
     * A constant representing the largest possible value of a char. This field is constant.
     */
    public static final char MaxChar = 65535;
    /**
     * A constant representing the smallest possible value of a char. This field is constant.
     */
    public static final char MinChar = 0;

    private static Map<Integer, Integer> categories = new HashMap<>();

    static {
        fillCategoryRange(0x8a1, 0x8b4, 4);
        fillCategoryRange(0xde6, 0xdef, 8);
        fillCategoryRange(0x13a0, 0x13f5, 0);
        fillCategoryRange(0x13f8, 0x13fd, 1);
        fillCategoryRange(0x16f1, 0x16f8, 4);
        fillCategoryRange(0x19b0, 0x19c0, 4);
        fillCategoryRange(0x1ab0, 0x1abd, 5);
        fillCategoryRange(0x1bac, 0x1bad, 5);
        fillCategoryRange(0x1de7, 0x1df5, 5);
        fillCategoryRange(0x2066, 0x2069, 15);
        fillCategoryRange(0x20bb, 0x20be, 26);
        fillCategoryRange(0x218a, 0x218b, 28);
        fillCategoryRange(0x23f4, 0x23fa, 28);
        fillCategoryRange(0x2b4d, 0x2b4f, 28);
        fillCategoryRange(0x2b5a, 0x2b73, 28);
        fillCategoryRange(0x2b76, 0x2b95, 28);
        fillCategoryRange(0x2b98, 0x2bb9, 28);
        fillCategoryRange(0x2bbd, 0x2bc8, 28);
        fillCategoryRange(0x2bca, 0x2bd1, 28);
        fillCategoryRange(0x2bec, 0x2bef, 28);
        fillCategoryRange(0x2e3c, 0x2e3f, 24);
        fillCategoryRange(0x9fcd, 0x9fd5, 4);
        fillCategoryRange(0xa794, 0xa795, 1);
        fillCategoryRange(0xa7ab, 0xa7ad, 0);
        fillCategoryRange(0xa7b0, 0xa7b7, 0);
        fillCategoryRange(0xa9e0, 0xa9e4, 4);
        fillCategoryRange(0xa9e7, 0xa9ef, 4);
        fillCategoryRange(0xa9f0, 0xa9f9, 8);
        fillCategoryRange(0xa9fa, 0xa9fe, 4);
        fillCategoryRange(0xaa7e, 0xaa7f, 4);
        fillCategoryRange(0xab30, 0xab5a, 1);
        fillCategoryRange(0xab5c, 0xab5f, 3);
        fillCategoryRange(0xab60, 0xab65, 1);
        fillCategoryRange(0xab70, 0xabbf, 1);
        fillCategoryRange(0xfe27, 0xfe2f, 5);

        categories.put(0xa7, 28);
        categories.put(0xaa, 1);
        categories.put(0xad, 19);
        categories.put(0xb6, 28);
        categories.put(0xba, 1);
        categories.put(0x37f, 0);
        categories.put(0x528, 0);
        categories.put(0x529, 1);
        categories.put(0x52a, 0);
        categories.put(0x52b, 1);
        categories.put(0x52c, 0);
        categories.put(0x52d, 1);
        categories.put(0x52e, 0);
        categories.put(0x52f, 1);
        categories.put(0x58d, 28);
        categories.put(0x58e, 28);
        categories.put(0x605, 15);
        categories.put(0x61c, 15);
        categories.put(0x8e3, 5);
        categories.put(0x8ff, 5);
        categories.put(0x978, 4);
        categories.put(0x980, 4);
        categories.put(0xaf9, 4);
        categories.put(0xc00, 5);
        categories.put(0xc34, 4);
        categories.put(0xc5a, 4);
        categories.put(0xc81, 5);
        categories.put(0xd01, 5);
        categories.put(0xd5f, 4);
        categories.put(0x180e, 15);
        categories.put(0x191d, 4);
        categories.put(0x191e, 4);
        categories.put(0x191e, 4);
        categories.put(0x19c8, 4);
        categories.put(0x19c9, 4);
        categories.put(0x1a1b, 5);
        categories.put(0x1abe, 7);
        categories.put(0x1cf8, 5);
        categories.put(0x1cf9, 5);
        categories.put(0x2308, 20);
        categories.put(0x2309, 21);
        categories.put(0x230a, 20);
        categories.put(0x230b, 21);
        categories.put(0x2700, 28);
        categories.put(0x2e40, 19);
        categories.put(0x2e41, 24);
        categories.put(0x2e42, 20);
        categories.put(0xa698, 0);
        categories.put(0xa699, 1);
        categories.put(0xa69a, 0);
        categories.put(0xa69b, 1);
        categories.put(0xa69c, 3);
        categories.put(0xa69d, 3);
        categories.put(0xa69e, 5);
        categories.put(0xa78f, 4);
        categories.put(0xa796, 0);
        categories.put(0xa797, 1);
        categories.put(0xa798, 0);
        categories.put(0xa799, 1);
        categories.put(0xa79a, 0);
        categories.put(0xa79b, 1);
        categories.put(0xa79c, 0);
        categories.put(0xa79d, 1);
        categories.put(0xa79e, 0);
        categories.put(0xa79f, 1);
        categories.put(0xa7b5, 1);
        categories.put(0xa7b7, 1);
        categories.put(0xa7f7, 4);
        categories.put(0xa8fc, 24);
        categories.put(0xa8fd, 4);
        categories.put(0xa9e5, 5);
        categories.put(0xa9e6, 3);
        categories.put(0xaa7c, 5);
        categories.put(0xaa7d, 6);
        categories.put(0xab5b, 27);
        categories.put(0xfd3e, 21);
        categories.put(0xfd3f, 20);
    }

    private static void fillCategoryRange(int start, int end, int category) {
        for (int i = start; i <= end; i++) {
            categories.put(i, category);
        }
    }

    /**
     * Compares this instance to another specified Char object and returns an integer that
     * indicates whether this instance precedes, follows, or appears in the same position
     * in the sort order as the specified Char.
     *
     * @param value    A Char object to compare.
     * @param instance A Char object.
     * @return A signed number indicating the relative order of this instance and value.
     */
    public static int compare(char instance, char value) {
        return (int) instance - (int) value;
    }

    /**
     * Compares this instance to a specified object that contains a specified Char value, and
     * returns an integer that indicates whether this instance precedes, follows, or appears
     * in the same position in the sort order as the specified Char value.
     *
     * @param instance A Char object.
     * @param value    A boxed object to compare, or null.
     * @return A signed number indicating the relative values of this instance and the value
     * parameter.
     */
    public static int compareToObject(char instance, Object value) {
        if (value == null) {
            return 1;
        }

        if (value.getClass() != Character.class) {
            throw new ArgumentException2("Value is not a System.Char");
        }

        return compare(instance, ((Character) value).charValue());
    }

    public static String fromCodePoint(int codePoint) {
        if (codePoint < 0x0 || codePoint > 0x10ffff)
            throw new ArgumentOutOfRangeException2("utf32", "The argument must be from 0 to 0x10FFFF.");
        if (0xd800 <= codePoint && codePoint <= 0xdfff) throw new ArgumentOutOfRangeException2("utf32", "The argument must not be in surrogate pair range.");
        if (codePoint < 0x10000)
            return StringHelper.repeat((char) codePoint, 1);
        else {
            int offsetCodePoint = codePoint - 0x10000;
            return StringHelper.fromChars(new char[]{(char) ((offsetCodePoint >> 10) + 0xd800), (char) (offsetCodePoint % 0x400 + 0xdc00)});
        }
    }

    public static int toCodePoint(char highSurrogate, char lowSurrogate) {
        if (0xd800 <= highSurrogate && highSurrogate <= 0xdbff)
            if (0xdc00 <= lowSurrogate && lowSurrogate <= 0xdfff)
                return (0x10000 + ((highSurrogate - 0xd800) << 10) + (lowSurrogate - 0xdc00));
            else
                throw new ArgumentOutOfRangeException2("lowSurrogate");
        else
            throw new ArgumentOutOfRangeException2("highSurrogate");
    }

    public static int codePointAt(String s, int index) {
        checkIndex(s, index);
        if (isSurrogate(s.charAt(index)) && !(isHighSurrogate(s.charAt(index)) && index != s.length() - 1 && isLowSurrogate(s.charAt(index + 1)))) {
            throw new ArgumentException2(StringHelper.format("The string contains invalid surrogate pair character at {0}", new Object[]{Integer.valueOf(index)}));
        } else {
            return isSurrogate(s.charAt(index)) ? toCodePoint(s.charAt(index), s.charAt(index + 1)) : s.charAt(index);
        }
    }

    /**
     * Returns a value indicating whether this instance and a specified object represent the
     * same value.
     *
     * @param instance A Char object.
     * @param value    A second Char object to compare.
     * @return true if obj is a Char and its value is equal to this instance; otherwise, false.
     */
    public static boolean areEqual(char instance, char value) {
        return instance == value;
    }

    /**
     * Returns a value indicates whether this instance and a specified object represent the
     * same value.
     *
     * @param instance A Char object.
     * @param value    A object to compare, or null.
     * @return true if obj is an instance of Char and equals the value of this instance; otherwise,
     * false.
     */
    public static boolean areEqualToObject(char instance, Object value) {
        if (value == null || value.getClass() != Character.class) {
            return false;
        }

        return instance == ((Character) value).charValue();
    }

    /**
     * Gets int value with low word corresponding to char instance and high word to char value.
     *
     * @param instance A Char object.
     * @return int where low word is char instance and high word is char value.
     */
    public static int packChar(char instance) {
        return instance | (instance << 16);
    }

    /**
     * Converts the numeric value of a Unicode character to a double-precision floating point
     * number.
     *
     * @param instance The Unicode character to convert.
     * @return The numeric value of the character, or -1.0 if the character is not a number.
     */
    public static double getNumericValue(char instance) {
        return Character.getNumericValue(instance);
    }

    /**
     * Converts the numeric value of a Unicode character to a double-precision floating point
     * number.
     *
     * @param s     A System.String object.
     * @param index The position of a character in the str parameter.
     * @return The numeric value of the character at position index in str, or -1.0 if the character
     * is not a number.
     */
    public static double getNumericValueAt(String s, int index) {
        checkIndex(s, index);
        return Character.getNumericValue(s.charAt(index));
    }

    /**
     * Retrieves the size (memory footprint) of a CharHelper instance.
     *
     * @return 4.
     */
    public int getSize() {
        return 4;
    }

    /**
     * Gets the Unicode category of a character.
     *
     * @param instance A Char object.
     * @return A number that represents the Unicode category of the character.
     */
    public static int getUnicodeCategory(char instance) {
        if (categories.containsKey((int) instance)) {
            return categories.get((int) instance);
        } else {
            return mapCategory(Character.getType(instance));
        }
    }

    private static int mapCategory(int internalType) {
        switch (internalType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 7;
            case 8:
                return 6;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 18:
                return 17;
            case 19:
                return 16;
            case 20:
                return 19;
            case 21:
                return 20;
            case 22:
                return 21;
            case 23:
                return 18;
            case 24:
                return 24;
            case 25:
                return 25;
            case 26:
                return 26;
            case 27:
                return 27;
            case 28:
                return 28;
            case 29:
                return 22;
            case 30:
                return 23;
            default:
                return 29;
        }
    }

    /**
     * Gets the Unicode category of a character at a position in the string.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object
     * @return A number that represents the Unicode category of the character.
     */
    public static int getUnicodeCategoryAt(String s, int index) {
        checkIndex(s, index);
        if (isLatin1(s.charAt(index))) {
            return getUnicodeCategory(s.charAt(index));
        } else {
            return mapCategory(Character.getType(Character.codePointAt(s, index)));
        }
    }

    /**
     * Indicates whether the specified Char object is categorized as Unicode control character.
     *
     * @param instance A Char object or Unicode character.
     * @return true if value is a control character; otherwise, false.
     */
    public static boolean isControl(char instance) {
        return getUnicodeCategory(instance) == 14;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is a control
     * character.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a control character; otherwise,
     * false.
     */
    public static boolean isControlAt(String s, int index) {
        return getUnicodeCategoryAt(s, index) == 14;
    }

    /**
     * Indicates whether the specified Char object is categorized as a decimal digit character.
     *
     * @param instance A Char object.
     * @return true if the value parameter is a decimal digit as defined by the Unicode standard;
     * otherwise, false.
     */
    public static boolean isDecimalDigit(char instance) {
        return getUnicodeCategory(instance) == 8;
    }

    /**
     * Indicates whether the character at the specified index in a string is categorized as a
     * decimal digit.
     *
     * @param index The position of the character in s to evaluate.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a decimal digit; otherwise, false.
     */
    public static boolean isDecimalDigitAt(String s, int index) {
        return getUnicodeCategoryAt(s, index) == 8;
    }

    /**
     * Indicates whether a specified String object character has a code point value that is a
     * valid high surrogate code point.
     *
     * @param instance A Char object that represents a character to evaluate.
     * @return true if the numeric value of the instance parameter ranges from U+D800 through
     * U+DBFF; otherwise, false.
     */
    public static boolean isHighSurrogate(char instance) {
        return instance >= 0xd800 && instance <= 0xdbff;
    }

    /**
     * Indicates whether the character at a specified position in a specified string is categorized
     * as a Unicode high surrogate.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at the index position in the s parameter is a high surrogate;
     * otherwise, false.
     */
    public static boolean isHighSurrogateAt(String s, int index) {
        checkIndex(s, index);
        return isHighSurrogate(s.charAt(index));
    }

    private static boolean isLatin1(char s) {
        return s <= 0xff;
    }

    /**
     * Indicates whether the specified Char object is categorized as an alphabetic letter.
     *
     * @param instance A Char object.
     * @return true if the value parameter is an alphabetic letter; otherwise, false.
     */
    public static boolean isLetter(char instance) {
        int cat = getUnicodeCategory(instance);
        return cat <= 4;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as an alphabetic letter.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is an alphabetic letter; otherwise,
     * false.
     */
    public static boolean isLetterAt(String s, int index) {
        checkIndex(s, index);
        return isLetter(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as a Unicode alphanumeric (letter
     * or decimal digit) character.
     *
     * @param instance A Char object.
     * @return true if the value parameter is a letter or decimal digit; otherwise, false.
     */
    public static boolean isLetterOrDigit(char instance) {
        int cat = getUnicodeCategory(instance);
        return cat <= 4 || cat == 8;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as an alphanumeric character.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is an alphanumeric character; otherwise,
     * false.
     */
    public static boolean isLetterOrDigitAt(String s, int index) {
        checkIndex(s, index);
        return isLetterOrDigit(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as a Unicode lowercase letter.
     *
     * @param instance A Char object to evaluate.
     * @return true if the value parameter is a lowercase letter; otherwise, false.
     */
    public static boolean isLowerCase(char instance) {
        return getUnicodeCategory(instance) == 1;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as a lowercase letter.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a lowercase letter; otherwise,
     * false.
     */
    public static boolean isLowerCaseAt(String s, int index) {
        checkIndex(s, index);
        return isLowerCase(s.charAt(index));
    }

    /**
     * Indicates whether the specified String object character has a code point value that is a
     * valid low surrogate code point.
     *
     * @param instance A Char object that represents a character to evaluate.
     * @return true if the numeric value of the instance parameter ranges from U+DC00 through
     * U+DFFF; otherwise, false.
     */
    public static boolean isLowSurrogate(char instance) {
        return instance >= 0xdc00 && instance <= 0xdfff;
    }

    /**
     * Indicates whether the character at a specified position in a specified string is categorized
     * as a Unicode low surrogate.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at the index position in the s parameter is a low surrogate;
     * otherwise, false.
     */
    public static boolean isLowSurrogateAt(String s, int index) {
        checkIndex(s, index);
        return isLowSurrogate(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as a number in the Unicode standard.
     *
     * @param instance A Char object.
     * @return true if the value parameter is a number; otherwise, false.
     */
    public static boolean isNumber(char instance) {
        int cat = getUnicodeCategory(instance);
        return cat >= 8 && cat <= 10;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as a number.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a number; otherwise, false.
     */
    public static boolean isNumberAt(String s, int index) {
        checkIndex(s, index);
        return isNumber(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as a punctuation mark.
     *
     * @param instance A Char object to evaluate.
     * @return true if the value parameter is a punctuation mark; otherwise, false.
     */
    public static boolean isPunctuation(char instance) {
        int cat = getUnicodeCategory(instance);
        return cat >= 18 && cat <= 24;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as a punctuation mark.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a punctuation mark; otherwise,
     * false.
     */
    public static boolean isPunctuationAt(String s, int index) {
        checkIndex(s, index);
        return isPunctuation(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as a separator character.
     *
     * @param instance A Char object.
     * @return true if the value parameter is a separator character; otherwise, false.
     */
    public static boolean isSeparator(char instance) {
        int cat = getUnicodeCategory(instance);
        return cat >= 11 && cat <= 13;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as a separator character.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a separator character; otherwise,
     * false.
     */
    public static boolean isSeparatorAt(String s, int index) {
        checkIndex(s, index);
        return isSeparator(s.charAt(index));
    }

    /**
     * Indicates whether the specified String object character has a code point value that is a
     * valid surrogate.
     *
     * @param instance A Char object that represents a character to evaluate.
     * @return true if the numeric value of the instance parameter ranges from U+D800 through
     * U+DFFF; otherwise, false.
     */
    public static boolean isSurrogate(char instance) {
        return instance >= 0xd800 && instance <= 0xdfff;
    }

    /**
     * Indicates whether the character at a specified position in a specified string is categorized
     * as a Unicode surrogate character.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the index position in the s parameter represents a valid surrogate character;
     * otherwise, false.
     */
    public static boolean isSurrogateAt(String s, int index) {
        checkIndex(s, index);
        return isSurrogate(s.charAt(index));
    }

    /**
     * Indicates whether two adjacent String object character has a code point values that are
     * valid high and low surrogate code points.
     *
     * @param instance A high-surrogate code point.
     * @param value    A low-surrogate code point.
     * @return true if the numeric values of the high and low parameters ranges from U+D800
     * through U+DBFF and U+DC00 through U+DFFF, respectively; otherwise, false.
     */
    public static boolean isSurrogatePair(char instance, char value) {
        if (instance < 0xd800 || instance > 0xdbff) {
            return false;
        } else {
            return (value >= 0xdc00 && value <= 0xdfff);
        }
    }

    /**
     * Indicates whether the two adjacent character in a string have code point values that are
     * valid high and low surrogate code points, respectively.
     *
     * @param index The position of the high surrogate in s.
     * @param s     A System.String object.
     * @return true if the index and index+1 character positions in s form a valid surrogate
     * pair; otherwise, false.
     */
    public static boolean isSurrogatePairAt(String s, int index) {
        checkIndex(s, index);
        return (index + 1 < s.length() && isSurrogatePair(s.charAt(index), s.charAt(index + 1)));
    }

    /**
     * Indicates whether the specified Char object is categorized as a symbol character.
     *
     * @param instance A Char object.
     * @return true if the value parameter is a symbol character; otherwise, false.
     */
    public static boolean isSymbol(char instance) {
        int cat = getUnicodeCategory(instance);
        return cat >= 25 && cat <= 28;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as a symbol character.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is a symbol character; otherwise,
     * false.
     */
    public static boolean isSymbolAt(String s, int index) {
        checkIndex(s, index);
        return isSymbol(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as an uppercase letter.
     *
     * @param instance A Char object.
     * @return true if the value parameter is an uppercase letter; otherwise, false.
     */
    public static boolean isUpperCase(char instance) {
        return getUnicodeCategory(instance) == 0;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as an uppercase letter.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is an uppercase letter; otherwise,
     * false.
     */
    public static boolean isUpperCaseAt(String s, int index) {
        checkIndex(s, index);
        return isUpperCase(s.charAt(index));
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized
     * as white space.
     *
     * @param index A position in the s parameter.
     * @param s     A System.String object.
     * @return true if the character at position index in s is white space; otherwise, false.
     */
    public static boolean isWhiteSpaceAt(String s, int index) {
        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    /**
     * Indicates whether the specified Char object is categorized as white space.
     *
     * @param instance A Char object.
     * @return true if the value parameter is white space; otherwise, false.
     */
    public static boolean isWhiteSpace(char instance) {
        if (instance < 0x1680) {
            return (instance == 0x20 ||
                    (instance >= 0x9 && instance <= 0xd) ||
                    instance == 0x85 ||
                    instance == 0xa0);
        } else {
            int internalType = Character.getType(instance);
            int cat = mapCategory(internalType);
            return cat > 10 && cat <= 13 && instance != 0x200b;
        }
    }

    /**
     * Converts the specified String object, which must consist of a single character, to its
     * equivalent Char object.
     *
     * @param s A String object that consists of a single character to convert.
     * @return A Char instance equivalent to the single character in the value parameter.
     */
    public static char toChar(String s) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }

        if (s.length() != 1) {
            throw new FormatException2("s contains more than one character.");
        }

        return s.charAt(0);
    }

    /**
     * Converts the value of the specified Char object to its equivalent lowercase character
     * using the casing rules of the current culture.
     *
     * @param instance The Unicode character to convert to lowercase.
     * @return The lowercase equivalent of the value parameter, or the unchanged value of parameter,
     * if parameter is already lowercase or is not alphabetic.
     */
    public static char toLowerCurrent(char instance) {
        return toLower(instance, com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo.getCurrentCulture());
    }

    /**
     * Converts the value of a Unicode character to its lowercase equivalent using the casing
     * rules of a specified culture.
     *
     * @param instance The Unicode character to convert.
     * @param culture  An object that supplies culture-specific casing rules.
     * @return The Char instance that is the lowercase equivalent of the value parameter, or the
     * unchanged value of value, if value is already lowercase or not alphabetic.
     */
    public static char toLower(char instance, com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException3("culture");
        }
        return culture.getTextInfo().toLower(instance);
    }

    /**
     * Converts the value of a Unicode character to its lowercase equivalent using the casing
     * rules of the invariant culture.
     *
     * @param instance The Unicode character to convert.
     * @return The lowercase equivalent of the value parameter, or the unchanged value of value,
     * if value is already lowercase or is not an alphabetic character.
     */
    public static char toLowerInvariant(char instance) {
        return Character.toLowerCase(instance);
    }

    /**
     * Converts the value of the specified Unicode character to its equivalent String representation.
     *
     * @param instance The Unicode character to convert.
     * @return A System.String object that contains the String representation of the value parameter.
     */
    public static String charToString(char instance) {
        return StringHelper.repeat(instance, 1);
    }

    /**
     * Converts the value of the specified Char object to its equivalent String representation
     * using the specified format provider.
     *
     * @param instance A Unicode character.
     * @param ignored  Ignored.
     * @return A System.String object that consists of the single character specified by the value
     * parameter.
     */
    public static String toStringWithFormat(char instance, IFormatProvider ignored) {
        return charToString(instance);
    }

    /**
     * Converts the value of the specified Char object to its equivalent uppercase character
     * using the casing rules of the current culture.
     *
     * @param instance The Unicode character to convert to uppercase.
     * @return The uppercase equivalent of value, or the unchanged value of value, if value is
     * already uppercase or not alphabetic.
     */
    public static char toUpperCurrent(char instance) {
        return toUpper(instance, com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo.getCurrentCulture());
    }

    /**
     * Converts the value of a Unicode character to its uppercase equivalent using the casing
     * rules of a specified culture.
     *
     * @param instance The Unicode character to convert.
     * @param culture  An object that supplies culture-specific casing rules.
     * @return The Char instance that is the uppercase equivalent of the value parameter, or
     * the unchanged value of value, if value is already uppercase or not alphabetic.
     */
    public static char toUpper(char instance, com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException3("culture");
        }
        return culture.getTextInfo().toUpper(instance);
    }

    /**
     * Converts the value of the specified Char object to its uppercase equivalent using the
     * casing rules of the invariant culture.
     *
     * @param instance The Unicode character to convert.
     * @return The uppercase equivalent of the value parameter, or the unchanged value of value,
     * if value is already uppercase or is not an alphabetic character.
     */
    public static char toUpperInvariant(char instance) {
        return Character.toUpperCase(instance);
    }

    /**
     * Converts the string representation of a character to its Char equivalent.
     *
     * @param s      A String object that represents a single character to convert.
     * @param result When this method returns, contains the Char value equivalent to the single
     *               character contained in s if the conversion succeeded, or is undefined if the conversion
     *               failed. The conversion fails if value is null or String.Empty, or its length
     *               is greater than 1. This parameter is passed uninitialized.
     * @return true if the s parameter was converted successfully; otherwise, false.
     */
    public static boolean tryParseChar(String s, char[] result) {
        if (s == null || s.length() != 1) {
            result[0] = '\u0000';
            return false;
        }
        result[0] = s.charAt(0);
        return true;
    }

    private static void checkIndex(String s, int index) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }
        if (index < 0 || index >= s.length()) {
            throw new ArgumentOutOfRangeException2("The value of index is less than zero, or greater than or equal to the length of s.");
        }
    }
}
