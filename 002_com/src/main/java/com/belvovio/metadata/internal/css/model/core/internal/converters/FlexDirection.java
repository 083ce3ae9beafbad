/*
 * Converts between FlexDirectionType values and four keyword strings both ways, via toKeyword by
 * integer code and tryParseKeyword by case-insensitive position in KEYWORDS. List order matches
 * code order, so both switches and the list must change together. tryParse forwards untyped calls.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.FlexDirectionType;

class FlexDirection extends EnumConverter<FlexDirectionType> {
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "row",
        "row-reverse",
        "column",
        "column-reverse");

    @Override
    public String toKeyword(FlexDirectionType value) {
        // Codes outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "row";

            case 1:
                return "row-reverse";

            case 2:
                return "column";

            case 3:
                return "column-reverse";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, FlexDirectionType[] result) {
        // "Row-Reverse" lowercases to "row-reverse", index 1, giving ROW_REVERSE; an index with no
        // case returns false without touching result[0].
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = FlexDirectionType.ROW;
                return true;

            case 1:
                result[0] = FlexDirectionType.ROW_REVERSE;
                return true;

            case 2:
                result[0] = FlexDirectionType.COLUMN;
                return true;

            case 3:
                result[0] = FlexDirectionType.COLUMN_REVERSE;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs a FlexDirectionType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (FlexDirectionType[]) values);
    }

}
