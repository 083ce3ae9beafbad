/*
 * Converts between the keywords "open" and "closed" and the OpenClosed constants. format reads the
 * integer value, and tryParse maps the lowercased text's index in the static list.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.OpenClosed;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class OpenClosedConverter extends EnumConverter<OpenClosed>{
    private static final StringIndexMap openClosedNames = new StringIndexMap("open", "closed");

    @Override
    public String format(OpenClosed value) {
        // Only 0 and 1 are mapped; other values throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, OpenClosed[] value)
    {
        // For example "Closed" lowers to "closed" at index 1, so CLOSED is stored.
        switch (openClosedNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = OpenClosed.OPEN;
                return true;
            case 1:
                value[0] = OpenClosed.CLOSED;
                return true;
        }
        // No match returns false and does not write to the array.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // Throws ClassCastException unless value is an OpenClosed[].
        return tryParse(text, (OpenClosed[]) value);
    }
}
