/*
 * Converts between the keywords "collapse" and "separate" and the BorderCollapse constants. format
 * uses the integer value, and tryParse uses the lowercased text's position in the static list.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.BorderCollapse;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class BorderCollapseConverter extends EnumConverter<BorderCollapse>{
    private static final StringIndexMap borderCollapseNames = new StringIndexMap("collapse", "separate");

    @Override
    public String format(BorderCollapse value) {
        // Only 0 and 1 are mapped; others throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, BorderCollapse[] value)
    {
        // For example "SEPARATE" lowers to "separate" at index 1 and yields SEPARATE.
        switch (borderCollapseNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = BorderCollapse.COLLAPSE;
                return true;
            case 1:
                value[0] = BorderCollapse.SEPARATE;
                return true;
        }
        // A failed lookup returns false and leaves value[0] unchanged.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // Throws ClassCastException unless value is a BorderCollapse[].
        return tryParse(text, (BorderCollapse[]) value);
    }
}
