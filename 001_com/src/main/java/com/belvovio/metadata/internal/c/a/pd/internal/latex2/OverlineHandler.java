package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;

public final class OverlineHandler extends CommandHandler {
    /**
     * Sets the rule's gap from the content: 2 units above it for an overline and 1 below it for an
     * underline.
     */
    private static final int LINE_COUNT = 1;
    private FontProvider fontSet;

    public OverlineHandler(CommentPrefixMatcher matcher) {
        super(matcher);
        this.fontSet = FontFactory.getInstance().getFontProvider();
    }

    @Override
    public boolean hasBody() {
        return true;
    }

    @Override
    public boolean isCommand(String latex) {
        return "\\overline".equals(latex) || "\\underline".equals(latex);
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        final String command = DelimiterUtils.extractCommand(latex.substring(beginIndex));
        if (!"\\overline".equals(command) && !"\\underline".equals(command)) {
            throw new IllegalArgumentException("Command parameter should be \\overline or \\underline");
        }

        // expression
        final int exprBeginIndex = beginIndex + command.length();
        // Captured before the group is laid out, so the rule starts at the content's starting x
        // whatever layout does to the cursor.
        final float left = cursor.x;

        StringBuilder exprTokens = new StringBuilder();
        exprTokens.delete(0, exprTokens.length());
        int tokensEndIndex = DelimiterUtils.readGroup(latex.substring(exprBeginIndex), exprTokens, false);
        final List<Box> result = expressionLayout.layout(exprTokens.toString(), fontState, cursor);
        exprTokens.delete(0, exprTokens.length());

        final float right = TextUtils.getExtent(result, TextUtils.Direction.Right);

        // line
        float lineTop = 0;
        if ("\\overline".equals(command)) {
            // The rule sits above cursor.y by the content's visual height plus 2, so with cursor.y
            // 20 and height 10 it is at y 8.
            lineTop = cursor.y - TextUtils.getVisualHeight(result, false) - LINE_COUNT * 2;
        } else //noinspection ConstantConditions
            if ("\\underline".equals(command)) {
                // Placed one unit beyond the content's extent in the DownWithOutDescent direction.
                lineTop = TextUtils.getExtent(result, TextUtils.Direction.DownWithOutDescent) + LINE_COUNT;
            }
        // Both points share lineTop, so the path is a single horizontal segment from left to
        // right.
        final float[] frame = new float[]{left, lineTop, right, lineTop};
        final Glue glue = fontSet.createPath(expressionLayout.getCanvas(), frame);
        result.add(BoxFactory.createBox(glue.getBounds(), glue));

        this.externalStream = exprBeginIndex + (tokensEndIndex - 1);
        // The cursor ends at the rule's right end, so the content that follows starts after the
        // group.
        cursor.x = right;

        return result;
    }
}
