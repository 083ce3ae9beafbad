/*
 * Converts between the keywords "visible" and "hidden" and the Visibility constants. format reads
 * the integer value, and tryParse maps the lowercased text's index in the static list.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.Visibility;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class VisibilityConverter2 extends EnumConverter<Visibility>{
    private static final StringIndexMap visibilityNames = new StringIndexMap("visible", "hidden");

    @Override
    public String format(Visibility value) {
        // Only 0 and 1 are mapped; other values throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, Visibility[] value)
    {
        // For example "Hidden" lowers to "hidden" at index 1 and yields HIDDEN. Other words are
        // not in the list and fail.
        switch (visibilityNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = Visibility.VISIBLE;
                return true;
            case 1:
                value[0] = Visibility.HIDDEN;
                return true;
        }
        // No match returns false without writing value[0].
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The array must be a Visibility[] at runtime, or the cast throws ClassCastException.
        return tryParse(text, (Visibility[]) value);
    }
}
