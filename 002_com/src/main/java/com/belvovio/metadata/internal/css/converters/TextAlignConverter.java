/*
 * Converts TextAlign values to and from seven keywords: auto, left, center, right, two distribute
 * forms and line-edge. format switches on the value's numeric getValue() over 0 to 6 and throws
 * ArgumentException otherwise. parseKeyword lowercases its input, looks up the keyword's position
 * in the shared table and writes the matching constant into the first slot of the caller's array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.TextAlign;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class TextAlignConverter extends EnumConverter<TextAlign> {
    /**
     * parseKeyword's cases 0 to 6 follow this order exactly, so "center" at 2 becomes
     * TextAlign.CENTER.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("auto",
            "left",
            "center",
            "right",
            "distribute-letter",
            "distribute-space",
            "line-edge");


    @Override
    public String format(TextAlign value) {
        // A null value throws NullPointerException here, before the switch.
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "left";

            case 2:
                return "center";

            case 3:
                return "right";

            case 4:
                return "distribute-letter";

            case 5:
                return "distribute-space";

            case 6:
                return "line-edge";


            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseKeyword(String keyword, TextAlign[] result) {
        // Hyphenated keywords must match whole: "Line-Edge" lowers to index 6, but "line edge"
        // with a space is not in the table and falls to the default.
        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = TextAlign.AUTO;
                return true;

            case 1:
                result[0] = TextAlign.LEFT;
                return true;

            case 2:
                result[0] = TextAlign.CENTER;
                return true;

            case 3:
                result[0] = TextAlign.RIGHT;
                return true;

            case 4:
                result[0] = TextAlign.DISTRIBUTE_LETTER;
                return true;

            case 5:
                result[0] = TextAlign.DISTRIBUTE_SPACE;
                return true;

            case 6:
                result[0] = TextAlign.LINE_EDGE;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (TextAlign[]) result);
    }
}
