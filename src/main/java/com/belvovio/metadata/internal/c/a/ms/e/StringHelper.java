package com.belvovio.metadata.internal.c.a.ms.e;

import com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of strings (System.String). A comparison type is one of .NET's StringComparison values:
 * 0 and 1 the current culture, 2 and 3 the invariant culture, 4 and 5 ordinal; the odd ones ignore
 * case.
 */
public final class StringHelper {
    public static final String Empty = "";

    private StringHelper() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Format(provider, format, args): the composite format, such as "{0}:{1}", in the provider's culture. */
    public static String formatWithProvider(IFormatProvider provider, String format, Object... args) {
        return new SystemStringBuilder().appendFormat(provider instanceof CultureInfo ? (CultureInfo) provider : CultureInfo.getCurrentCulture(), format, args).toString();
    }

    /** Format(format, args) in the current culture. */
    public static String format(String format, Object... args) {
        return new SystemStringBuilder().appendFormat(format, args).toString();
    }

    /** The texts of the values joined; a null value adds nothing. */
    public static String concat(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (value instanceof String) {
                sb.append((String) value);
            } else if (value != null) {
                sb.append(format("{0}", value));
            }
        }
        return sb.toString();
    }

    public static String join(String separator, String[] values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    /** Removes the given characters from both ends (String.Trim(char[])). */
    public static String trim(String value, char... trimChars) {
        int start = 0;
        int end = value.length();
        while (start < end && contains(trimChars, value.charAt(start))) {
            start++;
        }
        while (end > start && contains(trimChars, value.charAt(end - 1))) {
            end--;
        }
        return value.substring(start, end);
    }

    private static boolean contains(char[] chars, char value) {
        for (char c : chars) {
            if (c == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b, short comparisonType) {
        if (a == null || b == null) {
            return a == b;
        }
        return compare(a, b, comparisonType) == 0;
    }

    /** Less than zero, zero or more than zero as strA sorts before, with or after strB; null sorts first. */
    public static int compare(String strA, String strB, short comparisonType) {
        if (strA == null || strB == null) {
            return strA == strB ? 0 : strA == null ? -1 : 1;
        }
        boolean ignoreCase = comparisonType % 2 == 1;
        switch (comparisonType) {
            case 0:
            case 1:
            case 2:
            case 3:
                Collator collator = Collator.getInstance(comparisonType < 2 ? Locale.getDefault() : Locale.ROOT);
                collator.setStrength(ignoreCase ? Collator.SECONDARY : Collator.TERTIARY);
                return collator.compare(strA, strB);
            case 4:
                return strA.compareTo(strB);
            case 5:
                return strA.toUpperCase(Locale.ROOT).compareTo(strB.toUpperCase(Locale.ROOT));
            default:
                throw new ArgumentException("The string comparison type passed in is currently not supported.", "comparisonType");
        }
    }

    public static boolean startsWith(String value, String prefix, short comparisonType) {
        if (prefix == null) {
            throw new ArgumentNullException("value");
        }
        if (prefix.length() > value.length()) {
            return false;
        }
        return compare(value.substring(0, prefix.length()), prefix, comparisonType) == 0;
    }

    public static boolean contains(String s, String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return s.contains(value);
    }

    public static int indexOf(String s, char value) {
        return s.indexOf(value);
    }

    public static int indexOf(String s, String value) {
        return indexOf(s, value, 0);
    }

    public static int indexOf(String s, String value, int startIndex) {
        return indexOf(s, value, startIndex, s.length() - startIndex);
    }

    /** The first position of value that lies wholly within count characters from startIndex, or -1. */
    public static int indexOf(String s, String value, int startIndex, int count) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || startIndex + count > s.length()) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        return s.substring(0, startIndex + count).indexOf(value, startIndex);
    }

    public static String substring(String s, int startIndex) {
        return substring(s, startIndex, s.length() - startIndex);
    }

    public static String substring(String s, int startIndex, int length) {
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex cannot be larger than length of string.");
        }
        if (length < 0 || startIndex + length > s.length()) {
            throw new ArgumentOutOfRangeException("length", "Index and length must refer to a location within the string.");
        }
        return s.substring(startIndex, startIndex + length);
    }

    /** The parts between the separators, empty ones included. */
    public static String[] split(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /**
     * The parts between any of the separators, the first listed winning where several match; option
     * 1 (RemoveEmptyEntries) drops the empty parts.
     */
    public static String[] split(String s, String[] separators, int options) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            String found = null;
            if (separators != null) {
                for (String separator : separators) {
                    if (separator != null && separator.length() > 0 && s.startsWith(separator, i)) {
                        found = separator;
                        break;
                    }
                }
            } else if (Character.isWhitespace(s.charAt(i))) {
                found = s.substring(i, i + 1);
            }
            if (found == null) {
                i++;
            } else {
                parts.add(s.substring(start, i));
                i += found.length();
                start = i;
            }
        }
        parts.add(s.substring(start));
        if ((options & 1) != 0) {
            parts.removeIf(String::isEmpty);
        }
        return parts.toArray(new String[0]);
    }

    /** Lower case in the current culture. */
    public static String toLower(String value) {
        return value.toLowerCase(Locale.getDefault());
    }

    /** Upper case in the current culture. */
    public static String toUpper(String value) {
        return value.toUpperCase(Locale.getDefault());
    }
}
