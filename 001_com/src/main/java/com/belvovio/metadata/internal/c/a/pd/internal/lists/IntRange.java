/*
 * Stores an inclusive integer range. It is parsed from text such as "100..900", written back in
 * that same form by toString, and expanded by toArray into values spaced 100 apart from the start.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.lists;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class IntRange {
    private int start;
    private int end;

    public static IntRange parse(String value) {
        // Collapsing ".." to "." lets a single split produce both bounds. "100..900" becomes
        // ["100","900"], while "1..2..3" gives three parts and returns null.
        value = StringHelper.replace(value, "..", ".");
        String[] parts = StringHelper.split(value, '.');
        IntRange result = null;
        if (parts.length == 2) {
            value = StringHelper.trim(parts[0]);
            try {
                int start = IntFormatter.parse(value);
                // a value off the 100 step is accepted as is
                if (start % 100 != 0) {
                }
                value = parts[1];
                int end = IntFormatter.parse(value);
                if (end % 100 != 0) {
                }
                // A reversed range such as "900..100" returns null.
                if (start <= end) {
                    result = new IntRange(start, end);
                }
            } catch (RuntimeException ex) {
                // Only number-format errors are absorbed, leaving null; any other runtime
                // exception propagates.
                if (!ValueConverter.isInstanceOf(ex, FormatException2.class)) {
                    throw ex;
                }
            }
        }

        return result;
    }

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int value) {
        // Both bounds are included.
        return value >= start && value <= end;
    }

    @Override
    public String toString() {
        return StringHelper.concat5(new String[]{
                IntFormatter.format(start),
                "..",
                IntFormatter.format(end),
        });
    }

    public int[] toArray() {
        int count = 0;
        // Counts steps of 100 from start while the value is not past end; 100..350 gives 100, 200
        // and 300, so 350 itself is left out.
        for (int index = this.start; index <= end; index += 100) {
            count++;
        }

        int[] intArray = new int[count];
        for (int index = 0; index < count; index++) {
            intArray[index] = this.start + index * 100;
        }

        return intArray;
    }
}
