/*
 * Static helpers that order, test for equality, convert, parse and format boolean values. The
 * string forms are "True" and "False"; parsing accepts either one in any case once surrounding
 * whitespace is trimmed.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.globalization.CultureInfo2;

public final class BooleanUtils {

    /**
     * The ordering puts false before true. A null object sorts below any value and returns 1.
     * Example: value true with a boxed false returns 1, and value false with a boxed true returns
     * -1.
     */
    public static int compareTo(boolean value, Object obj) {
        if (obj == null) {
            return 1;
        }

        // The class must be exactly Boolean, so any other type is rejected with an
        // ArgumentException.
        if (obj.getClass() != Boolean.class) {
            throw new ArgumentException("Object is not a Boolean.");
        }

        boolean val = ValueConverter.toBoolean(obj);

        if (value && !val) {
            return 1;
        }

        if (value == val) {
            return 0;
        }

        return -1;
    }

    public static boolean areEqual(boolean left, boolean right) {
        return left == right;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }


    public static boolean parse(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        final String trueString = "True";
        final String falseString = "False";

        // Whitespace is trimmed before matching, and the match ignores case under the invariant
        // culture. So " true " gives true, and "yes" falls through to the FormatException.
        value = StringUtils.trim(value);
        if (StringUtils.compare(value, trueString, true, CultureInfo2.getInvariantCulture()) == 0) {
            return true;
        }

        if (StringUtils.compare(value, falseString, true, CultureInfo2.getInvariantCulture()) == 0) {
            return false;
        }

        throw new FormatException("Value is not equivalent to either TrueString or FalseString.");
    }


    public static String format(boolean value) {
        if (!value) {
            return "False";
        }

        return "True";
    }
}
