package com.belvovio.metadata.internal.c.a.ms.e;

import java.math.BigDecimal;

/**
 * Helpers of double-precision numbers (System.Double), with the invariant digits.
 */
public final class NumberHelper {
    private NumberHelper() {
    }

    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }

    /**
     * The shortest text that reads back as the same value, as {@link Single#toString(float)} writes a
     * single: "1.5", "2", "1E+20" and "1E-07".
     */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0) {
            return Single.toString((float) value);
        }
        BigDecimal decimal = new BigDecimal(Double.toString(value)).stripTrailingZeros();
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
        String exp = Integer.toString(Math.abs(exponent));
        return sb.append('E').append(exponent < 0 ? '-' : '+').append(exp.length() < 2 ? "0" : "").append(exp).toString();
    }
}
