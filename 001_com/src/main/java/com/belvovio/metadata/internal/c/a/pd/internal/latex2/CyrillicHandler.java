/*
 * Lays out Latin letters as Cyrillic. After the command, the rest of the input is transliterated
 * letter by letter through a fixed table and laid out by the shared expression layout in Times New
 * Roman, keeping the caller's style and size. The command takes no braced argument and consumes
 * the remainder of the string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;

import java.util.List;

/**
 * Special command for using local cyrillic symbols.
 */
public final class CyrillicHandler extends CommandHandler {
    public CyrillicHandler(CommentPrefixMatcher matcher) {
        super(matcher);
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        final int exprBeginIndex = beginIndex + DelimiterUtils.extractCommand(latex.substring(beginIndex)).length();
        // The expression runs from after the command to the end of latex, so exprEndIndex equals
        // latex.length() and nothing after the command is left for other handlers.
        final String expr = latex.substring(exprBeginIndex);

        final int exprEndIndex = exprBeginIndex + expr.length();
        final String content = transliterate(expr);

        final FontState localFontState = new FontState("Times New Roman", fontState.getStyle(), fontState.getFontSize());

        this.externalStream = exprEndIndex;

        return expressionLayout.layout(content, localFontState, cursor);
    }

    @Override
    public boolean isCommand(String latex) {
        // Both spellings behave the same, and matching is exact.
        return "\\cyr".equals(latex) || "\\CYR".equals(latex);
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    /**
     * Pairs of a Latin source and a Cyrillic target. Several sources share a target (k and q give
     * к, v and w give в, i and y give и, h and x give х), so the mapping cannot be reversed.
     */
    private static final char[][] CYRILLIC_MAP = new char[][]{
            {'a', 'а'}, {'A', 'А'},
            {'b', 'б'}, {'B', 'Б'},
            {'c', 'ц'}, {'C', 'Ц'},
            {'d', 'д'}, {'D', 'Д'},
            {'e', 'е'}, {'E', 'Е'},
            {'f', 'ф'}, {'F', 'Ф'},
            {'g', 'г'}, {'G', 'Г'},
            {'h', 'х'}, {'H', 'Х'},
            {'i', 'и'}, {'I', 'И'},
            {'j', 'ж'}, {'J', 'Ж'},
            {'k', 'к'}, {'K', 'К'},
            {'l', 'л'}, {'L', 'Л'},
            {'m', 'м'}, {'M', 'М'},
            {'n', 'н'}, {'N', 'Н'},
            {'o', 'о'}, {'O', 'О'},
            {'p', 'п'}, {'P', 'П'},
            {'q', 'к'}, {'Q', 'К'},
            {'r', 'р'}, {'R', 'Р'},
            {'s', 'с'}, {'S', 'С'},
            {'t', 'т'}, {'T', 'Т'},
            {'u', 'ю'}, {'U', 'Ю'},
            {'v', 'в'}, {'V', 'В'},
            {'w', 'в'}, {'W', 'В'},
            {'x', 'х'}, {'X', 'Х'},
            {'y', 'и'}, {'Y', 'И'},
            {'z', 'з'}, {'Z', 'З'}
    };

    /**
     * Looks each character up by a linear scan of CYRILLIC_MAP and appends its target, or the
     * character itself when it is absent. Digits, spaces and punctuation therefore pass through,
     * so "Mir 2" becomes "Мир 2".
     */
    public static String transliterate(String latex) {
        final StringBuilder acc = new StringBuilder();
        for (int i = 0; i < latex.length(); ++i) {
            final char orig = latex.charAt(i);
            boolean found = false;
            for (int j = 0; j < CYRILLIC_MAP.length; ++j) {
                if (orig == CYRILLIC_MAP[j][0]) {
                    acc.append(CYRILLIC_MAP[j][1]);
                    found = true;
                    break;
                }
            }
            if (!found) {
                acc.append(orig);
            }
        }
        return acc.toString();
    }
}
