/*
 * Converts between the four scroll handler keywords and ScrollHandlerType. format turns codes 0 to
 * 3 into "scrollbar", "panner", "move" and "marquee", and tryParse looks the input up in the
 * keywords table, which has the same order, and sets the constant at that position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ScrollHandlerType;

class ScrollHandlerConverter extends EnumConverter<ScrollHandlerType> {
    private static final KeywordTable keywords = new KeywordTable("scrollbar", "panner", "move", "marquee");

    @Override
    public String format(ScrollHandlerType value) {
        // A null value throws NullPointerException on getValue, and a code below 0 or above 3
        // throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, ScrollHandlerType [] result) {
        // On no match result[0] is left as passed in, so callers must test the return value before
        // reading it.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = ScrollHandlerType.Scrollbar;
                return true;
            case 1:
                result[0] = ScrollHandlerType.Panner;
                return true;
            case 2:
                result[0] = ScrollHandlerType.Move;
                return true;
            case 3:
                result[0] = ScrollHandlerType.Marquee;
                return true;
            default:
                return false;
        }
    }
}
