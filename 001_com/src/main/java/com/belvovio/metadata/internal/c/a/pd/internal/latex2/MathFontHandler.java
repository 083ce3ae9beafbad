/*
 * Lays out the braced argument of a math font command such as \mathbf in the font tied to that
 * command. The command is matched against a table of font entries and its group is read. The group
 * is then laid out by the shared expression layout with the entry's font name and weight at the
 * caller's font size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;

import java.util.List;

public final class MathFontHandler extends CommandHandler {
    /**
     * Each entry ties a command to a font family and to an int weight that becomes the FontState
     * style. \mathnormal and \mathit share weight 2, \mathbf has 1 and the rest have 0.
     */
    private enum MathFont {
        MathNormal("\\mathnormal", "Latin Modern Roman", 2),
        MathRm("\\mathrm", "Latin Modern Roman", 0),
        MathIt("\\mathit", "Latin Modern Roman", 2),
        MathBf("\\mathbf", "Latin Modern Roman", 1),
        MathSf("\\mathsf", "Computer Modern SansSerif", 0),
        MathTt("\\mathtt", "Computer Modern Typewriter", 0),
        MathCal("\\mathcal", "Computer Modern math symbols", 0),
        MathFrac("\\mathfrak", "Eufrak", 0),
        MathBb("\\mathbb", "AMSb", 0);
        public static MathFont[] all() {
            return values().clone();
        }
        /**
         * Looks up by constant name such as "MathBf", not by command text, and throws
         * IllegalArgumentException for an unknown name.
         */
        public static MathFont fromName(String name) {
            return Enum.valueOf(MathFont.class, name);
        }
        MathFont(String command, String fontName, int weight) {
            this.command = command;
            this.fontName = fontName;
            this.weight = weight;
        }
        private String getCommand() {
            return command;
        }
        private String getFontName() {
            return fontName;
        }
        private int getWeight() {
            return weight;
        }
        private final String command;
        private final String fontName;
        private final int weight;
    }

    public MathFontHandler(CommentPrefixMatcher matcher) {
        super(matcher);
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        final MathFont font = findFont(DelimiterUtils.extractCommand(latex.substring(beginIndex)));

        // The offset uses the matched table command's length, so an extracted token that only
        // starts with that command is still treated as ending where the command ends.
        final int exprBeginIndex = beginIndex + font.getCommand().length();
        final String expr = latex.substring(exprBeginIndex);
        final StringBuilder tokens = new StringBuilder();
        final int exprEndIndex = DelimiterUtils.readGroup(expr, tokens, false);

        final String fontName = font.getFontName();
        final int weight = font.getWeight();
        final FontState localFontState = new FontState(fontName, weight, fontState.getFontSize());

        final List<Box> result = expressionLayout.layout(tokens.toString(), localFontState, cursor);

        tokens.delete(0, tokens.length());
        // The end index from readGroup is relative to expr; adding exprBeginIndex and subtracting
        // one makes externalStream an absolute position in latex.
        this.externalStream = exprBeginIndex + (exprEndIndex - 1);

        return result;
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    /**
     * Scans every entry and keeps the last one whose command is a prefix of latex, so "\mathbfx"
     * also matches \mathbf. No command in the table is a prefix of another, so at most one entry
     * can match, and the method returns null when none does.
     */
    private MathFont findFont(String latex) {
        MathFont result = null;
        for (final MathFont font : MathFont.all()) {
            if (latex.startsWith(font.getCommand())) {
                result = font;
            }
        }
        return result;
    }

    @Override
    public boolean isCommand(String latex) {
        return findFont(latex) != null;
    }
}
