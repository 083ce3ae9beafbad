package com.belvovio.metadata.internal.c.a.ms.e;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Formatting and parsing of single-precision numbers (System.Single), with the invariant digits.
 */
public final class Single {
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d{1,3}(,\\d{3})+|\\d*)(\\.\\d*)?([eE][+-]?\\d+)?");

    private Single() {
    }

    /**
     * The shortest text that reads back as the same value: "1.5", "2", "1E+20" and "1E-07" (the
     * exponent form below 1E-05 and from 1E+15 on).
     */
    public static String toString(float value) {
        if (Float.isNaN(value)) {
            return "NaN";
        }
        if (Float.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (value == 0) {
            return "0";
        }
        BigDecimal decimal = new BigDecimal(Float.toString(value)).stripTrailingZeros();
        int exponent = decimal.precision() - decimal.scale() - 1;
        if (exponent >= -5 && exponent < 15) {
            return decimal.toPlainString();
        }
        String digits = decimal.unscaledValue().abs().toString();
        StringBuilder sb = new StringBuilder();
        if (decimal.signum() < 0) {
            sb.append('-');
        }
        sb.append(digits.charAt(0));
        if (digits.length() > 1) {
            sb.append('.').append(digits, 1, digits.length());
        }
        sb.append('E').append(exponent < 0 ? '-' : '+');
        String exp = Integer.toString(Math.abs(exponent));
        if (exp.length() < 2) {
            sb.append('0');
        }
        return sb.append(exp).toString();
    }

    /**
     * Parses a number such as "1.5", "-2", "1,000.25" or "1e3", with white space around; false
     * when the text is no such number.
     */
    public static boolean tryParse(String value, float[] result) {
        result[0] = 0;
        if (value == null) {
            return false;
        }
        String text = value.trim();
        if (!NUMBER.matcher(text).matches() || !text.matches(".*\\d.*")) {
            return false;
        }
        result[0] = Float.parseFloat(text.replace(",", ""));
        return true;
    }
}
