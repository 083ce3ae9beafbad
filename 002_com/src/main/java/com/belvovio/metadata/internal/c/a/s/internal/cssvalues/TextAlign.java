/*
 * Converts the seven text alignment keywords, auto through line-edge, to the codes 0 to 6, and
 * back. toKeyword switches on the code, while tryParse normalizes the token, finds its index in
 * the static table and stores that index as the code in value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class TextAlign extends CssKeywordType
{
    /**
     * Each keyword's position is its code, so inserting a name shifts every later code.
     */
    private static final AttributeNameTable textAlignKeywords = new AttributeNameTable("auto", "left", "center", "right", "distribute-letter", "distribute-space", "line-edge");

    @Override
    public String toKeyword(int value)
    {
        // Codes outside 0 to 6 throw ArgumentException.
        switch (value)
        {
            case 0:
                return "auto";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "distribute-letter";
            case 5:
                return "distribute-space";
            case 6:
                return "line-edge";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "distribute-space" is at index 5, giving value[0] = 5. Unmatched tokens throw
        // ArgumentException rather than returning false.
        switch (textAlignKeywords.indexOf(StringHelper.normalize(token)))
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

            default:
                throw new ArgumentException("token");
        }
    }
}
