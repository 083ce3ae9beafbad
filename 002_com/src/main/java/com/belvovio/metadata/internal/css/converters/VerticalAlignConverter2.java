/*
 * Converts between the keywords "baseline", "sub" and "super" and the VerticalAlign constants.
 * format uses the constant's integer value, and tryParse uses the lowercased text's position in
 * the static name list.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.VerticalAlign;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class VerticalAlignConverter2 extends EnumConverter<VerticalAlign>{
    private static final StringIndexMap verticalAlignNames= new StringIndexMap("baseline", "sub", "super");

    @Override
    public String format(VerticalAlign value) {
        // Values 0 to 2 map to keywords; anything else throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, VerticalAlign[] value)
    {
        // For example "Super" lowers to "super" at index 2 and yields SUPER. Other vertical-align
        // words such as "top" are not in the list and fail.
        switch (verticalAlignNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = VerticalAlign.BASELINE;
                return true;
            case 1:
                value[0] = VerticalAlign.SUB;
                return true;
            case 2:
                value[0] = VerticalAlign.SUPER;
                return true;
        }
        // A miss returns false and leaves the array as it was.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // Throws ClassCastException unless value is a VerticalAlign[].
        return tryParse(text, (VerticalAlign[]) value);
    }
}
