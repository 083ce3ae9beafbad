/*
 * Converts CssFloat values to float keywords and back. toKeyword reads the value's integer code.
 * tryParse lower-cases the text, gets its position in the static floatKeywords map and maps that
 * position to a constant. Both use the order left, center, right, leftwards, rightwards.
 * tryParseBoxed adapts an untyped result array to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssFloat;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts CssFloat enumeration to and from Keyword
class CssFloatConverter extends EnumConverter<CssFloat> {
    //region Private Members

    private static final StringIndexMap floatKeywords = new StringIndexMap(
            "left",
            "center",
            "right",
            "leftwards",
            "rightwards"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(CssFloat value) {
        // Code 1 yields "center" and code 4 yields "rightwards". Codes outside 0 to 4 throw
        // ArgumentException, and a null value fails on getValue() with NullPointerException.
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "leftwards";
            case 4:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, CssFloat[] result) {
        // Positions 0 to 4 write result[0] and return true. Every other position returns false
        // without touching result.
        switch (floatKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = CssFloat.LEFT;
                return true;
            case 1:
                result[0] = CssFloat.CENTER;
                return true;
            case 2:
                result[0] = CssFloat.RIGHT;
                return true;
            case 3:
                result[0] = CssFloat.LEFTWARDS;
                return true;
            case 4:
                result[0] = CssFloat.RIGHTWARDS;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Throws ClassCastException unless result's runtime type is CssFloat[].
        return tryParse(keyword, (CssFloat[]) result);
    }


    //endregion
}
