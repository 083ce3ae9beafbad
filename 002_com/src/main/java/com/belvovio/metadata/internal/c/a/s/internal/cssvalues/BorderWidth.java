/*
 * Converts border-width keywords to codes ordered thin 0, medium 1, thick 2, while the lookup
 * table lists them medium, thick, thin; tryParse reorders table ids into codes and toKeyword
 * reverses that.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;

public  class BorderWidth extends CssKeywordType
{
    private static final AttributeNameTable borderWidthKeywords = new AttributeNameTable(
        "medium",
        "thick",
        "thin"
        );

    @Override
    public String toKeyword(int value)
    {
        // Codes outside 0 to 2 throw ArgumentException.
        switch (value)
        {
        case 0:
            return "thin";
        case 1:
            return "medium";
        case 2:
            return "thick";
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Example: "THIN" becomes "thin", table id 2, code 0. Unknown tokens throw
        // ArgumentException, so false is never returned.
        switch (borderWidthKeywords.getId(StringHelper.toLowerInvariant(token)))
        {
        case 0:
            result[0] = 1;
            return true;
        case 1:
            result[0] = 2;
            return true;
        case 2:
            result[0] = 0;
            return true;
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }
}
