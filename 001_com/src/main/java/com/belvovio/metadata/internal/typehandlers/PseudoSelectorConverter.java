/*
 * Converts pseudo-element and pseudo-class names to PseudoSelector values and back. Unlike the
 * other keyword converters here, tryParse matches the raw string without StringUtil.normalize. On
 * failure it writes PseudoSelector.NONE into value[0] instead of leaving it alone. format switches
 * on getValue() from 1 to 16, so 0 or any other number throws. Its numbering differs from the
 * keyword table: after is 3 and before is 4 in format, while before is position 2 and after
 * position 3 in the table. tryParseObject casts an Object[] to PseudoSelector[] and forwards.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.selectors.PseudoSelector;

class PseudoSelectorConverter extends KeywordConverter<PseudoSelector> {
    /**
     * Sixteen names sit at positions 0 to 15; tryParse's case labels are these positions, so an
     * insertion shifts every later case.
     */
    private static final StringEnumMap keywords = new StringEnumMap("first-line", "first-letter", "before", "after", "first", "left", "right", "link", "visited",
            "focus", "active", "hover", "target", "default", "selection", "marker");

    @Override
    public String format(PseudoSelector value) {
        // There is no case 0, so a value whose getValue() is 0 falls through to the exception.
        switch (value.getValue()) {
            case 1:
                return "first-line";
            case 2:
                return "first-letter";
            case 3:
                return "after";
            case 4:
                return "before";
            // marker is 5 here but is the last entry, position 15, in the keyword table.
            case 5:
                return "marker";
            case 6:
                return "first";
            case 7:
                return "left";
            case 8:
                return "right";
            case 9:
                return "link";
            case 10:
                return "visited";
            case 11:
                return "focus";
            case 12:
                return "active";
            case 13:
                return "hover";
            case 14:
                return "target";
            case 15:
                return "default";
            case 16:
                return "selection";
        }
        // Reached for getValue() 0, negative numbers, or anything above 16.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * value must have at least one slot; it is written on every call.
     */
    public boolean tryParse(String str, PseudoSelector[] value) {
        // The name is looked up as given, without normalization.
        switch (keywords.indexOf(str)) {
            case 0:
                value[0] = PseudoSelector.FIRST_LINE;
                return true;
            case 1:
                value[0] = PseudoSelector.FIRST_LETTER;
                return true;
            case 2:
                value[0] = PseudoSelector.BEFORE;
                return true;
            case 3:
                value[0] = PseudoSelector.AFTER;
                return true;
            case 4:
                value[0] = PseudoSelector.FIRST;
                return true;
            case 5:
                value[0] = PseudoSelector.LEFT;
                return true;
            case 6:
                value[0] = PseudoSelector.RIGHT;
                return true;
            case 7:
                value[0] = PseudoSelector.LINK;
                return true;
            case 8:
                value[0] = PseudoSelector.VISITED;
                return true;
            case 9:
                value[0] = PseudoSelector.FOCUS;
                return true;
            case 10:
                value[0] = PseudoSelector.ACTIVE;
                return true;
            // Example: "hover" is at position 11, so this case stores HOVER and returns true.
            case 11:
                value[0] = PseudoSelector.HOVER;
                return true;
            case 12:
                value[0] = PseudoSelector.TARGET;
                return true;
            case 13:
                value[0] = PseudoSelector.DEFAULT;
                return true;
            case 14:
                value[0] = PseudoSelector.SELECTION;
                return true;
            case 15:
                value[0] = PseudoSelector.MARKER;
                return true;
            default:
                // A failed lookup still overwrites value[0], so a caller reusing the array sees
                // NONE rather than the previous result.
                value[0] = PseudoSelector.NONE;
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // Throws ClassCastException unless the array was created as PseudoSelector[].
        return tryParse(str, (PseudoSelector[]) value);
    }
}
