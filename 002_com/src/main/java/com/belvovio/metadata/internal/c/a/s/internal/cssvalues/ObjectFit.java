/*
 * Converts the object-fit keywords fill, contain, cover, none and scale-down to the codes 0 to 4,
 * and back. toKeyword switches on the code, and tryParse normalizes the token, finds its index in
 * the static table and stores that index in value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class ObjectFit extends CssKeywordType
{
    /**
     * A keyword's position in this list is the code tryParse returns, so the list must stay in
     * step with toKeyword.
     */
    private static final AttributeNameTable objectFitKeywords = new AttributeNameTable("fill", "contain", "cover", "none", "scale-down");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "scale-down" is at index 4, so value[0] = 4. An unmatched token throws
        // ArgumentException before value is written.
        switch (objectFitKeywords.indexOf(StringHelper.normalize(token)))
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

            default:
                throw new ArgumentException("token");
        }
    }
}
