/*
 * Translates TextDecorationStyle values to and from the keywords "dotted", "dashed", "solid",
 * "double" and "wavy". format maps numeric codes 0 to 4 to keywords and throws ArgumentException
 * for any other code. parseInto lowercases the input, looks it up in the static table and writes
 * the matching constant into element 0 of the caller's array. tryParse is the untyped entry point
 * and forwards to parseInto after a cast.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TextDecorationStyle;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TextDecorationStyleConverter extends EnumConverter<TextDecorationStyle> {

    /**
     * The table is alphabetical, so its indexes differ from format's codes: "dashed" is index 0
     * here but code 1 in format.
     */
    private final static StringIndexMap styleKeywords = new StringIndexMap(
            /* TextDecorationStyle.Dashed => */"dashed",
            /* TextDecorationStyle.Dotted => */"dotted",
            /* TextDecorationStyle.Double => */"double",
            /* TextDecorationStyle.Solid => */"solid",
            /* TextDecorationStyle.Wavy => */"wavy");

    @Override
    public String format(TextDecorationStyle value) {
        switch (value.getValue()) {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TextDecorationStyle[] value) {
        // For example, "Wavy" becomes "wavy" at index 4, which gives Wavy.
        switch (styleKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TextDecorationStyle.Dashed;
                return true;
            case 1:
                value[0] = TextDecorationStyle.Dotted;
                return true;
            case 2:
                value[0] = TextDecorationStyle.Double;
                return true;
            case 3:
                value[0] = TextDecorationStyle.Solid;
                return true;
            case 4:
                value[0] = TextDecorationStyle.Wavy;
                return true;
            default:
                // Returns false without writing to the array when no keyword matches.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (TextDecorationStyle[]) value);
    }
}
