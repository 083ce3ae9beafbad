/*
 * Interprets Type 1 charstring operators for one glyph and builds that glyph's outline.
 * runOperator is the override that receives operator names and sends each one to an op method.
 * Each op method pops its operands from the shared operand stack, where the last operand is on
 * top, and most check the count through the CountWrapper first. The operands become path commands,
 * hints or side-bearing data on the GlyphOutline. Move operators go to FlexState while a flex
 * section is open. callsubr runs private-dictionary subroutines through this same interpreter, so
 * they act on the same stack and outline.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.ported.lib.core.internal.runtime.StringSwitchMap;

/**
 * Interpretator for CharString operators.
 */
public class CharStringInterpreter extends InterpreterBase {

    // // region Fields

    private GlyphOutline outline;
    /**
     * Used for flex.
     */
    private FlexState flexState;
    /**
     * Collects hint values.
     */
    private PathDataBuilder hintState;
    /**
     * Buffer for reenterable subroutin calls.
     * Each call renews information in buffer.
     */
    private CharStringBuffer subrBuffer = new CharStringBuffer();

    /**
     * The font.
     */
    private FontData font;

    /**
     * Checks operand counts on the operand stack.
     */
    private CountWrapper operandStack;

    /**
     * Shared by every interpreter instance and initialized once when the class loads, in the
     * static block below; opSeac uses it to turn character codes into glyph names.
     */
    private static final Decrypter decrypter = new Decrypter();

    static {
        decrypter.initialize();
    }

    /**
     * Glyph object associated with this Charstring.
     */
    private final Glyph glyph;

    /**
     * Returns the glyph given at construction; opSeac reads its side bearings to place an accent.
     */
    public final Glyph getGlyph() {
        return glyph;
    }

    // // endregion

    /**
     * Initializes a new instance of the CharStringInterpreter class.
     *
     * @param context Context to work with.
     */
    public CharStringInterpreter(InterpreterContext context, FontData font, Glyph glyph) {
        // The order matters: the base constructor supplies the operand stack that is wrapped here,
        // and initState needs font and glyph already set because it builds the outline from the
        // glyph and reads the font header.
        super(context);
        this.font = font;
        this.glyph = glyph;
        this.operandStack = new CountWrapper(getOperandStack());
        this.initState();
    }

    /**
     * Each name's position in this list is the case number that runOperator switches on, so any
     * added or reordered name must keep the list and the switch in step.
     */
    private final static StringSwitchMap operatorNames = new StringSwitchMap("hstem",
            "vstem",
            "vmoveto",
            "rlineto",
            "hlineto",
            "vlineto",
            "rrcurveto",
            "closepath",
            "callsubr",
            "return",
            "hsbw",
            "endchar",
            "rmoveto",
            "hmoveto",
            "vhcurveto",
            "hvcurveto",
            "dotsection",
            "vstem3",
            "hstem3",
            "seac",
            "sbw",
            "div",
            "callothersubr",
            "pop",
            "setcurrentpoint");

    @Override
    public void runOperator(String operatorName) {
        // Any index without a case falls to the default branch, which does nothing and leaves the
        // operand stack as it was.
        int val = operatorNames.indexOf(operatorName);
        switch (val) {
            case 0:
                this.opHstem();
                break;
            case 1:
                this.opVstem();
                break;
            case 2:
                this.opVmoveto();
                break;
            case 3:
                this.opRlineto();
                break;
            case 4:
                this.opHlineto();
                break;
            case 5:
                this.opVlineto();
                break;
            case 6:
                this.opRrcurveto();
                break;
            case 7:
                this.opClosepath();
                break;
            case 8:
                this.opCallsubr();
                break;
            case 9:
                this.opReturn();
                break;
            case 10:
                this.opHsbw();
                break;
            case 11:
                this.opEndchar();
                break;
            case 12:
                this.opRmoveto();
                break;
            case 13:
                this.opHmoveto();
                break;
            case 14:
                this.opVhcurveto();
                break;
            case 15:
                this.opHvcurveto();
                break;
            case 16:
                this.opDotsection();
                break;
            case 17:
                this.opVstem3();
                break;
            case 18:
                this.opHstem3();
                break;
            case 19:
                this.opSeac();
                break;
            case 20:
                this.opSbw();
                break;
            case 21:
                this.opDiv();
                break;
            case 22:
                this.opCallothersubr();
                break;
            case 23:
                this.opPop();
                break;
            case 24:
                this.opSetcurrentpoint();
                break;
            default:
                break;
        }
    }

    /**
     * Prepares interpretator.
     */
    private void initState() {
        // Replaces the outline, flex and hint objects with fresh ones, so anything drawn before a
        // side-bearing operator calls this again is discarded.
        this.outline = new GlyphOutline(this.glyph);
        this.flexState = new FlexState(this);
        this.hintState = new PathDataBuilder();
        // FontMetrics is registered once per font. The first interpreter for the font adds one
        // built from the header bounding box in xMin, yMin, xMax, yMax order, and later
        // interpreters find it and skip this step.
        if (!(this.font.getResources().getItems().containsType(ByteConverter.typeOf(FontMetrics.class)))) {
            FontMetrics metrics = new FontMetrics(
                    this.font.getHeader().getBoundingBox().getXMin(),
                    this.font.getHeader().getBoundingBox().getYMin(),
                    this.font.getHeader().getBoundingBox().getXMax(),
                    this.font.getHeader().getBoundingBox().getYMax());
            this.font.getResources().getItems().add(metrics);
        }
    }

    // // region CharString operators

    /**
     * Enwraps charstring into outline.
     * Should be called as last operator of sequence.
     */
    public final void opEndchar() {
        // Pops nothing; the outline is finished with whatever commands, hints and advance were set
        // on it so far.
        this.outline.finish();
    }

    /**
     * Performs a set side bearing.
     * Start point with Y = 0.
     */
    public final void opHsbw() {
        // Pops two values: the top one becomes the advance width and the one beneath becomes the x
        // of the start point, which is also added with y 0 to the graphics state points. initState
        // runs after the pops so the fresh outline receives them. With fewer than two operands
        // only an error is reported and the stack is untouched.
        if (this.operandStack.hasAtLeastTwo()) {
            double sbx = this.getOperandStack().pop();
            double wx = this.getOperandStack().pop();
            initState();
            // Create start point by sidebearing
            getGraphicsState().getPoints().add(new PointD(wx, 0.0d));
            this.outline.setStartPoint(wx, 0);
            this.outline.setAdvance(sbx, 0);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Composes glyph two or more subglyphs.
     */
    public final void opSeac() {
        // Five operands are popped with no count check, top first: achar, bchar, ady, adx, asb.
        double achar = this.getOperandStack().pop();
        double bchar = this.getOperandStack().pop();
        double ady = this.getOperandStack().pop();
        double adx = this.getOperandStack().pop();
        double asb = this.getOperandStack().pop();

        // The pending-composites set holds the codes now being composed. If either code is already
        // there the operator returns at once, so a composite that leads back to one of its own
        // parts stops instead of composing again; its operands are still consumed.
        if (this.font.getPendingComposites().containsItem(achar)
                || this.font.getPendingComposites().containsItem(bchar)) {
            return;
        }

        this.font.getPendingComposites().addItem(achar);
        this.font.getPendingComposites().addItem(bchar);

        try {
            // Each code is turned into a character, decoded through the shared decrypter into a
            // glyph name and looked up in the font; a null result from findGlyph skips that part.
            GlyphName encChar = new GlyphName(decrypter.decode(ByteConverter.toCharCode(achar, 14)));
            Glyph accentGlyph = this.font.findGlyph(encChar);
            encChar = new GlyphName(decrypter.decode(ByteConverter.toCharCode(bchar, 14)));
            Glyph baseGlyph = this.font.findGlyph(encChar);

            // The offset stays 0,0 when the base glyph is missing. Otherwise, with side bearings
            // 50,0 and adx 120, ady 300, asb 40, the accent moves 50 + 120 - 40 = 130 across and 0
            // + 300 = 300 up.
            double dx = 0;
            double dy = 0;
            if (baseGlyph != null) {
                dx = this.getGlyph().getSideBearingX() + adx - asb;
                dy = this.getGlyph().getSideBearingY() + ady;
            }

            // The accent is appended first, shifted by the offset, and the base follows unshifted,
            // so both outlines end up in this glyph.
            if (accentGlyph != null) {
                // apply a transform
                this.outline.appendTransformed(accentGlyph.getOutline(), dx, dy);
            }
            if (baseGlyph != null) {
                this.outline.append(baseGlyph.getOutline());
            }
        } finally {
            // Runs even when lookup or appending throws, so the codes never stay marked and later
            // composites that use them still work.
            this.font.getPendingComposites().removeItem(achar);
            this.font.getPendingComposites().removeItem(bchar);
        }
    }

    /**
     * Performs a set side bearing for both axes.
     */
    public final void opSbw() {
        // Create start point
        // <sbx> <sby> <wx> <wy> sbw

        if (this.operandStack.hasAtLeast(4)) {
            // Pops top first: wy, wx, sby, then sbx. initState runs between the third and fourth
            // pops but touches only the outline, flex and hint objects, so the four values still
            // pair as sbx sby wx wy. The start point becomes (sbx, sby) and the advance (wx, wy).
            double wy = this.getOperandStack().pop();
            double wx = this.getOperandStack().pop();
            double sby = this.getOperandStack().pop();
            initState();
            double sbx = this.getOperandStack().pop();
            // Create start point by sidebearing
            getGraphicsState().getPoints().add(new PointD(sbx, sby));
            this.outline.setStartPoint(sbx, sby);
            this.outline.setAdvance(wx, wy);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

    }

    /**
     * Closes charstring subpath.
     */
    public final void opClosepath() {
        // Takes no operands; PathCommands builds the command from the interpreter's current state
        // and it is appended to the outline.
        ClosePathCommand getstr = PathCommands.closePath(this);
        this.outline.addClosePath(getstr);
    }

    /**
     * Performs horizontal line drawing.
     */
    public final void opHlineto() {
        // <dx1> hlineto => dx1 0 rlineto
        if (this.operandStack.hasItems()) {
            // The single operand is the x offset; a missing operand reports an error and draws
            // nothing.
            LineToCommand getstr = PathCommands.lineTo(this, this.getOperandStack().pop(), 0.0);
            this.outline.addLineTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Moves current point horizontally.
     */
    public final void opHmoveto() {
        if (this.operandStack.hasItems()) {
            double dx = this.getOperandStack().pop();
            // While flex is active the offset goes to FlexState as a collected point instead of
            // starting a new subpath; the resulting curves reach the outline when othersubr 0 ends
            // the flex.
            if (!this.flexState.isActive()) {
                // Start new section
                // <dx> hmoveto => dx 0.0 rmoveto
                MoveToCommand getstr = PathCommands.moveTo(this, dx, 0.0);
                this.outline.addMoveTo(getstr);
            } else {
                this.flexState.addPoint(dx, 0.0);
            }
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Performs horizontal-vertical Bezier curves drawing.
     * Starts cureve maimly horizontal direction,
     * and ends mainly vertical direction.
     * Begins horizontal.
     */
    public final void opHvcurveto() {
        // For operands a b c d with d on top, the pops give dy2 = d, dy1 = c, dx2 = b, dx3 = a.
        // The curve offsets are then a,0 then b,c then 0,d, so the curve leaves horizontally and
        // arrives vertically.
        if (this.operandStack.hasAtLeast(4)) {
            double dy2 = this.getOperandStack().pop();
            double dy1 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();
            double dx3 = this.getOperandStack().pop();
            CurveToCommand getstr = PathCommands.curveTo(this, dx3, 0.0,
                    dx2, dy1, 0.0, dy2);
            this.outline.addCurveTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Performs straight line drawing.
     */
    public final void opRlineto() {
        // <dx1> <dy1> rlineto
        if (this.operandStack.hasAtLeastTwo()) {
            // dy is on top, so it is popped before dx, which is popped inline as the first lineTo
            // argument.
            double dy = this.getOperandStack().pop();
            LineToCommand getstr = PathCommands.lineTo(this, this.getOperandStack().pop(), dy);
            this.outline.addLineTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Move the current point to a position at the relative x, y coordinates specified by the <dx1> and <dy1> operands.
     */
    public final void opRmoveto() {
        // <dx1> <dy1> rmoveto
        if (this.operandStack.hasAtLeastTwo()) {
            double dy = this.getOperandStack().pop();
            double dx = this.getOperandStack().pop();
            // Uses the same flex diversion as opHmoveto, with both offsets passed to FlexState.
            if (!this.flexState.isActive()) {
                // Start new section
                MoveToCommand getstr = PathCommands.moveTo(this, dx, dy);
                this.outline.addMoveTo(getstr);
            } else {
                this.flexState.addPoint(dx, dy);
            }
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Performs curve drawing.
     */
    public final void opRrcurveto() {
        // <dx1> <dy1> <dx2> <dy2> <dx3> <dy3> rrcurveto
        // Next point is relative to previous.
        if (this.operandStack.hasAtLeast(6)) {
            // The pops run in reverse, so the first control offset dx1 dy1 comes off last;
            // PathCommands receives all six offsets in operand order, each relative to the
            // previous point.
            double dy3 = this.getOperandStack().pop();
            double dx3 = this.getOperandStack().pop();
            double dy2 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();
            double dy1 = this.getOperandStack().pop();
            double dx1 = this.getOperandStack().pop();
            CurveToCommand getstr = PathCommands.curveTo(this, dx1, dy1,
                    dx2, dy2, dx3, dy3);
            // Add bezier curve
            this.outline.addCurveTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Performs vertical-horizontal Bezier curves
     * drawing. Starts cureve maimly vertical direction,
     * and ends mainly horizontal direction.
     * Begins vertical.
     */
    public final void opVhcurveto() {
        // <dy1> <dx2> <dy2> <dx3> vhcurveto => 0 dy1 dx2 dy2 dx3 0 rrcurveto
        if (this.operandStack.hasAtLeast(4)) {
            // For operands a b c d with d on top, the curve offsets are 0,a then b,c then d,0, so
            // the curve leaves vertically and arrives horizontally.
            double dx3 = this.getOperandStack().pop();
            double dy2 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();
            double dy1 = this.getOperandStack().pop();
            CurveToCommand getstr = PathCommands.curveTo(this, 0.0, dy1,
                    dx2, dy2, dx3, 0.0);
            this.outline.addCurveTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Performs straight vertical line drawing.
     */
    public final void opVlineto() {
        if (this.operandStack.hasItems()) {
            // The single operand is the y offset, with x fixed at 0.
            LineToCommand getstr = PathCommands.lineTo(this, 0.0, this.getOperandStack().pop());
            this.outline.addLineTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Moves current point vertically.
     */
    public final void opVmoveto() {
        // The single operand is the y offset with x fixed at 0; a missing operand reports an error
        // and moves nothing.
        if (this.operandStack.hasItems()) {
            // <dy1> vmoveto => 0 dy1 rmoveto
            MoveToCommand getstr = PathCommands.moveTo(this, 0.0, this.getOperandStack().pop());
            this.outline.addMoveTo(getstr);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    // // endregion

    // // region Hints

    /**
     * Not implemented.
     */
    public final void opDotsection() {
    }

    /**
     * Creates horizontal hint.
     */
    public final void opHstem() {
        // The top value is the height dy and the one beneath is the start y, so "50 20 hstem" adds
        // a hint at y 50 with height 20.
        if (this.operandStack.hasAtLeastTwo()) {
            double dy = this.getOperandStack().pop();
            double y = this.getOperandStack().pop();
            this.outline.addHorizontalHint(y, dy);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Discards the six hint operands.
     */
    public final void opHstem3() {
        // Six values are popped with no count check and nothing is recorded, so these hints have
        // no effect on the outline.
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
    }

    /**
     * Creates vertical hint.
     */
    public final void opVstem() {
        // Same order as opHstem: the top value is the width dx and the one beneath is the start x.
        if (this.operandStack.hasAtLeastTwo()) {
            double dx = this.getOperandStack().pop();
            double x = this.getOperandStack().pop();
            this.outline.addVerticalHint(x, dx);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

    }

    /**
     * Discards the six hint operands.
     */
    public final void opVstem3() {
        // As with opHstem3, the six operands are only discarded, with no count check.
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
        this.getOperandStack().pop();
    }

    // // endregion

    // // region Optional

    /**
     * Performs division.
     */
    public final void opDiv() {
        // num2 is on top, so "10 4 div" passes 10 and 4 to MathHelper.divide and pushes its result
        // for the next operator. With fewer than two operands an error is reported and nothing is
        // pushed.
        if (this.operandStack.hasAtLeastTwo()) {
            double num2 = this.getOperandStack().pop();
            double num1 = this.getOperandStack().pop();

            double res = MathHelper.divide(num1, num2);
            this.getOperandStack().push(res);
        } else {
            this.getErrorHandler().reportError(
                    "PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Preforms method implemented in a client.
     */
    public final void opCallothersubr() {
        // The top operand is the othersubr number and the one beneath is its argument count. With
        // fewer than two operands nothing is popped and no error is reported.
        if (this.operandStack.hasAtLeastTwo()) {
            int othersubrIndex = ByteConverter.toInt32(
                    this.getOperandStack().pop(), 14);

            double argc = this.getOperandStack().pop();

            // Numbers without a case consume only these two values and do nothing else.
            switch (othersubrIndex) {
                case 0:
                    // Case 0 closes the flex section opened by case 1 and moves the curves that
                    // FlexState built from the diverted move points into the outline.
                    this.flexState.finish();
                    for (CurveToCommand curve : this.flexState.getCurves()) {
                        this.outline.addCurveTo(curve);
                    }

                    break;
                case 1:
                    // Start flex mode
                    this.flexState.start();
                    break;
                case 2:
                    // Do nothing
                    break;
                case 3:
                    // Case 3 clears the hints already placed on the outline.
                    this.outline.resetHints();
                    break;
                case 12:
                case 13:
                    // Create hint
                    int count = ByteConverter.toInt32(argc, 14);
                    for (int i = 0; i < count; i++) {
                        this.hintState.addValue(this.getOperandStack().pop());
                    }

                    if (othersubrIndex == 13) {
                        this.hintState.reset();
                        this.outline.setHints(this.hintState.getFirstRows(), this.hintState
                                .getSecondRows());
                    }
                    break;
            }
        }
    }

    /**
     * Calls a subroutine.
     */
    public final void opCallsubr() {
        // The subroutine number is popped and converted to int; a number outside the subrs array
        // is ignored without an error.
        int num = ByteConverter.toInt32(this.getOperandStack().pop(), 14);
        if (num >= 0 && num < this.getPrivateDict().subrs.length) {
            try {
                // The subroutine runs through this same interpreter, so it works on the current
                // operand stack and outline. The shared buffer is cleared in finally, even when
                // execution throws.
                this.subrBuffer.load(this.getPrivateDict().subrs[num].getData());
                this.execute(this.subrBuffer);
            } finally {
                this.subrBuffer.clear();
            }
        }
    }

    public final void opPop() {
        // Pops the top value and pushes it back, so the stack ends as it started.
        double num = this.getOperandStack().pop();
        this.getOperandStack().push(num);
    }

    /**
     * Does nothing.
     */
    public final void opReturn() {
    }

    /**
     * Ignored; discards the operands.
     */
    public final void opSetcurrentpoint() {
        // <x> <y> setcurrentpoint => <>
        this.getOperandStack().pop();
        this.getOperandStack().pop();
    }

    // // endregion
}
