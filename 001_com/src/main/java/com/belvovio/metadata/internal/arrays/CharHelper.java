/*
 * Reimplements character classification and UTF-16 surrogate handling on top of
 * java.lang.Character, reporting Unicode categories as small integer indices rather than Java's
 * type constants. mapCategory is the single point of translation, and the isX predicates test
 * ranges of those indices, so its numbering and the ranges below must stay in step.
 * String-and-index overloads first run checkIndex, which throws for a null string or an
 * out-of-range index; most then inspect only the single char at that index. Surrogate helpers
 * split code points above 0xFFFF into two chars and join them back.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.globalization.Encodings;

public final class CharHelper {

    public static final char MaxValue = Character.MAX_VALUE;

    public static final char MinValue = Character.MIN_VALUE;

    /**
     * Returns the raw difference of the UTF-16 code units rather than -1/0/1; for example, 'a' -
     * 'A' gives 32. The result lies within -65535..65535, so the subtraction cannot overflow.
     */
    public static int compareChars(char left, char right) {
        return left - right;
    }

    /**
     * A null argument sorts below any char and gives 1. A non-Character object throws rather than
     * being converted.
     */
    public static int compareWith(char thisObj, Object value) {
        if (value == null) {
             return 1;
        }
        if(value.getClass() != Character.class){
            throw new ArgumentException("Value is not a System.Char");
        }
        return thisObj - NumericConverter.toChar(value);
    }

    /**
     * Converts the specified Unicode code point into a UTF-16 encoded string.
     * @param utf32 A 21-bit Unicode code point.
     * @return A string consisting of one System.Char object or a surrogate pair of System.Char objects.
     */
    public static String fromUtf32(int utf32) {
        if(!(utf32 >= 0 && utf32 <= 0x10FFFF)){
            throw new ArgumentOutOfRangeException("utf32", "The argument must be from 0 to 0x10FFFF.");
        }
        // Values in 0xD800..0xDFFF are lone surrogate code units, not code points, so they are
        // rejected even though they pass the range check above.
        if(0xD800 <= utf32 && utf32 <= 0xDFFF) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must not be in surrogate pair range.");
        }
        // Basic Multilingual Plane values fit in a single char.
        if(utf32 < 0x10000) {
            return StringHelper.repeat((char)utf32, 1);
        }
        // For 0x1F600, subtracting 0x10000 leaves 0xF600, a 20-bit value. Its upper 10 bits, 0x3D,
        // plus 0xD800 give 0xD83D, and its lower 10 bits, 0x200, plus 0xDC00 give 0xDE00.
        utf32 -= 0x10000;
        char[] surrogates = new char[] {
                (char)((utf32 >> 10) + 0xD800),
                (char)(utf32 % 0x0400 + 0xDC00)
        };
        return StringHelper.fromCharArray(surrogates);
    }

    public static int toCodePoint(char highSurrogate, char lowSurrogate) {
        if (!(0xD800 <= highSurrogate && highSurrogate <= 0xDBFF)) {
            throw new ArgumentOutOfRangeException("highSurrogate");
        }
        if (!(0xDC00 <= lowSurrogate && lowSurrogate <= 0xDFFF)) {
            throw new ArgumentOutOfRangeException("lowSurrogate");
        }
        // Inverse of the split in fromUtf32: for 0xD83D and 0xDE00, (0x3D << 10) + 0x200 + 0x10000
        // = 0x1F600.
        return (((highSurrogate - 0xD800) << 10) + (lowSurrogate - 0xDC00)) + 0x10000;
    }

    public static int codePointAt(String s, int index) {
        checkIndex(s, index);
        if (!isSurrogate(s.charAt(index))) {
            return s.charAt(index);
        }

        // A surrogate is accepted only as the high half of a complete pair. A lone low surrogate,
        // a high surrogate at the last index, or a high surrogate followed by a non-low char all
        // throw.
        if (!isHighSurrogate(s.charAt(index)) || index == s.length() - 1 || !isLowSurrogate(s.charAt(index + 1))) {
            throw new ArgumentException(StringHelper.format("The string contains invalid surrogate pair character at {0}", index));
        }
        return toCodePoint(s.charAt(index), s.charAt(index + 1));
    }

    public static boolean areEqual(char value1, char value2) {
        return value1 == value2;
    }

    public static boolean areEqual(char thisObj, Object value) {
        return  value != null
                && value.getClass() == Character.class
                && thisObj == NumericConverter.toChar(value);
    }

    public static int getHashCode(char c) {
        // Copies the code unit into both 16-bit halves, so 'A' (0x41) hashes to 0x00410041. Equal
        // chars always give equal hashes.
        return ((int)c) | (((int)c) << 16);
    }

    public static double getNumericValue(char c) {
        // Character.getNumericValue returns -1 for a char with no numeric value and -2 for one
        // whose value is not a non-negative integer. These values are widened to double unchanged.
        return Character.getNumericValue(c);
    }

    public static double getNumericValue(String s, int index) {
        checkIndex(s, index);

        return Character.getNumericValue(s.charAt(index));
    }

    public int getSize() {
        return 4;
    }

    public static int getUnicodeCategory(char c) {
        return mapCategory(Character.getType(c));
    }

    // Maps a java.lang.Character type to the index of the matching Unicode category
    private static int mapCategory(int category)
    {
        // The returned numbers are grouped so predicates can test ranges: letters 0–4, marks 5–7,
        // numbers 8–10, separators 11–13, control 14, format 15, surrogate 16, private use 17,
        // punctuation 18–24 and symbols 25–28. Renumbering any case changes what those predicates
        // accept.
        switch (category)
        {
            case Character.LOWERCASE_LETTER: return 1;
            case Character.UPPERCASE_LETTER: return 0;
            case Character.TITLECASE_LETTER: return 2;
            case Character.OTHER_LETTER: return 4;
            case Character.MODIFIER_LETTER: return 3;
            case Character.DECIMAL_DIGIT_NUMBER: return 8;
            case Character.LETTER_NUMBER: return 9;
            case Character.OTHER_NUMBER: return 10;
            case Character.NON_SPACING_MARK: return 5;
            case Character.CONTROL: return 14;
            case Character.ENCLOSING_MARK: return 7;
            case Character.SPACE_SEPARATOR: return 11;
            case Character.LINE_SEPARATOR: return 12;
            case Character.PARAGRAPH_SEPARATOR: return 13;
            case Character.COMBINING_SPACING_MARK: return 6;
            case Character.FORMAT: return 15;
            case Character.PRIVATE_USE: return 17;
            case Character.SURROGATE: return 16;
            case Character.DASH_PUNCTUATION: return 19;
            case Character.START_PUNCTUATION: return 20;
            case Character.END_PUNCTUATION: return 21;
            case Character.CONNECTOR_PUNCTUATION: return 18;
            case Character.OTHER_PUNCTUATION: return 24;
            case Character.MATH_SYMBOL: return 25;
            case Character.CURRENCY_SYMBOL: return 26;
            case Character.MODIFIER_SYMBOL: return 27;
            case Character.OTHER_SYMBOL: return 28;
            case Character.INITIAL_QUOTE_PUNCTUATION: return 22;
            case Character.FINAL_QUOTE_PUNCTUATION: return 23;
            // Any Java type not listed, such as Character.UNASSIGNED, falls into 29, which none of
            // the predicates here accept.
            default: return 29;
        }
    }

    public static int getUnicodeCategory(String s, int index) {
        checkIndex(s, index);
        // Latin-1 chars can never start a surrogate pair, so the char overload is enough for them.
        if(isLatin1(s.charAt(index))){
            return getUnicodeCategory(s.charAt(index));
        }
        // Character.codePointAt joins a valid high-low pair into one supplementary code point,
        // which then gets its own category. An unpaired surrogate yields its own code unit and
        // therefore category 16.
        return mapCategory(Character.getType(Character.codePointAt(s, index)));
    }

    public static boolean isControl(char c) {
        return getUnicodeCategory(c) == 14;
    }

    public static boolean isControl(String s, int index) {
        return getUnicodeCategory(s, index) == 14;
    }

    public static boolean isFormat(char c) {
        return getUnicodeCategory(c) == 15;
    }

    public static boolean isFormat(String s, int index) {
        return getUnicodeCategory(s, index) == 15;
    }

    public static boolean isHighSurrogate(char c) {
        return  c >= 0xD800 && c <= 0xDBFF;
    }

    public static boolean isHighSurrogate(String s, int index) {
        checkIndex(s, index);

        return isHighSurrogate(s.charAt(index));
    }

    private static boolean isLatin1(char c) {
        return c <= 0x00ff;
    }

    public static boolean isLetter(char c) {
        return getUnicodeCategory(c) <= 4;
    }

    public static boolean isLetter(String s, int index) {
        checkIndex(s, index);
        
        // Unlike getUnicodeCategory(String, int), this reads one char only, so the high surrogate
        // of a supplementary letter is categorised as a surrogate (16) and reported as not a
        // letter. The other char-based string overloads below behave the same way.
        return isLetter(s.charAt(index));
    }

    public static boolean isLetterOrDigit(char c) {
        int category = getUnicodeCategory(c);
        // Accepts letter categories 0–4 plus decimal digits (8). Letter numbers and other numbers
        // are not included.
        return category <= 4 || category == 8;
    }

    public static boolean isLetterOrDigit(String s, int index) {
        checkIndex(s, index);
        return isLetterOrDigit(s.charAt(index));
    }

    public static boolean isLowerCase(char c) {
        return getUnicodeCategory(c) == 1;
    }

    public static boolean isLowerCase(String s, int index) {
        checkIndex(s, index);

        return isLowerCase(s.charAt(index));
    }

    public static boolean isLowSurrogate(char c) {
        return c >= 0xDC00 && c <= 0xDFFF;
    }

    public static boolean isLowSurrogate(String s, int index) {
        checkIndex(s, index);

        return isLowSurrogate(s.charAt(index));
    }

    public static boolean isNumber(char c) {
        int category = getUnicodeCategory(c);
        return category >= 8 && category <= 10;
    }

    public static boolean isNumber(String s, int index) {
        checkIndex(s, index);
        return isNumber(s.charAt(index));
    }

    public static boolean isPunctuation(char c) {
        int category = getUnicodeCategory(c);
        return category >= 18 && category <= 24;
    }

    public static boolean isPunctuation(String s, int index) {
        checkIndex(s, index);
        return isPunctuation(s.charAt(index));
    }

    public static boolean isSeparator(char c) {
        int category = getUnicodeCategory(c);
        return category >= 11 && category <= 13;
    }

    public static boolean isSeparator(String s, int index) {
        checkIndex(s, index);
        return isSeparator(s.charAt(index));
    }

    public static boolean isSurrogate(char c) {
        return c >= 0xD800 && c <= 0xDFFF;
    }

    public static boolean isSurrogate(String s, int index) {
        checkIndex(s, index);
        return isSurrogate(s.charAt(index));
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate) {
        // Only the code-unit ranges are checked; no code point is built, so any high followed by
        // any low counts as a pair.
        if (!(highSurrogate >= 0xD800 && highSurrogate <= 0xDBFF)) return false;
        return  (lowSurrogate >= 0xDC00 && lowSurrogate <= 0xDFFF);
    }

    public static boolean isSurrogatePair(String s, int index) {
        checkIndex(s, index);
        // The length check comes first, so a high surrogate at the last index returns false
        // instead of reading past the end.
        return (index + 1 < s.length()) && isSurrogatePair(s.charAt(index), s.charAt(index + 1));
    }

    public static boolean isSymbol(char c) {
        int category = getUnicodeCategory(c);
        return category >= 25 && category <= 28;
    }

    public static boolean isSymbol(String s, int index) {
        checkIndex(s, index);
        return isSymbol(s.charAt(index));
    }

    public static boolean isUpperCase(char c) {
        return getUnicodeCategory(c) == 0;
    }

    public static boolean isUpperCase(String s, int index) {
        checkIndex(s, index);
        return isUpperCase(s.charAt(index));
    }

    public static boolean isWhiteSpace(char c) {
        // Below 0x1680 the answer is a fixed set: space, tab through carriage return (0x09–0x0D),
        // 0x85 and 0xA0. This skips the category lookup for the most common chars.
        if (c < 0x1680) {
            return (c == 0x20) || (c >= 0x09 && c <= 0x0d) || c == 0x85 || c == 0xa0;
        }
        int category = getUnicodeCategory(c);
        // Above that limit, any space, line or paragraph separator counts, with 0x200B excluded
        // explicitly whatever its category.
        return category > 10 && category <= 13 && c != 0x200b;
    }

    public static boolean isWhiteSpace(String s, int index) {
        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    public static char parseChar(String s) {
        if(s == null){
            throw new ArgumentNullException("s");
        }
        // Both the empty string and any longer string fail this check.
        if(s.length() != 1){
            throw new FormatException("s contains more than one character.");
        }
        return s.charAt(0);
    }

    public static char toLowerCultureDefault(char c) {
        return toLowerCulture(c, Encodings.getCurrent());
    }

    public static char toLowerCulture(char c, Encodings culture) {
        // A null culture throws rather than falling back to the current one; the default overload
        // above supplies Encodings.getCurrent() instead.
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toLower(c);
    }

    public static char toLowerInvariant(char c) {
        // Character.toLowerCase ignores the default locale, so the result does not depend on any
        // culture.
        return Character.toLowerCase(c);
    }

    public static String charToString(char c) {
        return StringHelper.repeat(c, 1);
    }

    public static String toStringWithProvider(char c, FormatProvider provider) {
        // The provider is never consulted; the result is the same one-char string that
        // charToString returns.
        return charToString(c);
    }

    public static char toUpperCultureDefault(char c) {
        return toUpperCulture(c, Encodings.getCurrent());
    }

    public static char toUpperCulture(char c, Encodings culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toUpper(c);
    }

    public static char toUpperInvariant(char c) {
        return Character.toUpperCase(c);
    }

    public static boolean tryParseChar(String s, char[] result) {
        // result must have at least one slot. On failure it is set to 0, so no stale value
        // remains.
        if (s == null || s.length() != 1) {
            result[0] = 0;
            return false;
        }

        result[0] = s.charAt(0);
        return true;
    }

    private static void checkIndex(String s, int index) {
        // The null check comes first, so a null string reports ArgumentNullException rather than
        // failing on s.length().
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if (index < 0 || index >= s.length()) {
            throw new ArgumentOutOfRangeException("The value of index is less than zero, or greater than or equal to the length of s.");
        }
    }
}
