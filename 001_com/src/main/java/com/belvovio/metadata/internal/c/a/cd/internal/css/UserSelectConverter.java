/*
 * Converts ToggleState constants to and from the keywords none and all.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ToggleState;

class UserSelectConverter extends KeywordConverter<ToggleState>
{
    /**
     * The order matches format: position 0 and value 0 are none, and position 1 and value 1 are
     * all.
     */
    private final static KeywordTable keywords = new KeywordTable("none", "all");

    @Override
    public java.lang.String format(ToggleState value)
    {
        switch (value.getValue())
        {
            case 0:
                return "none";

            case 1:
                return "all";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes NONE or ALL into resultObject[0] and returns true; resultObject must have at least
     * one slot, or an ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public boolean tryParse(String token, ToggleState[] resultObject)
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                resultObject[0] = ToggleState.NONE;
                return true;

            case 1:
                resultObject[0] = ToggleState.ALL;
                return true;

            // Any other normalized token throws ArgumentException naming "token", so false is
            // never returned.
            default:
                throw new ArgumentException("token");
        }
    }
}
