/*
 * Converts the eight font-variant-alternates keywords, from normal through annotation, to the
 * codes 0 to 7, and back. toKeyword switches on the code. tryParse normalizes the token with
 * StringHelper, finds its position in the static table and stores that position as the code in
 * value[0]. The table and both switches use the same order, so a code survives a round trip.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class FontVariantAlternates extends CssKeywordType
{
    private static final AttributeNameTable fontVariantAlternatesKeywords = new AttributeNameTable("normal", "stylistic", "historical-forms", "styleset", "character-variant", "swash", "ornaments", "annotation");

    @Override
    public String toKeyword(int value)
    {
        // Codes outside 0 to 7 throw ArgumentException.
        switch (value)
        {
            case 0:
                return "normal";
            case 1:
                return "stylistic";
            case 2:
                return "historical-forms";
            case 3:
                return "styleset";
            case 4:
                return "character-variant";
            case 5:
                return "swash";
            case 6:
                return "ornaments";
            case 7:
                return "annotation";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "character-variant" is at index 4, so value[0] becomes 4 and toKeyword(4) gives
        // it back. An unlisted token throws instead of returning false.
        switch (fontVariantAlternatesKeywords.indexOf(StringHelper.normalize(token)))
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
            case 7:
                value[0] = 7;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
