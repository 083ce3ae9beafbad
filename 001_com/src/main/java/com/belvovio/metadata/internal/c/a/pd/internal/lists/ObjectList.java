/*
 * Turns comma-separated text into a list whose items are Integers, IntRanges or plain Strings, one
 * or more per comma part.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.lists;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class ObjectList extends GenericList<Object> {

    /**
     * Parses a string into a list of objects. String can be like "value1, value2, value3" or "value1..value2, value3"
     *
     * @param value String
     * @return ObjectList
     */
    public static ObjectList parse(String value) {
        ObjectList result = new ObjectList();
        String[] parts = StringHelper.split(value, ',');
        // No part contains a comma, so each recursive call takes the single-part branch. For
        // example, "100, 300..500, bold" yields 100, the range 300..500 and "bold".
        if (parts.length > 1) {
            for (String part : parts) {
                result.addRange(parse(part));
            }
        } else {
            String part = StringHelper.trim(parts[0]);
            Object item = null;
            try {
                item = ValueConverter.cloneIfCloneable(IntFormatter.parse(part));
            } catch (RuntimeException ex) {
                // Text that is not an integer is tried as a range and otherwise kept as the
                // trimmed string; "500..300" stays a string because IntRange.parse rejects it. Any
                // other runtime exception leaves item null, so nothing is added.
                if (ValueConverter.isInstanceOf(ex, FormatException2.class)) {
                    item = IntRange.parse(part);
                    if (null == item)
                        item = part;
                }
            }
            if (item != null) {
                result.addItem(item);
            }
        }

        return result;
    }
}
