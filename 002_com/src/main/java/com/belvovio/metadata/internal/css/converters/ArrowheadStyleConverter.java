/*
 * Translates ArrowheadStyle values to and from lowercase keyword strings. format chooses a keyword
 * from the value's numeric code. parseInto lowercases the input, finds its position in the static
 * keyword table and maps that position to a constant. tryParse is the untyped entry point and
 * forwards to parseInto. The two directions use different orderings, so each switch must stay
 * aligned with its own source.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.ArrowheadStyle;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class ArrowheadStyleConverter extends EnumConverter<ArrowheadStyle> {

    /**
     * Only a keyword's position in this table drives parseInto. The list is alphabetical, so
     * inserting a keyword shifts every later case index.
     */
    private final static StringIndexMap arrowheadKeywords = new StringIndexMap(
            /* ArrowheadStyle.Circle => */"circle",
            /* ArrowheadStyle.Dot => */"dot",
            /* ArrowheadStyle.DoubleCircle => */"double-circle",
            /* ArrowheadStyle.Filled => */"filled",
            /* ArrowheadStyle.None => */"none",
            /* ArrowheadStyle.Open => */"open",
            /* ArrowheadStyle.Sesame => */"sesame",
            /* ArrowheadStyle.Triangle => */"triangle");

    @Override
    public String format(ArrowheadStyle value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
        }
        // Codes outside 0 to 7 reach this throw instead of returning a keyword.
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, ArrowheadStyle[] value) {
        // Lowercasing makes matching case-insensitive: "Double-Circle" becomes "double-circle",
        // which is found at index 2 and gives DoubleCircle.
        switch (arrowheadKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = ArrowheadStyle.Circle;
                return true;
            case 1:
                value[0] = ArrowheadStyle.Dot;
                return true;
            case 2:
                value[0] = ArrowheadStyle.DoubleCircle;
                return true;
            case 3:
                value[0] = ArrowheadStyle.Filled;
                return true;
            case 4:
                value[0] = ArrowheadStyle.None;
                return true;
            case 5:
                value[0] = ArrowheadStyle.Open;
                return true;
            case 6:
                value[0] = ArrowheadStyle.Sesame;
                return true;
            case 7:
                value[0] = ArrowheadStyle.Triangle;
                return true;
            // When nothing matches, value[0] is left untouched and false is returned rather than
            // an exception thrown.
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        // The cast throws ClassCastException if the caller's array is not an ArrowheadStyle array
        // at runtime.
        return parseInto(str, (ArrowheadStyle[]) value);
    }
}
