/*
 * Reads the brace groups after \\newtheorem or \\newenvironment. For \\newenvironment, it defines
 * a macro named by the first group, with the second and third groups as its begin and end parts,
 * wrapped in a MacroHandler bound to the parser and stream. For \\newtheorem the groups are
 * consumed and nothing is defined. The text left after the groups, with leading whitespace
 * trimmed, goes to processRest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.macros.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewEnvironmentCommand extends CommandHandler {

    private static final String[] commandNames = {"\\newtheorem", "\\newenvironment"};

    // constructor
    public NewEnvironmentCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }


    /**
     * Returns the first name in array order that the value starts with, or null when neither
     * matches.
     */
    public static String findCommand(String value) {
        for (String word : commandNames) {
            // A prefix test is used, so an input that begins with a command name matches.
            if (value.startsWith(word)) {
                return word;
            }
        }
        return null;
    }

    @Override
    public boolean matches(String input) {
        return findCommand(input) != null;
    }

    @Override
    public Box process(String input) {
        String command = findCommand(input);  //extract match parameter
        String leftParts = input.substring(command.length()); // string accumulator
        List paramList = null;
        List args = new LinkedList();
        // collect groups until an empty one is read
        do {
            String[] remaining = {leftParts};
            List result = FormulaParser.readGroup(remaining);
            leftParts = remaining[0];
            paramList = result;
            args.add(paramList);
        }
        while (paramList.size() > 0);

        if (input.startsWith("\\newenvironment")) {
            if (args.size() < 3) {
                throw new ArgumentException2("Insufficient arguments to \\newenvironment command.");
            }
            // The macro name is the first element of the first group, cast to String.
            FormulaParser.defineMacro((String) ((List) (args.get(0))).get(0),
                    new MacroHandler(FormulaParser, externalStream, (List) (args.get(1)),
                            (List) (args.get(2))));
        }
        processRest(StringHelper.trimStart(leftParts));
        return null;
    }


    @Override
    public void register(Map<String, CommandHandler> handlers) {
        for (String key : commandNames) {
            handlers.put(key, this);
        }
    }


}
