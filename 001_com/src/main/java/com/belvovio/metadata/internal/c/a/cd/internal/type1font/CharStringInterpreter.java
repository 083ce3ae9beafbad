/*
 * Interprets the operators of one glyph's charstring, turning path operators into move, line and
 * curve commands on a PathBuilder and running arithmetic, logic and storage operators on the
 * inherited operand stack. executeOperator maps an operator name to its position in the keyword
 * table and dispatches. Path operators first move every operand into the args buffer through
 * fillArguments, then emit commands through CommandFactory and clear the stack. Subroutine calls
 * load a byte range into a ByteReader and re-enter execute on this same interpreter, so the
 * operand stack, args buffer, hint count and path are shared across nesting, which is capped at
 * ten levels. endChar finishes the path and can first merge a base glyph and an accent glyph
 * fetched from the font.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1font;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.commands.Command;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.commands.CommandFactory;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.commands.CurveCommand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.commands.LineCommand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.commands.MoveCommand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.encoding.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.fontfaces.Type1Font;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.fontprograms.FontData;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.fonts.Glyph;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.fonts.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.interpreter.InterpreterContext;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.interpreter.OperatorInterpreter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.system.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.system.RandomSource;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.util.KeywordTable;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.util.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.validation.OperandChecker;

/**
 * Executes charstring commands and stores the result into the glyph path.
 */
public class CharStringInterpreter extends OperatorInterpreter {
    /**
     * Accumulates the glyph's commands; it is created in initialize around currentPoint, and
     * finish is called on it only by endChar.
     */
    private PathBuilder path;
    /// <summary>
    /// The font used to look up glyphs and global subroutines.
    /// </summary>
    private Type1Font font;
    /// <summary>
    /// Contains the type 1 font program.
    /// </summary>
    private FontData fontProgram;
    /// <summary>
    /// Holds the operands taken from the operand stack.
    /// </summary>
    private double[] args;
    /// <summary>
    /// Transient array used by the put and get operators.
    /// </summary>
    private double[] transientStore;
    /// <summary>
    /// The current random source.
    /// </summary>
    private RandomSource randomSource;
    /// <summary>
    /// The number of hints present in the stroke
    /// </summary>
    private int hintCount;
    /**
     * Current nesting of callSubr and callGlobalSubr combined. Each call raises it before running
     * the subroutine and lowers it in a finally block, and no call starts once it has reached 10.
     * initialize does not reset it.
     */
    private int subrDepth;
    /// <summary>
    /// Object used to determine if an operator has the proper number of operands.
    /// This property is initialized with the operand stack of this CharStringInterpreter.
    /// </summary>
    private OperandChecker operandValidator;
    /**
     * Shared by every instance and initialised once when the class loads; buildAccentedChar passes
     * the popped character codes through toName to get the glyph names used for the font lookup.
     */
    private static NumberConverter glyphNames = new NumberConverter();

    static {
        // Runs before any constructor can execute, so init has always happened before
        // buildAccentedChar calls toName.
        glyphNames.init();
    }

    /**
     * Supplied by the caller and handed to the PathBuilder, so the builder and buildAccentedChar
     * read the same point object; accent offsets are measured from it.
     */
    private Glyph currentPoint;

    /**
     * Initializes a new instance of the CharStringInterpreter class.
     */
    public CharStringInterpreter(InterpreterContext context, Type1Font font, FontData program,
                                 Glyph currentPoint) {
        super(context);
        this.font = font;
        this.fontProgram = program;
        this.currentPoint = currentPoint;

        // Called only after the fields are set, because it builds the PathBuilder from
        // currentPoint and the OperandChecker from the stack that super(context) provides.
        initialize();
    }

    /**
     * Resets per-glyph state: it adds a segment at (0, 0) to the graphics state path, replaces the
     * path builder, allocates a 48-slot args buffer and 32 zeroed transient cells, and zeroes
     * hintCount. subrDepth and randomSource keep their values, and a second call drops this
     * interpreter's reference to the previous builder together with its commands.
     */
    public final void initialize() {
        this.getGraphicsState().getPath().add(new PathSegment(0, 0));
        this.path = new PathBuilder(this.currentPoint);
        this.args = new double[48];
        this.transientStore = new double[32];
        this.hintCount = 0;
        // The checker is bound to the stack object here, so its count tests see every later push
        // and pop without being refreshed.
        this.operandValidator = new OperandChecker(this.getOperandStack());
    }

    /**
     * Returns the same Glyph instance passed to the constructor, which the path builder also
     * holds.
     */
    public final Glyph getCurrentPoint() {
        return this.currentPoint;
    }

    /**
     * Executes the named charstring operator. Unknown names are ignored.
     */
    @Override
    public void executeOperator(String commandName) {
        // The case numbers are positions in operatorIndex, so this switch and the keyword list
        // must keep the same order. An index outside 0 to 47 matches no case and nothing runs.
        // Case 3 is the rlineto keyword and is handled by hStemLines.
        switch (operatorIndex.indexOf(commandName)) {
            case 0:

                // HStem
                this.hStem();
                break;
            case 1:
                this.vStem();
                break;
            case 2:

                // VMoveTo
                this.vMoveTo();
                break;
            case 3:

                // RLineTo
                this.hStemLines();
                break;
            case 4:

                // HLineTo
                this.hLineTo();
                break;
            case 5:

                // VLineTo
                this.vLineTo();
                break;
            case 6:

                // RRCurveTo
                this.rrCurveTo();
                break;
            case 7:

                // CallSubr
                this.callSubr();
                break;
            case 8:

                // Return
                this.returnOperator();
                break;
            case 9:

                // EndChar
                this.endChar();
                break;
            case 10:
                this.hStemHm();
                break;
            case 11:
                this.hintMask();
                break;
            case 12:
                this.counterMask();
                break;
            case 13:

                // RMoveTo
                this.rMoveTo();
                break;
            case 14:

                // HMoveTo
                this.hMoveTo();
                break;
            case 15:
                this.vStemHm();
                break;
            case 16:
                this.rCurveLine();
                break;
            case 17:
                this.rLineCurve();
                break;
            case 18:

                // VVCurveTo
                this.vvCurveTo();
                break;
            case 19:

                // HHCurveTo
                this.hhCurveTo();
                break;
            case 20:

                // CallGSubr
                this.callGlobalSubr();
                break;
            case 21:

                // VHCurveTo
                this.vhCurveTo();
                break;
            case 22:

                // HVCurveTo
                this.hvCurveTo();
                break;
            case 23:
                this.andOperator();
                break;
            case 24:
                this.orOperator();
                break;
            case 25:
                this.notOperator();
                break;
            case 26:
                this.absOperator();
                break;
            case 27:
                this.addOperator();
                break;
            case 28:
                this.subOperator();
                break;
            case 29:
                this.divOperator();
                break;
            case 30:
                this.negOperator();
                break;
            case 31:
                this.eqOperator();
                break;
            case 32:
                this.dropOperator();
                break;
            case 33:
                this.putOperator();
                break;
            case 34:
                this.getOperator();
                break;
            case 35:
                this.ifElseOperator();
                break;
            case 36:
                this.randomOperator();
                break;
            case 37:
                this.mulOperator();
                break;
            case 38:
                this.sqrtOperator();
                break;
            case 39:
                this.dupOperator();
                break;
            case 40:
                this.exchOperator();
                break;
            case 41:
                this.indexOperator();
                break;
            case 42:
                this.rollOperator();
                break;
            case 43:
                this.hFlex();
                break;
            case 44:
                this.flex();
                break;
            case 45:
                this.hFlex1();
                break;
            case 46:
                this.flex1();
                break;
            case 47:
                // Reached through the last keyword in operatorIndex.
                this.pickUpMask();
                break;
        }
    }

    /**
     * Handles an endchar.
     */
    public final void endChar() {
        // Add the pending path command, if any
        this.applyHints();

        // Build accented character if needed
        if (this.getOperandStack().count() >= 4) {
            // Takes the top four operands. With five on the stack the bottom one survives and is
            // used as the width below; for example w adx ady bChar aChar leaves only w.
            this.buildAccentedChar();
        }

        // Tested after the accent step, so only a lone operand, or the one left over by
        // buildAccentedChar, reaches moveHorizontal. With two or three operands neither branch
        // runs and they stay on the stack.
        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        // The last step of endChar, placed after the width move, so any move made by
        // moveHorizontal is already in the builder when finish runs.
        this.path.finish();
    }

    /**
     * Handles a seac accented character.
     */
    public final void buildAccentedChar() {
        // Get the required parameters from the stack
        int aChar = TypeConverter.toInt32(this.getOperandStack().pop());
        // Pops run top down: aChar is the top operand, then bChar, then ady, then adx, matching
        // the stack order adx ady bChar aChar.
        int bChar = TypeConverter.toInt32(this.getOperandStack().pop());
        double ady = this.getOperandStack().pop();
        double adx = this.getOperandStack().pop();

        // Return if we are already rendering inside this character
        if (this.font.getRecursionGuard().contains(aChar) || this.font.getRecursionGuard().contains(bChar)) {
            // The guard set belongs to the font, so it is shared by every interpreter working on
            // that font. When either code is already being built this returns early, and all four
            // operands stay consumed.
            return;
        }

        // Prevent us from building this again
        this.font.getRecursionGuard().addItem(aChar);
        // Both codes are registered before the lookups, so a nested build that reaches this method
        // with either code returns at the check above instead of recursing.
        this.font.getRecursionGuard().addItem(bChar);

        // The casts to char below keep the low 16 bits of each code before the name lookup; a
        // lookup that yields null simply leaves that glyph out.
        try {
            // Find our base character
            Rectangle2 baseName = new Rectangle2(glyphNames.toName((char) aChar));
            Glyph baseCharacter = this.font.getGlyph(baseName, null);
            // Find the accent
            Rectangle2 accentName = new Rectangle2(glyphNames.toName((char) bChar));
            Glyph accentCharacter = this.font.getGlyph(accentName, null);

            double xOffs = 0;
            double yOffs = 0;

            // Offsets are computed only when the accent exists; otherwise the base glyph is added
            // at (0, 0). Example: a current point of (100, 0) with adx 20 and ady 300 gives
            // offsets (120, 300).
            if (accentCharacter != null) {
                xOffs = this.getCurrentPoint().getX() + adx;
                yOffs = this.getCurrentPoint().getY() + ady;
            }

            if (baseCharacter != null) {
                // The base path is the one placed at the offsets, while the accent path is added
                // through the overload that takes no offsets.
                this.path.addGlyph(baseCharacter.getPath(), xOffs, yOffs);
            }

            if (accentCharacter != null) {
                this.path.addGlyph(accentCharacter.getPath());
            }
        } finally {
            // Removing the codes in finally keeps the guard from holding them after an exception,
            // which would otherwise make every later glyph using them skip the merge.
            this.font.getRecursionGuard().removeItem(aChar);
            this.font.getRecursionGuard().removeItem(bChar);
        }
    }

    /**
     * Handles a rmoveto.
     */
    public final void rMoveTo() {
        // Runs before the operand check, so whatever command the factory yields lands in the path
        // ahead of the new move, even when the operands turn out to be wrong.
        this.applyHints();

        if (this.operandValidator.hasTwoOperands()) {
            // dy is the top operand and dx sits beneath it; a third operand below them is the
            // width, passed to moveHorizontal before the move is recorded.
            double dy = this.getOperandStack().pop();
            double dx = this.getOperandStack().pop();
            if (this.getOperandStack().count() == 1)
            // need to translate to left side bearing
            {
                this.moveHorizontal(this.getOperandStack().pop());
            }

            // Add the moveto command
            MoveCommand command = CommandFactory.createMoveTo(this, dx, dy);
            this.path.add(command);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        // Cleared on both the success and the error path, so extra operands never carry over into
        // the next operator.
        this.getOperandStack().clear();
    }

    /**
     * Handles an hmoveto.
     */
    public final void hMoveTo() {
        this.applyHints();

        if (this.operandValidator.hasOperand()) {
            // The single operand is the x delta and the move's y is fixed at 0; a second operand
            // beneath it is treated as the width.
            double dx = this.getOperandStack().pop();
            if (this.getOperandStack().count() == 1)
            // need to translate to left side bearing
            {
                this.moveHorizontal(this.getOperandStack().pop());
            }

            // Add the move command
            MoveCommand command2 = CommandFactory.createMoveTo(this, dx, 0);
            this.path.add(command2);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getOperandStack().clear();
    }

    /**
     * Adds amount to left bearing.
     */
    private void moveHorizontal(double dx) {
        // use the pre defined character width as LSB
        double startx = this.fontProgram.getMetrics().width + dx;
        // Moves the builder directly rather than through CommandFactory. Example: a metrics width
        // of 50 and dx of 10 give a move to (60, 0).
        this.path.moveTo(startx, 0);
    }

    /**
     * Handles a vmoveto.
     */
    public final void vMoveTo() {
        this.applyHints();

        if (this.operandValidator.hasOperand()) {
            // Mirror of hMoveTo: the single operand is the y delta and the move's x is 0.
            double dy = this.getOperandStack().pop();
            if (this.getOperandStack().count() == 1)
            // need to translate to left side bearing
            {
                this.moveHorizontal(this.getOperandStack().pop());
            }

            // Add the move command
            MoveCommand command = CommandFactory.createMoveTo(this, 0, dy);
            this.path.add(command);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getOperandStack().clear();
    }

    /**
     * Handles rlineto: every operand pair becomes one line and nothing is pushed back. Example: 10
     * 0 0 20 gives lines (10, 0) and (0, 20).
     */
    public final void hStemLines() {
        this.lineSequence(0);
        this.getOperandStack().clear();
    }

    /**
     * Draws lines from consecutive pairs in args, stopping adjustment operands short of the end,
     * then pushes those last operands back in their original order for the operator that follows.
     * Example from rlinecurve: ten operands give two lines from args 0 to 3, and args 4 to 9 are
     * pushed back with args 9 on top.
     */
    public final void lineSequence(int adjustment) {
        int length = this.fillArguments();

        int i = 0;
        while (i < (length - adjustment)) {
            LineCommand command = CommandFactory.createLineTo(this, this.args[i++],
                    this.args[i++]);
            this.path.add(command);
        }

        if (adjustment > 0) {
            for (int j = adjustment; j > 0; j--) {
                // Skips slots that would be negative when fewer operands than adjustment were
                // given, so nothing is read from before the start of args.
                if ((length - j) >= 0) {
                    this.getOperandStack().push(this.args[length - j]);
                }
            }
        }
    }

    /**
     * Handles hlineto: lines alternate starting horizontal. Example: 30 40 50 gives (30, 0), (0,
     * 40), (50, 0).
     */
    public final void hLineTo() {
        this.alternatingLines(true);
        this.getOperandStack().clear();
    }

    /**
     * Handles vlineto: the same alternation starting vertical, so 30 40 gives (0, 30) and (40, 0).
     */
    public final void vLineTo() {
        this.alternatingLines(false);
        this.getOperandStack().clear();
    }

    /**
     * Emits one line per operand; hToV picks the axis the current operand moves along and flips
     * after each line. The stack is already empty afterwards because fillArguments popped
     * everything.
     */
    private void alternatingLines(boolean hToV) {
        int length = this.fillArguments();
        LineCommand command;

        int i = 0;
        while (i < length) {
            double dWidth = this.args[i++];
            if (hToV) {
                command = CommandFactory.createLineTo(this, dWidth, 0);
            } else {
                command = CommandFactory.createLineTo(this, 0, dWidth);
            }

            this.path.add(command);
            hToV = !hToV;
        }
    }

    /**
     * Handles rrcurveto: six operands per curve, so twelve operands give two curves and nothing is
     * pushed back.
     */
    public final void rrCurveTo() {
        this.curveSequence(0);
        this.getOperandStack().clear();
    }

    /**
     * Adds a curve for every six operands; the last adjustment operands are pushed back to the stack.
     */
    public final void curveSequence(int adjustment) {
        int length = this.fillArguments();
        CurveCommand curve;

        int i = 0;
        // Each pass reads six args in stack order. Example with adjustment 2 from rcurveline:
        // eight operands give one curve from args 0 to 5, and args 6 and 7 are pushed back for
        // lineSequence.
        while (i < (length - adjustment)) {
            curve = CommandFactory.createCurveTo(this, this.args[i++],
                    this.args[i++], this.args[i++], this.args[i++], this.args[i++], this.args[i++]);
            this.path.add(curve);
        }

        if (adjustment > 0) {
            for (int j = adjustment; j > 0; j--) {
                if ((length - j) >= 0) {
                    this.getOperandStack().push(this.args[length - j]);
                }
            }
        }
    }

    /**
     * Handles hhcurveto: each group of four operands gives one curve whose second and sixth
     * arguments default to 0. When the count is not a multiple of four, the first operand is read
     * before the first group and becomes that curve's second argument. Example: 5 10 20 30 40
     * gives createCurveTo(10, 5, 20, 30, 40, 0).
     */
    public final void hhCurveTo() {
        int length = this.fillArguments();
        CurveCommand curve;
        double f0;
        double f1;

        int i = 0;
        while (i < length) {
            f0 = 0;
            f1 = 0;
            // The leading operand applies only at i == 0, so every later group reads exactly four
            // operands and gets 0 as its second argument.
            if ((i == 0) && ((length % 4) > 0))
            // odd number of curve operands at beginning
            {
                f0 = this.args[i++];
            }

            curve = CommandFactory.createCurveTo(this, this.args[i++], f0,
                    this.args[i++], this.args[i++], this.args[i++], f1);

            this.path.add(curve);
        }

        this.getOperandStack().clear();
    }

    /**
     * Handles hvcurveto: with hToV true, group 0 takes the else branch of alternatingCurves, so
     * the first curve's vertical start delta is 0.
     */
    public final void hvCurveTo() {
        this.alternatingCurves(true);
        this.getOperandStack().clear();
    }

    /**
     * Emits one curve per group of four operands, alternating which argument slots receive them.
     * The first branch fills slots 2 to 5 of the call and zeroes slots 1 and 6; the else branch
     * fills slots 1, 3, 4 and 6 and zeroes slots 2 and 5. A single trailing operand fills the
     * zeroed slot 6 in the first branch and the zeroed slot 5 in the else branch.
     */
    public final void alternatingCurves(boolean hToV) {
        // With exactly six operands the five above the bottom one are kept: they are popped top
        // first and pushed back in that popped order, so the former top ends up lowest, and the
        // bottom operand is discarded.
        if (this.getOperandStack().count() == 6)
        // six operands: the bottom one is dropped and the other five are kept
        {
            double[] arguments = new double[5];
            int i;
            for (i = 0; i < arguments.length; i++) {
                arguments[i] = this.getOperandStack().pop();
            }
            // Remove the bottom operand
            this.getOperandStack().pop();
            // Push back the parsed operands
            for (i = 0; i < arguments.length; i++) {
                this.getOperandStack().push(arguments[i]);
            }
        }

        int length = this.fillArguments();
        double f0;
        double f1;
        double f2;
        double f3;
        double f4;
        double f5;
        CurveCommand curve;

        int i = 0;
        while (i < length) {
            // (int)(i / 4) is the group number, so the test alternates every four operands. With
            // hToV true, groups 0, 2 and 4 take the else branch and groups 1 and 3 the first
            // branch; hToV false swaps them.
            if (hToV ? (((int) (i / (double) 4) % 2) != 0) : (((int) (i / (double) 4) % 2) == 0)) {
                f0 = 0;
                f1 = 0;
                f2 = this.args[i++];
                f3 = this.args[i++];
                f4 = this.args[i++];
                f5 = this.args[i++];

                // After four reads, i equals length - 1 only when exactly one operand remains and
                // the count is not a multiple of four; that trailing operand goes into this curve.
                // Example: five operands a b c d e in the else branch give createCurveTo(a, 0, b,
                // c, e, d).
                if ((i == (length - 1)) && ((length % 4) > 0)) {
                    f1 = this.args[i++];
                }
            } else {
                f2 = 0;
                f5 = 0;
                f0 = this.args[i++];
                f3 = this.args[i++];
                f4 = this.args[i++];
                f1 = this.args[i++];

                if ((i == (length - 1)) && ((length % 4) > 0)) {
                    f5 = this.args[i++];
                }
            }

            curve = CommandFactory.createCurveTo(this, f0, f2, f3, f4, f5, f1);
            this.path.add(curve);
        }
    }

    /**
     * Handles rcurveline: curves from all but the last two operands, then one line from the two
     * pushed back.
     */
    public final void rCurveLine() {
        this.curveSequence(2);
        this.lineSequence(0);
        this.getOperandStack().clear();
    }

    /**
     * Handles rlinecurve: lines from all but the last six operands, then one curve from the six
     * pushed back.
     */
    public final void rLineCurve() {
        this.lineSequence(6);
        this.curveSequence(0);
        this.getOperandStack().clear();
    }

    /**
     * Handles vhcurveto: alternatingCurves with hToV false, so group 0 takes the first branch and
     * the first curve's horizontal start delta is 0.
     */
    public final void vhCurveTo() {
        this.alternatingCurves(false);
        this.getOperandStack().clear();
    }

    /**
     * Handles vvcurveto: each group of four gives a curve whose fifth argument is 0, and a leading
     * extra operand becomes the first argument of the first curve only. Example: 5 10 20 30 40
     * gives createCurveTo(5, 10, 20, 30, 0, 40).
     */
    public final void vvCurveTo() {
        int length = this.fillArguments();
        CurveCommand curve;
        double f0;
        double f1;

        int i = 0;
        while (i < length) {
            f0 = 0;
            f1 = 0;
            if ((i == 0) && ((length % 4) > 0))
            // odd number of curve operands at beginning
            {
                f0 = this.args[i++];
            }

            curve = CommandFactory.createCurveTo(this, f0, this.args[i++],
                    this.args[i++], this.args[i++], f1, this.args[i++]);
            this.path.add(curve);
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the flex operator.
     */
    public final void flex() {
        CurveCommand curve;

        // Needs thirteen operands: twelve deltas below a top operand that is popped and discarded.
        // Pops run from dy6 down to dy1, and dx1 is popped inside the first createCurveTo call,
        // which Java evaluates before its other arguments.
        if (this.operandValidator.hasCount(13)) {
            // the flex depth is not used
            this.getOperandStack().pop();
            double dy6 = this.getOperandStack().pop();
            double dx6 = this.getOperandStack().pop();
            double dy5 = this.getOperandStack().pop();
            double dx5 = this.getOperandStack().pop();
            double dy4 = this.getOperandStack().pop();
            double dx4 = this.getOperandStack().pop();
            double dy3 = this.getOperandStack().pop();
            double dx3 = this.getOperandStack().pop();
            double dy2 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();
            double dy1 = this.getOperandStack().pop();

            curve = CommandFactory.createCurveTo(this, this.getOperandStack().pop(),
                    dy1, dx2, dy2, dx3, dy3);
            this.path.add(curve);

            // The second curve is built from the deltas for points four to six, in the order they
            // were popped.
            curve = CommandFactory.createCurveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
            this.path.add(curve);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        // Cleared even after a valid flex, so any operands below those read here are dropped.
        this.getOperandStack().clear();
    }

    /**
     * Implements the hflex operator.
     */
    public final void hFlex() {
        CurveCommand curve;

        // Takes seven operands, dx1 dx2 dy2 dx3 dx4 dx5 dx6; dy2 is the only vertical delta read
        // from the stack.
        if (this.operandValidator.hasCount(7)) {
            double dx6 = this.getOperandStack().pop();
            double dx5 = this.getOperandStack().pop();
            double dx4 = this.getOperandStack().pop();
            double dx3 = this.getOperandStack().pop();
            double dy2 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();

            curve = CommandFactory.createCurveTo(this, this.getOperandStack().pop(),
                    0.0, dx2, dy2, dx3, 0.0);
            this.path.add(curve);

            // Negating dy2 here makes the vertical deltas of the two curves sum to zero; with dy2
            // of 15 the curves get +15 and -15.
            curve = CommandFactory.createCurveTo(this, dx4, 0.0, dx5, -dy2, dx6, 0.0);
            this.path.add(curve);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the hflex1 operator.
     */
    public final void hFlex1() {
        CurveCommand curve;

        // Takes nine operands, dx1 dy1 dx2 dy2 dx3 dx4 dx5 dy5 dx6; dy3 and dy4 are fixed at 0 in
        // the calls below.
        if (this.operandValidator.hasCount(9)) {
            double dx6 = this.getOperandStack().pop();
            double dy5 = this.getOperandStack().pop();
            double dx5 = this.getOperandStack().pop();
            double dx4 = this.getOperandStack().pop();
            double dx3 = this.getOperandStack().pop();
            double dy2 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();
            double dy1 = this.getOperandStack().pop();

            curve = CommandFactory.createCurveTo(this, this.getOperandStack().pop(),
                    dy1, dx2, dy2, dx3, 0.0);
            this.path.add(curve);

            // The last vertical delta is minus the sum of the others, so all vertical deltas of
            // the pair sum to zero. Example: dy1 10, dy2 5 and dy5 -3 give -12.
            curve = CommandFactory.createCurveTo(this, dx4, 0.0, dx5, dy5, dx6, -(dy1 + dy2 + dy5));
            this.path.add(curve);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the flex1 operator.
     */
    public final void flex1() {
        // The last operand is popped before the count check, so the check applies to the ten
        // deltas beneath it; this pop happens even when the check fails.
        double last = this.getOperandStack().pop();
        CurveCommand curve;

        if (this.operandValidator.hasCount(10)) {
            double dy6 = 0;
            double dx6 = 0;
            double dy5 = this.getOperandStack().pop();
            double dx5 = this.getOperandStack().pop();
            double dy4 = this.getOperandStack().pop();
            double dx4 = this.getOperandStack().pop();
            double dy3 = this.getOperandStack().pop();
            double dx3 = this.getOperandStack().pop();
            double dy2 = this.getOperandStack().pop();
            double dx2 = this.getOperandStack().pop();
            double dy1 = this.getOperandStack().pop();
            double dx1 = this.getOperandStack().pop();

            // the last operand goes to the dominant direction
            if (MathUtils.abs(dx1 + dx2 + dx3 + dx4 + dx5) > MathUtils
                    .abs(dy1
                            + dy2
                            + dy3
                            + dy4
                            + dy5)) {
                // Reached when the summed x deltas of the first five points exceed the summed y
                // deltas in magnitude; a tie goes to the else branch. Example: an x sum of 100 and
                // a y sum of 20 make last the x delta and give a y delta of -20, while the reverse
                // sums make last the y delta and give an x delta of -20.
                dx6 = last;
                dy6 = -(dy1 + dy2 + dy3 + dy4 + dy5);
            } else {
                dy6 = last;
                dx6 = -(dx1 + dx2 + dx3 + dx4 + dx5);
            }

            curve = CommandFactory.createCurveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            this.path.add(curve);

            curve = CommandFactory.createCurveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
            this.path.add(curve);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the hstem operator. The stem values are read and not used.
     */
    public final void hStem() {
        double f0;
        double f1;

        // Pops operand pairs and counts each as one hint; the values themselves are discarded.
        // Example: five operands give two pairs, hintCount rises by 2, and the bottom operand is
        // left for the width move.
        if (this.operandValidator.hasTwoOperands()) {
            f0 = this.getOperandStack().pop();
            f1 = this.getOperandStack().pop();
            f0 = 0;
            f1 = 0;
            this.hintCount += 1;

            while (this.getOperandStack().count() >= 2) {
                f0 = this.getOperandStack().pop();
                f1 = this.getOperandStack().pop();
                this.hintCount += 1;
            }
        }

        // A single operand here is either the odd one left by the pair loop or the only operand
        // when the two-operand check failed; either way it goes to moveHorizontal.
        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the vstem operator.
     */
    public final void vStem() {
        double f0;
        double f1;

        // Counts pairs exactly as hStem does; horizontal and vertical hints share one hintCount,
        // which hintMask and counterMask use to size the mask.
        if (this.operandValidator.hasTwoOperands()) {
            f0 = this.getOperandStack().pop();
            f1 = this.getOperandStack().pop();
            f0 = 0;
            f1 = 0;
            this.hintCount += 1;

            while (this.getOperandStack().count() >= 2) {
                f0 = this.getOperandStack().pop();
                f1 = this.getOperandStack().pop();
                this.hintCount += 1;
            }
        }

        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the hstemhm operator and counts the hints.
     */
    public final void hStemHm() {
        double f0;
        double f1;

        // Same pair counting as hStem; with an odd operand count the bottom operand becomes the
        // width.
        if (this.operandValidator.hasTwoOperands()) {
            f0 = this.getOperandStack().pop();
            f1 = this.getOperandStack().pop();
            f0 = 0;
            f1 = 0;
            this.hintCount += 1;

            while (this.getOperandStack().count() >= 2) {
                f0 = this.getOperandStack().pop();
                f1 = this.getOperandStack().pop();
                this.hintCount += 1;
            }
        }

        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the vstemhm operator and counts the hints.
     */
    public final void vStemHm() {
        double f0;
        double f1;

        // Same body as vStem, so these hints also raise the shared count that sets the mask size.
        if (this.operandValidator.hasTwoOperands()) {
            f0 = this.getOperandStack().pop();
            f1 = this.getOperandStack().pop();
            f0 = 0;
            f1 = 0;
            this.hintCount += 1;

            while (this.getOperandStack().count() >= 2) {
                f0 = this.getOperandStack().pop();
                f1 = this.getOperandStack().pop();
                this.hintCount += 1;
            }
        }

        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        this.getOperandStack().clear();
    }

    /**
     * Implements the hintmask operator.
     */
    public final void hintMask() {
        // Operand pairs still on the stack are counted as further hints, one increment per pair,
        // before the mask size is computed.
        while (this.getOperandStack().count() > 1) {
            this.getOperandStack().pop();
            this.getOperandStack().pop();
            this.hintCount += 1;
        }

        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        this.getOperandStack().clear();
        // Mask size in bytes is hintCount rounded up to whole bytes: 9 hints give (9 + 7) >> 3 =
        // 2, 8 hints give 1, and no hints give 0.
        int i = (this.hintCount + 7) >> 3;
        // Pushed after the clear, so the byte count is the only operand left on the stack.
        this.getOperandStack().push(i);
    }

    /**
     * Implements the cntrmask operator.
     */
    public final void counterMask() {
        // Same pair counting as hintMask, so hints declared by either operator raise the shared
        // hintCount.
        while (this.getOperandStack().count() > 1) {
            this.getOperandStack().pop();
            this.getOperandStack().pop();
            this.hintCount += 1;
        }

        if (this.getOperandStack().count() == 1)
        // need to translate to left side bearing
        {
            this.moveHorizontal(this.getOperandStack().pop());
        }

        this.getOperandStack().clear();
        // push the number of mask bytes
        int i = (this.hintCount + 7) >> 3;
        this.getOperandStack().push(i);
    }

    /**
     * Clears the operand stack.
     */
    public final void pickUpMask() {
        // Nothing else is read or pushed; any byte count left by hintMask or counterMask is
        // dropped here.
        this.getOperandStack().clear();
    }

    /**
     * Returns the absolute value of num1.
     */
    public final void absOperator() {
        // With too few operands an error is logged and the stack is left untouched; every other
        // checked operator below follows the same pattern.
        if (this.operandValidator.hasOperand()) {
            double num0 = this.getOperandStack().pop();

            this.getOperandStack().push(Arithmetic.abs(num0));
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Adds two operands.
     */
    public final void addOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            // num1 is the top operand and num0 the one beneath it; the sum replaces both.
            double num0 = Arithmetic.add(this.getOperandStack().pop(), num1);

            this.getOperandStack().push(num0);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Subtracts two operands.
     */
    public final void subOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            // Subtracts the top from the operand beneath it: stack 10 3 gives 7.
            double num0 = Arithmetic.sub(this.getOperandStack().pop(), num1);

            this.getOperandStack().push(num0);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Divides num1 by num2.
     */
    public final void divOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            // The lower operand is the dividend: stack 10 4 gives Arithmetic.div(10, 4), and a
            // zero top operand is passed to Arithmetic.div as is.
            double num0 = Arithmetic.div(this.getOperandStack().pop(), num1);

            this.getOperandStack().push(num0);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Returns negative of num1.
     */
    public final void negOperator() {
        if (this.operandValidator.hasOperand()) {
            double num0 = Arithmetic.neg(this.getOperandStack().pop());

            this.getOperandStack().push(num0);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Pushes a non-zero pseudorandom number.
     */
    public final void randomOperator() {
        // The source is created on first use and reused for the life of this interpreter;
        // initialize does not replace it.
        if (this.randomSource == null) {
            this.randomSource = new RandomSource();
        }

        // must return num != 0
        double num0 = 0;
        // Draws again until the value is non-zero, so a zero from nextDouble never reaches the
        // stack.
        while (num0 == 0) {
            num0 = this.randomSource.nextDouble();
        }

        this.getOperandStack().push(num0);
    }

    /**
     * Computes the product of two real numbers.
     */
    public final void mulOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            double num0 = Arithmetic.mul(this.getOperandStack().pop(), num1);

            this.getOperandStack().push(num0);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Returns square root of num1.
     */
    public final void sqrtOperator() {
        if (this.operandValidator.hasOperand()) {
            // The operand is handed to Arithmetic.sqrt without a range check, so a negative input
            // yields whatever that method returns.
            double num0 = Arithmetic.sqrt(this.getOperandStack().pop());

            this.getOperandStack().push(num0);
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Removes the top element of the operand stack.
     */
    public final void dropOperator() {
        // No OperandChecker test runs here, nor in exch or dup; an empty stack is left to the
        // stack's own pop.
        this.getOperandStack().pop();
    }

    /**
     * Swaps the top two elements of the operand stack.
     */
    public final void exchOperator() {
        // pop the top two elements
        double num1 = this.getOperandStack().pop();
        double num0 = this.getOperandStack().pop();

        // push the elements in reverse order
        this.getOperandStack().push(num1);
        this.getOperandStack().push(num0);
    }

    /**
     * Pushes a copy of the element at the given depth of the operand stack.
     */
    public final void indexOperator() {
        // <val_nth> ... <val_1> <val_0> n indexOperator <val_nth> ... <val_1> <val_0> <val_n>
        long index = TypeConverter.toInt64(this.getOperandStack().pop());

        // n counts down from the top, so 0 copies the top element. An n that is negative or not
        // below the remaining count pushes 0 instead, after n itself has been popped.
        if (index >= 0 && index < this.getOperandStack().count()) {
            // fillArguments empties the stack into args bottom first, so the wanted element sits
            // at count - 1 - n, and everything is pushed back in the same order before the copy.
            // Example: a b c with n 1 reads args[1] = b and leaves a b c b.
            int count = this.fillArguments();
            double num1 = this.args[(int) ((count - 1) - index)];

            for (int i = 0; i < count; i++) {
                this.getOperandStack().push(this.args[i]);
            }

            this.getOperandStack().push(num1);
        } else {
            this.getOperandStack().push(0);
        }
    }

    /**
     * Performs a roll of the specified portion of the operand stack.
     * <p>
     * Pops two operands from the stack, of which the top operand is j and the second
     * operand is n, and rolls the top n elements of the operand stack by j positions.
     * Nothing is rolled if n is not positive.
     */
    public final void rollOperator() {
        // j is popped first as the top operand, then n; both are converted to long by
        // TypeConverter.
        long num1 = TypeConverter.toInt64(this.getOperandStack().pop());
        long rollCount = TypeConverter.toInt64(this.getOperandStack().pop());

        // Requires 1 <= n <= the remaining count; otherwise both popped values are gone and
        // nothing else changes.
        if (rollCount > 0 && rollCount <= this.getOperandStack().count()) {
            // Java's remainder keeps the sign of j, so j ends up between -(n - 1) and n - 1: 5
            // with n 3 becomes 2, and -4 with n 3 becomes -1.
            num1 = num1 % rollCount;
            int count = this.fillArguments();
            // end is the index of the highest element outside the rolled block, and elements 0 to
            // end are pushed back unchanged first. With n equal to the count, end is -1 and
            // nothing is pushed in this loop.
            long end = (count - 1) - rollCount;
            long index = 0;

            while (index <= end) {
                this.getOperandStack().push(this.args[(int) index]);
                index++;
            }

            // Negative j: the block elements after its first |j| are pushed, then those first |j|,
            // moving the bottom of the block toward the top. Example: a b c d with n 3 and j -1
            // gives a c d b.
            if (num1 < 0) {
                index = (end + (int) MathUtils.abs(num1)) + 1;
                while (index < count) {
                    this.getOperandStack().push(this.args[(int) index]);
                    index++;
                }

                index = end + 1;
                while (index < (end + (int) MathUtils.abs(num1)) + 1) {
                    this.getOperandStack().push(this.args[(int) index]);
                    index++;
                }
            } else {
                // Positive j: the top j elements are pushed first, then the rest of the block.
                // Example: a b c d with n 3 and j 1 gives a d b c; j of 0 pushes the block back
                // unchanged.
                index = count - num1;
                while (index < count) {
                    this.getOperandStack().push(this.args[(int) index]);

                    index++;
                }

                index = end + 1;
                while (index < (count - num1)) {
                    this.getOperandStack().push(this.args[(int) index]);
                    index++;
                }
            }
        }
    }

    /**
     * Duplicates the top element of the operand stack.
     */
    public final void dupOperator() {
        // Pops and pushes twice rather than peeking, so the stack grows by exactly one copy of the
        // top element.
        double value0 = this.getOperandStack().pop();

        this.getOperandStack().push(value0);
        this.getOperandStack().push(value0);
    }

    /**
     * Stores transient variables, var0 through var31, which is based the operand.
     */
    public final void putOperator() {
        // The check covers one operand; the index is the top operand and the value is the one
        // beneath it.
        if (this.operandValidator.hasOperand()) {
            // Get the destination variable for the transient array and
            // get the value to put in this location.
            int index = TypeConverter.toInt32(this.getOperandStack().pop());
            double num = this.getOperandStack().pop();

            // Indexes outside 0 to 31 drop the value without an error, and both operands are
            // consumed either way. Stored values last until initialize replaces the array.
            if (index >= 0 && index < this.transientStore.length) {
                this.transientStore[index] = num;
            }
        }
    }

    /**
     * Gets transient variables, var0 through var31, which is the operand.
     */
    public final void getOperator() {
        if (this.operandValidator.hasOperand()) {
            int index = TypeConverter.toInt32(this.getOperandStack().pop());

            // An index outside 0 to 31 pushes 0; a cell never written also reads as 0 because the
            // array starts zeroed.
            if (index >= 0 && index < this.transientStore.length) {
                this.getOperandStack().push(this.transientStore[index]);
            } else {
                this.getOperandStack().push(0);
            }
        }
    }

    /**
     * Eq returns true if num1 equals num2, otherwise false.
     */
    public final void eqOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            // Compares doubles exactly, so values differing only in the last bit count as unequal;
            // 1 and 0 stand for true and false.
            double num0 = this.getOperandStack().pop();

            // convert to true or false
            if (num0 == num1) {
                this.getOperandStack().push(1);
            } else {
                this.getOperandStack().push(0);
            }
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Returns the inclusive or of two input numbers.
     * If both inputs are zero, the result is false (0); otherwise, the result is true (1).
     */
    public final void orOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            // Any non-zero operand counts as true: stack 0 -2 pushes 1, and only two zeros push 0.
            double num0 = this.getOperandStack().pop();

            // convert to true or false
            if ((num0 == 0) && (num1 == 0)) {
                this.getOperandStack().push(0);
            }

            else {
                this.getOperandStack().push(1);
            }
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Returns false if num1 is true; returns true if num1 is false.
     */
    public final void notOperator() {
        if (this.operandValidator.hasOperand()) {
            // Maps 0 to 1 and every other value, including negatives and fractions, to 0.
            double num0 = this.getOperandStack().pop();

            if (num0 != 0)
            // true
            {
                this.getOperandStack().push(0);
            }

            else
            // false
            {
                this.getOperandStack().push(1);
            }
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Returns the logical and of two input numbers.
     * If both inputs are true, the result is true (1); otherwise, the result is false.
     */
    public final void andOperator() {
        if (this.operandValidator.hasTwoOperands()) {
            double num1 = this.getOperandStack().pop();
            // Both operands must be non-zero: 3 and 0.5 give 1, while 3 and 0 give 0.
            double num0 = this.getOperandStack().pop();

            // convert to true or false
            if ((num0 != 0) && (num1 != 0)) {
                this.getOperandStack().push(1);
            } else {
                this.getOperandStack().push(0);
            }
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Pops four elements, num1 (top) through num4.
     * If num2 is less than or equal to num1, pushes back num4, otherwise pushes back num3.
     */
    public final void ifElseOperator() {
        double num1;
        double num2;
        double num3;
        double num4;

        if (this.operandValidator.hasCount(4)) {
            num1 = this.getOperandStack().pop();
            num2 = this.getOperandStack().pop();
            num3 = this.getOperandStack().pop();
            num4 = this.getOperandStack().pop();

            // Example: stack 5 6 3 4 has num1 4, num2 3, num3 6 and num4 5; since 3 <= 4 it pushes
            // 5. Equal num1 and num2 also select num4.
            if (num2 <= num1) {
                this.getOperandStack().push(num4);
            } else {
                this.getOperandStack().push(num3);
            }
        } else {
            this.getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Calls a function (subroutine) from the local subrs array of the font program.
     */
    public final void callSubr() {
        // The index operand is popped even when the call is skipped. An index out of range after
        // adding the bias, or a depth of 10, skips the call without logging anything. Example: a
        // bias of 107 and an operand of -107 select subroutine 0.
        if (this.operandValidator.hasOperand()) {
            // Get the location of the subr index which is the top operand
            // and add the subroutine bias of the font program.
            int num = TypeConverter.toInt32(this.getOperandStack().pop()) + this.fontProgram.getSubrInfo().getBias();

            // if this is a valid index in the subr array,
            // then we execute the function byte code
            if (num >= 0 && num < this.fontProgram.getSubrs().getCount() && this.subrDepth < 10) {
                // Each call gets its own reader over the subroutine's byte range, and execute runs
                // those operators on this same interpreter and its stack.
                ByteReader charBuffer = new ByteReader();
                this.subrDepth++;
                try {
                    // getRange reports the offset and length through these one-element arrays,
                    // which act as output parameters.
                    int[] offset = {0};
                    int[] length = {0};
                    this.fontProgram.getSubrs().getRange(num, offset, length);
                    charBuffer.load(this.fontProgram.getSubrs().getData(), offset[0], length[0]);

                    // Execute the byte codes
                    this.execute(charBuffer);
                } finally {
                    // Decrementing in finally keeps the depth count correct when execute throws,
                    // so a failed subroutine does not permanently use up nesting allowance.
                    this.subrDepth--;
                    charBuffer.reset();
                }
            }
        }
    }

    /**
     * Calls a function (subroutine) from the global subrs array.
     */
    public final void callGlobalSubr() {
        // Same flow as callSubr but with the bias and byte data taken from the font's global
        // subroutine table. The depth counter is shared, so local and global calls together nest
        // at most ten deep.
        if (this.operandValidator.hasOperand()) {
            // Get the location of the global subr index which is the top operand
            // and add the global subroutine bias of the font.
            int num = TypeConverter.toInt32(this.getOperandStack().pop())
                    + this.font.getCharStringData().getGlobalSubrInfo().getBias();

            // if this is a valid index in the global subr array,
            // then we execute the function byte code
            if (num >= 0 && num < this.font.getCharStringData().getGlobalSubrs().getCount() && this.subrDepth < 10) {
                ByteReader charBuffer = new ByteReader();
                this.subrDepth++;
                try {
                    int[] offset = {0};
                    int[] length = {0};
                    this.font.getCharStringData().getGlobalSubrs().getRange(num, offset, length);
                    charBuffer.load(this.font.getCharStringData().getGlobalSubrs().getData(), offset[0], length[0]);

                    // Execute the byte codes
                    this.execute(charBuffer);
                } finally {
                    this.subrDepth--;
                    charBuffer.reset();
                }
            }
        }
    }

    /**
     * Changes no state; control returns to callSubr or callGlobalSubr when their execute call
     * ends.
     */
    public final void returnOperator() {
    }

    /**
     * Moves all operands from the stack into the argument buffer and returns their count.
     */
    private int fillArguments() {
        // Grows args so it keeps six slots beyond the operand count, which keeps group reads that
        // run up to six past the count inside the array; the buffer never shrinks.
        int num = this.getOperandStack().count();
        if (num + 6 > this.args.length) {
            this.args = java.util.Arrays.copyOf(this.args, num + 6);
        }
        while (this.getOperandStack().count() > 0) {
            // Pops from the top into the highest unfilled slot, leaving args[0] as the bottom
            // operand. Example: stack 1 2 3 gives args 1, 2, 3 and an empty stack.
            this.args[this.getOperandStack().count() - 1] = this.getOperandStack().pop();
        }

        return num;
    }

    /**
     * Adds the pending path command, if any, to the path.
     */
    public final void applyHints() {
        // createPathCommand receives this interpreter and may return null, in which case nothing
        // is added; every move operator and endChar calls this first.
        Command command = CommandFactory.createPathCommand(this);

        if (command != null) {
            this.path.add(command);
        }
    }

    /**
     * The order of entries defines the case numbers in executeOperator: position 0 is hstem, and
     * position 47, the last entry, selects pickUpMask.
     */
    private static final KeywordTable operatorIndex = new KeywordTable("hstem", "vstem", "vmoveto",
            "rlineto", "hlineto", "vlineto", "rrcurveto", "callsubr", "return", "endchar", "hstemhm", "hintmask",
            "cntrmask", "rmoveto", "hmoveto", "vstemhm", "rcurveline", "rlinecurve", "vvcurveto", "hhcurveto",
            "callgsubr", "vhcurveto", "hvcurveto", "and", "or", "not", "abs", "add", "sub", "div", "neg", "eq",
            "drop", "put", "get", "ifelse", "random", "mul", "sqrt", "dup", "exch", "index", "roll", "hflex",
            "flex", "hflex1", "flex1", "pickupyourfreakingmask");
}
