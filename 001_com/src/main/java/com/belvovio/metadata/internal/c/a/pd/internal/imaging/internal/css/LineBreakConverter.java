/*
 * Converts LineBreak values to and from the auto, loose, normal and strict keywords. toCssValue
 * reads getIndex(), while tryParse lower-cases its input and switches on the keyword's table
 * position, writing the match into the caller's one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineBreak;

class LineBreakConverter extends EnumConverter<LineBreak> {
    /**
     * Position in this list equals the case number in tryParse, so "strict" at position 3 parses
     * to STRICT.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "loose",
            "normal",
            "strict");

    @Override
    public String toCssValue(LineBreak value) {
        // Indexes 0..3 map to keywords, and anything else throws ArgumentException. A null value
        // throws before the switch.
        switch (value.getIndex()) {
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

    @Override
    public boolean tryParse(String keyword, LineBreak[] values) {
        // "LOOSE" is lower-cased to "loose", found at position 1, and stored as LOOSE. Unknown
        // input returns false with values unchanged.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = LineBreak.AUTO;
                return true;
            case 1:
                values[0] = LineBreak.LOOSE;
                return true;
            case 2:
                values[0] = LineBreak.NORMAL;
                return true;
            case 3:
                values[0] = LineBreak.STRICT;
                return true;
            default:
                return false;
        }
    }
}
