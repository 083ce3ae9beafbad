/*
 * Converts FontStretch values to and from the nine font-stretch keywords. toKeyword switches on
 * the getValue number, with "normal" at 0 followed by the condensed keywords and then the expanded
 * ones. tryParse lowercases the text, finds it in a static table in the same order and stores the
 * matching FontStretch constant in result[0]. KeywordConverter.parse wraps tryParse with a
 * one-element array and returns that constant.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.shaded.markup.render.internal.constants.FontStretch;

class FontStretchConverter extends KeywordConverter<FontStretch>
{
    /**
     * The order is not a simple narrow-to-wide scale: "normal" comes first, so case 0 is normal
     * and case 1 is ultra-condensed. Keep this order aligned with both switches.
     */
    private static final KeywordTable fontStretchKeywords =
        new KeywordTable("normal", "ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    @Override
    public String toKeyword(FontStretch value) {
    // Only 0 to 8 produce a keyword; other numbers throw ArgumentException, and a null value
    // throws NullPointerException.
    switch (value.getValue()) {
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

    /**
     * Only result[0] is written, so a one-element array is enough.
     */
    @Override
    public boolean tryParse(String value, FontStretch[] result) {
    // "Semi-Expanded" lowercases to "semi-expanded", the sixth entry, giving case 5 and
    // FontStretch.VALUE_5. Any other lookup result throws ArgumentException instead of returning
    // false.
    switch (fontStretchKeywords.indexOf(StringHelper.toLowerCase(value)))
    {
    case 0:
        result[0] = FontStretch.VALUE_0;
        return true;
    case 1:
        result[0] = FontStretch.VALUE_1;
        return true;
    case 2:
        result[0] = FontStretch.VALUE_2;
        return true;
    case 3:
        result[0] = FontStretch.VALUE_3;
        return true;
    case 4:
        result[0] = FontStretch.VALUE_4;
        return true;
    case 5:
        result[0] = FontStretch.VALUE_5;
        return true;
    case 6:
        result[0] = FontStretch.VALUE_6;
        return true;
    case 7:
        result[0] = FontStretch.VALUE_7;
        return true;
    case 8:
        result[0] = FontStretch.VALUE_8;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
