/*
 * Converts align-items keywords to int codes 0 to 4 and back, in the order the keyword table lists
 * them, so parsing and formatting are exact inverses. tryParse lowercases the token, looks it up
 * in the shared static table and writes the code into result[0]; toKeyword turns a code back into
 * text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;

public  class AlignItems extends CssKeywordType
{
    private static final AttributeNameTable alignItemsKeywords = new AttributeNameTable(
        "flex-start",
        "flex-end",
        "center",
        "baseline",
        "stretch"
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
            return "baseline";
        case 4:
            return "stretch";
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // A token the table does not recognise ends in ArgumentException, so this method either
        // returns true or throws and never returns false. result needs at least one slot for a
        // match to be stored.
        switch (alignItemsKeywords.getId(StringHelper.toLowerInvariant(token)))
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
