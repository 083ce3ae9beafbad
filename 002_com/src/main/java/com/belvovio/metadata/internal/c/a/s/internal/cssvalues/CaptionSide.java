/*
 * Converts caption side keywords to codes, where 0 means top and 1 means bottom. toKeyword
 * switches on the code, and tryParse looks the normalized token up in a static table and writes
 * the code to value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class CaptionSide extends CssKeywordType
{
    private static final AttributeNameTable captionSideKeywords = new AttributeNameTable("bottom", "top");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "top";
            case 1:
                return "bottom";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // The keyword table lists "bottom" first, while the value 0 means "top".
        switch (captionSideKeywords.indexOf(StringHelper.normalize(token)))
        {
            // Example: "bottom" is at index 0 and becomes code 1, which toKeyword turns back into
            // "bottom", so the round trip holds despite the swapped order. Unmatched tokens throw.
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 0;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
