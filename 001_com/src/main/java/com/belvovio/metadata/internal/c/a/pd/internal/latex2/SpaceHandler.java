/*
 * Handles the fixed-width spacing commands \, \: \; and \!. Each one draws nothing; it moves the
 * shared cursor horizontally by a fraction of the current font size, and \! moves it backwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommentPrefixMatcher.Cursor;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.PlaceholderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;

import java.util.Collections;
import java.util.List;

/**
 * Handles symbolic space commands: \, \: \; and \!.
 */
public final class SpaceHandler extends CommandHandler {

    public SpaceHandler(CommentPrefixMatcher commentPrefixMatcher) {
        super(commentPrefixMatcher);
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    @Override
    public boolean isCommand(String symbol) {
        return "\\,".equals(symbol) ||
               "\\:".equals(symbol) ||
               "\\;".equals(symbol) ||
               "\\!".equals(symbol);
    }

    @Override
    public List<Box> expand(String latexExpression, FontState fontState, Cursor cursor, int from) {
        String symbol = DelimiterUtils.readCommand(latexExpression.substring(from));
        float coefficient;

        // The character after the backslash selects the fraction. At size 18, \, moves the cursor
        // by 3, \: by 4, \; by 5 and \! by -3.
        switch (symbol.charAt(1)) {
            case ',':
                coefficient = +1f / 6;
                break;
            case ':':
                coefficient = +2f / 9;
                break;
            case ';':
                coefficient = +5f / 18;
                break;
            case '!':
                coefficient = -1f / 6;
                break;
            default:
                // This is reached only if readCommand yields a symbol outside the four that
                // isCommand accepts.
                throw new IllegalArgumentException("Specified symbol space is not maintained.");
        }

        cursor.x += coefficient * fontState.getSize();
        // from + 1 is the index of the punctuation character, the last of the two-character
        // command.
        externalStream = from + 1;

        // The cursor move alone carries the spacing, so the returned box is a PlaceholderBox built
        // from null.
        return Collections.singletonList(new PlaceholderBox(null));
    }

}
