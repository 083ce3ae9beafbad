/*
 * Renders named math operators such as \sin as text. The command is matched against a fixed list,
 * and its name without the backslash becomes one text box at the cursor in the current color and
 * font size. The cursor then advances by that box's width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Special command for using latex operators.
 */
public final class OperatorNameHandler extends CommandHandler {
    /**
     * Passed as the offset argument of the createText call.
     */
    private static final int ARG_OFFSET = 0;
    private FontProvider fontSet;

    public OperatorNameHandler(CommentPrefixMatcher matcher) {
        super(matcher);
        initFontSet();
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        final String operator = findOperator(DelimiterUtils.extractCommand(latex.substring(beginIndex)));

        final List<Box> result = new LinkedList<Box>();
        result.add(fontSet.createText(operator, expressionLayout.getCanvas(), cursor.x, cursor.y, expressionLayout.getColor(), ARG_OFFSET, fontState.getFontSize(), TextUtils.CoordinateSystem.Screen));
        cursor.x += TextUtils.getWidth(result);
        // The operator name is one character shorter than the command, so externalStream lands on
        // the command's last character: "\sin" at 0 gives 3.
        this.externalStream = beginIndex + operator.length();

        return result;
    }

    @Override
    public boolean hasBody() {
        return true;
    }

    private void initFontSet() {
        final FontFactory fontFactory = FontFactory.getInstance();
        this.fontSet = fontFactory.getFontProvider();
    }

    /**
     * findOperator takes the first prefix match, so each longer name must come before any name it
     * starts with, as \cosh precedes \cos and \tanh precedes \tan. Reversing them would render
     * "\cosh" as "cos".
     */
    private static final String[] OPERATOR_NAMES = new String[]{
        "\\arg", "\\cosh", "\\cos", "\\coth",
        "\\cot", "\\csc", "\\det", "\\dim",
        "\\exp", "\\deg", "\\gcd", "\\hom",
        "\\inf", "\\ker", "\\liminf", "\\limsup",
        "\\lg", "\\ln", "\\log", "\\max",
        "\\min", "\\Pr", "\\sec", "\\sinh",
        "\\sin", "\\sup", "\\tanh", "\\tan",
        "\\arccos", "\\arcsin", "\\arctan"
    };

    private String findOperator(String latex) {
        for (final String op : OPERATOR_NAMES) {
            if (latex.startsWith(op)) {
                // Drops the leading backslash, so "\ln" yields "ln".
                return op.substring(1);
            }
        }
        return null;
    }

    @Override
    public boolean isCommand(String latex) {
        return findOperator(latex) != null;
    }
}
