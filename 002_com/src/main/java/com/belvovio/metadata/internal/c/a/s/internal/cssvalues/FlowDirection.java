/*
 * Converts the keywords reverse and forward to the codes 0 and 1, and back. toKeyword switches on
 * the code, and tryParse writes the normalized token's index in the static table to value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class FlowDirection extends CssKeywordType
{
    private static final AttributeNameTable flowDirectionKeywords = new AttributeNameTable("reverse", "forward");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "reverse";
            case 1:
                return "forward";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Reverse is 0 and forward is 1, following the table order. Unknown tokens throw
        // ArgumentException rather than returning false.
        switch (flowDirectionKeywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;

            default:
                throw new ArgumentException("token");
        }
    }
}
