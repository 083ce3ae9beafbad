/*
 * Emits the environment body wrapped in dollar signs as inline math. It then replaces the
 * builder's box list with a one-element list holding a box from createBox, all between open and
 * close.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.EnvironmentHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InlineMathCommand extends EnvironmentHandler {

    public InlineMathCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment, List<String> options, List<String> parameters) {
        super(tokenizer, parserEnvironment, options, parameters);
    }

    @Override
    public String begin(String name, String src) {
        open(name);
        emit("$" + body(name, src) + "$");
        // Set after emit and before close, so the box made by createBox at this point is the one
        // the builder holds when close runs.
        builder().setBoxes(Arrays.asList(new Box[]{builder().createBox()}));
        close();
        return StringHelper.Empty;
    }

    public String ignoreArgument(String name) {
        return StringHelper.Empty;
    }

    @Override
    public void register(Map<String, MacroHandler> handlers) {
    }

}
