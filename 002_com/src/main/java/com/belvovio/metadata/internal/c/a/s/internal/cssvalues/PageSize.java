/*
 * Converts page-size keywords to codes 0 to 7 and back, in the table's order: a5, a4, a3, b5, b4,
 * letter, legal, ledger. Parsing is case-insensitive because the token is lowercased before
 * lookup, but formatting writes the paper series in capitals. So "a4" and "A4" both parse to 1,
 * and toKeyword(1) returns "A4".
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;

public  class PageSize extends CssKeywordType
{
    private static final AttributeNameTable pageSizeKeywords = new AttributeNameTable(
        "a5",
        "a4",
        "a3",
        "b5",
        "b4",
        "letter",
        "legal",
        "ledger"
        );

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
        case 0:
            return "A5";
        case 1:
            return "A4";
        case 2:
            return "A3";
        case 3:
            return "B5";
        case 4:
            return "B4";
        case 5:
            return "letter";
        case 6:
            return "legal";
        case 7:
            return "ledger";
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Each table id is stored unchanged as the code. A token that is not one of the eight
        // keywords throws ArgumentException, so false is never returned and result[0] is left as
        // it was.
        switch (pageSizeKeywords.getId(StringHelper.toLowerInvariant(token)))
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
        case 5:
            result[0] = 5;
            return true;
        case 6:
            result[0] = 6;
            return true;
        case 7:
            result[0] = 7;
            return true;
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }
}
