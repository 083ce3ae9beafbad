/*
 * Builds a quadratic Bézier box from "\\qbezier(x1,y1)(x2,y2)(x3,y3)". The three coordinate pairs
 * are read in order as p1, p2 and p3, and createQBezier builds the curve with the stream's current
 * pen. The new box replaces the stream's box list, and the text after the third group goes to
 * processRest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

public class QBezierCommand extends CommandHandler {


    // constructor
    public QBezierCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        String leftParts = (input.substring("\\qbezier".length())).trim(); // string accumulator
        // pos is where TextUtils places the third parenthesis delimiter, bounding the span that
        // holds the three coordinate groups.
        int pos = TextUtils.indexOfNthDelimiter(leftParts, TextUtils.Delimiters.PARENTHESES, 3);
        // Spaces are removed before tokenizing, so "(0, 0)(5, 10)(10, 0)" yields the six tokens 0,
        // 0, 5, 10, 10, 0 in order. A missing token throws NoSuchElementException and a non-number
        // throws NumberFormatException.
        String csize = leftParts.substring(0, 0 + pos).replaceAll(" ", "");
        StringTokenizer tokenizer = new StringTokenizer(csize, "(),");
        float p1x = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float p1y = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float p2x = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float p2y = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float p3x = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float p3y = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        Color2 pen = externalStream.getPen();
        Box node = externalStream.createQBezier(p1x, p1y, p2x, p2y, p3x, p3y, pen);
        externalStream.setBoxes(new LinkedList(Arrays.asList(new Box[]{node}))); // initial nodes list
        if (externalStream.isCollecting() || externalStream.isRecording()) {
            externalStream.getBoxes().add(node);
        }
        // The remainder resumes at pos on the original leftParts, with its spaces intact.
        leftParts = leftParts.substring(pos);
        processRest(TextUtils.trimAtBlankLine(leftParts));
        return null;
    }

    @Override
    public final boolean matches(String input) {
        return input.startsWith("\\qbezier");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\qbezier", this);
    }
}
