/*
 * Translates WhiteSpaceMode values to and from "collapse", "preserve" and "preserve-breaks".
 * format maps codes 0 to 2 and throws for any other code. parseInto looks up the lowercased
 * input's index in the static table and writes the matching constant into element 0 of the
 * caller's array. tryParse casts the untyped array and delegates to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.WhiteSpaceMode;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class WhiteSpaceModeConverter extends EnumConverter<WhiteSpaceMode> {

    /**
     * The order matches format's codes, so index n and code n are the same keyword.
     */
    private final static StringIndexMap whiteSpaceKeywords = new StringIndexMap(
            /* WhiteSpaceMode.Collapse => */"collapse",
            /* WhiteSpaceMode.Preserve => */"preserve",
            /* WhiteSpaceMode.PreserveBreaks => */"preserve-breaks");

    @Override
    public String format(WhiteSpaceMode value) {
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "preserve";
            case 2:
                return "preserve-breaks";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, WhiteSpaceMode[] value) {
        // For example, "Preserve-Breaks" lowercases to "preserve-breaks" at index 2, which gives
        // PreserveBreaks.
        switch (whiteSpaceKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = WhiteSpaceMode.Collapse;
                return true;
            case 1:
                value[0] = WhiteSpaceMode.Preserve;
                return true;
            case 2:
                value[0] = WhiteSpaceMode.PreserveBreaks;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (WhiteSpaceMode[]) value);
    }
}
