/*
 * Handles \\centerline by centering the text that follows and watching the node stream for where
 * the centered content ends. process forces math mode unless paragraph or math mode is already
 * active, and clears the paragraph flag. It then pushes a fresh CenterLineContext onto the
 * stream's processor stack, marks the parser as centered, raises the indent level and sets both
 * justifications to Center before passing on the remainder. The pushed context records the depth
 * of its first call, and a later call one level below that depth reapplies the output options and
 * switches it to reacting.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.FormulaBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.NodeProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CenterLineCommand extends CommandHandler {

    private static final String commandName = "\\centerline";

    private static final List<String> commands;
    /**
     * Holds the context pushed by the latest process call; each call replaces it.
     */
    private NodeProcessor context;

    static {
        commands = new LinkedList<String>();
        commands.add(commandName);
        centerToken = new AttributeNameSet(commandName);
    }

    private static final AttributeNameSet centerToken;

    // constructor
    public CenterLineCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        String match = matchCommand(input);  //extract match parameter
        if (!(externalStream.getMode().isParagraph() || externalStream.getMode().isMath())) {
            externalStream.mathMode();
        }
        externalStream.getMode().setParagraph(false);
        // A new context is built on each call, with the start-of-context-switch reaction type, so
        // every \\centerline starts with its own first-call state.
        context = new CenterLineContext(this, NodeProcessor.ReactionType.ReactOnContextSwitchingStart);
        externalStream.pushProcessor(context);

        FormulaParser.setCentered(true);
        externalStream.setIndentLevel(externalStream.getIndentLevel() + 1);

        externalStream.setJustification(FormulaBuilder.Justification.Center);
        externalStream.setLineJustification(FormulaBuilder.Justification.Center);

        processRest(TextUtils.trimAtBlankLine(input.substring(match.length()))); //truncate until match length
        return null;
    }

    @Override
    public final boolean matches(String input) {
        return matchCommand(input) != null;
    }

    private String matchCommand(String input) {
        for (String item : commands) {
            if (input.startsWith(item)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        for (String command : commands) {
            handlers.put(command, this);
        }
    }

    private static class CenterLineContext extends NodeProcessor {
        private final CenterLineCommand outer;
        private boolean firstCall = true;
        private int depth;

        public CenterLineContext(CenterLineCommand outer, ReactionType reaction) {
            super(reaction);
            this.outer = outer;
        }

        @Override
        public int getIndexOffset() {
            return depth;
        }

        @Override
        public Box processNode(Box node) {
            return null;
        }

        @Override
        public Box processNodeAt(Box node, int index) {
            // The first index seen becomes the reference depth, for example 3, and nothing else
            // happens on that call.
            if (firstCall) {
                firstCall = false;
                depth = index;
                return null;
            }

            // With depth 3, this fires when a node arrives at index 2, one level outside where the
            // context started; only then does the context begin reacting.
            if (depth == index + 1) {
                outer.externalStream.setOutputOptions(outer.externalStream.outputOptions());
                setReacting(true);
            }
            return null;
        }
    }
}
