/*
 * Converts between DominantBaselineType values and twelve keyword strings in both directions.
 * toKeyword switches on the value's integer code to pick the text, and tryParseKeyword lowercases
 * the input, finds its position in KEYWORDS and switches on that position to pick a constant. Both
 * tables are kept in the same order, so adding or moving a keyword means editing the list and both
 * switches together. tryParse forwards untyped calls to tryParseKeyword.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.DominantBaselineType;

class DominantBaseline extends EnumConverter<DominantBaselineType> {
    /**
     * Index order here equals toKeyword's code order, e.g. "middle" is index 9 and code 9 returns
     * "middle".
     */
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "auto",
        "use-script",
        "no-change",
        "reset-size",
        "alphabetic",
        "hanging",
        "ideographic",
        "mathematical",
        "central",
        "middle",
        "text-after-edge",
        "text-before-edge");

    @Override
    public String toKeyword(DominantBaselineType value) {
        // A code outside 0 to 11 throws ArgumentException; a null value throws
        // NullPointerException from getValue.
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "use-script";

            case 2:
                return "no-change";

            case 3:
                return "reset-size";

            case 4:
                return "alphabetic";

            case 5:
                return "hanging";

            case 6:
                return "ideographic";

            case 7:
                return "mathematical";

            case 8:
                return "central";

            case 9:
                return "middle";

            case 10:
                return "text-after-edge";

            case 11:
                return "text-before-edge";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * On success only result[0] is written, so the array must have at least one slot.
     */
    public boolean tryParseKeyword(String text, DominantBaselineType[] result) {
        // Lowercasing makes the match case-insensitive: "TEXT-BEFORE-EDGE" becomes
        // "text-before-edge", index 11, giving TEXT_BEFORE_EDGE; an index with no case returns
        // false and leaves result[0] untouched.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = DominantBaselineType.AUTO;
                return true;

            case 1:
                result[0] = DominantBaselineType.USE_SCRIPT;
                return true;

            case 2:
                result[0] = DominantBaselineType.NO_CHANGE;
                return true;

            case 3:
                result[0] = DominantBaselineType.RESET_SIZE;
                return true;

            case 4:
                result[0] = DominantBaselineType.ALPHABETIC;
                return true;

            case 5:
                result[0] = DominantBaselineType.HANGING;
                return true;

            case 6:
                result[0] = DominantBaselineType.IDEOGRAPHIC;
                return true;

            case 7:
                result[0] = DominantBaselineType.MATHEMATICAL;
                return true;

            case 8:
                result[0] = DominantBaselineType.CENTRAL;
                return true;

            case 9:
                result[0] = DominantBaselineType.MIDDLE;
                return true;

            case 10:
                result[0] = DominantBaselineType.TEXT_AFTER_EDGE;
                return true;

            case 11:
                result[0] = DominantBaselineType.TEXT_BEFORE_EDGE;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Throws ClassCastException unless values is a DominantBaselineType array.
        return this.tryParseKeyword(text, (DominantBaselineType[]) values);
    }

}
