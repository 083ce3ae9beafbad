/*
 * Converts the text-transform keywords capitalize, uppercase, lowercase, none and full-width to
 * the codes 0 to 4, and back. toKeyword switches on the code. tryParse normalizes the token, finds
 * its index in the static table and remaps it through a switch to the code stored in value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class TextTransform extends CssKeywordType
{
    private static final AttributeNameTable textTransformKeywords = new AttributeNameTable("capitalize", "lowercase", "none", "uppercase", "full-width");

    @Override
    public String toKeyword(int value)
    {
        // For codes 0 to 3, the returned keyword begins with a capital letter, unlike the table
        // entries.
        switch (value)
        {
            case 0:
                return "Capitalize";
            case 1:
                return "Uppercase";
            case 2:
                return "Lowercase";
            case 3:
                return "None";
            case 4:
                return "full-width";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // The keyword table order differs from the value order, so indices are remapped.
        switch (textTransformKeywords.indexOf(StringHelper.normalize(token)))
        {
            // Example: "uppercase" is at index 3 and becomes code 1, and toKeyword(1) returns
            // "Uppercase". Unmatched tokens throw ArgumentException.
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 3;
                return true;
            case 3:
                value[0] = 1;
                return true;
            case 4:
                value[0] = 4;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
