package com.belvovio.metadata.internal.text.support;

import com.belvovio.metadata.internal.text.support.globalization.CultureSettings;

import java.text.NumberFormat;

public class FloatFormatter {
    /*
     * Whole values are written without a fraction; other values use the decimal separator of the current culture.
	 */
    public static String formatFloat(float value) {
        // A float cast to long truncates, so equality holds only for whole values within long
        // range; 3.0f prints "3", not "3.0".
        if ((long) value == value) {
            return Long.toString((long) value);
        } else {
            String result = Float.toString(value);
            // Float.toString may give exponent form without a dot, which is returned as is.
            if (result.indexOf('.') > -1) {
                //replace '.' with the current culture's decimal separator
                char separator = CultureSettings.current().getNumberFormat().getNumberDecimalSeparator().charAt(0);
                if (separator != '.') {
                    result = result.replace('.', separator);
                }
            }
            return result;
        }
    }

    public static String formatFloatLocalized(float value, CultureSettings cultureSettings) {
        // Invariant culture keeps Float.toString output; other cultures get locale grouping and
        // separators.
        if (cultureSettings.isInvariant())
            return Float.toString(value);
        else
            return NumberFormat.getInstance(cultureSettings.getLocale()).format(value);
    }
}
