/*
 * Handles \\newpage by switching the stream to verbatim, gathering the trailing nodes of the
 * parser's node list into a new box, and telling the stream to keep spacing. The rest of the input
 * is then passed on. The box created here is returned to the caller rather than null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;
import java.util.Map;

public class NewPageCommand extends CommandHandler {


    // constructor
    public NewPageCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        externalStream.verbatim();
        List trailing = TextUtils.extractTrailingNodes(FormulaParser.getNodes());
        Box manual = externalStream.createBox(trailing);
        externalStream.keepSpacing();
        processRest(TextUtils.trimAtBlankLine(input.substring("\\newpage".length()))); // truncate until match length
        return manual;
    }

    @Override
    public final boolean matches(String input) {
        return input.startsWith("\\newpage");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\newpage", this);
    }
}
