/*
 * Maps the animation fill mode keywords none, forwards, backwards and both to the integer codes 0
 * to 3, and back again. toKeyword turns a code into its keyword through a switch. tryParse
 * normalizes the incoming token with StringHelper, finds its position in a static keyword table
 * and writes the matching code into the first slot of the caller's array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class AnimationFillMode extends CssKeywordType
{
    /**
     * A keyword's position in this table is the code tryParse returns, so reordering these names
     * changes the parsed codes.
     */
    private static final AttributeNameTable animationFillModeKeywords = new AttributeNameTable("none", "forwards", "backwards", "both");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // The value array must hold at least one element. Example: "both" is at index 3, so
        // value[0] becomes 3. An unmatched token reaches the default case and throws
        // ArgumentException instead of returning false, and value is left untouched.
        switch (animationFillModeKeywords.indexOf(StringHelper.normalize(token)))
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
