/*
 * Recognizes the counter-style commands \arabic, \alph, \Alph, \roman and \Roman and consumes them
 * from the input without producing output. register maps all five names to this one instance.
 * matches and process both start from the same prefix list, counterStyles, and process hands the
 * rest of the text back through setRemainder. process itself never checks which of the five names
 * was found.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Map;

/**
 * Handles commands such as \arabic{}, which display
 * the value of the current counter of a different numbering style.
 */
public final class CounterStyleCommand extends CommandHandler {
    /**
     * A static list of parameter-less counter-style formats.
     */
    private final static String[] counterStyles = new String[]{"\\arabic", "\\alph", "\\Alph", "\\roman", "\\Roman"};

    /**
     * Initializes a new instance of the CounterStyleCommand class.
     *
     * @param tokenizer    - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public CounterStyleCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Determines whether the specified position matches.
     *
     * @param position The position.
     * @return true if the specified position matches; otherwise, false.
     */
    @Override
    public boolean matches(String position) {
        // Matching is a plain prefix test, so any text that begins with one of the five names is
        // accepted, even if more letters follow the name.
        return matchCounter(position) != null;
    }

    /**
     * Skips past the counter style command in the position text.
     *
     * @param position - The current position text.
     * @return always null
     */
    @Override
    public Box process(String position) {
        StringBuilder arg = new StringBuilder();
        // DelimiterUtils.scan in Simple mode fills arg and returns the index just past what it
        // consumed; only that index is used afterwards.
        int index = DelimiterUtils.scan(position, DelimiterUtils.Mode.Simple, arg);

        setRemainder(position.substring(index));
        // Returning null means no box is emitted here, so the counter value is not rendered by
        // this handler.
        return null;
    }

    /**
     * Matches one of the supported counter styles.
     *
     * @param position - The current position text.
     * @return null if the supplied position doesnt match any of the commands, otherwise the matching counter command.
     */
    private String matchCounter(String position) {
        // The first name that prefixes the text wins; none of the five names is a prefix of
        // another, so the order of counterStyles does not change the result.
        for (String command : counterStyles)
            if (position.startsWith(command))
                return command;

        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        for (String command : counterStyles)
            handlerMapping.put(command, this);
    }
}
