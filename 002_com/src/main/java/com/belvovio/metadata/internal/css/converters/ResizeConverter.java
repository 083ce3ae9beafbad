/*
 * Converts Resize values to and from none, both, horizontal and vertical. format returns the
 * keyword for a numeric getValue() from 0 to 3 and throws ArgumentException otherwise.
 * parseKeyword matches the lowercased keyword against the keywords table and, on a hit, stores the
 * constant in result[0].
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.Resize;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class ResizeConverter extends EnumConverter<Resize> {
    private static final StringIndexMap keywords
            = new StringIndexMap("none",
            "both",
            "horizontal",
            "vertical");


    @Override
    public String format(Resize value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "both";

            case 2:
                return "horizontal";

            case 3:
                return "vertical";


            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseKeyword(String keyword, Resize[] result) {
        // Example: "Vertical" lowers to "vertical", sits at index 3 and yields Resize.VERTICAL,
        // while "diagonal" is not in the table, so it reaches the default and returns false.
        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = Resize.NONE;
                return true;

            case 1:
                result[0] = Resize.BOTH;
                return true;

            case 2:
                result[0] = Resize.HORIZONTAL;
                return true;

            case 3:
                result[0] = Resize.VERTICAL;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // Bridges the Object[] signature of the override to the typed parseKeyword, so the
        // caller's array must really be a Resize[].
        return parseKeyword(keyword, (Resize[]) result);
    }
}
