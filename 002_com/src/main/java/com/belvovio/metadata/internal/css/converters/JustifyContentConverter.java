/*
 * Converts JustifyContent values to and from their five keyword spellings. format picks the string
 * by the enum's numeric value. tryParse lowers the input, finds its position in a fixed list and
 * stores the matching constant in the one-element out array, returning whether it matched.
 * tryParseBoxed adapts an Object array to that typed call.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.JustifyContent;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class JustifyContentConverter extends EnumConverter<JustifyContent> {
    /**
     * The indexes 0 to 4 given by this order must line up with the cases in tryParse, so inserting
     * an entry shifts every later mapping.
     */
    private static final StringIndexMap justifyContentValues = new StringIndexMap("flex-start",
            "flex-end",
            "center",
            "space-between",
            "space-around");

    @Override
    public String format(JustifyContent value) {
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, JustifyContent[] value) {
        // Trace: "Space-Between" is lowered to "space-between", found at index 3, and yields
        // SPACE_BETWEEN. An index with no case falls through to return false.
        switch (justifyContentValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = JustifyContent.FLEX_START;
                return true;
            case 1:
                value[0] = JustifyContent.FLEX_END;
                return true;
            case 2:
                value[0] = JustifyContent.CENTER;
                return true;
            case 3:
                value[0] = JustifyContent.SPACE_BETWEEN;
                return true;
            case 4:
                value[0] = JustifyContent.SPACE_AROUND;
                return true;
        }
        // On failure the out slot is left untouched, so callers must check the return value rather
        // than read value[0].
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        return tryParse(str, (JustifyContent[]) value);
    }
}
