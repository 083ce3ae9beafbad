/*
 * Builds a line box from "\\line(a,b){len}". The two numbers in parentheses and the one in braces
 * are read in order as slope, intercept and length and passed to createLine. The resulting box
 * becomes the stream's current box list before the remainder is processed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

public class LineCommand extends CommandHandler {


    // constructor
    public LineCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        String leftParts = input.substring("\\line".length()).trim(); // string accumulator
        // Splitting on parentheses, commas and braces turns "(1,2){10} x" into the tokens "1", "2"
        // and "10" first. Fewer than three tokens makes nextElement throw NoSuchElementException,
        // and a non-number throws NumberFormatException.
        StringTokenizer tokenizer = new StringTokenizer(leftParts.trim(), "(),{}");
        float slope = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float intercept = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        float length = Float.parseFloat(((String) (tokenizer.nextElement())).trim());
        Box node = externalStream.createLine(slope, intercept, length);
        // The box list is replaced by a fresh mutable list holding only the new node; when the
        // stream is collecting or recording, the node is also appended through getBoxes().
        externalStream.setBoxes(new LinkedList(Arrays.asList(new Box[]{node}))); // initial nodes list
        if (externalStream.isCollecting() || externalStream.isRecording()) {
            externalStream.getBoxes().add(node);
        }
        // The remainder is cut first past the parenthesis group and then past the brace group, at
        // the positions TextUtils reports.
        leftParts = leftParts.substring(TextUtils.indexOfNthDelimiter(leftParts, TextUtils.Delimiters.PARENTHESES, 1));
        leftParts = leftParts.substring(TextUtils.indexOfNthDelimiter(leftParts, TextUtils.Delimiters.BRACES, 1));
        processRest(TextUtils.trimAtBlankLine(leftParts));
        return null;
    }

    @Override
    public final boolean matches(String input) {
        return input.startsWith("\\line");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\line", this);
    }
}
