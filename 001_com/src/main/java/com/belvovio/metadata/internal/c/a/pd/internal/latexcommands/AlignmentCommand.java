/*
 * Switches paragraph alignment for three alignment commands. The command prefix of the input picks
 * an Alignment constant, which is mapped onto a FormulaBuilder justification. Both the block and
 * the line justification of the shared stream are set to it, and then the text after the command
 * is handed to processRest. matches and process use the same prefix search, and register maps each
 * command string to this one instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.FormulaBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.Map;

public class AlignmentCommand extends CommandHandler {


    // constructor
    public AlignmentCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {

        Alignment a_Alignment = findAlignment(input);  //extract Alignment parameter
        FormulaBuilder.Justification justification = FormulaBuilder.Justification.FullyJustified;


        // The mapping follows the ragged edge: ragged left means text flush right. For example,
        // "\\raggedright text" becomes LeftJustified and " text" is passed on.
        switch (a_Alignment) {
            case RaggedLeft:
                justification = FormulaBuilder.Justification.RightJustified;
                break;
            case RaggedRight:
                justification = FormulaBuilder.Justification.LeftJustified;
                break;
            case Center:
                justification = FormulaBuilder.Justification.Center;
                break;
            default:
                throw new IllegalArgumentException("Specified parameter can't be processed: " + a_Alignment);
        }

        externalStream.setJustification(justification);
        externalStream.setLineJustification(justification);
        // The remainder starts right after the matched constant's own command length.
        processRest(TextUtils.trimAtBlankLine(input.substring(a_Alignment.getCommand().length())));
        return null;
    }

    @Override
    public final boolean matches(String input) {
        return findAlignment(input) != null;
    }

    /**
     * Constants are tried in declaration order, and the first whose command prefixes the input
     * wins; null means none matched.
     */
    private Alignment findAlignment(String input) {
        for (Alignment item : Alignment.getAll()) {
            if (input.startsWith(item.getCommand())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        for (Alignment align : Alignment.getAll()) {
            handlers.put(align.getCommand(), this);
        }
    }

    private enum Alignment {
        RaggedLeft("\\raggedleft"),
        RaggedRight("\\raggedright"),
        Center("\\centering");


        // constructor
        Alignment(String mathCommand) {
            command = mathCommand;
        }

        private final String command;

        private String getCommand() {
            return command;
        }

        public static Alignment[] getAll() {
            return values().clone();
        }

        /**
         * Looks up by constant name (for example "Center"), not by command string; Enum.valueOf
         * throws IllegalArgumentException for an unknown name.
         */
        public static Alignment fromName(String name) {
            return Alignment.valueOf(Alignment.class, name);
        }
    }
}
