/*
 * Converts the layer order keywords above, behind, front and back to the codes 0 to 3, and back.
 * toKeyword switches on the code, and tryParse normalizes the token, looks up its index in the
 * static table and stores it in value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class LayerOrder extends CssKeywordType
{
    private static final AttributeNameTable layerOrderKeywords = new AttributeNameTable("above", "behind", "front", "back");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "above";
            case 1:
                return "behind";
            case 2:
                return "front";
            case 3:
                return "back";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Each index maps to the same code; for example, "front" at index 2 gives value[0] = 2.
        // Any unmatched token throws ArgumentException.
        switch (layerOrderKeywords.indexOf(StringHelper.normalize(token)))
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
