/*
 * Converts the keywords mix and repeat to the codes 0 and 1, and back. toKeyword switches on the
 * code, and tryParse finds the normalized token's index in a static table and stores it in
 * value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class CompositeMode extends CssKeywordType
{
    private static final AttributeNameTable compositeModeKeywords = new AttributeNameTable("mix", "repeat");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "mix";
            case 1:
                return "repeat";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "repeat" yields index 1 and value[0] = 1. An unknown token throws
        // ArgumentException instead of returning false.
        switch (compositeModeKeywords.indexOf(StringHelper.normalize(token)))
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
