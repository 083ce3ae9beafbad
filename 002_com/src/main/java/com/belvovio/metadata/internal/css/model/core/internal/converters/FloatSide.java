/*
 * Converts between FloatSideType values and three keyword strings both ways. toKeyword switches on
 * the integer code and tryParseKeyword on the keyword's position in KEYWORDS after lowercasing.
 * The list order differs from the code order, so each switch must be edited by its own numbering.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.FloatSideType;

class FloatSide extends EnumConverter<FloatSideType> {
    // Keyword order is not the value order: "none" and "right" are swapped.
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "left",
        "none",
        "right");

    @Override
    public String toKeyword(FloatSideType value) {
        // Code 1 yields "right" and code 2 "none", though in KEYWORDS "none" is index 1; codes
        // outside 0 to 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "left";

            case 1:
                return "right";

            case 2:
                return "none";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, FloatSideType[] result) {
        // Cases are list positions: "None" lowercases to "none", index 1, giving NONE; an index
        // with no case returns false.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = FloatSideType.LEFT;
                return true;

            case 1:
                result[0] = FloatSideType.NONE;
                return true;

            case 2:
                result[0] = FloatSideType.RIGHT;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs a FloatSideType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (FloatSideType[]) values);
    }

}
