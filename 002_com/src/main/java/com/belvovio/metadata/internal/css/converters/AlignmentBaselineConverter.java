/*
 * Converts between the twelve alignment-baseline keywords and the AlignmentBaseline constants, in
 * both directions. format turns a constant's integer value into its keyword. tryParse lowercases
 * the text, finds its position in the static name list and turns that position into a constant,
 * which it writes into slot 0 of the caller's array. tryParseObject lets generic callers reach
 * tryParse through an untyped array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.AlignmentBaseline;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class AlignmentBaselineConverter extends EnumConverter<AlignmentBaseline>{
    /**
     * In tryParse, a name's position in this list picks the constant, not the enum's own value. If
     * an entry is moved here, its case in tryParse must move too; for example "middle" sits at
     * index 7 and becomes MIDDLE.
     */
    private static final StringIndexMap alignmentBaselineNames = new StringIndexMap("baseline", "use-script", "before-edge", "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String format(AlignmentBaseline value) {
        // Integers 0 to 11 each give one lowercase keyword, and any other value throws
        // ArgumentException. A null value fails on the getValue call itself.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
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

    public boolean tryParse(String text, AlignmentBaseline[] value)
    {
        // Matching ignores case. For example "Text-Before-Edge" lowers to "text-before-edge",
        // which is found at index 3, so TEXT_BEFORE_EDGE is stored and true is returned.
        switch (alignmentBaselineNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = AlignmentBaseline.BASELINE;
                return true;
            case 1:
                value[0] = AlignmentBaseline.USE_SCRIPT;
                return true;
            case 2:
                value[0] = AlignmentBaseline.BEFORE_EDGE;
                return true;
            case 3:
                value[0] = AlignmentBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                value[0] = AlignmentBaseline.AFTER_EDGE;
                return true;
            case 5:
                value[0] = AlignmentBaseline.TEXT_AFTER_EDGE;
                return true;
            case 6:
                value[0] = AlignmentBaseline.CENTRAL;
                return true;
            case 7:
                value[0] = AlignmentBaseline.MIDDLE;
                return true;
            case 8:
                value[0] = AlignmentBaseline.IDEOGRAPHIC;
                return true;
            case 9:
                value[0] = AlignmentBaseline.ALPHABETIC;
                return true;
            case 10:
                value[0] = AlignmentBaseline.HANGING;
                return true;
            case 11:
                value[0] = AlignmentBaseline.MATHEMATICAL;
                return true;
        }
        // Any index without a case ends here with value[0] left as it was, including whatever
        // indexOf returns for an unknown name.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The cast throws ClassCastException unless the runtime type of value is
        // AlignmentBaseline[]. On a match the array also needs at least one slot.
        return tryParse(text, (AlignmentBaseline[]) value);
    }
}
