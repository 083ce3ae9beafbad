/*
 * Converts LineGrid values to and from four hyphenated keywords. format reads the enum's numeric
 * value and returns the keyword, throwing for any other number. tryParse lowers the input, takes
 * its index in a fixed list and stores the matching constant in value[0]. tryParseBoxed casts an
 * Object array to LineGrid[] and delegates.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.LineGrid;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class LineGridConverter extends EnumConverter<LineGrid> {
    /**
     * The four entries map to indexes 0 to 3, which are the cases tryParse switches on.
     */
    private static final StringIndexMap lineGridValues = new StringIndexMap("inline-line-height",
            "block-line-height",
            "max-height",
            "grid-height");

    @Override
    public String format(LineGrid value) {
        // format's case numbers list the same strings in the same order as the lookup list, so
        // keep the two in step when adding a keyword.
        switch (value.getValue()) {
            case 0:
                return "inline-line-height";
            case 1:
                return "block-line-height";
            case 2:
                return "max-height";
            case 3:
                return "grid-height";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, LineGrid[] value) {
        // Trace: "MAX-HEIGHT" is lowered to "max-height", found at index 2, and yields
        // LineGrid.MAX_HEIGHT.
        switch (lineGridValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = LineGrid.INLINE_LINE_HEIGHT;
                return true;
            case 1:
                value[0] = LineGrid.BLOCK_LINE_HEIGHT;
                return true;
            case 2:
                value[0] = LineGrid.MAX_HEIGHT;
                return true;
            case 3:
                value[0] = LineGrid.GRID_HEIGHT;
                return true;
        }
        // Unmatched text returns false without writing to the array.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        return tryParse(str, (LineGrid[]) value);
    }
}
