/*
 * Executes Type 1 charstring operators by name and turns them into outline segments, hints, side
 * bearing and advance width on a GlyphPath for one glyph. executeOperator maps each name to a
 * handler through the position of that name in operatorTable. Handlers pop their operands from the
 * inherited stack in reverse of push order, and most first check the count through an OperandStack
 * view and report an error when it is wrong. Between callothersubr 1 and 0, moves are gathered as
 * flex points by SubroutineCaller and then flushed as curves. hsbw and sbw reinitialise the path
 * and flex state, so any segments added before them are lost. callsubr runs subroutines through
 * this same interpreter up to a fixed depth, and seac draws other glyphs that it finds through the
 * font file.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.external.port.core.internal.util.StringEnumMap;

/**
 * Interprets Type 1 charstring
 */
class Type1CharStringInterpreter extends CharStringProcessor {
    
    /**
     * Every drawing and hint operator writes here. initState replaces it, which drops whatever it
     * held.
     */
    private GlyphPath path;
    /**
     * While its flex mode is active, the move operators hand their points to it instead of to
     * path.
     */
    private SubroutineCaller subrCaller;
    /**
     * Collects the values passed to callothersubr 12 and 13.
     */
    private FlexState flex;
    private FontFile fontFile;
    /**
     * Wraps the stack from getStack(), so its count checks see the same values that the handlers
     * pop.
     */
    private OperandStack operands;
    /**
     * Static, so all interpreters share it. It is filled once when the class loads.
     */
    private static GlyphNameMap glyphNames = new GlyphNameMap();
    private Glyph glyph;

    /**
     * Type 1 charstrings allow subroutines to nest at most 10 levels deep
     */
    private static final int MAX_SUBR_NESTING = 10;
    /**
     * Counts the current subroutine nesting. callSubr raises it around each call and compares it
     * with MAX_SUBR_NESTING.
     */
    private int subrDepth;

    static {
        glyphNames.fillStandardNames();
    }

    /**
     * @param context Reference to font renderer
     * @param fontFile Font file data
     * @param glyph Represents glyph data
     */
    public Type1CharStringInterpreter(InterpreterContext context, FontFile fontFile, Glyph glyph) {
        super(context);

        this.fontFile = fontFile;
        this.glyph = glyph;
        operands = new OperandStack(getStack());

        // The fontFile and glyph fields must be set before this call, because initState reads
        // both.
        initState();
    }

    /**
     * Executes operator
     * @param operatorName the operator name
     */
    @Override
    public void executeOperator(String operatorName) {

        // The case labels must match the positions of the names in operatorTable. For example,
        // "rrcurveto" sits at 6 and goes to rCurveTo. An index outside 0–24 matches no case and
        // does nothing.
        switch (operatorTable.indexOf(operatorName))
        {
            case 0:  hStem(); break;
            case 1:  vStem(); break;
            case 2:  vMoveTo(); break;
            case 3:  rLineTo(); break;
            case 4:  hLineTo(); break;
            case 5:  vLineTo(); break;
            case 6:  rCurveTo(); break;
            case 7:  closePath(); break;
            case 8:  callSubr(); break;
            case 9:  ret(); break;
            case 10: hsbw(); break;
            case 11: endChar(); break;
            case 12: rMoveTo(); break;
            case 13: hMoveTo(); break;
            case 14: vhCurveTo(); break;
            case 15: hvCurveTo(); break;
            case 16: dotSection(); break;
            case 17: vStem3(); break;
            case 18: hStem3(); break;
            case 19: seac(); break;
            case 20: sbw(); break;
            case 21: div(); break;
            case 22: callOtherSubr(); break;
            case 23: pop(); break;
            case 24: setCurrentPoint(); break;
        }
    }

    /**
     * Called by the constructor and again by hsbw and sbw. Each call builds a fresh path,
     * subroutine caller and flex state.
     */
    private void initState() {
        path = new GlyphPath(glyph);
        subrCaller = new SubroutineCaller(this);
        flex = new FlexState();

        // Registers the font's paired geometry once per font
        if (!fontFile.getFontInfo().getExtensions().containsType(PairedGeometry.class)) {
            // The containsType check means the bounding box from the font header is added to the
            // font info's extensions only on the first call for that font info.
            PairedGeometry pairedGeometry = new PairedGeometry(
                    fontFile.getHeader().getBoundingBox().getXMin(),
                    fontFile.getHeader().getBoundingBox().getYMin(),
                    fontFile.getHeader().getBoundingBox().getXMax(),
                    fontFile.getHeader().getBoundingBox().getYMax());

            fontFile.getFontInfo().getExtensions().add(pairedGeometry);
        }

    }

    public Glyph getGlyph() {
        return glyph;
    }
    
    /**
     * finishes the glyph
     */
    public void endChar() {

        path.finish();
    }

    /**
     * sets side bearing and width
     */
    public void hsbw() {

        // The operands are pushed as sbx then wx. For "50 600 hsbw", wx = 600 and sbx = 50, which
        // gives side bearing (50, 0) and advance width (600, 0).
        if (operands.hasTwoOperands()) {
            double wx = getStack().pop();
            double sbx = getStack().pop();

            // The reset happens before the values are recorded, so they land on the new path.
            initState();

            double y = 0;
            getGraphicsState().getPoints().add(new PathPoint(sbx, y));
            path.setSideBearing(sbx, y);
            path.setAdvanceWidth(wx, y);

        } else
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        
    }

    /**
     * composite charstring
     */
    public void seac() {

        // Five values are popped with no count check. The top one becomes bchar, the next achar,
        // then ady, adx and asb.
        double bchar = getStack().pop();
        double achar = getStack().pop();

        double ady = getStack().pop();
        double adx = getStack().pop();
        double asb = getStack().pop();

        GlyphKey key1;
        GlyphKey key2;
        Glyph glyph1;
        Glyph glyph2;

        // The in-use set lives on fontFile, not on this instance, so a seac nesting that reaches a
        // code already being composed returns at once instead of repeating.
        if (fontFile.getSeacCodesInUse().contains(bchar) || fontFile.getSeacCodesInUse().contains(achar))
        {
            return;
        }

        // The codes are added before the lookups and removed in the finally block, even when a
        // lookup throws.
        fontFile.getSeacCodesInUse().addItem(bchar);
        fontFile.getSeacCodesInUse().addItem(achar);

        try
        {
            // The cast to char truncates the popped double into a character code, and that code is
            // looked up in the standard glyph name map.
            key1 = new GlyphKey(glyphNames.getGlyphName((char) bchar));
            glyph1 = fontFile.findGlyph(key1);

            key2 = new GlyphKey(glyphNames.getGlyphName((char) achar));
            glyph2 = fontFile.findGlyph(key2);

            double dx = 0;
            double dy = 0;
            // The offset is computed only when glyph2 exists. For example, side bearing x 20, adx
            // 100 and asb 30 give dx = 90. glyph1 is placed at (dx, dy) and glyph2 is appended
            // without an offset.
            if (glyph2 != null)
            {
                dx = getGlyph().getSideBearingX() + adx - asb;
                dy = getGlyph().getSideBearingY() + ady;
            }

            if (glyph1 != null)
                path.appendOutlineAt(glyph1.getOutline(), dx, dy);

            if (glyph2 != null)
                path.appendOutline(glyph2.getOutline());


        } finally {
            fontFile.getSeacCodesInUse().removeItem(bchar);
            fontFile.getSeacCodesInUse().removeItem(achar);
        }

    }

    /**
     * defines side bearing and width
     */
    public void sbw() {

        // The operands are pushed as sbx, sby, wx, wy, so the top one is wy.
        if (operands.hasOperands(4)) {
            double wy = getStack().pop();
            double wx = getStack().pop();

            double sby = getStack().pop();
            double sbx = getStack().pop();

            initState();

            getGraphicsState().getPoints().add(new PathPoint(sbx, sby));

            path.setSideBearing(sbx, sby);
            path.setAdvanceWidth(wx, wy);
        } else
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * closes charstring outline
     */
    public void closePath() {

        // The factory may return null, and then no close segment is added.
        ClosePathSegment segment = SegmentFactory.createClosePath(this);
        if (segment != null)
            path.addClose(segment);
    }

    /**
     * appends horizontal line
     */
    public void hLineTo() {

        // The single operand is the x delta, and y is fixed at 0.
        if (operands.hasOneOperand()) {
            double x = getStack().pop();
            double y = 0;

            LineSegment segment = SegmentFactory.createLine(this, x, y);

            path.addLine(segment);
        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * moves current point to x coordinate
     */
    public void hMoveTo() {

        if (operands.hasOneOperand()) {
            double x = getStack().pop();
            double y = 0;

            // While flex is active, the move becomes a flex point rather than a path move.
            if (subrCaller.isFlexActive()) {
                subrCaller.addFlexPoint(x, y);
            } else {
                MoveSegment segment = SegmentFactory.createMove(this, x, y);
                path.addMove(segment);
            }

        } else
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * appends two bezier curves
     */
    public void hvCurveTo() {

        // The operands are pushed as x1, x2, y2, y3, while y1 and x3 are 0. For "10 20 30 40
        // hvcurveto", x1 = 10, x2 = 20, y2 = 30 and y3 = 40.
        if (operands.hasOperands(4)) {
            double y3 = getStack().pop();

            double y2 = getStack().pop();
            double x2 = getStack().pop();

            double y1 = 0;
            double x1 = getStack().pop();
            double x3 = 0;

            BezierSegment segment = SegmentFactory.createCurve(this, x1, y1, x2, y2, x3, y3);

            path.addCurve(segment);
        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * appends straight line
     */
    public void rLineTo() {

        if (operands.hasTwoOperands()) {
            double y = getStack().pop();
            double x = getStack().pop();

            LineSegment segment = SegmentFactory.createLine(this, x, y);

            path.addLine(segment);
        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * appends bezier curve
     */
    public void rCurveTo() {

        // Six operands are popped in reverse, so the bottom one is x1 and the top one is y3.
        if (operands.hasOperands(6)) {
            double y3 = getStack().pop();
            double x3 = getStack().pop();

            double y2 = getStack().pop();
            double x2 = getStack().pop();

            double y1 = getStack().pop();
            double x1 = getStack().pop();

            BezierSegment segment = SegmentFactory.createCurve(this, x1, y1, x2, y2, x3, y3);

            path.addCurve(segment);
        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * moves current point
     */
    public void rMoveTo() {

        if (operands.hasTwoOperands()) {

            double y = getStack().pop();
            double x = getStack().pop();

            if (subrCaller.isFlexActive()) {
                subrCaller.addFlexPoint(x, y);
            } else {
                MoveSegment segment = SegmentFactory.createMove(this, x, y);
                path.addMove(segment);
            }
        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * appends two bezier curves
     */
    public void vhCurveTo() {

        // The operands are pushed as y1, x2, y2, x3, while x1 and y3 are 0.
        if (operands.hasOperands(4)) {
            double x3 = getStack().pop();
            double y2 = getStack().pop();

            double x2 = getStack().pop();
            double y1 = getStack().pop();
            double x1 = 0;
            double y3 = 0;

            BezierSegment segment = SegmentFactory.createCurve(this, x1, y1, x2, y2, x3, y3);

            path.addCurve(segment);
        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * appends vertical line
     */
    public void vLineTo() {

        if (operands.hasOneOperand()) {
            double x = 0;
            double y = getStack().pop();

            LineSegment segment = SegmentFactory.createLine(this, x, y);

            path.addLine(segment);

        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * moves current point to y coordinate
     */
    public void vMoveTo() {

        if (operands.hasOneOperand()) {

            double x = 0;
            double y = getStack().pop();

            if (subrCaller.isFlexActive()) {
                subrCaller.addFlexPoint(x, y);
            } else {
                MoveSegment segment = SegmentFactory.createMove(this, x, y);
                path.addMove(segment);
            }
        } else {

            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * ignored
     */
    public void dotSection() {
    }

    /**
     * declares horizontal stem hint
     */
    public void hStem() {

        if (operands.hasTwoOperands()) {

            double y0 = getStack().pop();
            double y1 = getStack().pop();

            // The value popped second is passed first, so the stem gets its edges in push order.
            // vStem does the same.
            path.addHorizontalStem(y1, y0);

        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * discards three horizontal stem hints
     */
    public void hStem3() {

        // Six values are popped with no count check. This clears the operator's operands, and the
        // values are not used.
        double y1 = getStack().pop();
        double y0 = getStack().pop();

        // Currently not used or needed

        double y5 = getStack().pop();
        double y4 = getStack().pop();

        double y3 = getStack().pop();
        double y2 = getStack().pop();
    }

    /**
     * declares vertical stem hint
     */
    public void vStem() {

        if (operands.hasTwoOperands()) {
            double x1 = getStack().pop();
            double x0 = getStack().pop();

            path.addVerticalStem(x0, x1);

        } else {
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * discards three vertical stem hints
     */
    public void vStem3() {

        // Pops six values with no count check, the same as hStem3.
        double x1 = getStack().pop();
        double x0 = getStack().pop();

        // Currently not used or needed
        double x5 = getStack().pop();
        double x4 = getStack().pop();

        double x3 = getStack().pop();
        double x2 = getStack().pop();
    }

    /**
     * divides the second-to-top by the top number
     */
    public void div() {

        if (operands.hasTwoOperands()) {
            double num2 = getStack().pop();
            double num1 = getStack().pop();

            // For "6 3 div", num1 = 6 and num2 = 3, so 2 is pushed back.
            double result = NumberUtil.divide(num1, num2);

            getStack().push(result);
        } else
            getErrorListener().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * calls an OtherSubr by number
     */
    public void callOtherSubr() {

        // With fewer than two operands nothing happens and no error is reported. Numbers other
        // than 0–3, 12 and 13 consume only these two values.
        if (operands.hasTwoOperands()) {
            int othersubr = (int) getStack().pop();
            double n_args = getStack().pop();

            if (othersubr == 3) {
                path.resetHints();
            } else if (othersubr == 1) {
                subrCaller.startFlex();
            } else if (othersubr == 2) {
                // nothing to do
            } else if (othersubr == 0) {
                // Ending flex releases the curves built from the collected points, and each one is
                // added to the path.
                subrCaller.endFlex();

                for (BezierSegment segment : subrCaller.getFlexCurves()) {
                    path.addCurve(segment);
                }

            } else if (othersubr == 12 || othersubr == 13) {
                // n_args is truncated to int. A count of 0 or less pops nothing.
                int count = (int) n_args;
                for (int i = 0; i < count; i++) {
                    flex.addValue(getStack().pop());
                }
                if (othersubr == 13) {
                    flex.complete();
                    path.applyCounters(flex.getFirstGroup(), flex.getSecondGroup());
                }
            }
        }
    }

    /**
     * calls subroutine by index number
     */
    public void callSubr() {

        // The index is popped in every case. An out-of-range index, or a call made at depth 10, is
        // skipped without an error.
        int index = (int) getStack().pop();

        if (index >= 0 && index < getPrivateDict().subrs.length && subrDepth < MAX_SUBR_NESTING) {
            // Depth rises before execute and drops in the finally block, so an exception inside
            // the subroutine does not leave it raised.
            subrDepth++;
            SubrBuffer subrBuffer = new SubrBuffer();
            try {

                subrBuffer.load(getPrivateDict().subrs[index].getData());

                // The subroutine runs on this same interpreter, so its operators act on the same
                // stack and path.
                execute(subrBuffer);
            } finally {
                subrBuffer.clear();
                subrDepth--;
            }
        }
    }

    /**
     * pops the top value and pushes it back
     */
    public void pop() {

        // Pops the value and pushes it straight back, so the stack ends up unchanged.
        double val = getStack().pop();
        getStack().push(val);
    }

    /**
     * returns from subroutine
     */
    public void ret() {

    }

    /**
     * discards the current point operands
     */
    public void setCurrentPoint() {

        // Both coordinates are popped and discarded, and the current point is not changed.
        double y = getStack().pop();
        double x = getStack().pop();
    }

    /**
     * The position of each name is its case label in executeOperator. Adding or reordering an
     * entry means updating both places.
     */
    private static final StringEnumMap operatorTable = new StringEnumMap(
            new String[]{
                    "hstem",        // 0
                    "vstem",        // 1
                    "vmoveto",      // 2
                    "rlineto",      // 3
                    "hlineto",      // 4
                    "vlineto",      // 5
                    "rrcurveto",    // 6
                    "closepath",    // 7
                    "callsubr",     // 8
                    "return",       // 9
                    "hsbw",         // 10
                    "endchar",      // 11
                    "rmoveto",      // 12
                    "hmoveto",      // 13
                    "vhcurveto",    // 14
                    "hvcurveto",    // 15

                    "dotsection",   // 16
                    "vstem3",       // 17
                    "hstem3",       // 18
                    "seac",         // 19
                    "sbw",          // 20

                    "div",          // 21

                    "callothersubr", // 22
                    "pop",          // 23

                    "setcurrentpoint" // 24        
            });
}
