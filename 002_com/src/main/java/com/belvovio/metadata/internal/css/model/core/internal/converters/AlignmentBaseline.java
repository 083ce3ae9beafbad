/*
 * Converts between AlignmentBaselineType values and eight keyword strings in both directions.
 * toKeyword turns a value's integer code into text, and tryParseKeyword lowercases input, finds
 * its position in KEYWORDS and maps that position to a constant. The two directions are separate
 * tables, so a keyword added or moved must be changed in both switches. tryParse is the untyped
 * entry point and forwards to tryParseKeyword.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.AlignmentBaselineType;

class AlignmentBaseline extends EnumConverter<AlignmentBaselineType> {
    /**
     * The list position is the case label tryParseKeyword switches on; here it matches toKeyword's
     * codes, e.g. "hanging" is index 6 and code 6.
     */
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "central",
        "middle",
        "after-edge",
        "text-after-edge",
        "ideographic",
        "alphabetic",
        "hanging",
        "mathematical");

    @Override
    public String toKeyword(AlignmentBaselineType value) {
        // A code outside 0 to 7 throws ArgumentException, and a null value throws
        // NullPointerException from getValue.
        switch (value.getValue()) {
            case 0:
                return "central";

            case 1:
                return "middle";

            case 2:
                return "after-edge";

            case 3:
                return "text-after-edge";

            case 4:
                return "ideographic";

            case 5:
                return "alphabetic";

            case 6:
                return "hanging";

            case 7:
                return "mathematical";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, AlignmentBaselineType[] result) {
        // Lowercasing first makes matching case-insensitive: "Central" becomes "central", index 0,
        // so result[0] becomes CENTRAL; an index with no case leaves result[0] untouched and
        // returns false.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = AlignmentBaselineType.CENTRAL;
                return true;

            case 1:
                result[0] = AlignmentBaselineType.MIDDLE;
                return true;

            case 2:
                result[0] = AlignmentBaselineType.AFTER_EDGE;
                return true;

            case 3:
                result[0] = AlignmentBaselineType.TEXT_AFTER_EDGE;
                return true;

            case 4:
                result[0] = AlignmentBaselineType.IDEOGRAPHIC;
                return true;

            case 5:
                result[0] = AlignmentBaselineType.ALPHABETIC;
                return true;

            case 6:
                result[0] = AlignmentBaselineType.HANGING;
                return true;

            case 7:
                result[0] = AlignmentBaselineType.MATHEMATICAL;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // The cast throws ClassCastException unless the caller passes an AlignmentBaselineType
        // array, whose first slot receives the result.
        return this.tryParseKeyword(text, (AlignmentBaselineType[]) values);
    }

}
