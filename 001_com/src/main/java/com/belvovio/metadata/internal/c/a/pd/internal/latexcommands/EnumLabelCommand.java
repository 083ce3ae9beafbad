/*
 * Recognizes the four \labelenum commands and strips the command name from the input without
 * emitting a box. matches and process share matchEnumLabel, which must test the longest names
 * first because the shorter names are prefixes of the longer ones. register maps each name to this
 * same instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Map;

/**
 * Handles the \labelenum I-IV commands. (i.e. \labelenumi{}, \labelenumii{}, etc...)
 */
public class EnumLabelCommand extends CommandHandler {

    /**
     * Contains a list of all the enumerated labels.
     */
    private final static String[] enumLabels = new String[]{"\\labelenumi", "\\labelenumii", "\\labelenumiii", "\\labelenumiv"};

    /**
     * Initializes a new instance of the EnumLabelCommand class.
     *
     * @param tokenizer    - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public EnumLabelCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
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
        return matchEnumLabel(position) != null;
    }

    /**
     * Processes one of the enumeration label commands (i.e. \labelenumi).
     *
     * @param position - The current position text.
     * @return null
     */
    @Override
    public Box process(String position) {
        String command = matchEnumLabel(position);

        // Only the command name is cut off; any braced argument that follows stays in the trimmed
        // remainder. For \labelenumii{x} the remainder is {x}.
        setRemainder(position.substring(command.length()).trim());
        return null;
    }

    /**
     * Matches one of the enumeration label commands.
     *
     * @param command - The supplied command.
     * @return null if the supplied position doesn't match any of the commands, otherwise the matching label command.
     */
    private String matchEnumLabel(String command) {
        // Scanning from the end tests \labelenumiv before \labelenumi; a forward scan would match
        // \labelenumi for \labelenumiii and leave ii behind. The text is trimmed first, so leading
        // whitespace does not prevent a match.
        for (int i = enumLabels.length - 1; i >= 0; i--)
            if (command.trim().startsWith(enumLabels[i]))
                return enumLabels[i];

        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        for (String label : enumLabels)
            handlerMapping.put(label, this);
    }
}
