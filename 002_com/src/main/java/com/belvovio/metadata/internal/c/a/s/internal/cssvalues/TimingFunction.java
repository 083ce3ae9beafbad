/*
 * Converts the six timing function keywords linear, ease, ease-in, ease-out, ease-in-out and
 * cubic-bezier to the codes 0 to 5, and back. toKeyword switches on the code, and tryParse
 * normalizes the token, finds its index in the static table and writes that index to value[0].
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.core.html.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

public class TimingFunction extends CssKeywordType
{
    /**
     * The table order fixes the codes, so it must stay aligned with the toKeyword cases.
     */
    private static final AttributeNameTable timingFunctionKeywords = new AttributeNameTable("linear", "ease", "ease-in", "ease-out", "ease-in-out", "cubic-bezier");

    @Override
    public String toKeyword(int value)
    {
        switch (value)
        {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Example: "ease-out" is at index 3 and yields value[0] = 3. A token not in the table
        // throws ArgumentException rather than returning false.
        switch (timingFunctionKeywords.indexOf(StringHelper.normalize(token)))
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

            default:
                throw new ArgumentException("token");
        }
    }
}
