/*
 * Converts VerticalAlign values to keywords and back using two independent orderings. toKeyword
 * numbers the keywords baseline, sub, super, top, text-top, middle, bottom, text-bottom.
 * verticalAlignKeywords lists baseline, middle, sub, super, text-top, text-bottom, top, bottom,
 * and tryParse switches on positions in that list. tryParseBoxed is the Object[] route into
 * tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.VerticalAlign;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts VerticalAlign enumeration to and from Keyword
class VerticalAlignConverter extends EnumConverter<VerticalAlign> {
    //region Private Members

    private static final StringIndexMap verticalAlignKeywords = new StringIndexMap(
            "baseline",
            "middle",
            "sub",
            "super",
            "text-top",
            "text-bottom",
            "top",
            "bottom"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(VerticalAlign value) {
        // Code 1 gives "sub", which sits at position 2 of the map, so these codes must not be
        // confused with map positions. Codes outside 0 to 7 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, VerticalAlign[] result) {
        // "Middle" lower-cases to "middle", position 1, and gives MIDDLE, whereas toKeyword's code
        // 1 is "sub". Adding a keyword needs a new map entry and matching cases in both switches.
        switch (verticalAlignKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = VerticalAlign.BASELINE;
                return true;
            case 1:
                result[0] = VerticalAlign.MIDDLE;
                return true;
            case 2:
                result[0] = VerticalAlign.SUB;
                return true;
            case 3:
                result[0] = VerticalAlign.SUPER;
                return true;
            case 4:
                result[0] = VerticalAlign.TEXT_TOP;
                return true;
            case 5:
                result[0] = VerticalAlign.TEXT_BOTTOM;
                return true;
            case 6:
                result[0] = VerticalAlign.TOP;
                return true;
            case 7:
                result[0] = VerticalAlign.BOTTOM;
                return true;
        }
        // Unlisted positions return false and leave result[0] untouched.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // The cast throws ClassCastException unless result is a VerticalAlign[] at runtime.
        return tryParse(keyword, (VerticalAlign[]) result);
    }


    //endregion
}
