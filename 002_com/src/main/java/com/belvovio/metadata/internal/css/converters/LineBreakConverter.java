/*
 * Converts LineBreak values to and from "auto", "loose", "normal" and "strict". format maps the
 * enum's numeric value to a word, and tryParse maps lowered text back to a constant through the
 * position of that text in a fixed list. tryParseBoxed routes Object arrays to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.LineBreak;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class LineBreakConverter extends EnumConverter<LineBreak> {
    /**
     * Index order, auto 0 through strict 3, is what the switch in tryParse relies on.
     */
    private static final StringIndexMap lineBreakValues = new StringIndexMap("auto",
            "loose",
            "normal",
            "strict");

    @Override
    public String format(LineBreak value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "loose";
            case 2:
                return "normal";
            case 3:
                return "strict";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * value works as an out parameter and needs at least one slot: a zero-length array throws
     * ArrayIndexOutOfBoundsException on a match, and it is only written when true is returned.
     */
    public boolean tryParse(String str, LineBreak[] value) {
        switch (lineBreakValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = LineBreak.AUTO;
                return true;
            case 1:
                value[0] = LineBreak.LOOSE;
                return true;
            case 2:
                value[0] = LineBreak.NORMAL;
                return true;
            case 3:
                value[0] = LineBreak.STRICT;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // The cast succeeds only if the runtime array is a LineBreak[].
        return tryParse(str, (LineBreak[]) value);
    }
}
