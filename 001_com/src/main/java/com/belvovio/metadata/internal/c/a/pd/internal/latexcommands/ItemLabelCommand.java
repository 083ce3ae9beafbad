/*
 * Recognizes the four \labelitem commands and removes the command name from the input without
 * emitting a box. matches and process share matchItemLabel, which checks the longest names first.
 * register maps every name to this one instance, and process relies on matches having found a
 * name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Map;

/**
 * Handles the \labelitem I-IV command: \labelitemi{}, \labelitemii{}, etc...
 */
public final class ItemLabelCommand extends CommandHandler {
    /**
     * Contains a list of all the \\labelitem commands.
     */
    private final static String[] itemLabels = new String[]{"\\labelitemi", "\\labelitemii", "\\labelitemiii", "\\labelitemiv"};

    /**
     * Initializes a new instance of the ItemLabelCommand class.
     *
     * @param tokenizer    - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public ItemLabelCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Processes \labelitemi, \labelitemii, etc... commands, which define the
     * itemize list content (typically a glyph/string).
     *
     * @param position - The position of the text.
     * @return null if no box should be emitted at the current point.
     */
    @Override
    public Box process(String position) {
        String command = matchItemLabel(position);

        // Only the name is removed; an argument such as {*} after \labelitemi stays, trimmed, in
        // the remainder, so no label text is recorded here.
        setRemainder(position.substring(command.length()).trim());
        return null;
    }

    /**
     * Determines whether the specified position matches.
     *
     * @param position The position.
     * @return true if the specified position matches; otherwise, false.
     */
    @Override
    public boolean matches(String position) {
        return matchItemLabel(position) != null;
    }

    /**
     * Matches each of the item label commands (i.e. \labelitemi).
     *
     * @param command - The position.
     * @return The matching item label command or null if not found.
     */
    private String matchItemLabel(String command) {
        // Names are tested from \labelitemiv down to \labelitemi because each shorter name
        // prefixes a longer one; a forward scan would read \labelitemii as \labelitemi plus a
        // stray i. Leading whitespace is not skipped, so the name must start the text.
        for (int i = itemLabels.length - 1; i >= 0; i--)
            if (command.startsWith(itemLabels[i]))
                return itemLabels[i];

        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        for (String label : itemLabels)
            handlerMapping.put(label, this);
    }
}
