/*
 * Handles \color{name} by reading the name from the first brace pair after the command and making
 * it the current color of the shared expression layout. It yields no boxes, so only content laid
 * out afterwards is affected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;

import java.util.List;

public class ColorHandler extends CommandHandler {
    public ColorHandler(CommentPrefixMatcher matcher) {
        super(matcher);
    }

    @Override
    public boolean isCommand(String latex) {
        return "\\color".equals(latex);
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        final String expr = latex.substring(beginIndex);
        final int nameBeginIndex = expr.indexOf('{') + 1;
        final int nameEndIndex = expr.indexOf('}', nameBeginIndex);
        final String colorName = expr.substring(nameBeginIndex, nameEndIndex);

        expressionLayout.setColor(colorName);

        // With "\color{red}x" at beginIndex 0, '{' is at 6 and '}' at 10, so the name is "red" and
        // externalStream lands on 10, the closing brace and the last character consumed.
        this.externalStream = beginIndex + nameEndIndex;
        return null;
    }
}
