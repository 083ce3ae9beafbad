/*
 * Provides the cursor-style token reading shared by ObjReader and MtlReader. Each method takes the
 * line as a one-slot array, reads from its front and writes back the trimmed remainder, so
 * successive calls walk across the arguments of one line.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.objparser;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization.Encodings;

abstract class TokenParser
{
    protected final boolean readFloatToken(String[] refLine, float[] token)
    {
        final boolean b;

        // seek marks the end of the first token, or the whole line when no delimiter is found.
        int seek = StringHelper.indexOfAny(refLine[0], new char[] {});
        if (seek < 0)
            seek = refLine[0].length();

        // Commas become dots before parsing, so 0,5 reads as 0.5; the parse uses the invariant
        // culture.
        b = FloatFormatter
                .tryParse(StringHelper.replace(StringHelper.substring(refLine[0], 0, seek),",", "."), 239, Encodings.getInvariantCulture(), token);

        // The token is removed whether or not it parsed.
        refLine[0] = StringHelper.trim(StringHelper.substringFrom(refLine[0], seek));
        return b;
    }

    protected final boolean readIntToken(String[] refLine, int[] token)
    {
        boolean b;

        int seek = StringHelper.indexOfAny(refLine[0], new char[] {});
        if (seek < 0)
            seek = refLine[0].length();

        // Same rule as readFloatToken, but the token is parsed as an integer.
        b = IntFormatter
                .tryParse(StringHelper.replace(StringHelper.substring(refLine[0], 0, seek),",", "."), 239, Encodings.getInvariantCulture(), token);

        refLine[0] = StringHelper.trim(StringHelper.substringFrom(refLine[0], seek));
        return b;
    }

    protected final String readToken(String[] refLine)
    {
        String b;

        // a line without a space yields an empty token
        b = StringHelper.substring(refLine[0], 0, MathUtils.max(0, StringHelper.indexOf(refLine[0], " ")));
        // For Ka 0.1 0.2 the first space is at index 2, so the token is Ka and refLine[0] becomes
        // 0.1 0.2 after trimming.
        refLine[0] = StringHelper.trim(StringHelper.substringFrom(refLine[0], b.length()));
        return b;
    }

    /**
     * MtlReader uses this to test the character after a header keyword.
     */
    protected static boolean isSpaceOrTab(char ch)
    {
        return (ch == ' ') || (ch == '\t');
    }
}
