/*
 * Maps FontPosition values to and from the three keywords "normal", "sub" and "super". format
 * switches on the integer code. parseInto lowercases the name, finds it in positionNames and
 * switches on its index. tryParse casts and delegates to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontPosition;

class FontPositionConverter extends EnumConverter<FontPosition>
{
    /**
     * The indexes here (0 normal, 1 sub, 2 super) are the cases parseInto switches on.
     */
    private static final StringIndexMap positionNames = new StringIndexMap(
            new String[]
                    {
                            "normal",
                            "sub",
                            "super"
                    });


    @Override
    public String format(FontPosition value)
    {
        // Codes other than 0, 1 and 2 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontPosition [] result)
    {
        // "SUPER" lowers to "super", which is found at index 2 and becomes FontPosition.Super.
        // Anything else returns false without touching result.
        switch (positionNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontPosition.Normal;
                return true;
            case 1:
                result[0] = FontPosition.Sub;
                return true;
            case 2:
                result[0] = FontPosition.Super;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The array has to be a FontPosition[] at runtime, or the cast throws ClassCastException.
        return parseInto(name,(FontPosition[]) result);
    }
}
