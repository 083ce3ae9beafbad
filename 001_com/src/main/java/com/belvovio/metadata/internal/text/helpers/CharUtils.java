/*
 * Static character and string tests for text handling: script detection by code point ranges,
 * digit and number checks, searches for the plain space, and whitespace trimming. Most string
 * methods walk the input one char at a time through StringCompare.substring or charAt and compare
 * with ObjectHelper.stringEquals, so every test works on single UTF-16 units. No state is kept
 * apart from the constant letters list, and the constructors do no work.
 */
package com.belvovio.metadata.internal.text.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;

public class CharUtils extends LayoutBase {

    /**
     * Lower-case Latin letters a to z in order, so a letter's position in the list is its alphabet
     * index from 0; upper-case letters are absent.
     */
    public static ObjectList<String> letters = new ObjectList<>(new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"});

    public CharUtils(Context context) {
    }

    public CharUtils() {
        initialize(this);
    }

    protected static void initialize(CharUtils charUtils) {
    }

    /**
     * Checks only for the ordinary space U+0020; tabs and line breaks do not count.
     */
    public static boolean containsSpace(String str) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            if (ObjectHelper.stringEquals(StringCompare.substring(str, i, (Object) 1), " ")) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Returns the index of the first ordinary space, or -1 when there is none; for "ab c" it
     * returns 2.
     */
    public static int indexOfSpace(String str) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            int i2 = i + 1;
            if (ObjectHelper.stringEquals(StringCompare.substring(str, i, (Object) 1), " ")) {
                return i;
            }
            i = i2;
        }
        return -1;
    }

    /**
     * Only the Arabic and Hebrew ranges count here; CJK ranges are tested separately by isCjk.
     */
    public static boolean isComplexScript(int i) {
        return isArabic(i) || isHebrew(i);
    }

    /**
     * The four ranges are the decimal forms of U+0600–U+06FF, U+0750–U+077F, U+FB50–U+FDFF and
     * U+FE70–U+FEFF, with both bounds inclusive.
     */
    public static boolean isArabic(int i) {
        if (i < 1536 || i > 1791) {
            if (i < 1872 || i > 1919) {
                if (i < 64336 || i > 65023) {
                    if (i < 65136 || i > 65279) {
                        return false;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    public static boolean isHebrew(int i) {
        // 1424 to 1535 is U+0590–U+05FF inclusive.
        if (i < 1424 || i > 1535) {
            return false;
        }
        return true;
    }

    /**
     * Nine inclusive ranges, starting with the main U+4E00–U+9FFF block, also cover CJK
     * punctuation U+3000–U+303F, extension blocks and compatibility ideographs. Five of them lie
     * above 65535, so they match only when the caller passes a full code point rather than a
     * single char.
     */
    public static boolean isCjk(int i) {
        if (i < 19968 || i > 40959) {
            if (i < 12288 || i > 12351) {
                if (i < 13312 || i > 19903) {
                    if (i < 131072 || i > 173791) {
                        if (i < 173824 || i > 177983) {
                            if (i < 177984 || i > 178207) {
                                if (i < 178208 || i > 183983) {
                                    if (i < 63744 || i > 64255) {
                                        if (i < 194560 || i > 195103) {
                                            return false;
                                        }
                                        return true;
                                    }
                                    return true;
                                }
                                return true;
                            }
                            return true;
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Accepts the ASCII full stop or the ideographic full stop U+3002.
     */
    public static boolean isDecimalPoint(String str) {
        if (ObjectHelper.stringEquals(str, ".")) {
            return true;
        }
        return ObjectHelper.stringEquals(str, "。");
    }

    /**
     * Accepts the ASCII comma or the fullwidth comma U+FF0C.
     */
    public static boolean isComma(String str) {
        if (ObjectHelper.stringEquals(str, ",")) {
            return true;
        }
        return ObjectHelper.stringEquals(str, "，");
    }

    /**
     * Compares str2 with each one-character slice of str, so it can match only when str2 is
     * exactly one character; an empty str never matches.
     */
    public static boolean containsAnyOf(String str, String str2) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            if (ObjectHelper.stringEquals(StringCompare.substring(str, i, (Object) 1), str2)) {
                return true;
            }
            i++;
        }
        return false;
    }

    // True for runs of at least five equal characters starting with "-" or ".".
    public static boolean isRepeatedPattern(String str) {
        int length = str.length();
        String str2 = "";
        // Strings shorter than five characters are rejected before any scanning.
        if (length < 5) {
            return false;
        }
        int i = 0;
        String str3 = "";
        while (i < length) {
            int i2 = i + 1;
            String strSubstring = StringCompare.substring(str, i, (Object) 1);
            // The first character fixes the run and must be "-" or "."; each later one must equal
            // the one before it, so "-----" is true and "--.--" is false.
            if (i == 0) {
                if (!ObjectHelper.stringEquals(strSubstring, "-") && !ObjectHelper.stringEquals(strSubstring, ".")) {
                    return false;
                }
            } else if (!ObjectHelper.stringEquals(str3, strSubstring)) {
                return false;
            }
            i = i2;
            str3 = strSubstring;
        }
        return true;
    }

    public static boolean isNumber(String str) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            int i2 = i++;
            String strSubstring = StringCompare.substring(str, i2, (Object) 1);
            // A character fails unless it is a leading "-" in a string longer than one, or a
            // digit; the space, comma and point tests add nothing because isDigit already rejects
            // those. So "-12" passes, while "-", "1.5" and "1 2" fail.
            if ((i2 != 0 || !ObjectHelper.stringEquals(strSubstring, "-") || length <= 1)
                    && (!isDigit(ObjectHelper.toInt(StringCompare.charAt(str, i2))) || ObjectHelper.stringEquals(strSubstring, " ") || ObjectHelper.stringEquals(strSubstring, ",") || ObjectHelper.stringEquals(strSubstring, "."))) {
                return false;
            }
        }
        // The loop accepts an empty string by never running, so this check is what makes "" false.
        if (str.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Adds two limits to isNumber: a leading "0" is allowed only in the string "0" itself, so "07"
     * fails, and the length, sign included, must stay below 12.
     */
    public static boolean isInteger(String str) {
        String strSubstring = StringCompare.substring(str, 0, (Object) 1);
        if (!isNumber(str) || ((ObjectHelper.stringEquals(strSubstring, "0") && (!ObjectHelper.stringEquals(strSubstring, "0") || str.length() != 1)) || str.length() >= 12)) {
            return false;
        }
        return true;
    }

    // Only the characters '0' to '9' give a value below 10.
    public static boolean isDigit(int i) {
        return (i ^ 48) < 10;
    }

    /**
     * Tests each char's numeric value with isArabic and stops at the first hit.
     */
    public static boolean containsArabic(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (isArabic(ObjectHelper.toInt(StringCompare.charAt(str, i)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first char whose value is in '0' to '9'.
     */
    public static boolean containsDigit(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (isDigit(ObjectHelper.toInt(StringCompare.charAt(str, i)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepends each one-character slice to the result, so "abc" builds "a", "ba", then "cba".
     */
    public static String reverse(String str) {
        String str2 = "";
        int length = str.length();
        int i = 0;
        while (i < length) {
            int i2 = i + 1;
            str2 = StringCompare.substring(str, i, (Object) 1) + str2;
            i = i2;
        }
        return str2;
    }

    /**
     * True exactly when NumberParser.tryParse gives a non-null result; what counts as parseable is
     * decided there.
     */
    public static boolean hasContent(String str) {
        if (!ObjectHelper.areEqual(NumberParser.tryParse(str), null)) {
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive: "a" is a letter, "A" is not, and strings longer than one character never
     * match.
     */
    public static boolean isLetter(String str) {
        return letters.indexOf(str, null) > -1;
    }

    /**
     * Alphabet position from 0, so "c" gives 2; anything not in the list gives -1.
     */
    public static int letterIndex(String str) {
        return letters.indexOf(str, null);
    }

    public static boolean isWhitespaceAt(String str, int i) {
        Object objCharAt = StringCompare.charAt(str, i);
        // Codes 9 to 13 (tab, line feed, vertical tab, form feed, carriage return) count as
        // whitespace directly; any other character counts only when it equals 32, the space.
        if (ObjectHelper.toInt(objCharAt) <= 8 || ObjectHelper.toInt(objCharAt) >= 14) {
            return ObjectHelper.areEqual(objCharAt, 32);
        }
        return true;
    }

    /**
     * Counts leading whitespace, then takes the rest by start and length: for "  ab", i is 2 and
     * substring(2, 2) gives "ab"; an all-whitespace string asks for substring(length, 0).
     */
    public static String trimLeading(String str) {
        int length = str.length();
        int i = 0;
        while (i < length && isWhitespaceAt(str, i)) {
            i++;
        }
        return i > 0 ? StringCompare.substring(str, i, Integer.valueOf(length - i)) : str;
    }

    /**
     * Walks back from the end; for "ab  ", i reaches 2 and the first length - i = 2 chars, "ab",
     * are kept.
     */
    public static String trimTrailing(String str) {
        int length = str.length();
        int i = 0;
        while (i < length && isWhitespaceAt(str, (length - i) - 1)) {
            i++;
        }
        return i > 0 ? StringCompare.substring(str, 0, Integer.valueOf(length - i)) : str;
    }

    /**
     * Uses String.trim, which strips every char up to U+0020 at both ends, a wider set than
     * isWhitespaceAt accepts.
     */
    public static String trimWhitespace(String str) {
        return str.trim();
    }
}
