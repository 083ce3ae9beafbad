/*
 * Converts FontStyle values to and from "normal", "italic" and "oblique". format switches on the
 * integer code. parseInto lowercases the name, finds its index in styleNames and switches on it.
 * Because the two numberings differ, each switch maps explicitly.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontStyle;

class FontStyleConverter extends EnumConverter<FontStyle>
{
    /**
     * This list is alphabetical, so indexes here (0 italic, 1 normal) differ from the codes format
     * uses (0 normal, 1 italic). parseInto's cases follow this list's order.
     */
    private static final StringIndexMap styleNames = new StringIndexMap(
            new String[]
                    {
                            "italic",
                            "normal",
                            "oblique"
                    });


    @Override
    public String format(FontStyle value)
    {
        // Codes 0, 1 and 2 map to normal, italic and oblique; any other code throws
        // ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontStyle [] result)
    {
        // "Italic" lowers to "italic", which is found at index 0 and stored as FontStyle.Italic.
        // An unknown name returns false.
        switch (styleNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontStyle.Italic;
                return true;
            case 1:
                result[0] = FontStyle.Normal;
                return true;
            case 2:
                result[0] = FontStyle.Oblique;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The array has to be a FontStyle[] at runtime, or the cast throws ClassCastException.
        return parseInto(name,(FontStyle[]) result);
    }
}
