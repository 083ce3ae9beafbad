/*
 * Converts the alignment keywords start, end, center and stretch to the codes 0 to 3, and back.
 * toKeyword switches on the code, and tryParse normalizes the token, finds its index in the static
 * table and writes it to value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class ContentAlignment extends CssKeywordType
{
    /**
     * The order here must match the cases in toKeyword, since each index is stored unchanged as
     * the code.
     */
    private static final AttributeNameTable contentAlignmentKeywords = new AttributeNameTable("start", "end", "center", "stretch");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "center";
            case 3:
                return "stretch";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "center" has index 2, so value[0] becomes 2 and toKeyword(2) returns "center".
        // Anything else throws ArgumentException.
        switch (contentAlignmentKeywords.indexOf(StringHelper.normalize(token)))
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

            default:
                throw new ArgumentException("token");
        }
    }
}
