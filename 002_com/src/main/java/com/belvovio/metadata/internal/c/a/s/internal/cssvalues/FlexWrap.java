/*
 * Converts the flex-wrap keywords nowrap, wrap and wrap-reverse to the codes 0 to 2, and back.
 * toKeyword switches on the code, and tryParse stores the normalized token's table index in
 * value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class FlexWrap extends CssKeywordType
{
    private static final AttributeNameTable flexWrapKeywords = new AttributeNameTable("nowrap", "wrap", "wrap-reverse");

    @Override
    public String toKeyword(int value)
    {
        // Codes outside 0 to 2, including negatives, throw ArgumentException.
        switch (value)
        {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "wrap-reverse" is at index 2, giving value[0] = 2. A token not in the table
        // throws ArgumentException, so this method never returns false.
        switch (flexWrapKeywords.indexOf(StringHelper.normalize(token)))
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

            default:
                throw new ArgumentException("value");
        }
    }
}
