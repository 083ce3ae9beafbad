/*
 * Converts between RelativePositionType values and five keyword strings in both directions.
 * toKeyword switches on the value's integer code, and tryParseKeyword lowercases the input, finds
 * its index in KEYWORDS and switches on that index. List order equals code order, so the list and
 * both switches must be kept aligned when edited. tryParse forwards untyped calls.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.RelativePositionType;

class RelativePosition extends EnumConverter<RelativePositionType> {
    /**
     * Index order matches toKeyword codes, e.g. "higher" is index 3 and code 3 returns "higher".
     */
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "below",
        "level",
        "above",
        "higher",
        "lower");

    @Override
    public String toKeyword(RelativePositionType value) {
        // Codes outside 0 to 4 throw ArgumentException; a null value throws NullPointerException
        // from getValue.
        switch (value.getValue()) {
            case 0:
                return "below";

            case 1:
                return "level";

            case 2:
                return "above";

            case 3:
                return "higher";

            case 4:
                return "lower";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, RelativePositionType[] result) {
        // "Lower" lowercases to "lower", index 4, giving LOWER; an index with no case returns
        // false and leaves result[0] untouched.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = RelativePositionType.BELOW;
                return true;

            case 1:
                result[0] = RelativePositionType.LEVEL;
                return true;

            case 2:
                result[0] = RelativePositionType.ABOVE;
                return true;

            case 3:
                result[0] = RelativePositionType.HIGHER;
                return true;

            case 4:
                result[0] = RelativePositionType.LOWER;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs a RelativePositionType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (RelativePositionType[]) values);
    }

}
