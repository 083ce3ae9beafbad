package com.belvovio.metadata.internal.c.a.ms.e;

import java.math.BigInteger;

/**
 * Formatting and parsing of 64-bit integers (System.Int64).
 */
public final class Int64 {
    private static final BigInteger MIN = BigInteger.valueOf(Long.MIN_VALUE);
    private static final BigInteger MAX = BigInteger.valueOf(Long.MAX_VALUE);

    private Int64() {
    }

    public static String toString(long value) {
        return Long.toString(value);
    }

    public static int getHashCode(long value) {
        return Long.hashCode(value);
    }

    /**
     * Parses an optionally signed decimal number with optional leading and trailing white space;
     * false when the text is not such a number or does not fit.
     */
    public static boolean tryParse(String s, long[] result) {
        Long value = parseIntegral(s);
        result[0] = value == null ? 0L : value;
        return value != null;
    }

    /** The number that the text holds (NumberStyles.Integer), or null. */
    static Long parseIntegral(String s) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && isWhite(s.charAt(start))) {
            start++;
        }
        while (end > start && isWhite(s.charAt(end - 1))) {
            end--;
        }
        int digits = start;
        if (digits < end && (s.charAt(digits) == '+' || s.charAt(digits) == '-')) {
            digits++;
        }
        if (digits == end) {
            return null;
        }
        for (int i = digits; i < end; i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return null;
            }
        }
        String text = s.charAt(start) == '+' ? s.substring(start + 1, end) : s.substring(start, end);
        BigInteger value = new BigInteger(text);
        if (value.compareTo(MIN) < 0 || value.compareTo(MAX) > 0) {
            return null;
        }
        return value.longValue();
    }

    private static boolean isWhite(char ch) {
        return ch == ' ' || ch >= '\t' && ch <= '\r';
    }
}
