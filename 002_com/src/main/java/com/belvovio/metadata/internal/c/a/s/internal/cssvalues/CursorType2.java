/*
 * Converts the four cursor keywords scrollbar, panner, move and marquee to codes 0 to 3 and back.
 * Codes equal the keywords' order in the table, so both switches are identity mappings over table
 * ids.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;

public  class CursorType2 extends CssKeywordType
{
    private static final AttributeNameTable cursorKeywords = new AttributeNameTable(
        "scrollbar",
        "panner",
        "move",
        "marquee"
        );

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
        case 0:
            return "scrollbar";
        case 1:
            return "panner";
        case 2:
            return "move";
        case 3:
            return "marquee";
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Matching is case-insensitive because the token is lowercased first. An unmatched token
        // throws ArgumentException, so the method returns true whenever it returns at all.
        switch (cursorKeywords.getId(StringHelper.toLowerInvariant(token)))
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
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }
}
