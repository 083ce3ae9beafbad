/*
 * Expands \multiput into a series of \put commands that are appended back to the formula parser.
 * It reads four arguments in order from one shared remainder: a (x,y) start point, a (dx,dy) step,
 * a braced repetition count and braced content. It throws LayoutException when any of them is
 * missing or malformed. Repetition i appends a \put at the start point plus i times the step, and
 * the text after the arguments becomes the remainder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils.Delimiters;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.List;
import java.util.Map;

/**
 * Command Handler for \multiput.
 * Handles commands with two sets of parentheses as arguments.
 */
public class MultiputCommand extends CommandHandler {
    /**
     * Initializes a new instance of the MultiputCommand class.
     *
     * @param tokenizer - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public MultiputCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Called to determine if the current position text is handled.
     *
     * @param position - The current position text.
     * @return true if the command is handled.
     */
    @Override
    public boolean matches(String position) {
        return StringExtensions.startsWith(position, "\\multiput");
    }

    /**
     * Expands \multiput(x,y)(dx,dy){number}{content} commands.
     * Example: \multiput(1,2)(0,6){6}{\put(-13,99){Hello}}
     * translates to:
     * \put(1.0,2.0){\put(-13,99){Hello}}
     * \put(1.0,8.0){\put(-13,99){Hello}}
     * \put(1.0,14.0){\put(-13,99){Hello}}
     * \put(1.0,20.0){\put(-13,99){Hello}}
     * \put(1.0,26.0){\put(-13,99){Hello}}
     * \put(1.0,32.0){\put(-13,99){Hello}}
     * @param position - The current position text.
     * @return always null
     */
    @Override
    public Box process(String position) {
        // Move past the \multiput prefix.
        position = position.substring("\\multiput".length());

        // The parser writes the remaining text back into this array.
        String[] remainder = {position};

        // get position
        List list = formulaParser.parseArguments(remainder, Delimiters.PARENTHESES);
        position = remainder[0];

        if (list.size() != 1)
            throw new LayoutException("\\multiput: Invalid argument (x, y).");

        float pointX;
        float pointY;

        // The text inside the parentheses is split on commas and passed through
        // TextUtils.removeEmptyStrings; exactly two pieces are required, so (1,2,3) is rejected.
        String[] coordinates = TextUtils.removeEmptyStrings(StringExtensions.split((String) list.get(0), ','));

        if (coordinates.length == 2) {
            // Each piece is trimmed before parsing, so spaces around the numbers, as in ( 1 , 2 ),
            // are allowed.
            pointX = FloatHelper.parseFloat(StringExtensions.trim(coordinates[0]));
            pointY = FloatHelper.parseFloat(StringExtensions.trim(coordinates[1]));
        } else
            throw new LayoutException("\\multiput: Invalid argument (x, y).");

        // get increment
        remainder[0] = position;
        // Each parseArguments call starts from the text left by the previous one, so the arguments
        // must appear in the order point, step, count, content.
        list = formulaParser.parseArguments(remainder, Delimiters.PARENTHESES);
        position = remainder[0];

        if (list.size() != 1)
            throw new LayoutException("\\multiput: Invalid argument (dx, dy).");

        float incX;
        float incY;

        coordinates = TextUtils.removeEmptyStrings(StringExtensions.split((String) list.get(0), ','));

        if (coordinates.length == 2) {
            incX = FloatHelper.parseFloat(StringExtensions.trim(coordinates[0]));
            incY = FloatHelper.parseFloat(StringExtensions.trim(coordinates[1]));
        } else
            throw new LayoutException("\\multiput: Invalid argument (dx, dy).");

        // get number of repetitions
        remainder[0] = position;
        list = formulaParser.parseArguments(remainder, Delimiters.BRACES);
        position = remainder[0];

        if (list.size() != 1)
            throw new LayoutException("\\multiput: Invalid argument {number}.");

        // The count is parsed as a float and the loop runs while i < count, so a count of 2.5
        // gives three repetitions and zero or a negative count gives none.
        float count = FloatHelper.parseFloat((String) list.get(0));

        // get content
        remainder[0] = position;
        list = formulaParser.parseArguments(remainder, Delimiters.BRACES);
        position = remainder[0];

        if (list.size() == 0)
            throw new LayoutException("\\multiput: Invalid content argument.");

        String content = "";

        // Several content pieces are joined in order into one string before repetition.
        for (int i = 0; i < list.size(); i++)
            content = content + (String) list.get(i);

        // render the content
        for (int i = 0; i < count; i++) {
            // For (0,0)(2,3){3}{X} this appends \put(0.0,0.0){X}, \put(2.0,3.0){X} and
            // \put(4.0,6.0){X}; float-to-string concatenation is why whole numbers carry .0.
            String line = "\\put(" + (pointX + incX * i) + "," + (pointY + incY * i) + "){" + content + "}";
            formulaParser.append(line);
        }

        // The text after the content argument, trimmed at the next blank line, becomes the
        // remainder.
        setRemainder(TextUtils.trimAtBlankLine(position));
        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        handlerMapping.put("\\multiput", this);
    }
}
