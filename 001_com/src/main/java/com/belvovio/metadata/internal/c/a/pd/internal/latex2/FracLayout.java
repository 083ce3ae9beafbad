/*
 * Lays out a LaTeX "\frac" command as a numerator, a horizontal rule and a denominator. The parser
 * calls expand, which reads the command's token and passes it to layoutFraction. layoutFraction
 * splits the token into its two arguments, braced or single-character, and parses each at a
 * reduced font size. It then asks createFractionBar for a rule spanning both parts, and alignParts
 * centres them on that rule. The boxes come back as one list, and the caller's cursor is moved
 * past the fraction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.DocumentStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.box.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.box.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.font.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public final class FracLayout extends CommandHandler {
    private static final int fractionStyle = 1;
    private static final float fractionGap = 2.0f;
    private static final int fractionSpace = 1;
    /**
     * Obtained once per handler from the FontFactory singleton; it is used only to build the
     * fraction rule.
     */
    private final FontProvider fontProvider;

    public FracLayout(CommentPrefixMatcher cache) {
        super(cache);
        this.fontProvider = FontFactory.getInstance().createProvider();
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public boolean hasBody() {
        return true;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public boolean isCommand(String command) {
        return "\\frac".equals(command);
    }

    /**
     * Reads one token starting at index (the "\frac" plus its arguments) and lays it out. It then
     * moves cursor.i to one unit past the fraction's right extent and sets externalStream to the
     * token's last character.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public java.util.List<Box> expand(String formula, FontState state, CommentPrefixMatcher.Cursor cursor, int index) {
        StringBuilder builder = new StringBuilder();
        // readToken returns a character count, so subtracting one leaves newIndex on the last
        // character consumed; for a 10-character token at index 5, newIndex is 14.
        int newIndex = index + (DelimiterUtils.readToken(formula.substring(index), builder) - 1);
        // The FontState copy keeps the size reduction made in layoutFraction from leaking back to
        // the caller. cursor.i and cursor.j arrive as the baseline and axis parameters.
        java.util.List<Box> partContent = layoutFraction(builder.toString().trim(), new FontState(state), cursor.i, cursor.j);
        cursor.i = TextUtils.getExtent(partContent, TextUtils.Direction.Right) + 1.0f;
        this.externalStream = newIndex;
        return partContent;
    }

    /**
     * Centres numerator and denominator horizontally on the bar, then moves the denominator and
     * the numerator vertically relative to the bar's Down extent.
     */
    private void alignParts(java.util.List<Box> numerator, java.util.List<Box> denominator, Box bar) {
        float barWidth = TextUtils.getWidth(bar);
        // The shift is half the spare width minus the part's current left offset from the bar. For
        // a bar at left 11, width 21, and a numerator at left 10, width 10: 5.5 - (10 - 11) = 6.5,
        // so the numerator spans 16.5..26.5, with its centre on the bar's 21.5.
        TextUtils.shiftRight(numerator, ((barWidth - TextUtils.getWidth(numerator)) / 2.0f) - (TextUtils.getExtent(numerator, TextUtils.Direction.Left) - TextUtils.getExtent(bar, TextUtils.Direction.Left)));
        TextUtils.shiftRight(denominator, ((barWidth - TextUtils.getWidth(denominator)) / 2.0f) - (TextUtils.getExtent(denominator, TextUtils.Direction.Left) - TextUtils.getExtent(bar, TextUtils.Direction.Left)));
        float barTop = TextUtils.getExtent(bar, TextUtils.Direction.Down);
        float base = TextUtils.getExtent(denominator, TextUtils.Direction.UpLogical);
        // Shifts by barTop + 1 - base, so the denominator's UpLogical extent lands one unit past
        // the bar's Down extent.
        TextUtils.shiftDown(denominator, -(base - barTop - 1.0f));
        float baseNum = TextUtils.getExtent(numerator, TextUtils.Direction.Down);
        float nom = TextUtils.getExtent(bar, TextUtils.Direction.Down);
        // Shifts by the gap between the bar's Down extent and the numerator's own Down extent,
        // plus 0.8.
        TextUtils.shiftDown(numerator, (nom - baseNum) + 0.8f);
    }

    /**
     * The rule spans from the smaller left extent of the two parts plus 1 to the larger right
     * extent plus 2. With a numerator at 10..20 and a denominator at 12..30, the rule runs from 11
     * to 32.
     */
    private Box createFractionBar(java.util.List<Box> numerator, java.util.List<Box> denominator, float axis) {
        float extNumLeft = TextUtils.getExtent(numerator, TextUtils.Direction.Left);
        float extDenomLeft = TextUtils.getExtent(denominator, TextUtils.Direction.Left);
        float extLeft = extNumLeft < extDenomLeft ? extNumLeft : extDenomLeft;
        float extNumRight = TextUtils.getExtent(numerator, TextUtils.Direction.Right);
        float extDenomRight = TextUtils.getExtent(denominator, TextUtils.Direction.Right);
        float extRight = extNumRight > extDenomRight ? extNumRight : extDenomRight;
        float left = extLeft + 1.0f;
        float right = extRight + 2.0f;
        // Top and bottom are equal, so the rectangle passed to createRule has zero height and sits
        // at the vertical position axis.
        float top = axis;
        float bottom = axis;
        return BoxFactory.create(this.parser.getContext(), this.fontProvider.createRule(this.parser.getContext(), new float[]{left, top, right, bottom}));
    }

    /**
     * baseline is the horizontal start and axis the vertical one; both are used to build the
     * cursors for the two parts. Returns the numerator, bar and denominator boxes, or throws if no
     * denominator is found.
     */
    private java.util.List<Box> layoutFraction(String formula, FontState state, float baseline, float axis) {
        java.util.List<Box> numerator = null;
        java.util.List<Box> baseline2 = null;
        Anchor anchor = TextUtils.measureText(baseline, axis, state);
        // At any size other than the document's normal size, the fraction starts two units further
        // along horizontally.
        if (state.getSize() != DocumentStyle.normalFontSize) {
            baseline += 2.0f;
        }
        String formula2 = formula.substring("\\frac".length()).trim();
        float originalSize = state.getSize();
        // Both parts are parsed at this reduced size, which is three points smaller but never
        // below the snapped script scale (see clampShift).
        float size = ScriptLayout.clampShift(state.getSize(), this.parser.getScriptScale());
        state.setSize(size);
        state.refresh();
        // angle2 is the vertical position shared by both parts' cursors and by the bar; it is the
        // anchor height minus half the original font size, minus 0.5.
        float angle = anchor.getHeight() - (originalSize / 2.0f);
        float angle2 = angle - 0.5f;
        // Unbraced numerator: the first character is the numerator. The denominator is then either
        // the next brace group or one character, so "\frac12" gives 1 over 2 and "\frac1{23}"
        // gives 1 over 23.
        if (formula2.charAt(0) != '{') {
            numerator = this.parser.parse(formula2.substring(0, 1), state, new CommentPrefixMatcher.Cursor(baseline, angle2));
            formula2 = formula2.substring(1);
            if (formula2.charAt(0) == '{') {
                int bracketDepth = 0;
                StringBuilder stringBuffer = new StringBuilder();
                // With returnDelims set to true, the tokenizer yields each "{" and "}" as its own
                // token. The outermost pair is dropped and nested braces are kept, so "{a{b}}c"
                // collects "a{b}".
                StringTokenizer tokenizer = new StringTokenizer(formula2, "{}", true);
                while (tokenizer.hasMoreElements()) {
                    String letter = (String) tokenizer.nextElement();
                    if ("{".equals(letter)) {
                        if (bracketDepth != 0) {
                            stringBuffer.append(letter);
                        }
                        bracketDepth++;
                    } else if ("}".equals(letter)) {
                        bracketDepth--;
                        if (bracketDepth != 0) {
                            stringBuffer.append(letter);
                        }
                    } else {
                        if (letter.length() == 0) {
                            continue;
                        }
                        stringBuffer.append(letter);
                    }
                    // Depth returns to zero only when the outermost group closes, so the
                    // denominator is parsed exactly once and the rest of the text is left alone.
                    if (bracketDepth == 0) {
                        baseline2 = this.parser.parse(stringBuffer.toString(), state, new CommentPrefixMatcher.Cursor(baseline, angle2), false);
                        break;
                    }
                }
            } else {
                baseline2 = this.parser.parse(formula2.substring(0, 1), state, new CommentPrefixMatcher.Cursor(baseline, angle2));
            }
        } else {
            // Braced numerator: the first top-level "{" opens the numerator and the second opens
            // the denominator, for example "{a+b}{c}".
            int bracketDepth2 = 0;
            boolean isNumerator = false;
            boolean isDenominator = false;
            StringBuilder stringBuffer2 = new StringBuilder();
            StringTokenizer tokenizer2 = new StringTokenizer(formula2, "{}", true);
            while (true) {
                if (!tokenizer2.hasMoreElements()) {
                    break;
                }
                String letter2 = (String) tokenizer2.nextElement();
                if ("{".equals(letter2)) {
                    // This toggle only runs at depth zero, so braces nested inside an argument
                    // never switch which argument is being collected.
                    if (bracketDepth2 == 0) {
                        if (isNumerator) {
                            isDenominator = true;
                            isNumerator = false;
                        } else {
                            isNumerator = true;
                        }
                    }
                    if (bracketDepth2 != 0) {
                        stringBuffer2.append(letter2);
                    }
                    bracketDepth2++;
                } else if ("}".equals(letter2)) {
                    bracketDepth2--;
                    if (bracketDepth2 != 0) {
                        stringBuffer2.append(letter2);
                    }
                } else {
                    if (letter2.length() == 0) {
                        continue;
                    }
                    // Text met at depth zero after the numerator's group has closed supplies a
                    // one-character denominator, so "{a}b" gives a over b.
                    if (bracketDepth2 == 0 && isNumerator) {
                        baseline2 = this.parser.parse(letter2.substring(0, 1), state, new CommentPrefixMatcher.Cursor(baseline, angle2), false);
                        stringBuffer2.delete(0, stringBuffer2.length());
                        stringBuffer2.append(letter2.substring(1));
                        break;
                    }
                    stringBuffer2.append(letter2);
                }
                if (bracketDepth2 == 0) {
                    // After a closing brace at depth zero, the collected text is parsed as the
                    // numerator and the buffer is cleared for the denominator.
                    if (isNumerator) {
                        numerator = this.parser.parse(stringBuffer2.toString(), state, new CommentPrefixMatcher.Cursor(baseline, angle2), false);
                    } else if (isDenominator) {
                        String num = stringBuffer2.toString();
                        float height = angle2;
                        // A denominator containing its own "\frac" starts one font size further
                        // along vertically.
                        if (num.indexOf("\\frac") != -1) {
                            height += state.getSize();
                        }
                        baseline2 = this.parser.parse(stringBuffer2.toString(), state, new CommentPrefixMatcher.Cursor(baseline, height), false);
                        stringBuffer2.delete(0, stringBuffer2.length());
                        break;
                    }
                    stringBuffer2.delete(0, stringBuffer2.length());
                }
            }
        }
        // For example, "\frac{a}" reaches here: its numerator is parsed, but no second group or
        // trailing character follows.
        if (baseline2 == null) {
            throw new IllegalArgumentException("Specified formula should has denominator: \\frac" + formula2);
        }
        Box bar = createFractionBar(numerator, baseline2, angle2);
        alignParts(numerator, baseline2, bar);
        // The numerator goes first, then the bar, then the denominator.
        java.util.List<Box> fracContent = new LinkedList<>();
        fracContent.addAll(numerator);
        fracContent.add(bar);
        fracContent.addAll(baseline2);
        return fracContent;
    }
}
