/*
 * Converts TwoWayMode constants to and from the keywords top and bottom.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwoWayMode;

class CaptionSideConverter extends KeywordConverter<TwoWayMode>
{
    /**
     * Alphabetical order puts bottom first, the reverse of format, where value 0 gives top and
     * value 1 gives bottom.
     */
    private final static KeywordTable keywords = new KeywordTable("bottom", "top");

    @Override
    public String format(TwoWayMode value)
    {
        // A null value throws NullPointerException at getValue() before any case is tried.
        switch (value.getValue())
        {
            case 0:
                return "top";

            case 1:
                return "bottom";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * A matching token is stored in result[0] and true is returned; any other token throws
     * ArgumentException, so false is never returned.
     */
    @Override
    public boolean tryParse(String token, TwoWayMode result[])
    {
        // Indexes follow the order of the keyword table, not of the values.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                result[0] = TwoWayMode.BOTTOM;
                return true;

            case 1:
                result[0] = TwoWayMode.TOP;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
