/*
 * Converts ThreeWayMode constants to and from four keywords, left, right, both and none: format
 * switches on the numeric value 0 to 3, and tryParse switches on the normalized token's position
 * in the keyword table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ThreeWayMode;

class FloatSideConverter extends KeywordConverter<ThreeWayMode>
{
    /**
     * The alphabetical order both, left, none, right differs from format's left, right, both,
     * none, so "none" is position 2 here but value 3 in format.
     */
    private final static KeywordTable keywords = new KeywordTable("both", "left", "none", "right");

    @Override
    public String format(ThreeWayMode value)
    {
        switch (value.getValue())
        {
            case 0:
                return "left";

            case 1:
                return "right";

            case 2:
                return "both";

            case 3:
                return "none";

            // Values outside 0 to 3 throw ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, ThreeWayMode result[])
    {
        // Indexes follow the order of the keyword table, not of the values.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                result[0] = ThreeWayMode.BOTH;
                return true;

            case 1:
                result[0] = ThreeWayMode.LEFT;
                return true;

            case 2:
                result[0] = ThreeWayMode.NONE;
                return true;

            case 3:
                result[0] = ThreeWayMode.RIGHT;
                return true;

            // Tokens outside the four keywords throw as well, leaving result[0] unchanged.
            default:
                throw new ArgumentException("value");
        }
    }
}
