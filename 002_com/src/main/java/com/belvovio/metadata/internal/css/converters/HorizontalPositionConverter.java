/*
 * Converts between the eleven horizontal-position keywords and the HorizontalPosition constants.
 * format turns a constant's integer value into its keyword, and any value outside 0 to 10 is
 * rejected. tryParse lowercases the text, finds its position in the static name list and writes
 * the matching constant into slot 0 of the caller's array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.HorizontalPosition;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class HorizontalPositionConverter extends EnumConverter<HorizontalPosition>{
    /**
     * The index of each name selects the case in tryParse, so "leftwards" at index 9 becomes
     * LEFTWARDS. Inserting a name shifts every name after it.
     */
    private static final StringIndexMap horizontalPositionNames = new StringIndexMap("left-side", "far-left", "left", "center-left", "center", "center-right", "right", "far-right", "right-side", "leftwards", "rightwards");

    @Override
    public String format(HorizontalPosition value) {
        // Values 0 to 10 each give a keyword; others throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, HorizontalPosition[] value)
    {
        // For example "Center-Right" lowers to "center-right" at index 5, giving CENTER_RIGHT.
        switch (horizontalPositionNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = HorizontalPosition.LEFT_SIDE;
                return true;
            case 1:
                value[0] = HorizontalPosition.FAR_LEFT;
                return true;
            case 2:
                value[0] = HorizontalPosition.LEFT;
                return true;
            case 3:
                value[0] = HorizontalPosition.CENTER_LEFT;
                return true;
            case 4:
                value[0] = HorizontalPosition.CENTER;
                return true;
            case 5:
                value[0] = HorizontalPosition.CENTER_RIGHT;
                return true;
            case 6:
                value[0] = HorizontalPosition.RIGHT;
                return true;
            case 7:
                value[0] = HorizontalPosition.FAR_RIGHT;
                return true;
            case 8:
                value[0] = HorizontalPosition.RIGHT_SIDE;
                return true;
            case 9:
                value[0] = HorizontalPosition.LEFTWARDS;
                return true;
            case 10:
                value[0] = HorizontalPosition.RIGHTWARDS;
                return true;
        }
        // Unmatched text returns false with value[0] left as it was.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The cast needs a HorizontalPosition[] at runtime, or it throws ClassCastException.
        return tryParse(text, (HorizontalPosition[]) value);
    }
}
