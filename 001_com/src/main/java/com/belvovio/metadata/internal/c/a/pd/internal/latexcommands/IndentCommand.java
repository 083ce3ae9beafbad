/*
 * Handles \indent by asking externalStream to indent and then dropping the command name from the
 * input; it produces no box of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Map;

/**
 * Handles the \indent command which begins an indented paragraph.
 */
public class IndentCommand extends CommandHandler {
    /**
     * Initializes a new instance of the IndentCommand class.
     *
     * @param tokenizer              - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public IndentCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Determines whether the specified position matches.
     *
     * @param position The position.
     * @return true if the specified position matches; otherwise, false.
     */
    @Override
    public final boolean matches(String position) {
        // The test is a plain prefix, so any text that starts with \indent is accepted, including
        // longer names.
        return position.startsWith("\\indent");
    }

    /**
     * Processes the indent command (i.e. \indent).
     *
     * @param position - The current position text.
     * @return always null
     */
    @Override
    public Box process(String position) {
        externalStream.indent();
        // Only the seven characters of \indent are removed; the rest is passed through
        // TextUtils.trimAtBlankLine before it becomes the remainder.
        setRemainder(TextUtils.trimAtBlankLine(
                position.substring("\\indent".length())));

        // Returning null leaves all visible effect to the indent call above.
        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        handlerMapping.put("\\indent", this);
    }
}
