/*
 * Converts justify-content keywords (flex-start, flex-end, center, space-between and space-around)
 * to codes 0 to 4 and back. The codes equal each keyword's place in the table, so both switches
 * map ids straight through.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;

public  class JustifyContent extends CssKeywordType
{
    private static final AttributeNameTable justifyContentKeywords = new AttributeNameTable(
        "flex-start",
        "flex-end",
        "center",
        "space-between",
        "space-around"
        );

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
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
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The token is lowercased before lookup, so "CENTER" gives id 2 and code 2. Unknown tokens
        // throw ArgumentException instead of returning false, and result needs at least one
        // element for a match to be stored.
        switch (justifyContentKeywords.getId(StringHelper.toLowerInvariant(token)))
        {
        case 0:
            result[0] = 0;
            return true;
        case 1:
            result[0] = 1;
            return true;
        case 2:
            result[0] = 2;
            return true;
        case 3:
            result[0] = 3;
            return true;
        case 4:
            result[0] = 4;
            return true;
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }
}
