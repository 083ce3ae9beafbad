package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Formatting, parsing and comparison of 32-bit integers (System.Int32).
 */
public final class Int32 {
    private Int32() {
    }

    public static String toString(int value) {
        return Integer.toString(value);
    }

    /** Formats with the invariant digits, which every culture shares for integers. */
    public static String toStringWithProvider(int value, IFormatProvider provider) {
        return Integer.toString(value);
    }

    /** The "D" format: the decimal digits, padded with zeros to the given precision ("D5"). */
    public static String toString(int value, String format) {
        if (format == null || format.length() == 0) {
            return Integer.toString(value);
        }
        char specifier = format.charAt(0);
        if (specifier != 'D' && specifier != 'd') {
            throw new ArgumentException("Format specifier was invalid.");
        }
        int precision = format.length() > 1 ? Integer.parseInt(format.substring(1)) : 0;
        String digits = Long.toString(Math.abs((long) value));
        StringBuilder sb = new StringBuilder();
        if (value < 0) {
            sb.append('-');
        }
        for (int i = digits.length(); i < precision; i++) {
            sb.append('0');
        }
        return sb.append(digits).toString();
    }

    /** Parses the text as {@link #tryParse} does; text that is no 32-bit number throws. */
    public static int parse(String s, IFormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        int[] result = new int[1];
        if (!tryParse(s, result)) {
            throw new ArgumentException("Input string was not in a correct format.");
        }
        return result[0];
    }

    public static int compareTo(int value, int other) {
        return Integer.compare(value, other);
    }

    /** The hash code of an int: the value itself. */
    public static int getHashCode(int value) {
        return value;
    }

    /**
     * Parses an optionally signed decimal number with optional leading and trailing white space;
     * false when the text is not such a number or does not fit.
     */
    public static boolean tryParse(String s, int[] result) {
        Long value = Int64.parseIntegral(s);
        if (value == null || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            result[0] = 0;
            return false;
        }
        result[0] = value.intValue();
        return true;
    }
}
