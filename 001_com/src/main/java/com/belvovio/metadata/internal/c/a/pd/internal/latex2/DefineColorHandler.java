/*
 * Handles \definecolor{name}{model}{values} by splitting the arguments into tokens and registering
 * the resulting color under the name on the shared expression layout. No boxes are produced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;
import java.util.StringTokenizer;

public class DefineColorHandler extends CommandHandler {
    public DefineColorHandler(CommentPrefixMatcher matcher) {
        super(matcher);
    }

    @Override
    public boolean isCommand(String latex) {
        return "\\definecolor".equals(latex);
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        final int currentIndex = beginIndex + "\\definecolor".length();
        final String expr = latex.substring(currentIndex);

        // Splitting on commas and braces flattens "{c}{rgb}{1,0.5,0}" into c, rgb, 1, 0.5, 0. A
        // missing token makes nextToken throw NoSuchElementException, and a non-numeric component
        // makes parseFloat throw NumberFormatException.
        final StringTokenizer tokens = new StringTokenizer(expr, ",{}");

        final String colorName = tokens.nextToken();
        final String colorModel = tokens.nextToken();
        if ("rgb".equals(colorModel)) {
            // Each component is scaled from 0..1 to 0..255 and truncated, so 0.5 gives 127.
            int red = (int)(Float.parseFloat(tokens.nextToken()) * 255);
            int green = (int)(Float.parseFloat(tokens.nextToken()) * 255);
            int blue = (int)(Float.parseFloat(tokens.nextToken()) * 255);

            expressionLayout.defineColor(colorName, new Color2(red, green, blue));
        } else if ("gray".equals(colorModel)) {
            // For gray the level argument is left unread and the fixed Color2.gray is stored.
            expressionLayout.defineColor(colorName, Color2.gray);
        } else {
            throw new IllegalArgumentException("Specified color model: <" + colorModel + "> hasn't supported yet");
        }

        // The end position is the index TextUtils reports for the third brace delimiter in expr,
        // made absolute by adding currentIndex and then reduced by one.
        this.externalStream = currentIndex + TextUtils.indexOfNthDelimiter(expr, TextUtils.Delimiters.BRACES, 3) - 1;
        return null;
    }
}
