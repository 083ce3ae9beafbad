/*
 * Translates TextSizeMode values to and from "auto", "font-size", "text-size" and "max-size".
 * format picks a keyword by numeric code and throws for codes outside 0 to 3. parseInto lowercases
 * the text, finds its index in the static table and stores the matching constant in element 0 of
 * the caller's array. tryParse is the untyped wrapper around parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TextSizeMode;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TextSizeModeConverter extends EnumConverter<TextSizeMode> {

    /**
     * Keywords are listed in the same order as format's codes, so index n here and code n there
     * are the same keyword.
     */
    private final static StringIndexMap sizeKeywords = new StringIndexMap(
            /* TextSizeMode.Auto => */"auto",
            /* TextSizeMode.FontSize => */"font-size",
            /* TextSizeMode.TextSize => */"text-size",
            /* TextSizeMode.MaxSize => */"max-size");

    @Override
    public String format(TextSizeMode value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TextSizeMode[] value) {
        // For example, "Max-Size" lowercases to "max-size" at index 3, which selects MaxSize.
        switch (sizeKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TextSizeMode.Auto;
                return true;
            case 1:
                value[0] = TextSizeMode.FontSize;
                return true;
            case 2:
                value[0] = TextSizeMode.TextSize;
                return true;
            case 3:
                value[0] = TextSizeMode.MaxSize;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (TextSizeMode[]) value);
    }
}
