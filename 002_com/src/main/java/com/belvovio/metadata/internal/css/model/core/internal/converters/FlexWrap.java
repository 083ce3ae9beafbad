/*
 * Converts between FlexWrapType values and three keyword strings both ways: toKeyword by integer
 * code, tryParseKeyword by case-insensitive position in KEYWORDS. List order equals code order, so
 * edits must keep both switches and the list aligned.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.FlexWrapType;

class FlexWrap extends EnumConverter<FlexWrapType> {
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "nowrap",
        "wrap",
        "wrap-reverse");

    @Override
    public String toKeyword(FlexWrapType value) {
        // Codes outside 0 to 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "nowrap";

            case 1:
                return "wrap";

            case 2:
                return "wrap-reverse";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, FlexWrapType[] result) {
        // "NoWrap" lowercases to "nowrap", index 0, giving NOWRAP; an index with no case returns
        // false and leaves result[0] as it was.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = FlexWrapType.NOWRAP;
                return true;

            case 1:
                result[0] = FlexWrapType.WRAP;
                return true;

            case 2:
                result[0] = FlexWrapType.WRAP_REVERSE;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs a FlexWrapType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (FlexWrapType[]) values);
    }

}
