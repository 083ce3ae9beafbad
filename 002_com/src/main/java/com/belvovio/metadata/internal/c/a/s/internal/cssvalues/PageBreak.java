/*
 * Converts the nine page break keywords, auto through avoid-column, to the codes 0 to 8, and back.
 * toKeyword switches on the code. tryParse normalizes the token with StringHelper, looks it up in
 * the static table and writes the index it finds to value[0]. The table order and the toKeyword
 * cases match one for one, so every code round-trips.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class PageBreak extends CssKeywordType
{
    private static final AttributeNameTable pageBreakKeywords = new AttributeNameTable("auto", "always", "avoid", "left", "right", "page", "column", "avoid-page", "avoid-column");

    @Override
    public String toKeyword(int value)
    {
        // Any code outside 0 to 8 throws ArgumentException.
        switch (value)
        {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "page";
            case 6:
                return "column";
            case 7:
                return "avoid-page";
            case 8:
                return "avoid-column";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "avoid-page" is at index 7 and sets value[0] to 7, which toKeyword(7) turns
        // back into "avoid-page". An unknown token throws instead of returning false.
        switch (pageBreakKeywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            case 7:
                value[0] = 7;
                return true;
            case 8:
                value[0] = 8;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
