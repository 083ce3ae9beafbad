/*
 * Interprets compact charstring programs for one glyph and turns them into an outline in a
 * PathBuilder. executeOperator is the single entry point: it finds the operator name's position in
 * operatorNames and runs the matching handler. Each handler takes its operands from the stack
 * inherited from CharStringProcessor. Path operators build segments through CurveFactory and add
 * them to the path. Width operands are added to the private dictionary's nominalWidthX. Stem
 * operators feed hintCount, which sizes hint masks. callsubr and callgsubr run subroutines
 * recursively on this same object, so those bodies share the stack, transientStore, hintCount and
 * path with the caller.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.util.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.RandomSource;

public class CharStringInterpreter extends CharStringProcessor {
    /**
     * Receives every move, line, curve, hint and width for the glyph passed to the constructor,
     * and is closed by endChar.
     */
    private final PathBuilder path;
    private final FontProgram2 font;
    private final FontData fontData;
    /**
     * Scratch copy of the operand stack, bottom first, filled by fillOperands. Every multi-operand
     * path operator and index/roll reuse it, so its contents are valid only until the next
     * fillOperands. Slots past the returned count hold stale values.
     */
    final private double[] operands;
    /**
     * Storage written by put and read by get. It lives as long as this interpreter, so a value
     * stored in a subroutine is still visible to the caller.
     */
    private final double[] transientStore;
    /**
     * Created lazily by the first random call, then reused, so later calls continue one sequence.
     */
    private RandomSource randomSource;
    /**
     * Counts stem pairs from all four stem operators plus the implicit stems before a mask. It is
     * never reset here, so the mask size only grows during a glyph.
     */
    private int hintCount; // for hintmask
    /**
     * Current subroutine nesting depth. Both subroutine calls refuse to go deeper once this
     * reaches 10, which bounds recursion from self-calling subroutines.
     */
    private int subrDepth;
    /**
     * Wraps the inherited operand stack so handlers can check the minimum operand count before
     * popping.
     */
    private final OperandChecker operandChecker;
    /**
     * Shared by all instances and filled once by the static block. addSeacGlyph uses it to turn a
     * character code into a name for glyph lookup.
     */
    private static final GlyphNameTable glyphNames = new GlyphNameTable();

    private final GlyphSource glyph;

    public final GlyphSource getGlyph() {
        return glyph;
    }


    static {
        // Runs once when the class loads, before any instance can reach addSeacGlyph.
        glyphNames.initialize();
    }

    /**
     * Binds the interpreter to one glyph. A new instance is needed per glyph because the path,
     * hint count and storage are per-instance.
     */
    public CharStringInterpreter(CharStringContext context, FontProgram2 font, FontData fontData, GlyphSource glyph) {
        super(context);
        this.font = font;
        this.fontData = fontData;
        this.glyph = glyph;

        // Resets the current point to the origin, so the first relative moveto is measured from
        // (0, 0).
        getGraphicsState().getCurrentPoint().set((new Point(0, 0)));
        this.path = new PathBuilder(this.glyph);
        this.operands = new double[48];
        this.transientStore = new double[32];
        this.hintCount = 0;
        // Created after super(context) so that the inherited operand stack already exists.
        this.operandChecker = new OperandChecker(getOperandStack());
    }

    @Override
    public void executeOperator(String operatorName) {
        // The case numbers are positions in operatorNames. Reordering that table without the
        // switch would send names to the wrong handler. Case 47 clears the stack and then falls
        // into default, which does nothing more.
        switch (operatorNames.indexOf(operatorName)) {
            case 0:
                hStem();
                break;
            case 1:
                vStem();
                break;
            case 2:
                vMoveTo();
                break;
            case 3:
                rLineTo();
                break;
            case 4:
                hLineTo();
                break;
            case 5:
                vLineTo();
                break;
            case 6:
                rRCurveTo();
                break;
            case 7:
                callLocalSubr();
                break;
            case 8:
                doReturn();
                break;
            case 9:
                endChar();
                break;
            case 10:
                hStemHm();
                break;
            case 11:
                hintMask();
                break;
            case 12:
                cntrMask();
                break;
            case 13:
                rMoveTo();
                break;
            case 14:
                hMoveTo();
                break;
            case 15:
                vStemHm();
                break;
            case 16:
                rCurveLine();
                break;
            case 17:
                rLineCurve();
                break;
            case 18:
                vvCurveTo();
                break;
            case 19:
                hhCurveTo();
                break;
            case 20:
                callGlobalSubr();
                break;
            case 21:
                vhCurveTo();
                break;
            case 22:
                hvCurveTo();
                break;
            case 23:
                and();
                break;
            case 24:
                or();
                break;
            case 25:
                not();
                break;
            case 26:
                abs();
                break;
            case 27:
                add();
                break;
            case 28:
                sub();
                break;
            case 29:
                div();
                break;
            case 30:
                neg();
                break;
            case 31:
                eq();
                break;
            case 32:
                drop();
                break;
            case 33:
                put();
                break;
            case 34:
                get();
                break;
            case 35:
                ifElse();
                break;
            case 36:
                random();
                break;
            case 37:
                mul();
                break;
            case 38:
                sqrt();
                break;
            case 39:
                dup();
                break;
            case 40:
                exch();
                break;
            case 41:
                index();
                break;
            case 42:
                roll();
                break;
            case 43:
                hFlex();
                break;
            case 44:
                flex();
                break;
            case 45:
                hFlex1();
                break;
            case 46:
                flex1();
                break;
            case 47:
                ignoreOperator();
            default:
                break;
        }
    }

    /**
     * Flushes any pending hint before finishing. Four or more operands are treated as an accented
     * composite: addSeacGlyph takes the top four. One operand left after that is the width. For
     * example, with [w, adx, ady, bchar, achar], the seac call leaves w, which goes to applyWidth.
     * Only then is the shape ended.
     */
    public final void endChar() {
        applyPendingHint();

        if (getOperandStack().getCount() >= 4) {
            // accented character (seac)
            addSeacGlyph();
        }

        // a single remaining operand is the glyph width
        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }

        // Always runs, whether or not a composite or width was present.
        path.endShape();
    }

    /**
     * Pops in stack order: the top is bchar, then achar, then ady, then adx. The glyph-in-use set
     * blocks a composite that refers back to a glyph already being built. Both glyphs are looked
     * up by name through glyphNames. A glyph that is not found is skipped.
     */
    public final void addSeacGlyph() {
        // The 14 passed here and in other conversions is left as given.
        int bchar = TypeConverter.toInt32(getOperandStack().pop(), 14);
        int achar = TypeConverter.toInt32(getOperandStack().pop(), 14);
        double ady = getOperandStack().pop();
        double adx = getOperandStack().pop();

        // guards against recursive composite glyphs
        if (font.getGlyphsInUse().containsItem(bchar) ||
                font.getGlyphsInUse().containsItem(achar)) {
            return;
        }

        // Marked before lookup, so a nested composite naming either code returns early instead of
        // recursing.
        font.getGlyphsInUse().addItem(bchar);
        font.getGlyphsInUse().addItem(achar);

        try {
            GlyphKey key = new GlyphKey(glyphNames.getName((char) bchar));
            GlyphSource b = font.findGlyph(key);

            key = new GlyphKey(glyphNames.getName((char) achar));
            GlyphSource a = font.findGlyph(key);

            double dx = 0;
            double dy = 0;

            // The offset stays (0, 0) unless the achar glyph is found. When found, it combines
            // this glyph's offset with adx/ady. For example, offsetX 10 and adx 50 give dx 60.
            if (a != null) {
                dx = getGlyph().getOffsetX() + adx;
                dy = getGlyph().getOffsetY() + ady;
            }

            if (b != null) {
                // The bchar outline is placed at the computed offset. The achar outline is
                // appended without one.
                path.appendOutlineAt(b.getOutline(), dx, dy);
            }

            if (a != null) {
                path.appendOutline(a.getOutline());
            }
        } finally {
            // Runs even if findGlyph or getOutline throws, so the codes are free again for later
            // composites.
            font.getGlyphsInUse().removeItem(bchar);
            font.getGlyphsInUse().removeItem(achar);
        }

    }

    /**
     * Hints are flushed before the new contour starts. dy is on top and dx beneath it. A single
     * operand left below them is the width: stack [12, 100, 200] gives dx 100, dy 200 and a width
     * of nominalWidthX + 12.
     */
    public final void rMoveTo() {
        applyPendingHint();
        if (operandChecker.hasTwoOperands()) {

            double dy = getOperandStack().pop();
            double dx = getOperandStack().pop();

            // width is collected on first operator
            if (getOperandStack().getCount() == 1) {
                double w = getOperandStack().pop();
                applyWidth(w);
            }

            MoveSegment segment = CurveFactory.createMove(this, dx, dy);
            path.addMove(segment);
        } else {
            // Reports and still falls through to the clear below, so a bad moveto never leaves
            // operands for the next operator.
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        getOperandStack().clear();
    }

    /**
     * Same flow as rMoveTo with one delta on the x axis. Stack [12, 40] gives a width delta of 12
     * and a move of (40, 0).
     */
    public final void hMoveTo() {
        applyPendingHint();
        if (operandChecker.hasOneOperand()) {
            double dx = getOperandStack().pop();

            // width is collected on first operator
            if (getOperandStack().getCount() == 1) {
                double w = getOperandStack().pop();
                applyWidth(w);
            }

            MoveSegment segment = CurveFactory.createMove(this, dx, 0);
            path.addMove(segment);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        getOperandStack().clear();
    }

    // width is the nominal width plus the given delta
    private void applyWidth(double dx) {
        // For example, nominalWidthX 500 and operand -20 give a width of 480. The second component
        // is always 0.
        double newWidth = fontData.getPrivateDict().nominalWidthX + dx;
        path.setWidth(newWidth, 0);
    }

    /**
     * Same flow as hMoveTo but on the y axis: stack [12, 40] moves by (0, 40).
     */
    public final void vMoveTo() {
        applyPendingHint();
        if (operandChecker.hasOneOperand()) {
            double dy = getOperandStack().pop();

            // width is collected on first operator
            if (getOperandStack().getCount() == 1) {
                double w = getOperandStack().pop();
                applyWidth(w);
            }

            MoveSegment segment = CurveFactory.createMove(this, 0, dy);
            path.addMove(segment);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        getOperandStack().clear();
    }

    public final void rLineTo() {
        // With remainder 0 every pair becomes a line, and nothing is pushed back.
        rLineToPairs(0);
        getOperandStack().clear();
    }

    /**
     * Drains the stack into operands and draws one line per pair from the bottom. The top
     * `remainder` operands are left undrawn and pushed back in their original order for the next
     * step. For example, rLineCurve passes 6 with ten operands: pairs (0,1) and (2,3) become
     * lines, and operands 4 to 9 return to the stack for rCurveToSets.
     */
    public final void rLineToPairs(int remainder) {
        int nargs = fillOperands(); // nargs - number of operands

        int i = 0;
        while (i < nargs - remainder) {

            double dx = operands[i++];
            double dy = operands[i++];
            LineSegment segment = CurveFactory.createLine(this, dx, dy);
            path.addLine(segment);

        }
        // remainder on stack
        if (remainder > 0)
            for (int j = remainder; j > 0; --j) {
                // Skips indices below zero when fewer operands than `remainder` were present.
                if (nargs - j >= 0)
                    getOperandStack().push(operands[nargs - j]); // nargs - j  - index
            }
    }

    public final void hLineTo() {
        // true starts with a horizontal line.
        alternateLines(true);
        getOperandStack().clear();
    }

    public final void vLineTo() {
        alternateLines(false);
        getOperandStack().clear();
    }

    // Alternating horizontal and vertical lines
    private void alternateLines(boolean mode) {
        int nargs = fillOperands();

        for (int i = 0; i < nargs; ) {
            double d = operands[i++];

            LineSegment segment;
            if (mode) {
                segment = CurveFactory.createLine(this, d, 0);
            } else {
                segment = CurveFactory.createLine(this, 0, d);
            }
            path.addLine(segment);

            mode = !mode;
        }
    }

    public final void rRCurveTo() {
        // Every group of six operands becomes one curve, with none held back.
        rCurveToSets(0);
        getOperandStack().clear();
    }

    /**
     * Each curve takes six relative values, bottom first. As in rLineToPairs, the top `remainder`
     * operands are pushed back unchanged. rCurveLine passes 2: with eight operands, one curve is
     * drawn and operands 6 and 7 return to the stack as the final line.
     */
    public final void rCurveToSets(int remainder) {
        int nargs = fillOperands();

        for (int i = 0; i < nargs - remainder; ) {
            double a0 = operands[i++];
            double a1 = operands[i++];
            double a2 = operands[i++];
            double a3 = operands[i++];
            double a4 = operands[i++];
            double a5 = operands[i++];

            CurveSegment curveSegment = CurveFactory.createCurve(this, a0, a1, a2, a3, a4, a5);
            path.addCurve(curveSegment);
        }

        if (remainder > 0)
            for (int j = remainder; j > 0; --j) {
                if (nargs - j >= 0)
                    getOperandStack().push(operands[nargs - j]); // nargs - j  - index
            }
    }

    /**
     * Curves whose end point keeps the same height: the sixth argument is always 0. When the count
     * is not a multiple of four, the first operand is an extra vertical start delta for the first
     * curve only. For example, [5, 10, 20, 30, 40] yields createCurve(10, 5, 20, 30, 40, 0).
     */
    public final void hhCurveTo() {
        int nargs = fillOperands();
        for (int i = 0; i < nargs; ) {
            double a0 = 0;
            double a5 = 0;


            // optional leading dy1
            if (i == 0 && (nargs % 4) > 0) {
                a0 = operands[i++];
            }

            double a1 = operands[i++];
            double a2 = operands[i++];
            double a3 = operands[i++];
            double a4 = operands[i++];

            // a1 goes first and a0 second, so the optional leading operand becomes the first
            // control point's vertical delta.
            CurveSegment curveSegment = CurveFactory.createCurve(this, a1, a0, a2, a3, a4, a5);
            path.addCurve(curveSegment);
        }
        getOperandStack().clear();
    }

    public final void hvCurveTo() {
        // true makes the first curve start horizontally.
        curveAlternating(true);
        getOperandStack().clear();
    }

    public final void curveAlternating(boolean mode) {
        // Applies only when exactly six operands are present. Any other count goes straight to
        // fillOperands.
        if (getOperandStack().getCount() == 6) {
            // drop the operand below the top five
            double[] pnt = new double[5];
            for (int i = 0; i < pnt.length; i++) {
                pnt[i] = getOperandStack().pop();
            }

            getOperandStack().pop();

            // push all back to stack
            for (int i = 0; i < pnt.length; i++) {
                getOperandStack().push(pnt[i]);
            }
        }

        int nargs = fillOperands();
        for (int i = 0; i < nargs; ) {
            // The start direction flips every four operands. For hvcurveto (mode true), i 0 to 3
            // gives 0/4%2 = 0 and so a horizontal start, and i 4 to 7 gives a vertical start.
            // vhcurveto is the reverse.
            boolean verticalStart = mode ? i / 4 % 2 != 0 : i / 4 % 2 == 0;

            double a0;
            double a1;
            double a2;
            double a3;
            double a4;
            double a5;

            if (verticalStart) {
                a0 = 0;
                a5 = 0;
                a1 = operands[i++];
                a2 = operands[i++];
                a3 = operands[i++];
                a4 = operands[i++];

                // optional last operand
                if (i == nargs - 1 && (nargs % 4) > 0) {
                    a5 = operands[i++];
                }
            } else {
                // Horizontal start: the first control point moves only in x and the end point only
                // in y, unless the final operand supplies an end x.
                a1 = 0;
                a4 = 0;
                a0 = operands[i++];
                a2 = operands[i++];
                a3 = operands[i++];
                a5 = operands[i++];

                // optional last operand
                if (i == nargs - 1 && (nargs % 4) > 0) {
                    a4 = operands[i++];
                }

            }
            CurveSegment curveSegment = CurveFactory.createCurve(this, a0, a1, a2, a3, a4, a5);
            path.addCurve(curveSegment);
        }
    }

    public final void rCurveLine() {
        // Remainder 2 keeps the last pair out of the curves. rLineToPairs then draws that pair as
        // a single closing line.
        rCurveToSets(2);
        rLineToPairs(0);
        getOperandStack().clear();
    }

    public final void rLineCurve() {
        // Lines take everything except the last six operands, which rCurveToSets then draws as one
        // curve.
        rLineToPairs(6);
        rCurveToSets(0);
        getOperandStack().clear();
    }

    public final void vhCurveTo() {
        // false makes the first curve start vertically.
        curveAlternating(false);
        getOperandStack().clear();
    }

    /**
     * Mirror of hhCurveTo for vertical runs. The optional first operand is the first control
     * point's x delta, and the end point's x delta is always 0. For example, [5, 10, 20, 30, 40]
     * yields createCurve(5, 10, 20, 30, 0, 40).
     */
    public final void vvCurveTo() {
        int nargs = fillOperands();
        for (int i = 0; i < nargs; ) {
            double a0 = 0;
            double a5 = 0;

            // optional leading dx1
            if (i == 0 && (nargs % 4) > 0) {
                a0 = operands[i++];
            }

            double a1 = operands[i++];
            double a2 = operands[i++];
            double a3 = operands[i++];
            double a4 = operands[i++];

            // a5 (always 0) goes in the end x slot and a4 in the end y slot.
            CurveSegment curveSegment = CurveFactory.createCurve(this, a0, a1, a2, a3, a5, a4);
            path.addCurve(curveSegment);
        }
        getOperandStack().clear();
    }

    public final void flex() {
        // Requires thirteen operands: six point pairs plus the depth on top.
        if (operandChecker.hasOperands(13)) {
            // flex depth is ignored
            getOperandStack().pop();
            double dy6 = getOperandStack().pop();
            double dx6 = getOperandStack().pop();
            double dy5 = getOperandStack().pop();
            double dx5 = getOperandStack().pop();
            double dy4 = getOperandStack().pop();
            double dx4 = getOperandStack().pop();
            double dy3 = getOperandStack().pop();
            double dx3 = getOperandStack().pop();
            double dy2 = getOperandStack().pop();
            double dx2 = getOperandStack().pop();
            double dy1 = getOperandStack().pop();

            // dx1 is the deepest of the thirteen. It is popped inside this call, after all the
            // other pops.
            CurveSegment first = CurveFactory.createCurve(this, getOperandStack().pop(), dy1, dx2, dy2, dx3, dy3);
            path.addCurve(first);

            CurveSegment second = CurveFactory.createCurve(this, dx4, dy4, dx5, dy5, dx6, dy6);
            path.addCurve(second);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        getOperandStack().clear();
    }

    /**
     * Seven operands produce two curves that both end with no vertical change. The second curve's
     * middle vertical delta is -dy2, so the pair returns to its starting height. For example, dy2
     * 15 rises 15 and then falls 15.
     */
    public final void hFlex() {
        if (operandChecker.hasOperands(7)) {
            double dx6 = getOperandStack().pop();
            double dx5 = getOperandStack().pop();
            double dx4 = getOperandStack().pop();
            double dx3 = getOperandStack().pop();
            double dy2 = getOperandStack().pop();
            double dx2 = getOperandStack().pop();

            CurveSegment first = CurveFactory.createCurve(this, getOperandStack().pop(), 0.0, dx2, dy2, dx3, 0.0);
            path.addCurve(first);

            CurveSegment second = CurveFactory.createCurve(this, dx4, 0.0, dx5, -dy2, dx6, 0.0);
            path.addCurve(second);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        getOperandStack().clear();
    }

    public final void hFlex1() {
        // Nine operands. The last curve's end y is chosen to cancel all earlier vertical movement.
        // For example, dy1 2, dy2 3 and dy5 -1 give an end delta of -4.
        if (operandChecker.hasOperands(9)) {
            double dx6 = getOperandStack().pop();
            double dy5 = getOperandStack().pop();
            double dx5 = getOperandStack().pop();
            double dx4 = getOperandStack().pop();
            double dx3 = getOperandStack().pop();
            double dy2 = getOperandStack().pop();
            double dx2 = getOperandStack().pop();
            double dy1 = getOperandStack().pop();

            CurveSegment first = CurveFactory.createCurve(this, getOperandStack().pop(), dy1, dx2, dy2, dx3, 0.0);
            path.addCurve(first);

            CurveSegment second = CurveFactory.createCurve(this, dx4, 0.0, dx5, dy5, dx6, -(dy1 + dy2 + dy5));
            path.addCurve(second);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        getOperandStack().clear();
    }

    public final void flex1() {
        // d6 is removed before the count check, so the check needs ten more operands beneath it,
        // eleven in total.
        double d6 = getOperandStack().pop();

        if (operandChecker.hasOperands(10)) {
            double dx6 = 0;
            double dy6 = 0;

            double dy5 = getOperandStack().pop();
            double dx5 = getOperandStack().pop();
            double dy4 = getOperandStack().pop();
            double dx4 = getOperandStack().pop();
            double dy3 = getOperandStack().pop();
            double dx3 = getOperandStack().pop();
            double dy2 = getOperandStack().pop();
            double dx2 = getOperandStack().pop();
            double dy1 = getOperandStack().pop();
            double dx1 = getOperandStack().pop();

            // the last operand goes to the axis with the larger total movement
            if (MathHelper.abs(dx1 + dx2 + dx3 + dx4 + dx5)
                    > MathHelper.abs(dy1 + dy2 + dy3 + dy4 + dy5)) {
                // For example, x sums to 100 and y to 20: d6 becomes the x delta, and dy6 = -20
                // brings the curve pair back to its starting height.
                dx6 = d6;
                dy6 = -(dy1 + dy2 + dy3 + dy4 + dy5);
            } else {
                dy6 = d6;
                dx6 = -(dx1 + dx2 + dx3 + dx4 + dx5);
            }

            CurveSegment first = CurveFactory.createCurve(this, dx1, dy1, dx2, dy2, dx3, dy3);
            path.addCurve(first);

            CurveSegment second = CurveFactory.createCurve(this, dx4, dy4, dx5, dy5, dx6, dy6);
            path.addCurve(second);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        getOperandStack().clear();
    }

    /**
     * After the check, the top pair is one stem and each further pair adds another to hintCount. A
     * single operand left below an odd count is the width. For example, [w, y1, dy1, y2, dy2]
     * counts two stems and passes w to applyWidth. vStem, hStemHm and vStemHm follow the same
     * steps.
     */
    public final void hStem() {
        if (operandChecker.hasTwoOperands()) {
            double y = getOperandStack().pop();
            double dy = getOperandStack().pop();
            double x = 0;
            double dx = 0;
            hintCount++;
            while (getOperandStack().getCount() >= 2) {
                x = x + getOperandStack().pop();
                dx = getOperandStack().pop();
                hintCount++;
            }
        }

        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }
        getOperandStack().clear();
    }

    /**
     * Same counting and width rule as hStem.
     */
    public final void vStem() {
        if (operandChecker.hasTwoOperands()) {
            double y = getOperandStack().pop();
            double dy = getOperandStack().pop();
            double x = 0;
            double dx = 0;
            hintCount++;
            while (getOperandStack().getCount() >= 2) {
                x = x + getOperandStack().pop();
                dx = getOperandStack().pop();
                hintCount++;
            }
        }

        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }
        getOperandStack().clear();
    }

    /**
     * Same counting and width rule as hStem.
     */
    public final void hStemHm() {
        if (operandChecker.hasTwoOperands()) {
            double y = getOperandStack().pop();
            double dy = getOperandStack().pop();
            double x = 0;
            double dx = 0;
            hintCount++;
            while (getOperandStack().getCount() >= 2) {
                x = x + getOperandStack().pop();
                dx = getOperandStack().pop();
                hintCount++;
            }
        }

        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }
        getOperandStack().clear();
    }

    /**
     * Same counting and width rule as hStem.
     */
    public final void vStemHm() {
        if (operandChecker.hasTwoOperands()) {
            double y = getOperandStack().pop();
            double dy = getOperandStack().pop();
            double x = 0;
            double dx = 0;
            hintCount++;
            while (getOperandStack().getCount() >= 2) {
                x = x + getOperandStack().pop();
                dx = getOperandStack().pop();
                hintCount++;
            }
        }

        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }
        getOperandStack().clear();
    }

    public final void hintMask() {
        // Pairs still on the stack before the mask are counted as further stems. A single
        // remaining operand is the width, as with the stem operators.
        while (getOperandStack().getCount() > 1) {
            double x = getOperandStack().pop();
            double dx = getOperandStack().pop();
            hintCount++;
        }
        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }
        // The stack is emptied before the byte count is pushed, so the count is the only value
        // left. For example, 10 stems give (10+7)>>3 = 2 bytes, and 8 stems give exactly 1.
        getOperandStack().clear();
        // number of mask bytes that follow
        getOperandStack().push((hintCount + 7) >> 3);
    }

    public final void cntrMask() {
        // Same counting, width and byte-count steps as hintMask.
        while (getOperandStack().getCount() > 1) {
            double x = getOperandStack().pop();
            double dx = getOperandStack().pop();
            hintCount++;
        }
        if (getOperandStack().getCount() == 1) {
            double w = getOperandStack().pop();
            applyWidth(w);
        }
        getOperandStack().clear();
        // number of mask bytes that follow
        getOperandStack().push((hintCount + 7) >> 3);
    }

    // Ignores the operator and its arguments
    public final void ignoreOperator() {
        getOperandStack().clear();
    }

    /**
     * Unlike the path operators, the arithmetic operators leave the rest of the stack untouched
     * and push their result.
     */
    public final void abs() { 
        if (operandChecker.hasOneOperand()) {
            double a = getOperandStack().pop();
            getOperandStack().push(Arithmetic.abs(a));
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * The top value is the right operand: [10, 3] gives 10 + 3.
     */
    public final void add() {
        if (operandChecker.hasTwoOperands()) {
            double a = getOperandStack().pop();
            double b = getOperandStack().pop();
            double result = Arithmetic.add(b, a);
            getOperandStack().push(result);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * The deeper value minus the top value: [10, 3] gives 7.
     */
    public final void sub() { 
        if (operandChecker.hasTwoOperands()) {
            double a = getOperandStack().pop();
            double b = getOperandStack().pop();
            double a5 = Arithmetic.subtract(b, a);
            getOperandStack().push(a5);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * The deeper value divided by the top value: [10, 4] divides 10 by 4.
     */
    public final void div() {
        if (operandChecker.hasTwoOperands()) {
            double a0 = getOperandStack().pop();
            double a1 = getOperandStack().pop();
            double a5 = Arithmetic.divide(a1, a0);
            getOperandStack().push(a5);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void neg() {
        if (operandChecker.hasOneOperand()) {
            double all = getOperandStack().pop();
            getOperandStack().push(Arithmetic.negate(all));
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    // pushes a random value greater than zero
    public final void random() {
        if (null == this.randomSource) {
            this.randomSource = new RandomSource();
        }
        double b5 = 0;
        while (b5 == 0) {
            b5 = this.randomSource.nextDouble();
        }
        getOperandStack().push(b5);
    }

    /**
     * Multiplies the two top values and pushes the product.
     */
    public final void mul() {
        if (operandChecker.hasTwoOperands()) {
            double a0 = getOperandStack().pop();
            double a1 = getOperandStack().pop();
            double b5 = Arithmetic.multiply(a1, a0);
            getOperandStack().push(b5);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void sqrt() {
        if (operandChecker.hasOneOperand()) {
            double a0 = getOperandStack().pop();
            double b5 = Arithmetic.sqrt(a0);
            getOperandStack().push(b5);
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Removes the top value without checking the count.
     */
    public final void drop() {
        getOperandStack().pop();
    }

    public final void exch() {
        // Swaps the top two values: [a, b] becomes [b, a].
        double a1 = getOperandStack().pop();
        double a0 = getOperandStack().pop();
        getOperandStack().push(a1);
        getOperandStack().push(a0);
    }

    /**
     * Copies the element i places below the top, where 0 is the top itself. For example, with [a,
     * b, c], i=0 pushes c and i=2 pushes a. The stack is drained into operands, pushed back
     * unchanged, and then the chosen copy is added.
     */
    public final void index() {
        long i = TypeConverter.toInt64(getOperandStack().pop(), 14);
        if (i >= 0 && i < getOperandStack().getCount()) {
            int nargs = fillOperands();
            double j = operands[(int) (nargs - 1 - i)];
            for (int k = 0; k < nargs; k++) {
                getOperandStack().push(operands[k]);
            }
            getOperandStack().push(j);
        } else {
            // an out-of-range index yields zero
            getOperandStack().push(0);
            return;
        }
    }

    /**
     * The top value is the shift and the value beneath it is how many top elements rotate. For
     * example, [a, b, c, d, 3, 1] becomes [a, d, b, c], and a shift of -1 gives [a, c, d, b]. When
     * the checks fail, the two control values are still consumed and nothing else changes.
     */
    public final void roll() {
        double n = getOperandStack().pop();
        double j = getOperandStack().pop();
        long roll = TypeConverter.toInt64(j, 14);
        long len = TypeConverter.toInt64(n, 14);
        long count = getOperandStack().getCount();
        if (roll > 0 && roll < count && (len < 0 ? len >= -roll : len < count)) {
            int nargs = fillOperands();
            long du = nargs - 1 - roll;

            // Elements below the rotated group go back first, in their original order.
            for (long i = 0; i <= du; i++) {
                getOperandStack().push(operands[(int) i]);
            }

            if (len < 0) {
                // A negative shift moves the lowest |len| elements of the group to its top.
                for (long i = du + (int) MathHelper.absLong(len) + 1; i < nargs; i++) {
                    getOperandStack().push(operands[(int) i]);
                }
                for (long i = du + 1; i < du + (int) MathHelper.absLong(len) + 1; i++) {
                    getOperandStack().push(operands[(int) i]);
                }
            } else {
                // A positive shift moves the top len elements to the bottom of the group.
                for (long i = nargs - len; i < nargs; i++) {
                    getOperandStack().push(operands[(int) i]);
                }
                for (long i = du + 1; i < nargs - len; i++) {
                    getOperandStack().push(operands[(int) i]);
                }
            }
        }
    }

    /**
     * Duplicates the top value without checking the count.
     */
    public final void dup() {
        double a0 = getOperandStack().pop();
        getOperandStack().push(a0);
        getOperandStack().push(a0);
    }

    // Store Operator
    public final void put() { 
        if (operandChecker.hasOneOperand()) {
            // The index is on top and the value beneath it. An out-of-range index consumes both
            // and stores nothing.
            double idxf = getOperandStack().pop();
            int index = TypeConverter.toInt32(idxf, 14);
            double v = getOperandStack().pop();
            if (index >= 0 && index < transientStore.length) {
                transientStore[index] = v;
            }
        }
    }

    // Retrieve Value
    public final void get() { 
        if (operandChecker.hasOneOperand()) {
            double idxf = getOperandStack().pop();
            int index = TypeConverter.toInt32(idxf, 14);
            if (index >= 0 && index < transientStore.length) {
                getOperandStack().push(transientStore[index]);
            } else {
                // Reading outside the storage pushes 0, so the stack depth is the same either way.
                getOperandStack().push(0);
            }
        }
    }

    // Logical Operators
    public final void and() { 
        if (operandChecker.hasTwoOperands()) {
            double a = getOperandStack().pop();
            double b = getOperandStack().pop();
            // Any nonzero value counts as true, and the result is always 1 or 0.
            if (a == 0 || b == 0) {
                getOperandStack().push(0);
            } else {
                getOperandStack().push(1);
            }
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    // Logical Operators
    public final void or() { 
        if (operandChecker.hasTwoOperands()) {
            double a = getOperandStack().pop();
            double b = getOperandStack().pop();
            // Pushes 0 only when both values are zero.
            if (a == 0 && b == 0) {
                getOperandStack().push(0);
            } else {
                getOperandStack().push(1);
            }
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    // Logical Operators
    public final void not() { 
        if (operandChecker.hasOneOperand()) {
            double a = getOperandStack().pop();
            // Nonzero becomes 0, and zero becomes 1.
            if (a != 0) {
                getOperandStack().push(0);
            } else {
                getOperandStack().push(1);
            }
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void eq() {
        if (operandChecker.hasTwoOperands()) {
            double a = getOperandStack().pop();
            double b = getOperandStack().pop();
            // Exact floating-point comparison: pushes 1 when equal, else 0.
            if (b == a) {
                getOperandStack().push(1);
            } else {
                getOperandStack().push(0);
            }
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void ifElse() { 
        if (operandChecker.hasOperands(4)) {
            // Pops four values, with b on top and s2 deepest. For example, [7, 9, 1, 2] compares 1
            // <= 2 and pushes 7.
            double b = getOperandStack().pop();
            double a = getOperandStack().pop();
            double s1 = getOperandStack().pop();
            double s2 = getOperandStack().pop();

            // s2 if a <= b, s1 otherwise
            if (a <= b) {
                getOperandStack().push(s2);
            } else {
                getOperandStack().push(s1);
            }
        } else {
            getErrorHandler().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Adds the local bias to the popped number before the range check. For example, a bias of 107
     * and a number of -107 select entry 0. Numbers out of range, or calls past depth 10, are
     * popped and otherwise ignored. The body runs through interpret on this same object, so it
     * uses and changes the caller's stack, hints and path.
     */
    public final void callLocalSubr() {
        if (operandChecker.hasOneOperand()) {
            double s2 = getOperandStack().pop();
            int subrNumber = TypeConverter.toInt32(s2, 14);
            int bCount = 0;
            int length = 0;

            int realSubr = subrNumber + fontData.getLocalSubrBias().getBiasValue();
            CharStringReader subrReader = new CharStringReader();

            if (realSubr >= 0 && realSubr < fontData.getLocalSubrs().getEntryCount() && subrDepth < 10) {
                subrDepth++;
                try {
                    // One-element arrays act as out-parameters: getEntryBounds writes the start
                    // offset and length into them.
                    int[] buffer1 = {bCount};
                    int[] buffer2 = {length};
                    fontData.getLocalSubrs().getEntryBounds(realSubr, buffer1, buffer2);

                    bCount = buffer1[0];
                    length = buffer2[0];

                    subrReader.attach(fontData.getLocalSubrs().getData(), bCount, length);
                    interpret(subrReader);
                } finally {
                    // Restores depth and detaches the reader even if interpret throws, so a failed
                    // call does not leave the limit consumed.
                    subrDepth--;
                    subrReader.detach();
                }
            }
        }
    }

    /**
     * Same flow as callLocalSubr, but takes the bias and entries from the font set's global
     * subroutines.
     */
    public final void callGlobalSubr() {
        if (operandChecker.hasOneOperand()) {
            double dv = getOperandStack().pop();

            int gSubr = TypeConverter.toInt32(dv, 14);

            int bCount = 0;
            int length = 0;

            int realSubr = gSubr + font.getFontSet().getGlobalSubrBias().getValue();
            CharStringReader subrReader = new CharStringReader();

            if (realSubr >= 0 && realSubr < font.getFontSet().getGlobalSubrs().getEntryCount() && subrDepth < 10) {
                subrDepth++;
                try {
                    int[] buffer1 = {bCount};
                    int[] buffer2 = {length};
                    font.getFontSet().getGlobalSubrs().getEntryBounds(realSubr, buffer1, buffer2);

                    bCount = buffer1[0];
                    length = buffer2[0];

                    subrReader.attach(font.getFontSet().getGlobalSubrs().getData(), bCount, length);
                    interpret(subrReader);
                } finally {
                    subrDepth--;
                    subrReader.detach();
                }
            }
        }
    }

    // Flow Control Operators
    public final void doReturn() {
    }

    // Moves the whole operand stack into the operands array, bottom first
    private int fillOperands() {
        // Leaves the stack empty. Callers that need some values kept push them back themselves.
        // For example, [1, 2, 3] gives operands[0..2] = 1, 2, 3 and returns 3.
        int nargs = getOperandStack().getCount();
        while (getOperandStack().getCount() > 0) {
            int i = getOperandStack().getCount() - 1;
            double value = getOperandStack().pop();
            operands[i] = value;
        }
        return nargs;
    }

    /**
     * The position of each name is its case number in executeOperator. The final entry maps to
     * ignoreOperator.
     */
    private static final AttributeNameTable operatorNames = new AttributeNameTable("hstem",
            "vstem",
            "vmoveto",
            "rlineto",
            "hlineto",
            "vlineto",
            "rrcurveto",
            "callsubr",
            "return",
            "endchar",
            "hstemhm",
            "hintmask",
            "cntrmask",
            "rmoveto",
            "hmoveto",
            "vstemhm",
            "rcurveline",
            "rlinecurve",
            "vvcurveto",
            "hhcurveto",
            "callgsubr",
            "vhcurveto",
            "hvcurveto",
            "and",
            "or",
            "not",
            "abs",
            "add",
            "sub",
            "div",
            "neg",
            "eq",
            "drop",
            "put",
            "get",
            "ifelse",
            "random",
            "mul",
            "sqrt",
            "dup",
            "exch",
            "index",
            "roll",
            "hflex",
            "flex",
            "hflex1",
            "flex1",
            "pickupyourfreakingmask");

    /**
     * CurveFactory returns null when there is nothing pending. endChar and the three moveto
     * operators call this first, so any hint is added before the contour it applies to.
     */
    public final void applyPendingHint() {
        PendingHint hint = CurveFactory.createPendingHint(this);
        if (null != hint) {
            path.addHint(hint);
        }
    }
}
