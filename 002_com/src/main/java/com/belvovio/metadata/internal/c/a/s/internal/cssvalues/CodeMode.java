/*
 * Converts the keywords code and none to the codes 0 and 1, and back. toKeyword uses a switch, and
 * tryParse normalizes the token, finds its index in the static table and writes that index to
 * value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class CodeMode extends CssKeywordType
{
    private static final AttributeNameTable codeModeKeywords = new AttributeNameTable("code", "none");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "code";
            case 1:
                return "none";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // The table position doubles as the code. Any other token throws ArgumentException before
        // value is written.
        switch (codeModeKeywords.indexOf(StringHelper.normalize(token)))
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
