package com.belvovio.metadata.internal.c.a.s.internal.fontmatch;

import com.belvovio.metadata.internal.common.ported.sdk.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.common.ported.sdk.exceptions.FormatException;
import com.belvovio.metadata.internal.common.ported.sdk.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.Int32;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.IntegerConverter;

/**
 * Represents a list of font values (family names, style names, weights, etc).
 */
public class FontValueList extends GenericList<Object> {
    /**
     * Parses a list of font-values.
     * The list may be
     * * a single string,
     * * a single number (which is converted into an int),
     * * an {@link IntRange}, or
     * * a comma separated combination of the above.
     *
     * @param expression The expression to parse.
     * @return A font value list.
     */
    public static FontValueList parseList(String expression) {
        // Each comma-separated part is parsed on its own. "Arial, 400, 100..300" yields a String,
        // an Integer and an IntRange, in that order.
        FontValueList result = new FontValueList();
        String[] arr = IntegerConverter.split(expression, ',');

        if (arr.length > 1) {
            for (String ops : arr) {
                result.addRange(parseList(ops));
            }
        } else {
            String value = IntegerConverter.trim(arr[0]);
            Object intValue = null;

            // The order of attempts matters: a plain number wins over a range, and text is kept
            // only when neither parses.
            try {
                intValue = Int32.parse(value);
            } catch (RuntimeException ce) {
                // Any other runtime exception leaves intValue null, so that entry adds nothing.
                if (ByteConverter.isInstance(ce, FormatException.class)) {
                    intValue = IntRange.parseRange(value);
                    if (intValue == null) {
                        intValue = value;
                    }
                }
            }
            if (intValue != null) {
                result.addItem(intValue);
            }
        }

        return result;
    }
}
