package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;

/**
 * Contains static methods for Char manipulation.
 */
public final class CharUtils
{
    //
    // Summary:
    //     Converts the specified Unicode code point into a UTF-16 encoded string.
    //
    // Parameters:
    //   codePoint:
    //     A 21-bit Unicode code point.
    //
    //
    // Returns:
    //     A string consisting of one char or a surrogate pair of chars
    //     equivalent to the code point.
    //
    // Exceptions:
    //   ArgumentException:
    //     codePoint is not a valid 21-bit Unicode code point ranging from U+0 through U+10FFFF,
    //     or lies in the surrogate pair range from U+D800 through U+DFFF.
    public static String fromCodePoint(int codePoint)
    {
        // A code point of exactly 0x10FFFF is accepted.
        if (codePoint < 0 || codePoint > 0x10FFFF)
        {
            throw new ArgumentException("utf32", "The argument must be from 0 to 0x10FFFF.");
        }

        if (codePoint >= 0xD800 && codePoint <= 0xDFFF)
        {
            throw new ArgumentException("utf32", "The argument must not be in surrogate pair range.");
        }


        // A code point below 0x10000 is a single UTF-16 char.
        if (codePoint < 0x10000)
        {
            return StringFormatter.repeat((char) codePoint, 1);
        }

        codePoint -= 0x10000;
        // The high 10 bits go to the high surrogate and the low 10 bits to the low surrogate. For
        // example, U+1F600 minus 0x10000 is 0xF600, giving D83D and DE00.
        return StringFormatter.fromChars(new char[]{(char) ((codePoint >> 10) + 0xD800), (char) ((codePoint % 0x400) + 0xDC00)});
    }

    public static boolean equalChars(char c1, char c2)
    {
        return c1 == c2;
    }

    public static int getCategory(char c)
    {
        return mapCategory(Character.getType(c));
    }

    // Maps a Java character type to the numbering of the .NET UnicodeCategory enumeration
    private static int mapCategory(int cat)
    {
        switch (cat)
        {
            case Character.UPPERCASE_LETTER:
                return 0;
            case Character.LOWERCASE_LETTER:
                return 1;
            case Character.TITLECASE_LETTER:
                return 2;
            case Character.MODIFIER_LETTER:
                return 3;
            case Character.OTHER_LETTER:
                return 4;
            case Character.NON_SPACING_MARK:
                return 5;
            case Character.ENCLOSING_MARK:
                // Java and .NET order these two mark types differently, so 7 and 6 are swapped on
                // purpose.
                return 7;
            case Character.COMBINING_SPACING_MARK:
                return 6;
            case Character.DECIMAL_DIGIT_NUMBER:
                return 8;
            case Character.LETTER_NUMBER:
                return 9;
            case Character.OTHER_NUMBER:
                return 10;
            case Character.SPACE_SEPARATOR:
                return 11;
            case Character.LINE_SEPARATOR:
                return 12;
            case Character.PARAGRAPH_SEPARATOR:
                return 13;
            case Character.CONTROL:
                return 14;
            case Character.FORMAT:
                return 15;
            case Character.PRIVATE_USE:
                return 17;
            // Surrogate and private-use categories are also swapped, as are connector and quote
            // punctuation below.
            case Character.SURROGATE:
                return 16;
            case Character.DASH_PUNCTUATION:
                return 19;
            case Character.START_PUNCTUATION:
                return 20;
            case Character.END_PUNCTUATION:
                return 21;
            case Character.CONNECTOR_PUNCTUATION:
                return 18;
            case Character.OTHER_PUNCTUATION:
                return 24;
            case Character.MATH_SYMBOL:
                return 25;
            case Character.CURRENCY_SYMBOL:
                return 26;
            case Character.MODIFIER_SYMBOL:
                return 27;
            case Character.OTHER_SYMBOL:
                return 28;
            case Character.INITIAL_QUOTE_PUNCTUATION:
                return 22;
            case Character.FINAL_QUOTE_PUNCTUATION:
                return 23;
            default:
                // not assigned
                return 29;
        }
    }

    /**
     * Get Unicode category of the char or code point at position index.
     * Chars up to U+00FF are classified directly; others by the code point
     * starting at index, so a valid surrogate pair yields the category of the
     * supplementary character.
     *
     * @param str   String containing character to examine
     * @param index Position within str to check character.
     * @return Unicode category number.
     */
    public static int getCategoryAt(String str, int index)
    {
        checkIndex(str, index);
        // Chars above U+00FF are looked up by code point, so a high surrogate followed by a low
        // one yields the category of the combined character.
        if (isLatin1(str.charAt(index)))
        {
            return getCategory(str.charAt(index));
        }
        else
        {
            return mapCategory(Character.getType(Character.codePointAt(str, index)));
        }
    }

    // Category 8 is a decimal digit
    public static boolean isControl(char value)
    {
        // This tests for category 8, the decimal digits, not control characters (category 14).
        return getCategory(value) == 8;
    }

    public static boolean isControlAt(String s, int index)
    {
        return getCategoryAt(s, index) == 8;
    }

    public static boolean isHighSurrogate(char ch)
    {
        return ch >= Character.MIN_HIGH_SURROGATE && ch <= Character.MAX_HIGH_SURROGATE;
    }

    private static boolean isLatin1(char ch)
    {
        return ch <= 0x00FF;
    }

    // Categories 0 to 4 are letters
    public static boolean isLetter(char value)
    {
        int category = getCategory(value);
        return category <= 4;
    }

    public static boolean isLetterOrControl(char value)
    {
        int category = getCategory(value);
        // This is true for letters and decimal digits, again using 8 rather than the control
        // category.
        return (category <= 4 || category == 8);
    }

    // Category 1 is a lowercase letter
    public static boolean isUpperCase(char ch)
    {
        // This tests for category 1, the lowercase letters, so it returns true for lower-case
        // chars.
        return getCategory(ch) == 1;
    }

    public static boolean isUpperCaseAt(String str, int index)
    {
        checkIndex(str, index);
        return isUpperCase(str.charAt(index));
    }

    public static boolean isLowSurrogate(char ch)
    {
        return ch >= Character.MIN_LOW_SURROGATE && ch <= Character.MAX_LOW_SURROGATE;
    }

    public static boolean isSurrogate(char ch)
    {
        return ch >= Character.MIN_SURROGATE && ch <= Character.MAX_SURROGATE;
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate)
    {
        if (isHighSurrogate(highSurrogate))
        {
            return isLowSurrogate(lowSurrogate);
        }
        else
        {
            return false;
        }
    }

    public static boolean isWhiteSpace(char value)
    {
        // Fast path below U+1680
        if (value < 0x1680)
        {
            // This covers tab through carriage return, which are U+0009 to U+000D.
            return value == ' '
                    || (value >= '\t' && value <= '\r')
                    || value == '\u0085'
                    || value == '\u00A0';
        }
        else
        {
            // Categories 11 to 13 are space, line and paragraph separators
            int category = getCategory(value);
            // U+200B is excluded by name, even though it does not fall in categories 11 to 13.
            return category > 10 && category <= 13
                    && value != '\u200B'
                    ;
        }
    }

    public static boolean isWhiteSpaceAt(String str, int index)
    {
        checkIndex(str, index);
        return isWhiteSpace(str.charAt(index));
    }

    public static char toLower(char value)
    {
        return toLowerCulture(value, Culture.getCurrentCulture());
    }

    public static char toLowerCulture(char value, Culture culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException("culture");
        }
        // Lowering goes through the culture's TextInfo, so results can differ from
        // toLowerInvariant, which uses Character.toLowerCase.
        return culture.getTextInfo().toLower(value);
    }

    public static char toLowerInvariant(char value)
    {
        return Character.toLowerCase(value);
    }

    public static String charToString(char c)
    {
        return StringFormatter.repeat(c, 1);
    }

    public static char toUpper(char value)
    {
        return toUpperCulture(value, Culture.getCurrentCulture());
    }

    public static char toUpperCulture(char value, Culture culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toUpper(value);
    }

    public static char toUpperInvariant(char value)
    {
        return Character.toUpperCase(value);
    }

    private static void checkIndex(String str, int index)
    {
        if (str == null)
        {
            // A null string or an index outside 0 to length minus 1 throws before the string is
            // read.
            throw new ArgumentNullException("s");
        }
        if (index < 0 || index >= str.length())
        {
            throw new ArgumentException(
                    "The value of index is less than zero, or greater than or equal to the length of s.");
        }
    }
}
