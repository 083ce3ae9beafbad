/*
 * Converts the keywords normal, sub and super to the codes 0 to 2, and back. toKeyword switches on
 * the code, and tryParse normalizes the token, finds its index in the static table and stores it
 * in value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class VerticalAlign extends CssKeywordType
{
    private static final AttributeNameTable verticalAlignKeywords = new AttributeNameTable("normal", "sub", "super");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "super" is at index 2 and sets value[0] = 2. An unmatched token throws
        // ArgumentException before value is touched.
        switch (verticalAlignKeywords.indexOf(StringHelper.normalize(token)))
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
