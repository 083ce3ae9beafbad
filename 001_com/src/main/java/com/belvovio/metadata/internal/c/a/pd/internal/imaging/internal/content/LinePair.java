/*
 * Reads one or two length values from a CSS value into a first and a second slot; the constructor
 * does all the parsing and the getters only return the results.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.PrimitiveValue;

/**
 * Represents a pair of values; a single value fills both.
 */
public class LinePair extends FillBase {
    private CssFormats first;
    private CssFormats second;

    private LinePair(CssValue source) {
        super(source);
        // A value type of 2 takes the list path; any other source is cast directly to a single
        // PrimitiveValue, and that cast throws ClassCastException if it does not fit.
        if (source.getValueType() == 2) {
            CssValueList value = (CssValueList) source;
            // A one-item list puts the same LengthValue object in both slots; with two or more
            // items only items 0 and 1 are read, so a third item is ignored.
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

    public static LinePair create(CssValue source) {
        return new LinePair(source);
    }

    public CssFormats getFirst() {
        return first;
    }

    public CssFormats getSecond() {
        return second;
    }
}
