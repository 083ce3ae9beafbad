/*
 * Handles "\quad", "\qquad" and "\ " by advancing the cursor horizontally by a multiple of the
 * font size and returning one empty box.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.box.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.EmptyBox;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;

import java.util.Collections;
import java.util.List;

public final class SpaceLayout extends CommandHandler {
    public SpaceLayout(CommentPrefixMatcher handler) {
        super(handler);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public boolean hasBody() {
        return false;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public boolean isCommand(String command) {
        return "\\quad".equals(command) || "\\qquad".equals(command) || "\\ ".equals(command);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public java.util.List<Box> expand(String formula, FontState state, CommentPrefixMatcher.Cursor cursor, int index) {
        // The name is read from index, so the command itself decides how far the cursor moves.
        String command = DelimiterUtils.readCommandName(formula.substring(index));
        if ("\\quad".equals(command)) {
            cursor.i += state.getSize();
        } else if ("\\qquad".equals(command)) {
            cursor.i += 2.0f * state.getSize();
        } else {
            // Any name other than the two quads falls through here, "\ " included. At size 10 the
            // advances are 10 for "\quad", 20 for "\qquad" and 5 here.
            cursor.i += state.getSize() / 2.0f;
        }
        // Points externalStream at the last character of the command name.
        this.externalStream = index + (command.length() - 1);
        return Collections.singletonList(new EmptyBox(null));
    }
}
