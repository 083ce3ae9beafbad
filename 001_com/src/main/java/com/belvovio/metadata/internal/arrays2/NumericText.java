/*
 * Parses int and long values from a string, starting at a caller-held index and optionally
 * stopping at the first non-digit. It also writes integers in a given radix, left-padded or cut to
 * a fixed width. The index array is an in-out cursor, so a caller can parse several numbers from
 * one string in sequence.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;

public class NumericText {
    // When passed as flags, only the leading run of digits is parsed.
    public static final int DIGITS_ONLY = 8192;

    public static long parseLong(String s, int radix, int flags) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        return NumericText.parseLong(s, radix, flags, new int[] { 0 });
    }

    public static long parseLong(String s, int radix, int flags, int[] index) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // Only a flags value exactly equal to DIGITS_ONLY shortens the substring; any other value
        // parses from start to the end of the string.
        final int start = index[0];
        int end;
        if (flags == NumericText.DIGITS_ONLY) {
            end = NumericText.findDigitsEnd(s, radix, start);
        }
        else {
            end = s.length();
        }
        String substr = s.substring(start, end);
        // The cursor moves to end before parsing, so it has already advanced even if
        // Long.parseLong throws NumberFormatException.
        index[0] = end;
        return Long.parseLong(substr, radix);
    }

    public static int parseInt(String s, int radix, int flags) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        return NumericText.parseInt(s, radix, flags, new int[] { 0 });
    }

    public static int parseInt(String s, int radix, int flags, int[] index) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        final int start = index[0];
        int end;
        if (flags == NumericText.DIGITS_ONLY) {
            end = NumericText.findDigitsEnd(s, radix, start);
        }
        else {
            end = s.length();
        }
        String substr = s.substring(start, end);
        index[0] = end;
        return Integer.parseInt(substr, radix);
    }

    /**
     * Allows one leading minus sign, then consumes the characters that Character.digit accepts in
     * the radix; for "-12ab" in radix 10 starting at 0 it returns 3.
     */
    private static int findDigitsEnd(final String s, int radix, int start) {
        int end = start;
        if (start < s.length() && s.charAt(start) == '-') {
            ++end;
        }
        while (end < s.length() && Character.digit(s.charAt(end), radix) != -1) {
            ++end;
        }
        return end;
    }

    public static String toPaddedString(int value, int radix, int count, char c) {
        assert count > 0;
        return padLeft(Integer.toString(value, radix), count, c);
    }

    public static String toPaddedString(long value, int radix, int count, char c) {
        assert count > 0;
        return padLeft(Long.toString(value, radix), count, c);
    }

    /**
     * Pads short text on the left and keeps only the last count characters of long text: with
     * count 4 and '0', "ff" gives "00ff" and "12345" gives "2345".
     */
    private static String padLeft(final String src, int count, char c) {
        int n = src.length();
        if (n == count) {
            return src;
        }
        if (n < count) {
            return StringUtils.repeatChar(c, count - n) + src;
        }
        return src.substring(n - count, n);
    }
}
