package com.belvovio.metadata.internal.c.a.s.internal.fontmatch;

import com.belvovio.metadata.internal.common.ported.sdk.exceptions.FormatException;
import com.belvovio.metadata.internal.common.ported.sdk.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.Int32;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.IntegerConverter;

/**
 * Represents a one dimensional range with minimum and maximum.
 */
public class IntRange {
    /**
     * Both limits are inclusive.
     */
    private int min;
    private int max;

    /**
     * Parses a range define by a start and endpoint, separated either by '..' or '.'.
     * Returns null if parsing is not possible.
     *
     * @param expression The expression to parse.
     * @return The range, or null.
     */
    public static IntRange parseRange(String expression) {
        // Folding ".." into "." lets "100..300" and "100.300" split into the same two parts. Any
        // other number of parts yields null.
        String cleaned = IntegerConverter.replace(expression, "..", ".");
        String[] vals = IntegerConverter.split(cleaned, '.');
        IntRange value = null;

        if (vals.length == 2) {
            String minimum = IntegerConverter.trim(vals[0]);

            try {
                int min = Int32.parse(minimum);
                if ((min % 100) != 0) {
                }
                int max = Int32.parse(vals[1]);
                if ((max % 100) != 0) {
                }
                // A reversed range such as "300..100" is rejected and null is returned.
                if (min <= max) {
                    value = new IntRange(min, max);
                }
            } catch (RuntimeException ce) {
                // Only malformed numbers turn into null; any other exception propagates.
                if (!ByteConverter.isInstance(ce, FormatException.class)) {
                    throw ce;
                }
            }
        }

        return value;
    }

    /**
     * Creates a new range with the limits set by the arguments.
     *
     * @param min The lower limit of the range.
     * @param max The upper limit of the range.
     */
    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Checks, if a value is within this range.
     *
     * @param value The value to check.
     * @return True, if the value is within the range.
     */
    public final boolean contains(int value) {
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return IntegerConverter.concat(Int32.toString(min), "..", Int32.toString(max));
    }

    /**
     * Converts the range into an array of values in steps of 100.
     * The array may be huge for ranges with a large extend.
     * Use contains() instead to check if a single value is within the range.
     */
    public final int[] toValues() {
        // Counts the steps from min that do not pass max. For 100..350 the count is 3 and the
        // values are 100, 200 and 300, so max is included only when it lies on a 100 step from
        // min.
        int count = 0;
        for (int x = this.min; x <= this.max; x += 100) {
            count++;
        }

        int[] list = new int[count];
        for (int x = 0; x < list.length; x++) {
            list[x] = min + x * 100;
        }

        return list;
    }
}
