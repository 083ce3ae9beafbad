/*
 * Consumes \\parindent without changing any state and passes the rest of the input, untrimmed, to
 * processRest; matching is a plain prefix test on the same literal that register stores.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;

import java.util.Map;

public class ParIndentCommand extends CommandHandler {


    // constructor
    public ParIndentCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        // Only the command word is stripped; any value written after it stays at the start of the
        // remainder.
        processRest(input.substring("\\parindent".length()));
        return null;
    }

    @Override
    public boolean matches(String input) {
        return input.startsWith("\\parindent");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\parindent", this);
    }
}
