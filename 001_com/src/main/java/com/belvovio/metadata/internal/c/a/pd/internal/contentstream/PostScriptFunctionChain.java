/*
 * Combines several PostScript functions into one nested procedure that tries them in order on the
 * same two inputs and stops at the first one whose result is not 256.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Chains PostScript functions: when a function leaves 256 on the stack, the next one is tried.
/// </summary>
public class PostScriptFunctionChain implements PostScriptFunction {
    private final PostScriptFunction[] functions;

    public PostScriptFunctionChain(PostScriptFunction[] functions) {
        this.functions = functions;
    }

    public String toPostScript() {
        return buildFunction(0);
    }

    /**
     * Every function except the last is preceded by 2 copy, so the two inputs survive its call.
     * When its top result is 256, three values are popped and the next function's code runs on the
     * copied pair. If the last function gives 256, its values are replaced by 256 0 256. An empty
     * array fails when indexing functions[0].
     */
    private String buildFunction(int index) {
        if (index < functions.length - 1) {
            return StringHelper.concat5(new String[]{" 2 copy ", functions[index].toPostScript(), " dup 256 eq { pop pop pop ", buildFunction(index + 1), " } if "});
        } else {
            return StringHelper.concat5(new String[]{functions[index].toPostScript(), " dup 256 eq { pop pop pop 256 0 256 } if"});
        }
    }
}
