/*
 * Handles \ref and \eqref by looking up the single braced label argument in externalStream's
 * references and appending the found value to the formula parser as text. A missing reference is
 * rendered as ??, with the counter forced to 1 while it is appended and restored afterwards.
 * \eqref wraps the value in parentheses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils.Delimiters;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.List;
import java.util.Map;

/**
 * Represents the \ref command.
 */
public class ReferenceCommand extends CommandHandler {

    /**
     * Contains a list of all the \\ref commands.
     */
    private final static String[] referenceCommands = new String[]{"\\ref", "\\eqref"};

    /**
     * Initializes a new instance of the ReferenceCommand class.
     *
     * @param tokenizer    - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public ReferenceCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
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
        return matchReference(position) != null;
    }

    /**
     * Handles the \\ref command (i.e. \\ref{tag}).
     *
     * @param position - The current position text.
     * @return always null.
     */
    @Override
    public Box process(String position) {
        String command = matchReference(position);

        // Only the command name is removed; parseArguments reads the braced argument next.
        position = position.substring(command.length());

        // The parser writes the remaining text back into this array.
        String[] remainder = {position};
        List list = formulaParser.parseArguments(remainder, Delimiters.BRACES);
        position = remainder[0];

        // Exactly one braced argument is required, and the exception message names the matched
        // command.
        if (list.size() != 1)
            throw new LayoutException(command + ": Invalid reference argument.");

        // Find the already computed label value for the reference.
        String label = externalStream.getReferences().lookup((String) list.get(0));

        // A null lookup is mapped to ??, and a stored value of ?? is treated the same way by the
        // flag below.
        if (label == null)
            label = "??";

        boolean isUnknown = label.equals("??");

        // Create a copy of the current counter, which is invalid in this case 
        // and restore it after the label value has been rendered.
        int savedCounter = externalStream.getCounter();

        // The counter is changed only for an unknown label, and the same isUnknown flag guards
        // both the change and the restore, so they stay paired.
        if (isUnknown)
            externalStream.setCounter(1, true);

        // "\ref{..}" value should be rendered without parenthesis
        // "\eqref{..}" value should be rendered wrapped in parenthesis
        label = (command.equals("\\eqref") ? "(" : StringExtensions.Empty) + label + (command.equals("\\eqref") ? ")" : StringExtensions.Empty);

        // For \eqref{eq1} with a stored value of 3 the appended text is (3); for \ref{eq1} it is
        // 3.
        formulaParser.append(label);

        if (isUnknown)
            externalStream.setCounter(savedCounter, true);

        // The remainder is not passed through TextUtils.trimAtBlankLine here.
        setRemainder(position);

        return null;
    }

    /**
     * Matches the current reference (i.e. \ref or \eqref).
     *
     * @param position The position.
     * @return The matching reference.
     */
    private static String matchReference(String position) {
        // The text is trimmed before the prefix test, so leading whitespace still matches; neither
        // name prefixes the other, so the order does not matter.
        for (String command : referenceCommands)
            if (position.trim().startsWith(command))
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
        for (String command : referenceCommands)
            handlerMapping.put(command, this);
    }
}
