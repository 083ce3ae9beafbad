/*
 * Converts between ObjectFitType values and four keyword strings both ways: toKeyword by integer
 * code, tryParseKeyword by case-insensitive position in KEYWORDS. List order equals code order, so
 * adding a keyword means editing the list and both switches together. tryParse forwards untyped
 * calls.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.ObjectFitType;

class ObjectFit extends EnumConverter<ObjectFitType> {
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "fill",
        "hidden",
        "meet",
        "slice");

    @Override
    public String toKeyword(ObjectFitType value) {
        // Codes outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "fill";

            case 1:
                return "hidden";

            case 2:
                return "meet";

            case 3:
                return "slice";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, ObjectFitType[] result) {
        // "Slice" lowercases to "slice", index 3, giving SLICE; an index with no case returns
        // false and leaves result[0] unchanged.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = ObjectFitType.FILL;
                return true;

            case 1:
                result[0] = ObjectFitType.HIDDEN;
                return true;

            case 2:
                result[0] = ObjectFitType.MEET;
                return true;

            case 3:
                result[0] = ObjectFitType.SLICE;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs an ObjectFitType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (ObjectFitType[]) values);
    }

}
