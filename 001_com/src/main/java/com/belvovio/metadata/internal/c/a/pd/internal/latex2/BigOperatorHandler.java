/*
 * Draws a LaTeX big operator as a single glyph and lays out at most one subscript and one
 * superscript beside it. For non-integral operators in display style, those scripts are centred
 * below and above it instead. expand reads the command and builds the glyph through
 * createOperatorBoxes. It then scans the following text for '_' and '^' groups and lays each one
 * out through ExpressionLayout at a script size. It moves the shared cursor past the rightmost box
 * and records in externalStream how much input was consumed. The OPERATORS table drives isCommand,
 * glyph creation and the reverse lookup lookupByGlyph.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Processes LaTeX big operators (integral, sum, product, limit etc.) and also handles
 * scripts.
 */
public final class BigOperatorHandler extends CommandHandler {

    private static final String FONT_NAME = "Times New Roman";
    /**
     * Pairs each command with the text drawn for it. isCommand needs an exact match on the first
     * column, createOperatorBoxes accepts a prefix match, and lookupByGlyph searches the second
     * column.
     */
    private static final String[][] OPERATORS = {
            { "\\int", "\u222b" },
            { "\\iint", "\u222c" },
            { "\\iiint", "\u222d" },
            { "\\oint", "\u222e" },
            { "\\oiint", "\u222f" },
            { "\\varint", "\u222b" },
            { "\\varoint", "\u222e" },
            { "\\sum", "\u2211" },
            { "\\prod", "\u220f" },
            { "\\lim", "lim" }
    };

    /**
     * Taken from the FontFactory singleton when the handler is built, and used only to create
     * operator glyphs.
     */
    private FontProvider fontProvider = FontFactory.getInstance().getFontProvider();

    public BigOperatorHandler(CommentPrefixMatcher commentPrefixMatcher) {
        super(commentPrefixMatcher);
    }


    @Override
    public boolean hasBody() {
        return true;
    }

    @Override
    public boolean isCommand(String symbol) {
        for (String[] operator : OPERATORS) {
            if (symbol.equals(operator[0])) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<Box> expand(String latexExpression, FontState fontState, CommentPrefixMatcher.Cursor cursor, int from) {
        String symbol = DelimiterUtils.readCommand(latexExpression.substring(from));
        // The value is 1 for every command containing "int" and 0 for \sum, \prod and \lim. Below
        // it serves as a multiplier for small script offsets, not as a size.
        float fontSize = symbol.indexOf("int") >= 0 ? 1 : 0;
        // In display style, \sum, \prod and \lim get centred scripts and a glyph 3 units larger
        // than the current size; integrals never do.
        boolean forcePowerStyle = ExpressionLayout.isDisplayStyle() && fontSize == 0;
        float mathStyleCompensation = forcePowerStyle ? fontState.getSize() + 3 : fontState.getSize();

        // i is the absolute position in latexExpression, starting just after the command name.
        // Each skipped space and consumed script advances it so externalStream can be set at the
        // end.
        int i = from + symbol.length();
        String latex = latexExpression.substring(i);
        List<Box> operator = createOperatorBoxes(cursor.x, cursor.y, mathStyleCompensation, symbol);
        float operatorWidth = TextUtils.getWidth(operator);
        float expressionEnd = TextUtils.getExtent(operator, TextUtils.Direction.Right);
        List<Box> result = new LinkedList<>();
        result.addAll(operator);

        boolean upPowerApplied = false;
        boolean lowPowerApplied = false;

        // limit power and top power
        for (int k = 0; k < 2; k++) {
            // The two outer passes allow one subscript and one superscript in either order. Each
            // pass skips spaces and then stops at the first other character, so a backslash or any
            // other character ends the scan.
            powerSearch:
            for (int j = 0; j < latex.length(); j++) {
                if (latex.charAt(j) == ' ') {
                    i++;
                    continue;
                }

                latex = latex.substring(j);

                if (latex.length() > 0 && latex.charAt(0) != '\\') {
                    final char scriptChar = '_';
                    float pX = 0;
                    float pY = cursor.y;
                    float pFontSize = 0;
                    boolean foundPower = false;

                    if (!lowPowerApplied && latex.charAt(0) == scriptChar) {
                        if (forcePowerStyle) {
                            pX = cursor.x + operatorWidth / 2;
                        } else {
                            // For an integral at size 20, signum(20 - 17) is 1, so the subscript
                            // starts 2 units left of the glyph's right edge. At size 12 it starts
                            // 1 unit left, and for non-integrals it starts exactly at the right
                            // edge.
                            pX = cursor.x + operatorWidth - fontSize * (1 + Math.signum(Math.max(0, fontState.getSize() - 17)));
                        }

                        pFontSize = ScriptLayout.clampShift(fontState.getSize(), ExpressionLayout.getMathStyle());
                        pY += pFontSize / 2 - fontSize * 1.5f;

                        foundPower = true;
                        lowPowerApplied = true;
                    } else if (!upPowerApplied && latex.charAt(0) == '^') {
                        if (forcePowerStyle) {
                            pX = cursor.x + operatorWidth / 2;
                        } else {
                            pX = cursor.x + operatorWidth - fontSize * Math.signum(Math.max(0, fontState.getSize() - 17));

                            // isIntegralSymbol is false for \iint, so this shift applies to \iint
                            // and to no other command.
                            if ("\\iint".equals(symbol) && !isIntegralSymbol(symbol)) {
                                pX += operatorWidth / 4;
                            }
                        }

                        // For an integral at size 20, this lifts the superscript by 20/2 + 2 + 0.5
                        // = 12.5 units. At size 12 or below, the middle term drops out.
                        pY -= fontState.getSize() / 2 + (fontSize * 2 * Math.signum(Math.max(0, fontState.getSize() - 12)) + 0.5f);

                        pFontSize = ScriptLayout.clampShift(fontState.getSize(), ExpressionLayout.getMathStyle());

                        foundPower = true;
                        upPowerApplied = true;
                        lowPowerApplied = false; // this will enable another audit of exponent (note: xx^x_x format)
                    }

                    if (foundPower) {
                        StringBuilder temp = new StringBuilder();
                        // readGroup fills temp with the script body after the marker and returns
                        // how many characters it consumed. Adding 1 for the marker keeps latex and
                        // i aligned with the input.
                        int advance = DelimiterUtils.readGroup(latex.substring(1), temp, false);
                        String power = temp.toString();
                        temp.delete(0, temp.length());

                        latex = latex.substring(advance + 1);

                        FontState pFontState = new FontState(fontState.getFontName(), fontState.getFontStyle(), pFontSize);
                        List<Box> powerBoxes = ExpressionLayout.layoutExpression(power, pFontState, new CommentPrefixMatcher.Cursor(pX, pY), false);

                        // pX is already the glyph's midpoint, so shifting by half the script width
                        // centres the script on the operator. The vertical shift then uses
                        // lowPowerApplied to choose placement below or above the glyph.
                        if (forcePowerStyle) {
                            float powerW = TextUtils.getWidth(powerBoxes);
                            float powerH = TextUtils.getVisualHeight(powerBoxes, true);

                            // center exponent with operator
                            TextUtils.shiftRight(powerBoxes, -powerW / 2);

                            if (lowPowerApplied) {
                                TextUtils.shiftDown(powerBoxes, TextUtils.getExtent(operator, TextUtils.Direction.Down)
                                        - TextUtils.getExtent(powerBoxes, TextUtils.Direction.Down)
                                        + powerH + 15f / pFontSize);
                            } else {
                                TextUtils.shiftDown(powerBoxes, TextUtils.getExtent(operator, TextUtils.Direction.Up)
                                        - TextUtils.getExtent(powerBoxes, TextUtils.Direction.Down)
                                        + TextUtils.getLogicalHeight(powerBoxes, false) - 5f / pFontSize);
                            }
                        }

                        // expressionEnd keeps the largest right extent seen, so the cursor ends
                        // past whichever of the glyph or its scripts reaches furthest.
                        float end = TextUtils.getExtent(powerBoxes, TextUtils.Direction.Right);

                        if (end > expressionEnd) {
                            expressionEnd = end;
                        }

                        result.addAll(powerBoxes);
                        i += advance + 1;
                    }
                }

                break powerSearch;
            }
        }

        // i - 1 is the index of the last character consumed: the command's last letter, a skipped
        // space or a script's end.
        externalStream = i - 1;
        // The next content starts 3 units after the rightmost box.
        cursor.x = expressionEnd + 3;

        return result;
    }

    private static boolean isIntegralSymbol(String symbol) {
        return "\\int".equals(symbol) || "\\varint".equals(symbol);
    }


    /**
     * Creates one glyph box from the first row whose command is a prefix of symbol. It returns a
     * mutable list, which is empty when no row matches.
     */
    private List<Box> createOperatorBoxes(float x, float y, float fontSize, String symbol) {
        for (String[] operator : OPERATORS) {
            if (symbol.startsWith(operator[0])) {
                Box box = BoxFactory.fromGlyph(fontProvider.createGlyph(operator[1], ExpressionLayout.getFont(), x, y, ExpressionLayout.getColor(), 0, fontSize, TextUtils.CoordinateSystem.Screen));
                return new ArrayList<>(Arrays.asList(box));
            }
        }

        return new ArrayList<>();
    }

    /**
     * Returns a copy of the matching pair, so callers cannot alter the table, or null if none
     * matches. A glyph shared by \int and \varint resolves to \int because the first row wins.
     */
    public static String[] lookupByGlyph(String glyph) {
        for (String[] operator : OPERATORS) {
            if (glyph.equals(operator[1])) {
                return operator.clone();
            }
        }

        return null;
    }

}
