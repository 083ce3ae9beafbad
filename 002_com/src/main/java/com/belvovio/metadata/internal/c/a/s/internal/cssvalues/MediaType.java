/*
 * Converts the ten media type keywords, all through tv, to the codes 1 to 10, and back, leaving 0
 * for a token that matched nothing. toKeyword switches on the code. tryParse normalizes the token,
 * finds its index in the static table and stores the index plus one in value[0]. Its tryParse
 * reports a miss by returning false rather than throwing, so callers must check the result.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class MediaType extends CssKeywordType
{
    private static final AttributeNameTable mediaTypeKeywords = new AttributeNameTable("all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv");

    @Override
    public String toKeyword(int value)
    {
        // Code 0 has no keyword, so toKeyword(0) throws ArgumentException, just like any code
        // above 10.
        switch (value)
        {
            case 1:
                return "all";
            case 2:
                return "braille";
            case 3:
                return "embossed";
            case 4:
                return "handheld";
            case 5:
                return "print";
            case 6:
                return "projection";
            case 7:
                return "screen";
            case 8:
                return "speech";
            case 9:
                return "tty";
            case 10:
                return "tv";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Values start at 1; 0 marks an unknown media type.
        switch (mediaTypeKeywords.indexOf(StringHelper.normalize(token)))
        {
            // Example: "print" is at index 4 and becomes code 5, which toKeyword turns back into
            // "print".
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 3;
                return true;
            case 3:
                value[0] = 4;
                return true;
            case 4:
                value[0] = 5;
                return true;
            case 5:
                value[0] = 6;
                return true;
            case 6:
                value[0] = 7;
                return true;
            case 7:
                value[0] = 8;
                return true;
            case 8:
                value[0] = 9;
                return true;
            case 9:
                value[0] = 10;
                return true;

            // A miss writes 0 before returning false, so value[0] never keeps an earlier result.
            default:
                value[0] = 0;
                return false;
        }
    }
}
