/*
 * Converts the animation play state keywords running and paused to the codes 0 and 1, and back.
 * toKeyword switches on the code, and tryParse normalizes the token, looks it up in the static
 * table and stores the code in value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class AnimationPlayState extends CssKeywordType
{
    private static final AttributeNameTable animationPlayStateKeywords = new AttributeNameTable("running", "paused");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "running";
            case 1:
                return "paused";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "paused" is at index 1 and yields value[0] = 1. Any token other than these two
        // throws ArgumentException.
        switch (animationPlayStateKeywords.indexOf(StringHelper.normalize(token)))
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
