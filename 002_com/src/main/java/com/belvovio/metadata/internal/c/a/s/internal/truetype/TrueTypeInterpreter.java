/*
 * Runs TrueType hinting bytecode: execute reads one opcode at a time from an InstructionStream and
 * dispatches it to a private handler, and each handler pops its operands from, and pushes results
 * onto, the stack in the shared ExecutionState. Stack values are treated as F26Dot6 numbers (64
 * per unit), so handlers multiply or divide by 64 when moving values between the stack and point
 * coordinates, control values or the ppem. Movement handlers measure along state.projectionFn,
 * move points through state.freedomFn and update the reference points that later instructions
 * read. FDEF cuts a function body into its own stream, and CALL runs a body in a nested
 * interpreter that shares the same ExecutionState, so stack, storage, vectors and reference points
 * carry across calls.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.common.drawing.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.drawing.shared.ms.System.EnumHelper;
import com.belvovio.metadata.internal.common.drawing.shared.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.common.drawing.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.drawing.shared.ms.System.StringHelper;

/**
 * Each instance walks one stream with its own position, so a nested interpreter created for CALL
 * never moves the caller's place in its bytecode, while everything in state is shared.
 */
public class TrueTypeInterpreter {
    /**
     * Public and possibly shared with other interpreters: CALL passes this same object to the
     * nested interpreter, so any stack, storage, vector or reference point change made by one is
     * seen by the others.
     */
    public ExecutionState state;
    private InstructionStream stream;
    /**
     * Index of the next byte to read; execute, the push handlers and skipOperands all advance it,
     * so a handler that consumes inline operands leaves it just past them for the next opcode.
     */
    private int position = 0;
    /**
     * Only the glyph constructor assigns this; the other constructors leave it null.
     */
    private GlyphSource source;

    /**
     * Filled by defineFunction with function id to body stream pairs as FDEF instructions are met.
     */
    private FunctionTable functionTable = new FunctionTable();

    public final FunctionTable getFunctionTable() {
        return functionTable;
    }

    /**
     * Source of the font tables the handlers read and write: the control value table, the metrics
     * ppem and the font program's function definitions.
     */
    private FontContext fontContext;

    /**
     * Wraps the raw bytes in an InstructionStream and starts with a fresh ExecutionState through
     * the two-argument constructor.
     */
    public TrueTypeInterpreter(byte[] ins, FontContext ctx) {
        this(new InstructionStream(ins), ctx);
    }

    /**
     * A new ExecutionState means an empty stack and storage, so this form suits a top-level run
     * rather than a call into a function body.
     */
    public TrueTypeInterpreter(InstructionStream stream, FontContext fontContext) {
        this(stream, fontContext, new ExecutionState());
    }

    /**
     * The given state is used as is, not copied; callFunction relies on this so the called body
     * works on the caller's stack.
     */
    public TrueTypeInterpreter(InstructionStream stream, FontContext fontContext, ExecutionState state) {
        this.stream = stream;
        this.fontContext = fontContext;

        this.state = state;
    }

    /**
     * Takes the bytecode from the glyph's instructions; getGlyph() is cast to GlyphPoints, so any
     * other glyph type raises ClassCastException before the stream is built.
     */
    public TrueTypeInterpreter(GlyphSource source, FontContext fontContext, ExecutionState state) {
        this(new InstructionStream(((GlyphPoints) source.getGlyph()).instructions), fontContext, state);

        this.source = source;
    }

    /**
     * Runs the stream from its start through its end, one opcode per loop turn, until the end is
     * passed, ENDF returns, or a nested definition aborts; an unknown opcode throws
     * ColorProfileException and leaves state as the executed instructions changed it.
     */
    public final void execute() {
        try {
            // Resetting here lets the same interpreter be executed again from the beginning of its
            // stream.
            position = stream.getStart();

            while (position <= stream.getEnd()) {
                // The opcode is a signed Java byte, which is why every case from 0x80 upward is
                // written with a (byte) cast: 0xb0 must be compared as -80, not 176.
                byte op = stream.readByte(position++);
                switch (op) {
                    case 0x00 /* SVTCA0 */ :
                        // Set Freedom and Projection Vectors To Axis
                    {
                        setVectorAxis(0);
                    }
                    break;
                    case 0x01 /* SVTCA1 */ :
                        // Set Freedom and Projection Vectors To Axis
                    {
                        setVectorAxis(1);
                    }
                    break;
                    case 0x06 /* SPVTL_0 */ :
                        // Set Projection Vector To Line
                    {
                        setProjectionLine(0);
                    }
                    break;
                    case 0x07 /* SPVTL_1 */ :
                        // Set Projection Vector To Line
                    {
                        setProjectionLine(1);
                    }
                    break;
                    case 0x0a /* SPVFS */ :
                        // Set Projection Vector From Stack
                    {
                        setProjectionFromStack();
                    }
                    break;
                    case 0x0c /* GPV */ :
                        // Get Projection Vector
                    {
                        getProjectionVector();
                    }
                    break;
                    case 0x0e /* SFVTPV */ :
                        // Set Freedom Vector To Projection Vector
                    {
                        setFreedomToProjection();
                    }
                    break;
                    case 0x10 /* SRP0 */ :
                        // Set Reference Point 0
                    {
                        setRefPoint0();
                    }
                    break;
                    case 0x11 /* SRP1 */ :
                        // Set Reference Point 1
                    {
                        setRefPoint1();
                    }
                    break;
                    case 0x12 /* SRP2 */ :
                        // Set Reference Point 2
                    {
                        setRefPoint2();
                    }
                    break;
                    case 0x18 /* RTG */ :
                        // Round To Grid
                    {
                        setRoundToGrid();
                    }
                    break;
                    case 0x1b /* ELSE */ :
                        // Else
                    {
                        // ELSE is only executed when the THEN branch of an IF ran, so the handler
                        // skips forward past the matching EIF.
                        skipToElse();
                    }
                    break;
                    case 0x1d /* SCVTCI */ :
                        // Set Control Value Table Cut In
                    {
                        setControlValueCutIn();
                    }
                    break;
                    case 0x20 /* DUP */ :
                        // Duplicate Top Stack Element
                    {
                        duplicate();
                    }
                    break;
                    case 0x21 /* POP */ :
                        // Pop Top Stack Element
                    {
                        pop();
                    }
                    break;
                    case 0x23 /* SWAP */ :
                        // Swap the Top Two Elements on the Stack
                    {
                        swap();
                    }
                    break;
                    case 0x25 /* CINDEX */ :
                        // Copy Indexed Element
                    {
                        copyIndexed();
                    }
                    break;
                    case (byte) 0x8a /* ROLL */ :
                        // Roll the Top Three Stack Elements
                    {
                        rollThree();
                    }
                    break;
                    case 0x2b /* CALL */ :
                        // Call Function
                    {
                        callFunction();
                    }
                    break;
                    case 0x2c /* FDEF */ :
                        // Function Definition
                    {
                        defineFunction();
                    }
                    break;
                    case 0x2d /* ENDF */ :
                        // End Function Definition
                    {
                        // Reaching ENDF ends this run; in a nested interpreter started by CALL
                        // this returns control to the caller's loop.
                        endFunction();
                        return;
                    }
                    case 0x2e /* MDAP0 */ :
                        // Move Direct Absolute Point
                    {
                        moveDirectAbsPoint(0);
                    }
                    break;
                    case 0x2f /* MDAP1 */ :
                        // Move Direct Absolute Point
                    {
                        moveDirectAbsPoint(1);
                    }
                    break;
                    case 0x30 /* IUP_0 */ :
                        // Interpolate Untouched Points (Y)
                    {
                        interpolateUntouched(0);
                    }
                    break;
                    case 0x31 /* IUP_1 */ :
                        // Interpolate Untouched Points (X)
                    {
                        interpolateUntouched(1);
                    }
                    break;
                    case 0x39 /* IP */ :
                        // Interpolate Point
                    {
                        interpolatePoints();
                    }
                    break;
                    case 0x3a /* MSIRP_0 */ :
                        // Move Stack Indirect Relative Point
                    {
                        moveStackIndirectRelPoint(0);
                    }
                    break;
                    case 0x3b /* MSIRP_1 */ :
                        // Move Stack Indirect Relative Point
                    {
                        moveStackIndirectRelPoint(1);
                    }
                    break;
                    case 0x3c /* ALIGNRP */ :
                        // Align Relative Point
                    {
                        alignRelativePoint();
                    }
                    break;
                    case 0x3e /* MIAP0 */ :
                        // Move Indirect Absolute Point
                    {
                        moveIndirectAbsPoint(0);
                    }
                    break;
                    case 0x3f /* MIAP1 */ :
                        // Move Indirect Absolute Point
                    {
                        moveIndirectAbsPoint(1);
                    }
                    break;
                    case 0x40 /* NPUSHB */ :
                        // Push N Bytes
                    {
                        pushBytes();
                    }
                    break;
                    case 0x41 /* NPUSHW */ :
                        // Push N Words
                    {
                        pushWords();
                    }
                    break;
                    case 0x42 /* WS */ :
                        // Write Store
                    {
                        writeStorage();
                    }
                    break;
                    case 0x43 /* RS */ :
                        // Read Store
                    {
                        readStorage();
                    }
                    break;
                    case 0x44 /* WCVTP */ :
                        // Write Control Value Table in Pixel Units
                    {
                        writeControlValuePixels();
                    }
                    break;
                    case 0x45 /* RCVT */ :
                        // Read Control Value Table Entry
                    {
                        readControlValue();
                    }
                    break;
                    case 0x48 /* SCFS */ :
                        // Set Coordinate From Stack Using Projection Vector
                    {
                        setCoordFromStack();
                    }
                    break;
                    case 0x49 /* MD_0 */ :
                        // Measure Distance (grid)
                    {
                        measureDistance(0);
                    }
                    break;
                    case 0x4a /* MD_1 */ :
                        // Measure Distance (orig)
                    {
                        measureDistance(1);
                    }
                    break;
                    case 0x4b /* MPPEM */ :
                        // Measure Pixels Per EM
                    {
                        pushPpem();
                    }
                    break;
                    case 0x50 /* LT */ :
                        // Less Than
                    {
                        lessThan();
                    }
                    break;
                    case 0x51 /* LTEQ */ :
                        // Less Than Or Equal
                    {
                        lessThanOrEqual();
                    }
                    break;
                    case 0x52 /* GT */ :
                        // Greater Than
                    {
                        greaterThan();
                    }
                    break;
                    case 0x53 /* GTEQ */ :
                        // Greater Than Or Equal
                    {
                        greaterThanOrEqual();
                    }
                    break;
                    case 0x54 /* EQ */ :
                        // Equal
                    {
                        equal();
                    }
                    break;
                    case 0x55 /* NEQ */ :
                        // Not Equal
                    {
                        notEqual();
                    }
                    break;
                    case 0x56 /* ODD */ :
                        // Is Round Value Odd
                    {
                        isOdd();
                    }
                    break;
                    case 0x57 /* EVEN */ :
                        // Is Round Value Even
                    {
                        isEven();
                    }
                    break;
                    case 0x58 /* IF */ :
                        // If Test
                    {
                        conditionalIf();
                    }
                    break;
                    case 0x59 /* EIF */ :
                        // End If
                    {
                        endIf();
                    }
                    break;
                    case 0x60 /* ADD */ :
                        // Add
                    {
                        add();
                    }
                    break;
                    case 0x61 /* SUB */ :
                        // Subtract
                    {
                        subtract();
                    }
                    break;
                    case 0x62 /* DIV */ :
                        // Divide
                    {
                        divide();
                    }
                    break;
                    case 0x63 /* MUL */ :
                        // Multiply
                    {
                        multiply();
                    }
                    break;
                    case 0x64 /* ABS */ :
                        // Absolute Value
                    {
                        absolute();
                    }
                    break;
                    case 0x65 /* NEG */ :
                        // Negate
                    {
                        negate();
                    }
                    break;
                    case 0x68 /* ROUND1 */ :
                        // Round Value
                    {
                        roundValue(1);
                    }
                    break;
                    case 0x69 /* ROUND2 */ :
                        // Round Value
                    {
                        roundValue(2);
                    }
                    break;
                    case 0x6a /* ROUND3 */ :
                        // Round Value
                    {
                        roundValue(3);
                    }
                    break;
                    case 0x6b /* ROUND4 */ :
                        // Round Value
                    {
                        roundValue(4);
                    }
                    break;
                    case 0x70 /* WCVTF */ :
                        // Write Control Value Table in Funits
                    {
                        writeControlValueScaled();
                    }
                    break;
                    case (byte) 0x85 /* SCANCTRL */ :
                        // Scan Conversion Control
                    {
                        setScanControl();
                    }
                    break;
                    case (byte) 0x8d /* SCANTYPE */ :
                        // Scan Conversion Control
                    {
                        setScanType();
                    }
                    break;
                    case (byte) 0xb0 /* PUSHB_0 */ :
                    case (byte) 0xb1 /* PUSHB_1 */ :
                    case (byte) 0xb2 /* PUSHB_2 */ :
                    case (byte) 0xb3 /* PUSHB_3 */ :
                    case (byte) 0xb4 /* PUSHB_4 */ :
                    case (byte) 0xb5 /* PUSHB_5 */ :
                    case (byte) 0xb6 /* PUSHB_6 */ :
                    case (byte) 0xb7 /* PUSHB_7 */ :
                        // Push N Bytes
                    {
                        // Subtracting the signed bytes gives the count directly: for 0xb2, -78 -
                        // (-80) = 2, and pushNBytes then reads 2 + 1 = 3 bytes.
                        pushNBytes(op - (byte) 0xb0);
                    }
                    break;
                    case (byte) 0xb8 /* PUSHW_0 */ :
                    case (byte) 0xb9 /* PUSHW_1 */ :
                    case (byte) 0xba /* PUSHW_2 */ :
                    case (byte) 0xbb /* PUSHW_3 */ :
                    case (byte) 0xbc /* PUSHW_4 */ :
                    case (byte) 0xbd /* PUSHW_5 */ :
                    case (byte) 0xbe /* PUSHW_6 */ :
                    case (byte) 0xbf /* PUSHW_7 */ :
                        // Push N Words
                    {
                        // For 0xb9 the difference is 1, so pushNWords reads two words, that is
                        // four bytes.
                        pushNWords(op - (byte) 0xb8);
                    }
                    break;
                    case (byte) 0xc0 /* MDRP_0 */ :
                    case (byte) 0xc1 /* MDRP_1 */ :
                    case (byte) 0xc2 /* MDRP_2 */ :
                    case (byte) 0xc3 /* MDRP_3 */ :
                    case (byte) 0xc4 /* MDRP_4 */ :
                    case (byte) 0xc5 /* MDRP_5 */ :
                    case (byte) 0xc6 /* MDRP_6 */ :
                    case (byte) 0xc7 /* MDRP_7 */ :
                    case (byte) 0xc8 /* MDRP_8 */ :
                    case (byte) 0xc9 /* MDRP_9 */ :
                    case (byte) 0xca /* MDRP_10 */ :
                    case (byte) 0xcb /* MDRP_11 */ :
                    case (byte) 0xcc /* MDRP_12 */ :
                    case (byte) 0xcd /* MDRP_13 */ :
                    case (byte) 0xce /* MDRP_14 */ :
                    case (byte) 0xcf /* MDRP_15 */ :
                    case (byte) 0xd0 /* MDRP_16 */ :
                    case (byte) 0xd1 /* MDRP_17 */ :
                    case (byte) 0xd2 /* MDRP_18 */ :
                    case (byte) 0xd3 /* MDRP_19 */ :
                    case (byte) 0xd4 /* MDRP_20 */ :
                    case (byte) 0xd5 /* MDRP_21 */ :
                    case (byte) 0xd6 /* MDRP_22 */ :
                    case (byte) 0xd7 /* MDRP_23 */ :
                    case (byte) 0xd8 /* MDRP_24 */ :
                    case (byte) 0xd9 /* MDRP_25 */ :
                    case (byte) 0xda /* MDRP_26 */ :
                    case (byte) 0xdb /* MDRP_27 */ :
                    case (byte) 0xdc /* MDRP_28 */ :
                    case (byte) 0xdd /* MDRP_29 */ :
                    case (byte) 0xde /* MDRP_30 */ :
                    case (byte) 0xdf /* MDRP_31 */ :
                        // Move Direct Relative Point
                    {
                        // The low five bits become flags: 16 sets rp0 to the moved point, 8
                        // applies the minimum distance, 4 selects rounding, and flags & 3 picks
                        // the roundDistances entry; 0xcd gives 13 = 8 + 4 + 1.
                        moveDirectRelPoint(op - (byte) 0xc0);

                    }
                    break;
                    case (byte) 0xe0 /* MIRP_0 */ :
                    case (byte) 0xe1 /* MIRP_1 */ :
                    case (byte) 0xe2 /* MIRP_2 */ :
                    case (byte) 0xe3 /* MIRP_3 */ :
                    case (byte) 0xe4 /* MIRP_4 */ :
                    case (byte) 0xe5 /* MIRP_5 */ :
                    case (byte) 0xe6 /* MIRP_6 */ :
                    case (byte) 0xe7 /* MIRP_7 */ :
                    case (byte) 0xe8 /* MIRP_8 */ :
                    case (byte) 0xe9 /* MIRP_9 */ :
                    case (byte) 0xea /* MIRP_10 */ :
                    case (byte) 0xeb /* MIRP_11 */ :
                    case (byte) 0xec /* MIRP_12 */ :
                    case (byte) 0xed /* MIRP_13 */ :
                    case (byte) 0xee /* MIRP_14 */ :
                    case (byte) 0xef /* MIRP_15 */ :
                    case (byte) 0xf0 /* MIRP_16 */ :
                    case (byte) 0xf1 /* MIRP_17 */ :
                    case (byte) 0xf2 /* MIRP_18 */ :
                    case (byte) 0xf3 /* MIRP_19 */ :
                    case (byte) 0xf4 /* MIRP_20 */ :
                    case (byte) 0xf5 /* MIRP_21 */ :
                    case (byte) 0xf6 /* MIRP_22 */ :
                    case (byte) 0xf7 /* MIRP_23 */ :
                    case (byte) 0xf8 /* MIRP_24 */ :
                    case (byte) 0xf9 /* MIRP_25 */ :
                    case (byte) 0xfa /* MIRP_26 */ :
                    case (byte) 0xfb /* MIRP_27 */ :
                    case (byte) 0xfc /* MIRP_28 */ :
                    case (byte) 0xfd /* MIRP_29 */ :
                    case (byte) 0xfe /* MIRP_30 */ :
                    case (byte) 0xff /* MIRP_31 */ :
                        // Move Indirect Relative Point
                    {
                        // Same five flag bits as MDRP, here applied to a distance read from the
                        // control value table.
                        moveIndirectRelPoint(op - (byte) 0xe0);

                    }
                    break;
                    default:
                        // The opcode is turned into its registered name from OpcodeNames for the
                        // message, so a byte with no handler stops execution with an exception
                        // instead of being skipped.
                        throw new ColorProfileException(StringHelper.format("oper\u0430tion 0x{0:x} is not supported", EnumHelper2.getName(OpcodeNames.class, op)));

                }
            }
        } catch (InstructionAbortException ignored) {
            // a nested definition inside a function body stops execution
        }
    }

    /**
     * Pops the function id, runs the matching body in a nested interpreter sharing this state,
     * then carries on here after the body's ENDF or end.
     */
    private void callFunction() {
        int index = TypeConverter.toInt32(state.stack.pop(), 14);

        // The body is taken from the font program's function definitions in fontContext, not from
        // this instance's functionTable.
        InstructionStream insStream =
                fontContext.getTables().getFontProgram().getFunctionDefs().getFunctionBody(index);
        // When no body exists for the id nothing runs, but the id has already been popped.
        if (insStream != null) {
            TrueTypeInterpreter interp =
                    new TrueTypeInterpreter(insStream, fontContext, state);
            interp.execute();
        }
    }

    /**
     * Top of stack is the value and the element below it is the address, so the bytecode pushes
     * address first; pushing 5 then 100 stores 100 at slot 5.
     */
    private void writeStorage() {
        int value = TypeConverter.toInt32(state.stack.pop(), 14);
        int addr = TypeConverter.toInt32(state.stack.pop(), 14);
        state.storage.set_Item(addr, value);
    }

    /**
     * The slot content is cast to Integer and pushed as an int.
     */
    private void readStorage() {
        int addr = TypeConverter.toInt32(state.stack.pop(), 14);
        state.stack.push(((Integer) state.storage.get_Item(addr)).intValue());
    }

    /**
     * Pushes ppem in F26Dot6, so a ppem of 12 becomes 768; the cast applies to getPpem() before
     * multiplying.
     */
    private void pushPpem() {
        state.stack.push((int) fontContext.getTables().getMetrics().getPpem() * 64);
    }

    /**
     * e2 is the top element and e1 the one below, so the test reads e1 op e2: pushing 3 then 5
     * makes LT push 1.0 because 3 < 5; the result is always 1.0 or 0.0.
     */
    private void lessThan() {
        int e2 = TypeConverter.toInt32(state.stack.pop(), 14);
        int e1 = TypeConverter.toInt32(state.stack.pop(), 14);

        if (e1 < e2) {
            state.stack.push(1.0);
        } else {
            state.stack.push(0.0);
        }
    }

    private void lessThanOrEqual() {
        int e2 = TypeConverter.toInt32(state.stack.pop(), 14);
        int e1 = TypeConverter.toInt32(state.stack.pop(), 14);

        if (e1 <= e2) {
            state.stack.push(1.0);
        } else {
            state.stack.push(0.0);
        }
    }

    private void greaterThan() {
        int e2 = TypeConverter.toInt32(state.stack.pop(), 14);
        int e1 = TypeConverter.toInt32(state.stack.pop(), 14);

        if (e1 > e2) {
            state.stack.push(1.0);
        } else {
            state.stack.push(0.0);
        }
    }

    private void greaterThanOrEqual() {
        int e2 = TypeConverter.toInt32(state.stack.pop(), 14);
        int e1 = TypeConverter.toInt32(state.stack.pop(), 14);

        if (e1 >= e2) {
            state.stack.push(1.0);
        } else {
            state.stack.push(0.0);
        }
    }

    /**
     * Both sides are converted to int before comparing, so differences the conversion removes do
     * not make the values unequal.
     */
    private void equal() {
        int e2 = TypeConverter.toInt32(state.stack.pop(), 14);
        int e1 = TypeConverter.toInt32(Double.valueOf(state.stack.pop()), 14);

        if (e1 == e2) {
            state.stack.push(1.0);
        } else {
            state.stack.push(0.0);
        }
    }

    private void notEqual() {
        int e2 = TypeConverter.toInt32(state.stack.pop(), 14);
        int e1 = TypeConverter.toInt32(Double.valueOf(state.stack.pop()), 14);

        if (e1 != e2) {
            state.stack.push(1.0);
        } else {
            state.stack.push(0.0);
        }
    }

    /**
     * A zero condition skips forward to the matching EIF or to an ELSE at the same depth, leaving
     * position just past that opcode; a nonzero condition does nothing and lets the THEN branch
     * run.
     */
    private void conditionalIf() {
        int e = TypeConverter.toInt32(Double.valueOf(state.stack.pop()), 14);

        if (e == 0) {
            int level = 1;
            boolean endFound = false;
            byte op = 0;
            // level counts IF nesting: for IF a IF b EIF c ELSE d EIF, the inner IF raises level
            // to 2, its EIF brings it back to 1, and the ELSE at level 1 stops the skip so d runs;
            // if the stream ends first, the skip simply stops at the end.
            while (position <= stream.getEnd() && !endFound) {
                byte[] opRef = new byte[]{op};
                skipOperands(stream, opRef);
                op = opRef[0];
                switch (op) {
                    case 0x59 /* EIF */ :
                        level--;
                        if (level == 0) {
                            endFound = true;
                        }
                        break;
                    case 0x58 /* IF */ :
                        level++;
                        break;
                    case 0x1b /* ELSE */ :
                        // An ELSE belonging to an inner IF is passed over because level is above 1
                        // there.
                        if (level == 1) {
                            endFound = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Called on ELSE after the THEN branch ran: skips to the EIF that closes this IF, counting
     * nested IF and EIF pairs, and ignores every ELSE, including its own level's.
     */
    private void skipToElse() {
        int level = 1;
        boolean endFound = false;
        byte op = 0;
        while (position <= stream.getEnd() && !endFound) {
            byte[] opRef = new byte[]{op};
            skipOperands(stream, opRef);
            op = opRef[0];
            switch (op) {
                case 0x59 /* EIF */ :
                    level--;
                    if (level == 0) {
                        endFound = true;
                    }
                    break;
                case 0x58 /* IF */ :
                    level++;
                    break;
            }
        }

    }

    /**
     * EIF needs no work because conditionalIf and skipToElse already decide which bytes are
     * skipped; reaching EIF only marks the end of a branch that ran.
     */
    private void endIf() {

    }

    /**
     * Pops the function id and scans forward to ENDF without executing anything, storing the bytes
     * in between as the body; position ends past ENDF, so the defining pass never runs the body.
     */
    private void defineFunction() {
        int id = TypeConverter.toInt32(state.stack.pop(), 14);

        // start is the first byte after the FDEF opcode; end is moved to position after each
        // skipped instruction, so when ENDF is read it still holds the index of the ENDF byte.
        int start = position;
        int end = start;

        boolean endFound = false;
        while (position <= stream.getEnd() && !endFound) {
            byte[] opRef = new byte[]{0};
            skipOperands(stream, opRef);

            switch (opRef[0]) {
                // A definition met inside a body aborts the whole execute call through
                // InstructionAbortException, leaving the function undefined.
                case (byte) 0x89 /* IDEF */ :
                case 0x2c /* FDEF */ :
                    throw new InstructionAbortException();
                case 0x2d /* ENDF */ :
                    // the body ends right before ENDF
                    InstructionStream fds = new InstructionStream(stream.getBytes(), start, end);
                    getFunctionTable().define(id, fds);
                    endFound = true;
                    break;
            }
            // Updated after each instruction so that end lags one instruction behind the scan and
            // excludes ENDF.
            end = position;
        }
    }


    /**
     * Reads one opcode into op[0] and moves position past it and its inline data, so scanning code
     * lands on the next opcode instead of treating pushed data as instructions; the array is an
     * out parameter for the opcode.
     */
    private void skipOperands(InstructionStream byteCode, byte[] op) {
        op[0] = byteCode.readByte(position++);
        switch (op[0]) {
            case (byte) 0xb0 /* PUSHB_0 */ :
            case (byte) 0xb1 /* PUSHB_1 */ :
            case (byte) 0xb2 /* PUSHB_2 */ :
            case (byte) 0xb3 /* PUSHB_3 */ :
            case (byte) 0xb4 /* PUSHB_4 */ :
            case (byte) 0xb5 /* PUSHB_5 */ :
            case (byte) 0xb6 /* PUSHB_6 */ :
            case (byte) 0xb7 /* PUSHB_7 */ : {
                // PUSHB_3 (0xb3) skips 3 + 1 = 4 data bytes; PUSHW_n in the next case skips twice
                // as many.
                position += op[0] - (byte) 0xb0 + 1;
            }
            break;
            case (byte) 0xb8 /* PUSHW_0 */ :
            case (byte) 0xb9 /* PUSHW_1 */ :
            case (byte) 0xba /* PUSHW_2 */ :
            case (byte) 0xbb /* PUSHW_3 */ :
            case (byte) 0xbc /* PUSHW_4 */ :
            case (byte) 0xbd /* PUSHW_5 */ :
            case (byte) 0xbe /* PUSHW_6 */ :
            case (byte) 0xbf /* PUSHW_7 */ : {
                position += 2 * (op[0] - (byte) 0xb8 + 1);
            }
            break;
            case 0x40 /* NPUSHB */ : {
                // The count byte is signed when read, so masking restores 0..255: a count byte
                // 0xC8 reads as -56 and the mask gives 200 bytes to skip.
                int count = stream.readByte(position++);
                position += (count & 0xff);
            }
            break;
            case 0x41 /* NPUSHW */ : {
                int count = stream.readByte(position++);
                position += 2 * (count & 0xff);
            }
            break;
            default:
                break;
        }
    }

    /**
     * No work is needed here; execute returns right after this call, which is what ends the body.
     */
    private void endFunction() {

    }

    /**
     * NPUSHB: the byte after the opcode gives how many unsigned bytes follow, each pushed as
     * 0..255; a count of 3 followed by 0x10 0x80 0xFF pushes 16, 128 and 255.
     */
    private void pushBytes() {
        int count = stream.readByte(position++);
        // The mask makes a count byte above 127 work with the decrement: 0xC8 reads as -56, and
        // after 200 decrements count is -256, whose low byte is 0, ending the loop.
        while ((count & 0xff) > 0 && position <= stream.getEnd()) {
            state.stack.push(stream.readByte(position++) & 0xff);
            count--;
        }
    }

    /**
     * NPUSHW: same as NPUSHB, but each item is two bytes combined big-endian into a signed 16-bit
     * value.
     */
    private void pushWords() {
        int count = stream.readByte(position++);
        while ((count & 0xff) > 0 && position <= stream.getEnd() - 2) {
            int b1 = stream.readByte(position++);
            int b2 = stream.readByte(position++);
            // High byte first, then cast to short for the sign: bytes 0xFF 0x38 give 0xFF38, which
            // becomes -200.
            state.stack.push((short) (((b1 & 0xff) << 8) + (b2 & 0xff)));
            count--;
        }
    }

    /**
     * Stops early, with fewer values pushed, if the stream ends before all bytes are read.
     */
    private void pushNBytes(int count) {
        // count + 1 bytes follow the opcode
        int n = count + 1;
        while (n > 0 && position <= stream.getEnd()) {
            state.stack.push(stream.readByte(position++) & 0xff);
            n--;
        }
    }

    /**
     * n counts bytes and drops by two per word, so the loop reads count + 1 words, each combined
     * like in pushWords.
     */
    private void pushNWords(int count) {
        // count + 1 words, i.e. 2 * (count + 1) bytes, follow the opcode
        int n = (count + 1) * 2;
        while (n > 0 && position <= stream.getEnd()) {
            int bn1 = stream.readByte(position++);
            int bn2 = stream.readByte(position++);
            state.stack.push((short) (((bn1 & 0xff) << 8) + (bn2 & 0xff)));
            n -= 2;
        }
    }

    /**
     * Stores the popped value converted to int; nothing in this class reads scanType afterwards.
     */
    private void setScanType() {
        state.scanType = TypeConverter.toInt32(state.stack.pop(), 14);

    }

    /**
     * Only the low 8 bits count: 0xff turns scanControl on, 0 turns it off, and any other value
     * leaves it unchanged; 0x1FF masks to 0xff and turns it on.
     */
    private void setScanControl() {
        int scanctrl = TypeConverter.toInt32(state.stack.pop(), 14) & 0xff;

        if (scanctrl == 0xff) {
            state.scanControl = true;
            return;
        }
        if (scanctrl == 0x0000) {
            state.scanControl = false;
            return;
        }
    }

    /**
     * F26Dot6 division: the plain quotient is scaled back up by 64, so 384 (6.0) divided by 128
     * (2.0) gives 3 * 64 = 192 (3.0); a zero divisor yields an infinite or NaN double rather than
     * an exception.
     */
    private void divide() {
        double e2 = state.stack.pop();
        double e1 = state.stack.pop();

        // Divide e1 by e2 and push result to the stack.
        state.stack.push(e1 / e2 * 64d);
    }

    /**
     * F26Dot6 multiplication: the product carries 64 squared, so it is divided once by 64; 128
     * (2.0) times 192 (3.0) is 24576, divided by 64 gives 384 (6.0).
     */
    private void multiply() {
        double e2 = state.stack.pop();
        double e1 = state.stack.pop();

        // Multiply e1 by e2 and push the result to the stack.
        state.stack.push((e1 * e2 / 64d));
    }

    /**
     * Negation needs no scaling in F26Dot6, so the raw value is just sign-flipped.
     */
    private void negate() {
        double e = state.stack.pop();

        state.stack.push(-e);

    }

    /**
     * The popped value is stored unscaled; moveIndirectAbsPoint reads it into a local.
     */
    private void setControlValueCutIn() {
        state.controlValueCutIn = state.stack.pop();
    }

    /**
     * The table entry is scaled by 64 into F26Dot6 before pushing, so an entry of 3 is pushed as
     * 192.
     */
    private void readControlValue() {
        int index = TypeConverter.toInt32(state.stack.pop(), 14);

        // Read the current value of a Control Value Table entry.
        state.stack.push(
                fontContext.getTables().getControlValues().getValue(index) * 64d);
    }

    /**
     * Pops once and pushes twice, so an empty stack fails here the same way a pop would.
     */
    private void duplicate() {
        double e = state.stack.pop();
        state.stack.push(e);
        state.stack.push(e);
    }

    /**
     * The value is first converted from F26Dot6 with / 64 and then rounded with a grid of 0: 192
     * becomes 3.0, rounds to 3, and 3 % 2 is 1, so ODD pushes 1; for -3, Java's % gives -1, which
     * also counts as odd.
     */
    private void isOdd() {
        if (roundDistance(state.stack.pop() / 64D, 0) % 2 == 0) {
            state.stack.push(0d);
        } else {
            state.stack.push(1d);
        }

    }

    /**
     * Mirror of isOdd: 256 becomes 4.0, rounds to 4, 4 % 2 is 0, so EVEN pushes 1.
     */
    private void isEven() {
        if (roundDistance(state.stack.pop() / 64D, 0) % 2 == 0) {
            state.stack.push(1d);
        } else {
            state.stack.push(0d);
        }
    }

    /**
     * Discards the top value; nothing is returned to the bytecode.
     */
    private void pop() {
        state.stack.pop();
    }

    /**
     * Top of stack is the value, the element below it the index; the value is written without the
     * / 64 that WCVTP applies.
     */
    private void writeControlValueScaled() {
        double e2 = state.stack.pop();
        int e1 = TypeConverter.toInt32(state.stack.pop(), 14);

        // Value is expressed in FUnits.
        // Write the e2 value to the Control Value Table at the location
        // specified by e1.
        fontContext.getTables().getControlValues()
                .setValue(e1, TypeConverter.toShort(e2, 14));

    }

    /**
     * i comes from the ROUND opcode (1 to 4) and selects the roundDistances entry passed as grid;
     * the popped value is passed without dividing by 64.
     */
    private void roundValue(int i) {
        // Round value.
        int val = this.roundDistance(state.stack.pop(), state.roundDistances[i]);
        state.stack.push(val);
    }

    /**
     * The value arrives in F26Dot6 and is divided by 64 before storing, so 320 is written as 5.
     */
    private void writeControlValuePixels() {
        double e2 = state.stack.pop();
        int e1 = TypeConverter.toInt32(state.stack.pop(), 14);

        // Value is expressed in PIXELS.
        // Write the e2 value to the Control Value Table at the location
        // specified by e1.
        // e2 must be expressed as a F26D6 fixed-point number in number of pixels.
        fontContext.getTables().getControlValues()
                .setValue(e1, TypeConverter.toShort(e2 / 64.0, 14));

    }

    /**
     * The two popped values are pushed back in opposite order, so the former second element ends
     * on top.
     */
    private void swap() {
        double e2 = state.stack.pop();
        double e1 = state.stack.pop();
        state.stack.push(e2);
        state.stack.push(e1);
    }

    /**
     * Sets the mode that roundDistance checks; 1 is the only mode that function treats specially.
     */
    private void setRoundToGrid() {
        state.roundMode = 1;
    }

    /**
     * Sets freedom, projection and dual projection vectors together and replaces both projection
     * and movement helpers, so later MD, MDRP, IP and similar instructions measure and move along
     * the same axis; 0 gives (0, 1) and 1 gives (1, 0).
     */
    private void setVectorAxis(int i) {
        // set vector to the specific axis
        switch (i) {
            case 0: // y axis
            {
                state.freedomVector.set(0, 1);
                state.projectionVector.set(0, 1);
                state.dualProjectionVector.set(0, 1);
                state.projectionFn = new VerticalVector();
                state.freedomFn = new VerticalVector();
            }
            break;
            case 1: // x axis
            {
                state.freedomVector.set(1, 0);
                state.projectionVector.set(1, 0);
                state.dualProjectionVector.set(1, 0);
                state.projectionFn = new HorizontalVector();
                state.freedomFn = new HorizontalVector();
            }
            break;
        }
    }

    /**
     * The first popped point indexes zone1 and the second zone2; the vector runs from the first to
     * the second, so points (0, 0) and (3, 4) give (3, 4) for case 0 and (-4, 3) for case 1, a
     * quarter turn.
     */
    private void setProjectionLine(int i) {
        // this instruction uses stack to set vector
        int p1 = TypeConverter.toInt32(state.stack.pop(), 14);
        int p2 = TypeConverter.toInt32(state.stack.pop(), 14);

        double dx = state.zone2.getCurrent().x[p2] - state.zone1.getCurrent().x[p1];
        double dy = state.zone2.getCurrent().y[p2] - state.zone1.getCurrent().y[p1];

        switch (i) {
            case 0: {
                // dpv = pv
                state.projectionVector.set(dx, dy);
                state.dualProjectionVector.set(dx, dy);
                // A new SlantedVector is built from the updated projection vector so projections
                // use the new direction.
                state.projectionFn = new SlantedVector(state.projectionVector);
            }
            break;
            case 1: {
                state.projectionVector.set(-dy, dx);
                state.dualProjectionVector.set(-dy, dx);
                state.projectionFn = new SlantedVector(state.projectionVector);
            }
            break;
        }
    }

    /**
     * Copies the projection vector and picks the movement helper from its components: both nonzero
     * gives SlantedVector, only Y nonzero gives VerticalVector, and everything else, including (0,
     * 0), gives HorizontalVector.
     */
    private void setFreedomToProjection() {
        state.freedomVector.set(state.projectionVector.getX(), state.projectionVector.getY());

        if (state.freedomVector.getX() != 0 && state.freedomVector.getY() != 0) {
            state.freedomFn = new SlantedVector(state.freedomVector);
        } else if (state.freedomVector.getY() != 0) {
            state.freedomFn = new VerticalVector();
        } else {
            state.freedomFn = new HorizontalVector();
        }
    }

    /**
     * a is the former top, c the third: a stack of c, b, a (a on top) becomes b, a, c, bringing
     * the third element to the top.
     */
    private void rollThree() {
        double a = state.stack.pop();
        double b = state.stack.pop();
        double c = state.stack.pop();

        state.stack.push(b);
        state.stack.push(a);
        state.stack.push(c);
    }

    /**
     * Pops loopCounter points and moves each so that its projected distance from rp0 becomes zero;
     * with a loopCounter of 0 nothing is popped but the counter is still reset.
     */
    private void alignRelativePoint() {
        while (state.loopCounter > 0) {
            int point = TypeConverter.toInt32(state.stack.pop(), 14);

            double distance =
                    state.projectionFn.project(
                            state.zone1.getCurrent().x[point] - state.zone0.getCurrent().x[state.refPoint0],
                            state.zone1.getCurrent().y[point] - state.zone0.getCurrent().y[state.refPoint0]);

            // The point is moved by the negated distance, cancelling the measured offset from rp0.
            state.freedomFn.move(state.zone1.getCurrent(), point, -distance);

            state.loopCounter--;
        }

        // always reset loop_counter
        state.loopCounter = 1;
    }

    /**
     * Reference points are stored as indices; the movement handlers read rp0 from zone0 and rp1 or
     * rp2 from their own zones.
     */
    private void setRefPoint0() {
        state.refPoint0 = TypeConverter.toInt32(state.stack.pop(), 14);
    }

    private void setRefPoint1() {
        state.refPoint1 = TypeConverter.toInt32(state.stack.pop(), 14);
    }

    private void setRefPoint2() {
        state.refPoint2 = TypeConverter.toInt32(state.stack.pop(), 14);
    }

    /**
     * Pops the target coordinate in F26Dot6, then the point, and moves the current point by the
     * target in units minus the projection of its original position: a target of 320 (5.0) with an
     * original projection of 3.5 moves it by 1.5.
     */
    private void setCoordFromStack() {
        double coord = state.stack.pop();
        int point = TypeConverter.toInt32(state.stack.pop(), 14);

        double distance =
                state.projectionFn.project(state.zone2.getOriginal().x[point], state.zone2.getOriginal().y[point]);

        state.freedomFn.move(state.zone2.getCurrent(), point, (coord / 64) - distance);
    }

    /**
     * For each of loopCounter popped points, keeps its original relative place between rp1 (zone0)
     * and rp2 (zone1) along the projection, scaled to where the two reference points are now.
     */
    private void interpolatePoints() {
        while (state.loopCounter > 0) {
            int point = TypeConverter.toInt32(state.stack.pop(), 14);

            double origDistance =
                    state.projectionFn.project(
                            state.zone2.getOriginal().x[point], state.zone2.getOriginal().y[point]);

            double origRef1 =
                    state.projectionFn.project(
                            state.zone0.getOriginal().x[state.refPoint1], state.zone0.getOriginal().y[state.refPoint1]);

            double origRef2 =
                    state.projectionFn.project(
                            state.zone1.getOriginal().x[state.refPoint2], state.zone1.getOriginal().y[state.refPoint2]);
            double curDistance =
                    state.projectionFn.project(state.zone2.getCurrent().x[point], state.zone2.getCurrent().y[point]);
            double curRef1 =
                    state.projectionFn.project(
                            state.zone0.getCurrent().x[state.refPoint1], state.zone0.getCurrent().y[state.refPoint1]);

            double curRef2 =
                    state.projectionFn.project(
                            state.zone1.getCurrent().x[state.refPoint2], state.zone1.getCurrent().y[state.refPoint2]);

            // When the references project to the same original value there is no range to divide
            // by, so the point is popped and counted but left where it is.
            if (origRef1 != origRef2) {
                boolean isHorizontal =
                        TypeConverter.isInstanceOf(state.projectionFn, HorizontalVector.class);
                double origRange = origRef2 - origRef1;
                double curRange = curRef2 - curRef1;
                double ratio = (origDistance - origRef1) / origRange;
                double ratio2 = (origRef2 - origDistance) / origRange;

                // Example: original refs at 0 and 10 with the point at 4 gives ratio 0.4; current
                // refs at 1 and 21 give a target of 1 + 20 * 0.4 = 9, so a point currently at 4
                // moves by 5.
                state.freedomFn.move(state.zone2.getCurrent(), point, curRef1 + curRange * ratio - curDistance);
            }

            state.loopCounter--;
        }

        // always reset loop_counter
        state.loopCounter = 1;
    }

    private void interpolateUntouched(int i) {
        // Interpolate any untouched points in glyph outline, using the already
        // touched points as reference points.

        // IUP[0] is YUP, does Y interpolation and IUP[1] is XUP,
        // does X interpolation

        int point, lastTouchedPoint;
        GlyphPoints points = state.zone2.getCurrent();
        GlyphPoints origPoints = state.zone2.getOriginal();
        boolean[] touchFlags = i == 1 ? points.touchedX : points.touchedY;

        int contourStartPoint = 0;

        for (int c = 0; c < state.zone2.getCurrent().contourCount; c++) {
            // Treated as an unsigned 16-bit value, and contours are taken as consecutive runs,
            // each starting one past the previous contour's end.
            int contourEndPoint = points.contourEnds[c] & 0xffff;

            // Interpolate the untouched points between consecutive touched points
            // of the contour.

            boolean nextTouchedFound = true; // assume true at first
            // Starting one before the contour makes the first search begin at contourStartPoint
            // itself.
            point = contourStartPoint - 1;

            int firstPointInRunTouched = -1;
            int lastPointInRunTouched = -1;
            lastTouchedPoint = -1;

            while (nextTouchedFound) {
                int[] outPoint = new int[]{point};
                nextTouchedFound =
                        findNextTouched(point + 1, contourEndPoint, touchFlags, outPoint);
                point = outPoint[0];
                if (nextTouchedFound) {
                    if (firstPointInRunTouched == -1) {
                        firstPointInRunTouched = point;
                    }

                    lastPointInRunTouched = point;

                    if (lastTouchedPoint != -1) {
                        // Only a gap of at least one untouched point between two touched points is
                        // interpolated; adjacent touched points need nothing.
                        if (((point - lastTouchedPoint) - 1) > 0) {
                            interpolateRange(
                                    i,
                                    origPoints,
                                    points,
                                    lastTouchedPoint,
                                    point,
                                    lastTouchedPoint + 1,
                                    point - 1);
                        }
                    }

                    lastTouchedPoint = point;
                }
            }

            // if previous points were untouched at the beginning and we found
            // two other touched points then we found touched range.
            if (firstPointInRunTouched != -1 && lastPointInRunTouched != -1) {
                // With two or more touched points, the untouched points before the first and after
                // the last form one wrap-around run, interpolated against the first and last
                // touched points: for a contour 0..5 touched at 1 and 4, points 0 and 5 are filled
                // this way and 2 and 3 by the loop above.
                if (firstPointInRunTouched != lastPointInRunTouched) {
                    // there are more than one touched point in touched range at the
                    // beginning
                    // we need interpolation
                    if (contourStartPoint != firstPointInRunTouched) {
                        interpolateRange(
                                i,
                                origPoints,
                                points,
                                firstPointInRunTouched,
                                lastPointInRunTouched,
                                contourStartPoint,
                                firstPointInRunTouched - 1);
                    }

                    if (contourEndPoint != lastPointInRunTouched) {
                        interpolateRange(
                                i,
                                origPoints,
                                points,
                                firstPointInRunTouched,
                                lastPointInRunTouched,
                                lastPointInRunTouched + 1,
                                contourEndPoint);
                    }
                } else {
                    // With a single touched point, every other point of the contour is shifted by
                    // how far that point moved from its original; a contour with no touched point
                    // is left unchanged.
                    double orgVal = i == 1 ? origPoints.x[lastTouchedPoint] :
                            origPoints.y[lastTouchedPoint];

                    double curVal = i == 1 ? points.x[lastTouchedPoint] :
                            points.y[lastTouchedPoint];

                    double delta = curVal - orgVal;

                    // move all points
                    for (int pjt = contourStartPoint; pjt <= contourEndPoint; pjt++) {
                        if (pjt != lastTouchedPoint) {
                            switch (i) {
                                case 0: {
                                    points.y[pjt] = points.y[pjt] + delta;
                                }
                                break;
                                case 1: {
                                    points.x[pjt] = points.x[pjt] + delta;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // We already reached the end of this contour so set the reference
            // point to the next contour point.
            contourStartPoint = contourEndPoint + 1;
        }
    }

    /**
     * Pops the point; form 0 moves it by zero, form 1 moves it so its projected current position
     * is rounded with roundDistances[0], and both make it rp0 and rp1.
     */
    private void moveDirectAbsPoint(int i) {
        int point = TypeConverter.toInt32(state.stack.pop(), 14);
        double distance = 0;
        switch (i) {
            case 0: {
                distance = 0;
            }
            break;
            case 1: {
                double dist = state.projectionFn
                        .project(state.zone0.getCurrent().x[point],
                                state.zone0.getCurrent().y[point]);
                // The move is the rounding correction: a projection of 3.4 rounded to 3 gives a
                // move of -0.4.
                distance = roundDistance(dist, state.roundDistances[0]) - dist;
            }
            break;
        }

        state.freedomFn.move(state.zone0.getCurrent(), point, distance);

        state.refPoint0 = point;
        state.refPoint1 = point;

    }

    /**
     * Pops the control value index (top) and then the point, and moves the point so its projected
     * distance from rp0 equals the control value after near-zero snapping, auto flip, rounding and
     * the minimum distance are applied.
     */
    private void moveIndirectRelPoint(int flags) {
        int cvtIndex = TypeConverter.toInt32(state.stack.pop(), 14);
        int point = TypeConverter.toInt32(state.stack.pop(), 14);

        double value = fontContext.getTables().getControlValues().getValue(cvtIndex);

        // A value within tolerance of nearZeroValue is replaced by plus or minus nearZeroValue,
        // keeping its sign.
        if (isNearZero(value)) {
            if (value >= 0) {
                value = state.nearZeroValue;
            } else {
                value = -state.nearZeroValue;
            }
        }

        double distance = state.projectionFn.project(
                state.zone1.getCurrent().x[point] - state.zone0.getCurrent().x[state.refPoint0],
                state.zone1.getCurrent().y[point] - state.zone0.getCurrent().y[state.refPoint0]);
        double originalDistance =
                state.projectionFn.project(
                        state.zone1.getOriginal().x[point]
                                - state.zone0.getOriginal().x[state.refPoint0],
                        state.zone1.getOriginal().y[point]
                                - state.zone0.getOriginal().y[state.refPoint0]);

        // auto flip
        if (state.autoFlip) {
            // With autoFlip on, the value takes the sign of the original distance: an original
            // distance of -3 and a value of 5 make the value -5; an original distance of exactly 0
            // leaves the sign alone.
            if (originalDistance != 0) {
                if ((originalDistance < 0 && value > 0)
                        || (originalDistance > 0 && value < 0)) {
                    value = -value;
                }
            }
        }

        // flags & 4 chooses roundDistance with the selected grid; without it roundNoMinimum is
        // used.
        double newDistance = 0;

        // round
        if ((flags & 4) != 0) {
            // Round value distance fixed-point
            newDistance = roundDistance(value, state.roundDistances[flags & 3]);
        } else {
            // Round value distance (no rounding)
            newDistance = roundNoMinimum(value, state.roundDistances[flags & 3]);
        }

        // min
        if ((flags & 8) != 0) {
            // Use minimum min distance
            if (originalDistance >= 0) {
                // The minimum keeps the sign of the original distance: with a minimum of 1, a new
                // distance of 0 becomes 1 when the original was 2 and -1 when it was -2.
                if (newDistance < state.minimumDistance) {
                    newDistance = state.minimumDistance;
                }
            } else {
                if (newDistance > -state.minimumDistance) {
                    newDistance = -state.minimumDistance;
                }
            }
        }

        // Move the point
        state.freedomFn
                .move(state.zone1.getCurrent(), point, newDistance - distance);

        // rp1 takes the old rp0 before rp0 may be replaced, so the order of these assignments
        // matters.
        state.refPoint1 = state.refPoint0;

        if ((flags & 16) != 0) {
            state.refPoint0 = point;
        }

        state.refPoint2 = point;
    }

    /**
     * Pops the point and moves it so its current projected distance from rp0 equals its original
     * distance from rp0, after near-zero snapping, rounding and the minimum distance chosen by
     * flags.
     */
    private void moveDirectRelPoint(int flags) {
        int point = TypeConverter.toInt32(state.stack.pop(), 14);

        // get distance
        double originalDistance = state.projectionFn.project(
                state.zone1.getOriginal().x[point] - state.zone0.getOriginal().x[state.refPoint0],
                state.zone1.getOriginal().y[point] - state.zone0.getOriginal().y[state.refPoint0]);

        // A one-element array serves as an in-and-out parameter for snapNearZero.
        double[] numRef = new double[]{originalDistance};
        snapNearZero(numRef);
        originalDistance = numRef[0];

        double newDistance = 0;

        // round
        if ((flags & 4) != 0) {
            // Round value distance fixed-point
            newDistance = roundDistance(originalDistance, state.roundDistances[flags & 3]);
        } else {
            // Round value distance (no rounding)
            newDistance = roundNoMinimum(originalDistance, state.roundDistances[flags & 3]);
        }

        // min
        if ((flags & 8) != 0) {
            // Use minimum min distance
            if (originalDistance >= 0) {
                if (newDistance < state.minimumDistance) {
                    newDistance = state.minimumDistance;
                }
            } else {
                if (newDistance > -state.minimumDistance) {
                    newDistance = -state.minimumDistance;
                }
            }
        }

        // get distance
        double distance = state.projectionFn.project(
                state.zone1.getCurrent().x[point] - state.zone0.getCurrent().x[state.refPoint0],
                state.zone1.getCurrent().y[point] - state.zone0.getCurrent().y[state.refPoint0]);

        // move the point
        state.freedomFn.move(state.zone1.getCurrent(), point, newDistance - distance);

        // rp1 is set from rp0 before the optional update below, so it keeps the previous rp0.
        state.refPoint1 = state.refPoint0;
        state.refPoint2 = point;

        if ((flags & 16) != 0) {
            state.refPoint0 = point;
        }
    }

    /**
     * Pops the control value index (top) and then the point, and moves the point so its projected
     * current position equals the control value, rounded with roundDistances[0] when type is 1;
     * the point becomes rp0 and rp1.
     */
    private void moveIndirectAbsPoint(int type) {
        double distance = state.controlValueCutIn;
        int cvtIndex = TypeConverter.toInt32(state.stack.pop(), 14);
        int point = TypeConverter.toInt32(state.stack.pop(), 14);
        int value = fontContext.getTables().getControlValues().getValue(cvtIndex);
        double isf = state.projectionFn.project(state.zone0.getCurrent().x[point],
                state.zone0.getCurrent().y[point]);

        if (type == 1) {
            value = roundDistance(value, state.roundDistances[0]);
        }

        state.freedomFn.move(state.zone0.getCurrent(), point, value - isf);
        state.refPoint0 = point;
        state.refPoint1 = point;
    }

    /**
     * Pops the distance in F26Dot6 (top) then the point, and moves the point so its projected
     * distance from rp0 becomes dist / 64: 128 targets 2.0, so a current distance of 0.5 moves it
     * by 1.5.
     */
    private void moveStackIndirectRelPoint(int i) {
        int dist = TypeConverter.toInt32(state.stack.pop(), 14);
        int point = TypeConverter.toInt32(state.stack.pop(), 14);

        double distance = state.projectionFn.project(
                state.zone1.getCurrent().x[point] - state.zone0.getCurrent().x[state.refPoint0],
                state.zone1.getCurrent().y[point] - state.zone0.getCurrent().y[state.refPoint0]);

        state.freedomFn.move(state.zone1.getCurrent(), point, (dist / 64d) - distance);


        state.refPoint1 = state.refPoint0;
        state.refPoint2 = point;

        // Only the low bit of the opcode variant decides whether the moved point becomes rp0.
        if ((i & 1) != 0) {
            state.refPoint0 = point;
        }
    }

    /**
     * The index is popped first and getFromTop receives k - 1, so k = 1 passes 0 for the element
     * now on top.
     */
    private void copyIndexed() {
        int k = TypeConverter.toInt32(state.stack.pop(), 14);

        state.stack.push(state.stack.getFromTop(k - 1));
    }

    /**
     * F26Dot6 addition needs no scaling, so the raw values are summed.
     */
    private void add() {
        double n2 = state.stack.pop();
        double n1 = state.stack.pop();

        state.stack.push(n1 + n2);
    }

    /**
     * The top value is subtracted from the one below: pushing 5 then 2 leaves 3.
     */
    private void subtract() {
        double n2 = state.stack.pop();
        double n1 = state.stack.pop();

        state.stack.push(n1 - n2);
    }

    private void absolute() {
        double num = state.stack.pop();

        state.stack.push(MathHelper.abs(num));
    }

    /**
     * p1 is the top value and is read from zone0, p2 from zone1; form 0 uses current positions,
     * other forms original positions, and a projected 1.5 is pushed as 96.
     */
    private void measureDistance(int i) {
        int p1 = TypeConverter.toInt32(state.stack.pop(), 14);
        int p2 = TypeConverter.toInt32(state.stack.pop(), 14);
        double result = 0;
        switch (i) {
            case 0: {
                result = state.projectionFn.project(state.zone1.getCurrent().x[p2] - state.zone0.getCurrent().x[p1],
                        state.zone1.getCurrent().y[p2] - state.zone0.getCurrent().y[p1]);
            }
            break;
            default: {
                result = state.projectionFn.project(state.zone1.getOriginal().x[p2] - state.zone0.getOriginal().x[p1],
                        state.zone1.getOriginal().y[p2] - state.zone0.getOriginal().y[p1]);
            }
            break;
        }
        state.stack.push(result * 64);
    }

    /**
     * Pushes X then Y unscaled, so Y ends on top.
     */
    private void getProjectionVector() {
        state.stack.push(state.projectionVector.getX());
        state.stack.push(state.projectionVector.getY());
    }

    /**
     * Pops Y first (top) then X, the reverse of the order getProjectionVector pushes them.
     */
    private void setProjectionFromStack() {
        double y = state.stack.pop();
        double x = state.stack.pop();
        state.projectionVector.set(x, y);

        // dpv = pv
        state.dualProjectionVector.set(x, y);
    }

    /**
     * Despite the names, contourStartPoint and contourEndPoint are the two touched reference
     * points, and the last two arguments bound the untouched points to rewrite; i selects X (1) or
     * Y (0).
     */
    private static void interpolateRange(
            int i,
            GlyphPoints origPoints,
            GlyphPoints points,
            int contourStartPoint,
            int contourEndPoint,
            int firstPointInTouchedRange,
            int lastPointInTouchedRange) {
        double vOrigCStart = i == 1 ? origPoints.x[contourStartPoint] :
                origPoints.y[contourStartPoint];

        double vOrigCEnd = i == 1 ? origPoints.x[contourEndPoint] :
                origPoints.y[contourEndPoint];

        double vCurrCStart = i == 1 ? points.x[contourStartPoint] :
                points.y[contourStartPoint];

        double vCurrCEnd = i == 1 ? points.x[contourEndPoint] :
                points.y[contourEndPoint];

        for (int p = firstPointInTouchedRange; p <= lastPointInTouchedRange; p++) {
            double coord = i == 1 ? origPoints.x[p] : origPoints.y[p];

            double distance = 0d;

            // A point strictly between the references' original values is mapped linearly onto
            // their current values: references at 0 and 100 now at 10 and 210 put an original 25
            // at 10 + 200 * 0.25 = 60.
            if (vOrigCEnd > vOrigCStart && coord > vOrigCStart && coord < vOrigCEnd
                    || vOrigCEnd < vOrigCStart && coord > vOrigCEnd && coord < vOrigCStart) {
                double diffOrig = vOrigCEnd - vOrigCStart;
                double coeff = (coord - vOrigCStart) / diffOrig;
                double coeff2 = (vOrigCEnd - coord) / diffOrig;
                distance = vCurrCStart + (vCurrCEnd - vCurrCStart) * coeff;
            } else {
                // Outside the range the point is shifted by the move of the nearer reference, ties
                // going to the end reference: for an original 120 the end is nearer and moved by
                // 110, giving 230; equal reference originals also land here.
                if (MathHelper.abs(coord - vOrigCStart)
                        < MathHelper.abs(vOrigCEnd - coord)) {
                    distance = vCurrCStart - vOrigCStart;
                } else {
                    distance = vCurrCEnd - vOrigCEnd;
                }
                distance += coord;
            }

            switch (i) {
                case 0: {
                    points.y[p] = distance;
                }
                break;
                case 1: {
                    points.x[p] = distance;
                }
                break;
            }
        }
    }

    /**
     * Scans contourStart through contourEnd inclusive and reports the first touched index through
     * the array, or -1 with false when none remains.
     */
    private static boolean findNextTouched(
            int contourStart, int contourEnd, boolean[] touchFlags, int[] outNextTouched) {
        for (int p = contourStart; p <= contourEnd; p++) {
            if (touchFlags[p]) {
                outNextTouched[0] = p;
                return true;
            }
        }

        outNextTouched[0] = -1;
        return false;
    }

    /**
     * True when the distance lies within nearZeroTolerance of nearZeroValue.
     */
    private boolean isNearZero(double distance) {
        return MathHelper.abs(distance - state.nearZeroValue) < state.nearZeroTolerance;
    }

    /**
     * Only roundMode 1 is handled specially, rounding distance plus grid; every other mode rounds
     * distance alone, so 2.6 becomes 3 and, in mode 1 with grid 0.5, 2.3 becomes round(2.8) = 3.
     */
    private int roundDistance(double distance, double grid) {
        switch (state.roundMode) {
            case 1: {
                return TypeConverter
                        .toInt32(MathHelper.round(
                                distance + grid),
                                14);
            }
        }

        return TypeConverter.toInt32(MathHelper.round(distance), 14);
    }

    /**
     * Replaces the element in place when it counts as near zero, using the sign of the original
     * value.
     */
    private void snapNearZero(double[] distance) {
        if (isNearZero(distance[0])) {
            if (distance[0] >= 0) {
                distance[0] = state.nearZeroValue;
            } else {
                distance[0] = -state.nearZeroValue;
            }
        }
    }

    /**
     * The grid argument is not read; the result is the toInt32 conversion of distance alone.
     */
    private static double roundNoMinimum(double distance, double grid) {
        return TypeConverter.toInt32(distance, 14);
    }

    /**
     * Maps opcode bytes to names for the error message in execute; the values at or above 0x80 are
     * cast to byte so they match the signed opcode read from the stream.
     */
    public static final class OpcodeNames extends EnumHelper {
        /**
         * Provides name-value initialization.
         */
        static {
            // The anonymous initializer collects every pair, and register makes them available to
            // EnumHelper2.getName.
            initializer names = new initializer(OpcodeNames.class, Byte.class) {
                {
                    add("SVTCA0", 0x00);
                    add("SVTCA1", 0x01);
                    add("SPVTL_0", 0x06);
                    add("SPVTL_1", 0x07);
                    add("SPVFS", 0x0a);
                    add("GPV", 0x0c);
                    add("SFVTPV", 0x0e);
                    add("SRP0", 0x10);
                    add("SRP1", 0x11);
                    add("SRP2", 0x12);
                    add("RTG", 0x18);
                    add("ELSE", 0x1b);
                    add("SCVTCI", 0x1d);
                    // IDEF has a name here but no handler in execute, where it reaches the default
                    // branch; defineFunction only recognises it while scanning a body.
                    add("IDEF", (byte) 0x89);
                    add("DUP", 0x20);
                    add("POP", 0x21);
                    add("SWAP", 0x23);
                    add("CINDEX", 0x25);
                    add("CALL", 0x2b);
                    add("MDAP0", 0x2e);
                    add("MDAP1", 0x2f);
                    add("FDEF", 0x2c);
                    add("ENDF", 0x2d);
                    add("IUP_0", 0x30);
                    add("IUP_1", 0x31);
                    add("IP", 0x39);
                    add("MSIRP_0", 0x3a);
                    add("MSIRP_1", 0x3b);
                    add("ALIGNRP", 0x3c);
                    add("MIAP0", 0x3e);
                    add("MIAP1", 0x3f);
                    add("NPUSHB", 0x40);
                    add("NPUSHW", 0x41);
                    add("WS", 0x42);
                    add("RS", 0x43);
                    add("WCVTP", 0x44);
                    add("RCVT", 0x45);
                    add("SCFS", 0x48);
                    add("MD_0", 0x49);
                    add("MD_1", 0x4a);
                    add("MPPEM", 0x4b);
                    add("LT", 0x50);
                    add("LTEQ", 0x51);
                    add("GT", 0x52);
                    add("GTEQ", 0x53);
                    add("EQ", 0x54);
                    add("NEQ", 0x55);
                    add("ODD", 0x56);
                    add("EVEN", 0x57);
                    add("IF", 0x58);
                    add("EIF", 0x59);
                    add("ADD", 0x60);
                    add("SUB", 0x61);
                    add("DIV", 0x62);
                    add("MUL", 0x63);
                    add("ABS", 0x64);
                    add("NEG", 0x65);
                    add("ROUND1", 0x68);
                    add("ROUND2", 0x69);
                    add("ROUND3", 0x6a);
                    add("ROUND4", 0x6b);
                    add("WCVTF", 0x70);
                    add("SCANCTRL", (byte) 0x85);
                    add("ROLL", (byte) 0x8a);
                    add("SCANTYPE", (byte) 0x8d);
                    add("PUSHB_0", (byte) 0xb0);
                    add("PUSHB_1", (byte) 0xb1);
                    add("PUSHB_2", (byte) 0xb2);
                    add("PUSHB_3", (byte) 0xb3);
                    add("PUSHB_4", (byte) 0xb4);
                    add("PUSHB_5", (byte) 0xb5);
                    add("PUSHB_6", (byte) 0xb6);
                    add("PUSHB_7", (byte) 0xb7);
                    add("PUSHW_0", (byte) 0xb8);
                    add("PUSHW_1", (byte) 0xb9);
                    add("PUSHW_2", (byte) 0xba);
                    add("PUSHW_3", (byte) 0xbb);
                    add("PUSHW_4", (byte) 0xbc);
                    add("PUSHW_5", (byte) 0xbd);
                    add("PUSHW_6", (byte) 0xbe);
                    add("PUSHW_7", (byte) 0xbf);
                    add("MDRP_0", (byte) 0xc0);
                    add("MDRP_1", (byte) 0xc1);
                    add("MDRP_2", (byte) 0xc2);
                    add("MDRP_3", (byte) 0xc3);
                    add("MDRP_4", (byte) 0xc4);
                    add("MDRP_5", (byte) 0xc5);
                    add("MDRP_6", (byte) 0xc6);
                    add("MDRP_7", (byte) 0xc7);
                    add("MDRP_8", (byte) 0xc8);
                    add("MDRP_9", (byte) 0xc9);
                    add("MDRP_10", (byte) 0xca);
                    add("MDRP_11", (byte) 0xcb);
                    add("MDRP_12", (byte) 0xcc);
                    add("MDRP_13", (byte) 0xcd);
                    add("MDRP_14", (byte) 0xce);
                    add("MDRP_15", (byte) 0xcf);
                    add("MDRP_16", (byte) 0xd0);
                    add("MDRP_17", (byte) 0xd1);
                    add("MDRP_18", (byte) 0xd2);
                    add("MDRP_19", (byte) 0xd3);
                    add("MDRP_20", (byte) 0xd4);
                    add("MDRP_21", (byte) 0xd5);
                    add("MDRP_22", (byte) 0xd6);
                    add("MDRP_23", (byte) 0xd7);
                    add("MDRP_24", (byte) 0xd8);
                    add("MDRP_25", (byte) 0xd9);
                    add("MDRP_26", (byte) 0xda);
                    add("MDRP_27", (byte) 0xdb);
                    add("MDRP_28", (byte) 0xdc);
                    add("MDRP_29", (byte) 0xdd);
                    add("MDRP_30", (byte) 0xde);
                    add("MDRP_31", (byte) 0xdf);
                    add("MIRP_0", (byte) 0xe0);
                    add("MIRP_1", (byte) 0xe1);
                    add("MIRP_2", (byte) 0xe2);
                    add("MIRP_3", (byte) 0xe3);
                    add("MIRP_4", (byte) 0xe4);
                    add("MIRP_5", (byte) 0xe5);
                    add("MIRP_6", (byte) 0xe6);
                    add("MIRP_7", (byte) 0xe7);
                    add("MIRP_8", (byte) 0xe8);
                    add("MIRP_9", (byte) 0xe9);
                    add("MIRP_10", (byte) 0xea);
                    add("MIRP_11", (byte) 0xeb);
                    add("MIRP_12", (byte) 0xec);
                    add("MIRP_13", (byte) 0xed);
                    add("MIRP_14", (byte) 0xee);
                    add("MIRP_15", (byte) 0xef);
                    add("MIRP_16", (byte) 0xf0);
                    add("MIRP_17", (byte) 0xf1);
                    add("MIRP_18", (byte) 0xf2);
                    add("MIRP_19", (byte) 0xf3);
                    add("MIRP_20", (byte) 0xf4);
                    add("MIRP_21", (byte) 0xf5);
                    add("MIRP_22", (byte) 0xf6);
                    add("MIRP_23", (byte) 0xf7);
                    add("MIRP_24", (byte) 0xf8);
                    add("MIRP_25", (byte) 0xf9);
                    add("MIRP_26", (byte) 0xfa);
                    add("MIRP_27", (byte) 0xfb);
                    add("MIRP_28", (byte) 0xfc);
                    add("MIRP_29", (byte) 0xfd);
                    add("MIRP_30", (byte) 0xfe);
                    add("MIRP_31", (byte) 0xff);
                }
            };
            EnumHelper.register(names);
        }

        /**
         * Private so the class serves only as a holder for the static name table.
         */
        private OpcodeNames() {
        }
    }
}
