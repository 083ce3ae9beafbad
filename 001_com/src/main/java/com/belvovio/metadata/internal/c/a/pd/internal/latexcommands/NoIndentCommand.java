/*
 * Handles \\noindent by turning off indentation on the shared stream and passing the text after
 * the command to processRest; matches and register use the same literal command string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.Map;

public class NoIndentCommand extends CommandHandler {

    // constructor
    public NoIndentCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        // Indentation is disabled before the remainder is processed, so that text is handled with
        // the setting already off.
        externalStream.disableIndent();
        processRest(TextUtils.trimAtBlankLine(input.substring("\\noindent".length())));
        return null;
    }

    @Override
    public final boolean matches(String input) {
        return input.startsWith("\\noindent");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\noindent", this);
    }
}
