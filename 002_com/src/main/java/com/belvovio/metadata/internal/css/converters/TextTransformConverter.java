/*
 * Translates TextTransform values to and from keyword strings. format maps numeric codes to
 * keywords. parseInto matches lowercased input against the static table and writes the constant to
 * element 0 of the caller's array. tryParse casts the untyped array and delegates to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TextTransform;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TextTransformConverter extends EnumConverter<TextTransform> {

    /**
     * The list is alphabetical apart from "full-width" at the end. parseInto's cases follow these
     * positions, not format's codes.
     */
    private final static StringIndexMap transformKeywords = new StringIndexMap(
            /* TextTransform.Capitalize => */"capitalize",
            /* TextTransform.Lowercase => */"lowercase",
            /* TextTransform.None => */"none",
            /* TextTransform.Uppercase => */"uppercase",
            /* TextTransform.FullWidth => */"full-width");

    @Override
    public String format(TextTransform value) {
        // Codes 0 to 3 return capitalized words, such as "Uppercase" for code 1. parseInto
        // lowercases its input first, so these strings still match the table.
        switch (value.getValue()) {
            case 0:
                return "Capitalize";
            case 1:
                return "Uppercase";
            case 2:
                return "Lowercase";
            case 3:
                return "None";
            case 4:
                return "full-width";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TextTransform[] value) {
        // For example, "Uppercase" becomes "uppercase" at index 3, which selects Uppercase.
        switch (transformKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TextTransform.Capitalize;
                return true;
            case 1:
                value[0] = TextTransform.Lowercase;
                return true;
            case 2:
                value[0] = TextTransform.None;
                return true;
            case 3:
                value[0] = TextTransform.Uppercase;
                return true;
            case 4:
                value[0] = TextTransform.FullWidth;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (TextTransform[]) value);
    }
}
