/*
 * Builds an oval box from "\\oval(w,h)[part]". The parenthesis group gives width and height, and
 * an optional bracket group picks a portion. createOval builds the box with the stream's current
 * pen, the new box replaces the stream's box list, and the text after the groups goes to
 * processRest untrimmed. Malformed dimension or portion arguments raise LayoutException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OvalCommand extends CommandHandler {

    // constructor
    public OvalCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public boolean matches(String value) {
        // Unlike a prefix test, this matches only when the whole value equals the command,
        // compared with the current culture.
        return StringHelper.isEqualCurrentCulture(value, "\\oval");
    }

    @Override
    public Box process(String input) {
        String leftParts = input.substring("\\oval".length()); //string accumulator

        // remaining is a one-element holder: readGroup reads a group from remaining[0] and writes
        // back the unread rest, which is copied into leftParts after each read.
        String[] remaining = {leftParts};
        List dimensions = FormulaParser.readGroup(remaining, TextUtils.Delimiters.PARENTHESES);
        leftParts = remaining[0];

        if (dimensions.size() != 1) {
            throw new LayoutException("\\oval: Invalid diameters argument.");
        }

        // The single group is split on commas and empty pieces are dropped, so "(4, 2)" gives "4"
        // and " 2", which are trimmed and parsed to 4 and 2; "(4)" or "(4,2,1)" is rejected.
        String[] strDiameters = TextUtils.removeEmptyStrings(StringHelper.split(((String) (dimensions.get(0))),
                ','));
        if (strDiameters.length != 2) {
            throw new LayoutException("\\oval: Invalid diameters argument.");
        }
        float w = FloatHelper.parse(strDiameters[0].trim());
        float h = FloatHelper.parse(strDiameters[1].trim());


        remaining[0] = leftParts;
        List portions = FormulaParser.readGroup(remaining, TextUtils.Delimiters.BRACKETS);
        leftParts = remaining[0];

        // More than one bracket group is rejected; the portion is read from index 0, and a missing
        // bracket group is treated as an empty portion.
        if (portions.size() > 1) {
            throw new LayoutException("\\oval: Invalid portion argument.");
        }

        // The accepted portions are empty, "t", "l", "r" or "b"; any other string raises
        // LayoutException.
        String portion = portions.isEmpty() ? "" : ((String) (portions.get(0)));
        if (!portion.isEmpty() && !portion.equals("t") && !portion.equals("l") && !portion.equals("r") & !portion.equals("b")) {
            throw new LayoutException("\\oval: Invalid portion argument.");
        }

        Box node = externalStream.createOval(w, h, portion, externalStream.getPen());
        externalStream.setBoxes(new LinkedList(Arrays.asList(new Box[]{node}))); // initial nodes list
        if (externalStream.isCollecting() || externalStream.isRecording()) {
            externalStream.getBoxes().add(node);
        }
        processRest(leftParts);
        return null;
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\oval", this);
    }
}
