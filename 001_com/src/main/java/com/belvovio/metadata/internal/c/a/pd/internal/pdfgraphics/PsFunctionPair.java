/*
 * Chooses at run time between two PostScript function fragments, based on the two input values on
 * the operand stack.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class PsFunctionPair implements PostScriptFunction
{
    private PostScriptFunction first;
    private PostScriptFunction second;

    public PsFunctionPair(final PostScriptFunction first, final PostScriptFunction second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * With inputs a and b, the prefix keeps a b and tests b >= 1 - a. For example, a 0.3 and b 0.8
     * run first.
     */
    @Override
    public String toPostScript()
    {
        // A missing branch yields the 256 marker triple
        return StringHelper.concat(new String[] {" 2 copy exch neg 1 add ge { ", first == null ? " pop pop 256 256 256 " : first.toPostScript(), " } { ", second == null ? " pop pop 256 256 256 " : second.toPostScript(), " } ifelse "});
    }
}
