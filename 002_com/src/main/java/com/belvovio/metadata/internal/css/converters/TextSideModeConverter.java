/*
 * Translates TextSideMode values to and from "auto", "alphabetic", "below", "left" and "right".
 * format chooses by numeric code 0 to 4, and parseInto chooses by the index of the lowercased
 * input in the static table. tryParse casts the untyped array before delegating to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TextSideMode;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TextSideModeConverter extends EnumConverter<TextSideMode> {

    /**
     * The table order equals format's code order, so index n and code n give the same keyword.
     */
    private final static StringIndexMap sideKeywords = new StringIndexMap(
            /* TextSideMode.Auto => */"auto",
            /* TextSideMode.Alphabetic => */"alphabetic",
            /* TextSideMode.Below => */"below",
            /* TextSideMode.Left => */"left",
            /* TextSideMode.Right => */"right");

    @Override
    public String format(TextSideMode value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
        }
        // Any code other than 0 to 4 is rejected with ArgumentException.
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TextSideMode[] value) {
        // For example, "Below" lowercases to "below" at index 2 and yields Below. Unmatched input
        // falls to default and returns false with value[0] untouched.
        switch (sideKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TextSideMode.Auto;
                return true;
            case 1:
                value[0] = TextSideMode.Alphabetic;
                return true;
            case 2:
                value[0] = TextSideMode.Below;
                return true;
            case 3:
                value[0] = TextSideMode.Left;
                return true;
            case 4:
                value[0] = TextSideMode.Right;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (TextSideMode[]) value);
    }
}
