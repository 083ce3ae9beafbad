/*
 * Static helpers that answer questions about single UTF-16 chars and chars inside strings:
 * comparison, surrogate tests and joining, Unicode category lookup, whitespace and letter/digit
 * tests, and case conversion. Every category query goes through mapCategory, which turns a
 * Character.getType result into a number from 0 to 29. isDigit, isLetter, isUpperCategory and the
 * other tests then compare against those numbers. The string-and-index variants check both
 * arguments with checkIndex before reading. Culture-specific case conversion is delegated to a
 * CultureInfo2's TextInfo, while the invariant forms call Character directly.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentOutOfRangeException;

public final class CharUtils {
    /**
     * Any char sorts after null, and a value whose class is not exactly Character is rejected.
     * Otherwise the result is the code-unit difference: 'b' against 'a' gives 1, and 'a' against
     * 'c' gives -2.
     */
    public static int compareChar(char a, Object b) {
        if (b == null) {
            return 1;
        }

        if (b.getClass() != Character.class) {
            throw new ArgumentException("Value is not a System.Char");
        }

        return a - ValueConverter.toChar(b);
    }

    /**
     * Each half is range-checked separately before the pair is joined. For example, 0xD83D and
     * 0xDE00 give 0x10000 + (0x3D << 10) + 0x200 = 0x1F600.
     */
    public static int toCodePoint(char highSurrogate, char lowSurrogate) {
        if (highSurrogate < 0xd800 || highSurrogate > 0xdbff) {
            throw new ArgumentOutOfRangeException("highSurrogate");
        }
        if (lowSurrogate < 0xdc00 || lowSurrogate > 0xdfff) {
            throw new ArgumentOutOfRangeException("lowSurrogate");
        }
        return 0x10000 + ((highSurrogate - 0xd800) << 10) + (lowSurrogate - 0xdc00);
    }

    public static boolean equalsChar(char a, char b) {
        return a == b;
    }

    public static int getCategory(char chr) {
        return mapCategory(Character.getType(chr));
    }

    // Maps a Java character type to the .NET UnicodeCategory number
    private static int mapCategory(int num) {
        // The numbers do not follow case order; for example, private use is 17 and surrogate is
        // 16. Any type not listed, such as Character.UNASSIGNED, falls to 29.
        switch (num) {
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
        case Character.COMBINING_SPACING_MARK:
            return 6;
        case Character.ENCLOSING_MARK:
            return 7;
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
            return 29;
        }
    }

    /**
     * Latin-1 chars take the single-char path. Other chars are looked up by code point, so a high
     * surrogate followed by a low surrogate gets the category of the combined character, while an
     * unpaired surrogate reads as 16.
     */
    public static int getCategoryAt(String str, int index) {
        checkIndex(str, index);
        if (isLatin1(str.charAt(index))) {
            return getCategory(str.charAt(index));
        }
        return mapCategory(Character.getType(Character.codePointAt(str, index)));
    }

    public static boolean isDigit(char chr) {
        return getCategory(chr) == 8;
    }

    public static boolean isDigitAt(String str, int index) {
        return getCategoryAt(str, index) == 8;
    }

    public static boolean isHighSurrogate(char chr) {
        return chr >= 0xd800 && chr <= 0xdbff;
    }

    public static boolean isHighSurrogateAt(String str, int index) {
        checkIndex(str, index);
        return isHighSurrogate(str.charAt(index));
    }

    private static boolean isLatin1(char chr) {
        return chr <= 0xff;
    }

    public static boolean isLetter(char chr) {
        // Categories 0 to 4 are the five letter kinds: upper, lower, title, modifier and other.
        return getCategory(chr) <= 4;
    }

    public static boolean isLetterOrDigit(char chr) {
        int category = getCategory(chr);
        return category <= 4 || category == 8;
    }

    public static boolean isLowerCategory(char chr) {
        return getCategory(chr) == 1;
    }

    public static boolean isLowSurrogate(char chr) {
        return chr >= 0xdc00 && chr <= 0xdfff;
    }

    public static boolean isSurrogate(char chr) {
        return chr >= 0xd800 && chr <= 0xdfff;
    }

    public static boolean isSurrogateAt(String str, int index) {
        checkIndex(str, index);
        return isSurrogate(str.charAt(index));
    }

    public static boolean isUpperCategory(char chr) {
        return getCategory(chr) == 0;
    }

    public static boolean isWhiteSpace(char chr) {
        // Below U+1680 only a fixed list counts: space, tab through carriage return (0x09 to
        // 0x0D), 0x85 and 0xA0, whatever the category of other chars in that range.
        if (chr < 0x1680) {
            return chr == ' ' || chr >= '\t' && chr <= '\r' || chr == 0x85 || chr == 0xa0;
        }

        // From U+1680 up, only the space, line and paragraph separator categories (11 to 13)
        // count, and U+200B is excluded explicitly.
        int category = getCategory(chr);
        return category > 10 && category <= 13 && chr != 0x200b;
    }

    public static boolean isWhiteSpaceAt(String str, int index) {
        checkIndex(str, index);
        return isWhiteSpace(str.charAt(index));
    }

    public static char toLowerCulture(char chr, CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toLower(chr);
    }

    public static char toLowerInvariant(char chr) {
        return Character.toLowerCase(chr);
    }

    public static String charToString(char chr) {
        return StringUtils.repeat(chr, 1);
    }

    public static String toStringValue(char chr, FormatProvider provider) {
        return charToString(chr);
    }

    public static char toUpperCurrentCulture(char chr) {
        // Takes the culture from CultureInfo2.getCurrentUICulture, then follows the same path as
        // toUpperCulture.
        return toUpperCulture(chr, CultureInfo2.getCurrentUICulture());
    }

    public static char toUpperCulture(char chr, CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toUpper(chr);
    }

    public static char toUpperInvariant(char chr) {
        return Character.toUpperCase(chr);
    }

    /**
     * chr[0] acts as an out parameter, so the caller must pass an array of at least one element.
     * It receives the char on success, or '\0' when the string is null or its length is not 1,
     * e.g. "" or "ab".
     */
    public static boolean tryGetSingleChar(String str, char[] chr) {
        if (str == null || str.length() != 1)
        {
            chr[0] = '\0';
            return false;
        }
        chr[0] = str.charAt(0);
        return true;
    }

    /**
     * Shared precondition for the indexed helpers: a null string throws ArgumentNullException, and
     * an index outside 0 to length-1 throws ArgumentOutOfRangeException, e.g. index 3 on "abc".
     */
    private static void checkIndex(String str, int index) {
        if (str == null) {
            throw new ArgumentNullException("s");
        }
        if (index < 0 || index >= str.length()) {
            throw new ArgumentOutOfRangeException("The value of index is less than zero, or greater than or equal to the length of s.");
        }
    }
}
