/*
 * Converts between the twelve dominant-baseline keywords and the DominantBaseline constants.
 * format maps an integer value to its keyword. tryParse lowercases the text, takes its index in
 * the static name list and stores the constant for that index in value[0]. tryParseObject forwards
 * untyped arrays to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.DominantBaseline;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class DominantBaselineConverter extends EnumConverter<DominantBaseline>{
    /**
     * The order differs from the alignment-baseline list: "central" and "middle" sit at 4 and 5,
     * ahead of "after-edge" at 6. Each index here must stay in step with its case in tryParse.
     */
    private static final StringIndexMap dominantBaselineNames = new StringIndexMap("auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String format(DominantBaseline value) {
        // Integers 0 to 11 map to keywords, any other value throws ArgumentException, and a null
        // value fails on getValue.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, DominantBaseline[] value)
    {
        // For example "Central" lowers to "central" at index 4, so CENTRAL is stored and true
        // returned.
        switch (dominantBaselineNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = DominantBaseline.AUTO;
                return true;
            case 1:
                value[0] = DominantBaseline.BASELINE;
                return true;
            case 2:
                value[0] = DominantBaseline.BEFORE_EDGE;
                return true;
            case 3:
                value[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                value[0] = DominantBaseline.CENTRAL;
                return true;
            case 5:
                value[0] = DominantBaseline.MIDDLE;
                return true;
            case 6:
                value[0] = DominantBaseline.AFTER_EDGE;
                return true;
            case 7:
                value[0] = DominantBaseline.TEXT_AFTER_EDGE;
                return true;
            case 8:
                value[0] = DominantBaseline.IDEOGRAPHIC;
                return true;
            case 9:
                value[0] = DominantBaseline.ALPHABETIC;
                return true;
            case 10:
                value[0] = DominantBaseline.HANGING;
                return true;
            case 11:
                value[0] = DominantBaseline.MATHEMATICAL;
                return true;
        }
        // Any position without a case, including whatever indexOf returns for an unknown name,
        // reaches this return, and value[0] is not touched.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The array must be a DominantBaseline[] at runtime, or the cast throws
        // ClassCastException. A match also needs at least one slot.
        return tryParse(text, (DominantBaseline[]) value);
    }
}
