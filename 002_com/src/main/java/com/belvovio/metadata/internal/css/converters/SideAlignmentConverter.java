/*
 * Converts between five side keywords and the SideAlignment constants. format maps the integer
 * values 0 to 4 to "left", "right", "top", "bottom" and "center". tryParse maps positions in a
 * differently ordered name list, so one number means different things in the two methods.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.SideAlignment;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class SideAlignmentConverter extends EnumConverter<SideAlignment>{
    // Lookup names are in alphabetical order, not in the order of the enum values
    private static final StringIndexMap sideAlignmentNames = new StringIndexMap("bottom", "center", "left", "right", "top");

    @Override
    public String format(SideAlignment value) {
        // This switch follows the enum's integer values, not the name list. For example 2 gives
        // "top", while index 2 in the list is "left".
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, SideAlignment[] value)
    {
        // For example "Top" lowers to "top" at index 4 in the list and yields TOP, even though
        // format handles TOP's keyword under case 2.
        switch (sideAlignmentNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = SideAlignment.BOTTOM;
                return true;
            case 1:
                value[0] = SideAlignment.CENTER;
                return true;
            case 2:
                value[0] = SideAlignment.LEFT;
                return true;
            case 3:
                value[0] = SideAlignment.RIGHT;
                return true;
            case 4:
                value[0] = SideAlignment.TOP;
                return true;
        }
        // Unknown text returns false and leaves value[0] untouched.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The array must be a SideAlignment[] at runtime, or the cast throws ClassCastException.
        return tryParse(text, (SideAlignment[]) value);
    }
}
