/*
 * Reads one or two length values from a CSS value into final first and second slots, which are set
 * once in the constructor and only returned by the getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.PrimitiveValue;

/**
 * Represents a pair of values; a single value fills both.
 */
public class ReadOnlyLinePair extends FillBase {
    private final CssFormats first;
    private final CssFormats second;

    private ReadOnlyLinePair(CssValue source) {
        super(source);
        // Type code 2 takes the list path; any other source must be a PrimitiveValue or the cast
        // throws ClassCastException.
        if (source.getValueType() == 2) {
            CssValueList value = (CssValueList) source;
            // A single item is stored as the same object in both slots, so each final field is
            // assigned exactly once on every branch; longer lists use items 0 and 1 and ignore the
            // rest.
            if (value.size() == 1) {
                LengthValue v = LengthValue.fromCode((PrimitiveValue) value.get(0));
                second = v;
                first = v;
            } else {
                first = LengthValue.fromCode((PrimitiveValue) value.get(0));
                second = LengthValue.fromCode((PrimitiveValue) value.get(1));
            }
        } else {
            LengthValue v = LengthValue.fromCode((PrimitiveValue) source);
            second = v;
            first = v;
        }
    }

    public static ReadOnlyLinePair create(CssValue source) {
        return new ReadOnlyLinePair(source);
    }

    public CssFormats getFirst() {
        return first;
    }

    public CssFormats getSecond() {
        return second;
    }
}
