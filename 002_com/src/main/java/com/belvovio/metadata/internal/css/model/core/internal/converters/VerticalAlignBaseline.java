/*
 * Converts between VerticalAlignBaselineType values and six keyword strings in both directions.
 * toKeyword switches on the value's integer code to return text, and tryParseKeyword lowercases
 * the input, finds its position in KEYWORDS and maps that position to a constant. List order
 * equals code order, so a keyword added or moved must be changed in the list and both switches
 * together. tryParse forwards untyped calls to tryParseKeyword.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.VerticalAlignBaselineType;

class VerticalAlignBaseline extends EnumConverter<VerticalAlignBaselineType> {
    /**
     * Index order matches toKeyword codes, e.g. "central" is index 2 and code 2 returns "central".
     */
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "before-edge",
        "text-before-edge",
        "central",
        "middle",
        "hanging",
        "mathematical");

    @Override
    public String toKeyword(VerticalAlignBaselineType value) {
        // Codes outside 0 to 5 throw ArgumentException; a null value throws NullPointerException
        // from getValue.
        switch (value.getValue()) {
            case 0:
                return "before-edge";

            case 1:
                return "text-before-edge";

            case 2:
                return "central";

            case 3:
                return "middle";

            case 4:
                return "hanging";

            case 5:
                return "mathematical";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes only result[0], and only when a keyword matches, so the array needs at least one
     * slot.
     */
    public boolean tryParseKeyword(String text, VerticalAlignBaselineType[] result) {
        // "Text-Before-Edge" lowercases to "text-before-edge", index 1, giving TEXT_BEFORE_EDGE;
        // an index with no case returns false.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = VerticalAlignBaselineType.BEFORE_EDGE;
                return true;

            case 1:
                result[0] = VerticalAlignBaselineType.TEXT_BEFORE_EDGE;
                return true;

            case 2:
                result[0] = VerticalAlignBaselineType.CENTRAL;
                return true;

            case 3:
                result[0] = VerticalAlignBaselineType.MIDDLE;
                return true;

            case 4:
                result[0] = VerticalAlignBaselineType.HANGING;
                return true;

            case 5:
                result[0] = VerticalAlignBaselineType.MATHEMATICAL;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs a VerticalAlignBaselineType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (VerticalAlignBaselineType[]) values);
    }

}
