/*
 * Converts FontStretch values to and from the width keywords. format switches on the value's
 * integer code to pick a keyword. parseInto lowercases the name, finds its position in
 * stretchNames and switches on that position to assign a constant. tryParse casts the untyped
 * array and calls parseInto. Percentages are not handled; only these keywords are.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontStretch;

class FontStretchConverter extends EnumConverter<FontStretch>
{
    /**
     * "normal" comes first at position 0, although on the width scale it lies between
     * "semi-condensed" (4) and "semi-expanded" (5). Positions 1 to 8 run from narrowest to widest,
     * so code order is not width order.
     */
    private static final StringIndexMap stretchNames = new StringIndexMap(
        new String[]
            {
                "normal",
                "ultra-condensed",
                "extra-condensed",
                "condensed" ,
                "semi-condensed",
                "semi-expanded",
                "expanded",
                "extra-expanded",
                "ultra-expanded"
            });


    @Override
    public String format(FontStretch value)
    {
        // Codes 0 to 8 are mapped. Because "normal" is 0, comparing codes numerically does not
        // rank widths. Any code outside the range throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontStretch [] result)
    {
        // "Semi-Expanded" lowers to "semi-expanded", which is found at position 5 and becomes
        // SemiExpanded. Whole-string matching keeps "condensed" apart from "semi-condensed". A
        // name that is not found returns false and leaves result unchanged.
        switch (stretchNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontStretch.Normal;
                return true;
            case 1:
                result[0] = FontStretch.UltraCondensed;
                return true;
            case 2:
                result[0] = FontStretch.ExtraCondensed;
                return true;
            case 3:
                result[0] = FontStretch.Condensed;
                return true;
            case 4:
                result[0] = FontStretch.SemiCondensed;
                return true;
            case 5:
                result[0] = FontStretch.SemiExpanded;
                return true;
            case 6:
                result[0] = FontStretch.Expanded;
                return true;
            case 7:
                result[0] = FontStretch.ExtraExpanded;
                return true;
            case 8:
                result[0] = FontStretch.UltraExpanded;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The cast only works on an array whose runtime type is FontStretch[]; anything else
        // throws ClassCastException.
        return parseInto(name,(FontStretch[]) result);
    }
}
