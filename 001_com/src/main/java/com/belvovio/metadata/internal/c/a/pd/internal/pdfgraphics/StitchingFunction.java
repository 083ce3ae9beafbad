/*
 * Chains PostScript function fragments so they run in order on the same two inputs, stopping at
 * the first one whose top result is not 256.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class StitchingFunction implements PostScriptFunction
{
    private final PostScriptFunction[] functions;

    public StitchingFunction(final PostScriptFunction[] functions)
    {
        this.functions = functions;
    }

    @Override
    public String toPostScript()
    {
        return toPostScriptFrom(0);
    }

    // A result of 256 means "not handled", so the next function is tried
    private String toPostScriptFrom(final int index)
    {
        if (index < functions.length - 1)
        {
            // 2 copy keeps the inputs for the next fragment; on 256, the three outputs are popped
            // before the next fragment runs.
            return StringHelper.concat(new String[] {" 2 copy ", functions[index].toPostScript(), " dup 256 eq { pop pop pop ", toPostScriptFrom(index + 1), " } if "});
        }
        // The last fragment turns a 256 result into 256 0 256. An empty array makes functions[0]
        // throw.
        return StringHelper.concat(new String[] {functions[index].toPostScript(), " dup 256 eq { pop pop pop 256 0 256 } if"});
    }
}
