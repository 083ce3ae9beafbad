/*
 * Handles \\renewcommand by setting the parser's renew-command flag and then passing the text
 * after the command, untrimmed, to processRest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;

import java.util.Map;

public final class RenewCommandCommand extends CommandHandler {


    // constructor
    public RenewCommandCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        // The flag is set before the rest is processed, so whatever follows the command is parsed
        // with it on; nothing here clears it.
        FormulaParser.setRenewCommand(true);
        processRest(input.substring("\\renewcommand".length()));
        return null;
    }

    @Override
    public boolean matches(String input) {
        return input.startsWith("\\renewcommand");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\renewcommand", this);
    }
}
