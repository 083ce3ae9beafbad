/*
 * Evaluates a compiled formula token stream as a stack machine: the reader's scanTokens walks the
 * bytes and calls back into this filter once per token, and each callback pushes operands or pops
 * them to build operator, function and reference nodes on operandStack. A callback that returns
 * true stops the scan, and finish then treats the run as failed. In deferring mode, nodes whose
 * type code is 64 are evaluated as soon as they are built instead of being kept as expression
 * trees. Conditional jump tokens can be inlined so that only the selected branch or jump-table
 * entry is scanned, using temporary reader limits and a skipping BaseFilter. The loadField,
 * loadProperty and invoke callbacks switch deferring off and back on around certain circular
 * references.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.vendor.office.formula.io.bits.ByteConverter;
import com.belvovio.metadata.internal.security.streams.LicenseConstants;
import com.belvovio.metadata.internal.security.streams.StringDecryptor;

import java.util.Stack;

/**
 * Extends BaseFilter, whose plain instances the inlining helpers below use to scan over tokens
 * without evaluating them.
 */
class ByteCodeInterpreter extends BaseFilter {

    /**
     * Raw stack of Value objects, with operands pushed in token order; a successful run leaves
     * exactly one value, which finish returns.
     */
    private final Stack operandStack = new Stack();
    /**
     * Cast to EvalContext wherever evaluation happens; deferring can only become true for contexts
     * of kind 3, so the casts made under a deferring check are taken only for that kind.
     */
    private final EvalContext2 context;
    /**
     * Raw token bytes shared with the reader; code[reader.getIndex()] is the current token's
     * opcode and the bytes after it hold its operands.
     */
    private final byte[] code;
    /**
     * When true, nodes with type code 64 are evaluated at once; loadField and loadProperty can
     * clear it and invoke can set it again.
     */
    private boolean deferring;
    /**
     * Fixed at construction; only when true may invoke turn deferring back on after it was
     * cleared.
     */
    private final boolean deferrable;
    /**
     * Stack size recorded when deferring was switched off, or -1 when none is pending; invoke
     * turns deferring back on only once the stack has shrunk to this size or below.
     */
    private int deferMark = -1;
    /**
     * Absolute code offset set by markBranchEnd, or -1; comparisons met before this offset are
     * kept as nodes instead of evaluated.
     */
    private int branchEnd = -1;

    /**
     * Chooses FormulaTokenReader2 in array mode and BiffTokenReader otherwise, parses the given
     * slice of data, and runs a full scan with the default deferring rule.
     */
    static Value evaluate(EvalContext2 context, byte[] data, int offset, int length) {
        FormulaTokenReader reader;
        if (context.isArrayMode()) {
            reader = new FormulaTokenReader2();
        }
        else {
            reader = new BiffTokenReader();
        }
        reader.parseBytes(data, offset, length);
        return new ByteCodeInterpreter(context, reader).finish();
    }

    /**
     * Same reader choice and parse as evaluate, but the caller's deferUnknown flag replaces the
     * shared-flags test when deciding whether to defer.
     */
    static Value evaluateFlagged(EvalContext2 context, byte[] data, int offset, int length, boolean deferUnknown) {
        FormulaTokenReader reader;
        if (context.isArrayMode()) {
            reader = new FormulaTokenReader2();
        }
        else {
            reader = new BiffTokenReader();
        }
        reader.parseBytes(data, offset, length);
        return new ByteCodeInterpreter(context, reader, deferUnknown).finish();
    }

    /**
     * Runs an already parsed reader with the default deferring rule; the EvalContext is passed
     * where the constructor takes an EvalContext2.
     */
    static Value evaluateFor(EvalContext ctx, FormulaTokenReader formula) {
        return new ByteCodeInterpreter(ctx, formula).finish();
    }

    /**
     * Runs an already parsed reader, letting deferUnknown decide deferring as in evaluateFlagged.
     */
    static Value evaluateForFlagged(EvalContext ctx, FormulaTokenReader formula, boolean deferUnknown) {
        return new ByteCodeInterpreter(ctx, formula, deferUnknown).finish();
    }

    /**
     * Deferring starts on only for a kind-3 context whose shared-state flags are not set;
     * deferrable and deferring always start with the same value.
     */
    private ByteCodeInterpreter(EvalContext2 context, FormulaTokenReader reader) {
        super(reader);
        this.context = context;
        this.code = reader.getData();
        if (context.getKind() == 3 && !((EvalContext) context).sharedState.flags.isSet()) {
            this.deferrable = true;
            this.deferring = true;
        }
        else {
            this.deferrable = false;
            this.deferring = false;
        }
    }

    /**
     * Deferring starts on only when the caller asks for it and the context is of kind 3; the
     * shared-state flags are not consulted here.
     */
    private ByteCodeInterpreter(EvalContext2 context, FormulaTokenReader reader, boolean deferUnknown) {
        super(reader);
        this.context = context;
        this.code = reader.getData();
        if (deferUnknown && context.getKind() == 3) {
            this.deferrable = true;
            this.deferring = true;
        }
        else {
            this.deferrable = false;
            this.deferring = false;
        }
    }

    /**
     * Drives the whole scan and returns null on any failure. The scan fails if a callback returned
     * true or tokens remain unread. For example, the tokens for 1+2 push two numbers, the add
     * callback pops both and pushes one node, so the size is 1 and that node is returned.
     */
    private Value finish() {
        if (reader.scanTokens(this) || reader.hasMore()) {
            context.logMessage(StringDecryptor.decrypt(new byte[]{})
            );
            return null;
        }
        if (operandStack.size() == 1) {
            return (Value) this.operandStack.pop();
        }
        // An empty stack and a stack holding two or more values are logged with different
        // messages, and null is returned in both cases.
        context.logMessage((operandStack.size() < 1) ? StringDecryptor.decrypt(new byte[]{})
                : StringDecryptor.decrypt(new byte[]{}));
        return null;
    }

    /**
     * Returning true stops scanTokens, so finish logs its own failure message and returns null.
     */
    @Override
    public boolean abortBranch() {
        context.logMessage(StringDecryptor.decrypt(new byte[]{})
        );
        return true;
    }

    /**
     * Same as abortBranch: the token is logged and the scan is stopped.
     */
    @Override
    public boolean abortReturn() {
        context.logMessage(StringDecryptor.decrypt(new byte[]{})
        );
        return true;
    }

    /**
     * Each operator callback first hands the token to the reader's method of the same name, then
     * builds and pushes its node through applyBinary, applyCompare or applyUnary.
     */
    @Override
    public boolean applyAdd() {
        this.reader.applyAdd();
        return this.applyBinary(ExpressionNode.addOp());
    }

    @Override
    public boolean applySubtract() {
        reader.applySubtract();
        return this.applyBinary(ExpressionNode.subtractOp());
    }

    @Override
    public boolean applyMultiply() {
        reader.applyMultiply();
        return this.applyBinary(ExpressionNode.multiplyOp());
    }

    @Override
    public boolean applyDivide() {
        reader.applyDivide();
        return this.applyBinary(ExpressionNode.divideOp());
    }

    @Override
    public boolean applyRemainder() {
        reader.applyRemainder();
        return this.applyBinary(ExpressionNode.remainderOp());
    }

    @Override
    public boolean applyShift() {
        reader.applyShift();
        return this.applyBinary(ExpressionNode.shiftOp());
    }

    @Override
    public boolean applyNegate() {
        reader.applyNegate();
        return this.applyBinary(ComparisonOperator.lessThanOp());
    }

    @Override
    public boolean applyNot() {
        reader.applyNot();
        this.applyBinary(ComparisonOperator.lessOrEqualOp());
        return false;
    }

    @Override
    public boolean applyIncrement() {
        reader.applyIncrement();
        return this.applyBinary(ComparisonOperator.createEqual());
    }

    @Override
    public boolean applyDecrement() {
        reader.applyDecrement();
        return this.applyBinary(ComparisonOperator.createGreaterOrEqual());
    }

    @Override
    public boolean applyConvert() {
        reader.applyConvert();
        return this.applyBinary(ComparisonOperator.createGreaterThan());
    }

    @Override
    public boolean applyCast() {
        reader.applyCast();
        return this.applyBinary(ComparisonOperator.createNotEqual());
    }

    @Override
    public boolean compareEqual() {
        reader.compareEqual();
        return this.applyCompare(ExpressionNode.compareEqualOp());
    }

    @Override
    public boolean compareLess() {
        reader.compareLess();
        return this.applyCompare(ExpressionNode.compareLessOp());
    }

    @Override
    public boolean compareGreater() {
        reader.compareGreater();
        return this.applyCompare(ExpressionNode.compareGreaterOp());
    }

    @Override
    public boolean applyBitXor() {
        reader.applyBitXor();
        this.applyUnary(BitOperator.bitXorOp());
        return false;
    }

    @Override
    public boolean applyBitOr() {
        reader.applyBitOr();
        return this.applyUnary(BitOperator.bitOrOp());
    }

    @Override
    public boolean applyBitAnd() {
        reader.applyBitAnd();
        return this.applyUnary(BitOperator.bitAndOp());
    }

    @Override
    public boolean applyBitNot() {
        reader.applyBitNot();
        return this.applyUnary(BitOperator.bitNotOp());
    }

    /**
     * Pushes the shared BLANK value as the operand for this token.
     */
    @Override
    public boolean pushNull() {
        reader.pushNull();
        this.operandStack.push(BlankValue.BLANK);
        return false;
    }

    /**
     * Moves one byte past the opcode before formatting, so formatValue reads the operand bytes
     * rather than the opcode.
     */
    @Override
    public boolean pushLocal() {
        reader.advanceBy(1);
        this.operandStack.push(new StringValue(reader.formatValue(false)));
        return false;
    }

    /**
     * The byte after the opcode selects the constant's kind. Each case skips a fixed token length:
     * 14 bytes for kind 25 and 6 for the rest. Unknown kinds still push BLANK and skip 6 bytes, so
     * the scan stays aligned.
     */
    @Override
    public boolean pushConstant() {
        switch (code[reader.getIndex() + 1]) {
            case 25:
                this.operandStack.push(new PresentationHost(code, reader.getIndex()));
                reader.advanceBy(14);
                break;
            case 29:
                this.operandStack.push(new SlideMaster(code, reader.getIndex()));
                reader.advanceBy(6);
                break;
            case 7:
                this.operandStack.push(new RawValue(code, reader.getIndex(), 6));
                reader.advanceBy(6);
                break;
            default:
                this.operandStack.push(BlankValue.BLANK);
                reader.advanceBy(6);
                break;
        }
        return false;
    }

    /**
     * The byte after the opcode selects the jump variant, and an empty stack aborts any variant
     * that needs an operand. Variants 2 and 4 only peek at the top value, so when they are not
     * inlined the condition stays on the stack for later tokens.
     */
    @Override
    public boolean jumpIfFalse() {
        switch (code[reader.getIndex() + 1]) {
            case 16:
                if (operandStack.isEmpty()) {
                    return true;
                }
                // The popped top becomes the single argument of a function looked up by id 4; it
                // is evaluated at once while deferring and otherwise pushed as an unevaluated
                // node.
                final FunctionPtg not = new FunctionPtg(64, FunctionDef.findById(4));
                not.setArguments(new Value[]{(Value) operandStack.pop()}, null);
                if (deferring) {
                    operandStack.push(not.evaluateFunction((EvalContext) context));
                }
                else {
                    operandStack.push(not);
                }
                reader.advanceBy(4);
                break;
            case 2:
                if (operandStack.isEmpty()) {
                    return true;
                }
                final Value condition = (Value) operandStack.peek();
                // Inlining needs deferring on and a non-volatile condition with type code 64.
                // tryInlineSwitch returns true when it handled the construct, which maps to false
                // here so the scan continues.
                if (deferring  && condition.typeCode() == 64 && !condition.isVolatile((EvalContext) context)) {
                    return !tryInlineSwitch();
                }
                reader.advanceBy(4);
                break;
            case 4:
                if (operandStack.isEmpty()) {
                    return true;
                }
                final Value gate = (Value) operandStack.peek();
                // Same inlining test for the jump-table form; when it is not inlined, the reader's
                // skipExtPart steps over the table instead of a fixed 4 bytes.
                if (deferring && gate.typeCode() == 64 && !gate.isVolatile((EvalContext) context)) {
                    return !tryInlineBranch();
                }
                reader.skipExtPart();
                break;
            default:
                reader.advanceBy(4);
                break;
        }
        return false;
    }

    @Override
    public boolean pushByte() {
        // The operand byte is read before reader.pushByte moves on, because it is addressed
        // relative to the current token start.
        operandStack.push(ErrorValues.fromCode(code[reader.getIndex() + 1]));
        reader.pushByte();
        return false;
    }

    @Override
    public boolean pushBoolean() {
        // Any nonzero operand byte gives TRUE and only zero gives FALSE.
        operandStack.push((code[reader.getIndex() + 1] != 0) ? ValueProbe.TRUE_VALUE : ValueProbe.FALSE_VALUE);
        reader.pushBoolean();
        return false;
    }

    @Override
    public boolean pushString() {
        // The 16-bit value after the opcode is pushed as a NumberValue before the reader advances.
        operandStack.push(new NumberValue(ByteConverter.toInt16(code, reader.getIndex() + 1)));
        reader.pushString();
        return false;
    }

    @Override
    public boolean pushDouble() {
        // Reads the 8-byte double that follows the opcode.
        operandStack.push(new NumberValue(ByteConverter.toDouble(code, reader.getIndex() + 1)));
        reader.pushDouble();
        return false;
    }

    /**
     * Reads the shape from the reader's long value, then pulls the cells in row order with
     * getRefType. If a masked half has bit 31 set, the cast makes it negative and the token
     * aborts. For example, hints 0x0000000200000003 gives 2 rows and 3 columns, and 6 cells go
     * into a NestedArrayModel.
     */
    @Override
    public boolean buildArray() {
        this.reader().reset();
        // High 32 bits hold the row count, low 32 bits the column count
        final long hints = this.reader().getLongValue();
        final int rows = (int) (hints >> 32 & 0xFFFFFFFFL);
        final int cols = (int) (hints & 0xFFFFFFFFL);
        if (rows < 0 || cols < 0) {
            return true;
        }
        Value[] values;
        // The single-row case is tested first, so a 1x1 array becomes a one-element row
        // RangeArray. When neither dimension is 1, including 0 by 0, the nested branch runs and
        // can produce an empty array.
        if (rows == 1) {
            values = new Value[cols];
            for (int i = 0; i < cols; ++i) {
                values[i] = this.reader().getRefType();
            }
            this.operandStack.push(new RangeArray(ArrayRows.fromValues(values, 0, values.length, BlankValue.BLANK), false, 0, cols, 0, 1, BlankValue.BLANK));
        }
        else if (cols == 1) {
            values = new Value[rows];
            for (int i = 0; i < rows; ++i) {
                values[i] = this.reader().getRefType();
            }
            // A single column uses the same flat RangeArray as a single row, but with the flag set
            // to true.
            this.operandStack.push(new RangeArray(ArrayRows.fromValues(values, 0, values.length, BlankValue.BLANK), true, 0, rows, 0, 1, BlankValue.BLANK));
        }
        else {
            ArrayRow[] data = new ArrayRow[rows];
            for (int i = 0; i < rows; ++i) {
                values = new Value[cols];
                for (int j = 0; j < cols; ++j) {
                    values[j] = this.reader().getRefType();
                }
                data[i] = ArrayRows.fromValues(values, 0, values.length, BlankValue.BLANK);
            }
            this.operandStack.push(new ArrayConstant(new NestedArrayModel(data)));
        }
        return false;
    }

    @Override
    public boolean branchIfEqual() {
        // The 16-bit function id follows the opcode and is read as unsigned. Passing -1 makes
        // invoke take the argument count from the function's signature. The reader moves on only
        // after the call succeeds.
        if (!invoke(ByteConverter.toInt16(code, reader.getIndex() + 1) & '\uffff', -1)) {
            return true;
        }
        reader.branchIfEqual();
        return false;
    }

    @Override
    public boolean branchIfNotEqual() {
        // Here the id sits two bytes past the opcode and the argument count comes from
        // reader.getRefCount(), so variable-arity calls pass their explicit count.
        if (!invoke(ByteConverter.toInt16(code, reader.getIndex() + 2) & '\uffff', reader.getRefCount())) {
            return true;
        }
        reader.branchIfNotEqual();
        return false;
    }

    @Override
    public boolean loadField() {
        // Pushes the reference first, so a deferMark set below counts this reference on the stack.
        final FormulaToken ref = reader.createRefToken(context.getDocument());
        operandStack.push(ref);
        // While deferring, a circular reference to either of two fixed names switches deferring
        // off. The stack size is kept so invoke can switch it back on once the enclosing call has
        // consumed this reference.
        if (deferring && ref.getTarget().isCircularFor(context)) {
            if (LicenseConstants.areEqual(ref.getTarget().name, StringDecryptor.decrypt(new byte[]{})
            )
                    || LicenseConstants.areEqual(ref.getTarget().name, StringDecryptor.decrypt(new byte[]{}))) {
                deferring = false;
                deferMark = operandStack.size();
            }
        }
        return false;
    }

    @Override
    public boolean loadProperty() {
        // Same rule as loadField, but for name tokens built with createNameToken.
        final FormulaToken ref = reader.createNameToken(context.getDocument());
        operandStack.push(ref);
        if (deferring && ref.getTarget().isCircularFor(context)) {
            if (LicenseConstants.areEqual(ref.getTarget().name, StringDecryptor.decrypt(new byte[]{})
            )
                    || LicenseConstants.areEqual(ref.getTarget().name, StringDecryptor.decrypt(new byte[]{}))) {
                deferring = false;
                deferMark = operandStack.size();
            }
        }
        return false;
    }

    @Override
    public boolean loadIndexed() {
        // Each load callback wraps its reference in an ArrayValue tagged with the reader's current
        // token class.
        final int i = reader.getTokenClass();
        operandStack.push(new ArrayValue(i, reader.peekAreaToken()));
        return false;
    }

    @Override
    public boolean loadIndexedNamed() {
        final int i = reader.getTokenClass();
        operandStack.push(new ArrayValue(i, reader.peekNameToken().toValue()));
        return false;
    }

    @Override
    public boolean loadStatic() {
        final int i = reader.getTokenClass();
        // The reference is built from the context's row and column rather than from fixed
        // coordinates.
        operandStack.push(new ArrayValue(i, reader.makeRef(context.row, context.col)));
        return false;
    }

    @Override
    public boolean loadArgument() {
        final int i = reader.getTokenClass();
        operandStack.push(new ArrayValue(i, reader.makeArea(context.row, context.col).toValue()));
        return false;
    }

    @Override
    public boolean loadArgumentNamed() {
        final int i = reader.getTokenClass();
        // Reads the reference through readRefFromBuffer with the whole context; loadStaticNamed
        // does the same for areas.
        operandStack.push(new ArrayValue(i, reader.readRefFromBuffer(context)));
        return false;
    }

    @Override
    public boolean loadStaticNamed() {
        final int i = reader.getTokenClass();
        operandStack.push(new ArrayValue(i, reader.readAreaFromBuffer(context).toValue()));
        return false;
    }

    @Override
    public boolean markBranchEnd() {
        // Only opcode 105 records an end. The 32-bit value after the opcode is added to the token
        // start plus 4; for example, a token at offset 10 holding 20 sets branchEnd to 34.
        final int offset = reader.getIndex();
        if (code[offset] == 105) {
            branchEnd = (offset + ByteConverter.toInt32(code, offset + 1) + 4);
        }
        reader.markBranchEnd();
        return false;
    }

    @Override
    public boolean pushErrorA() {
        // The four error callbacks push the NOT_IMPLEMENTED value as their operand and let the
        // reader step over the token.
        operandStack.push(ErrorValues.NOT_IMPLEMENTED);
        reader.pushErrorA();
        return false;
    }

    @Override
    public boolean pushErrorB() {
        operandStack.push(ErrorValues.NOT_IMPLEMENTED);
        reader.pushErrorB();
        return false;
    }

    @Override
    public boolean pushErrorC() {
        operandStack.push(ErrorValues.NOT_IMPLEMENTED);
        reader.pushErrorC();
        return false;
    }

    @Override
    public boolean pushErrorD() {
        operandStack.push(ErrorValues.NOT_IMPLEMENTED);
        reader.pushErrorD();
        return false;
    }

    /**
     * Accessor used by buildArray for its reader calls.
     */
    FormulaTokenReader reader() {
        return reader;
    }

    // Evaluates only the jump-table entry selected by the index on the stack
    private boolean tryInlineBranch() {
        // Layout read here: a 16-bit entry count at base+2, then 16-bit offsets relative to
        // base+4. A null condition or an out-of-range index pushes INVALID_ARGUMENT. A scalar
        // condition is pushed back unchanged. In all three cases no entry runs, and the reader
        // jumps past the whole table at the end.
        final int base = reader.getIndex();
        final int len = ByteConverter.toInt16(code, base + 2) & '\uffff';
        final Value condition = ((Value) operandStack.pop()).dereference((EvalContext) context);
        if (condition == null) {
            operandStack.push(ErrorValues.INVALID_ARGUMENT);
        }
        else if (condition.isScalar()) {
            operandStack.push(condition);
        }
        else {
            final NumberValue n = condition.toNumber((EvalContext) context, 7);
            int index;
            // Only indexes from 1 to len are accepted; with len 3, an index of 0 or 4 gives
            // INVALID_ARGUMENT.
            if (n == null || (index = (int) n.doubleValue()) <= 0 || index > len) {
                operandStack.push(ErrorValues.INVALID_ARGUMENT);
            }
            else {
                final int offset = index << 1;
                final int backup = reader.getLimit();
                // Entry index-1 gives where the chosen part starts. The tokens before it are
                // consumed by a plain BaseFilter, and if that skip fails or stops short the index
                // is forced to the limit. For index 2, offset is 4 and the start is base+4 plus
                // the value stored at base+6.
                reader.setLimit(base + 4 + (ByteConverter.toInt16(code, base + offset + 4 - 2) & '\uffff'));
                if (reader.scanTokens(new BaseFilter(reader)) || reader.hasMore()) {
                    reader.setIndex(reader.getLimit());
                }
                // The chosen part ends 4 bytes before the start stored in the next table slot, so
                // only that part is evaluated.
                reader.setLimit(base + 4 + (ByteConverter.toInt16(code, base + 4 + offset) & '\uffff') - 4);
                final int depth = operandStack.size();
                final EvalContext ec = (EvalContext) context;
                // Both context flags are cleared while the part runs and restored on success and
                // on failure alike, so the caller's evaluation state survives the nested scan.
                final boolean wasEvaluating = ec.evaluating;
                final boolean wasCircular = ec.isCircular;
                ec.evaluating = false;
                ec.isCircular = false;
                if (reader.scanTokens(this) || reader.hasMore()) {
                    ec.evaluating = wasEvaluating;
                    ec.isCircular = wasCircular;
                    context.logMessage(StringDecryptor.decrypt(new byte[]{})
                    );
                    return false;
                }
                ec.evaluating = wasEvaluating;
                ec.isCircular = wasCircular;
                // When the part left exactly one new value and it is a reference, that value is
                // flagged.
                if (depth + 1 == operandStack.size() && ((Value) operandStack.peek()).isReference()) {
                    ((ArrayValue) operandStack.peek()).setFlag(true);
                }
                // Resumes after the jump token at the part's end, using its 16-bit length at
                // limit+2 plus 5, then restores the outer limit.
                reader.setIndex(reader.getLimit() + 5 + (ByteConverter.toInt16(code, reader.getLimit() + 2) & '\uffff'));
                reader.setLimit(backup);
                return true;
            }
        }
        // The last table slot, at base+4+2*len, gives the offset to the end of the whole
        // construct.
        reader.setIndex(base + 8 + (ByteConverter.toInt16(code, base + 4 + (len << 1)) & '\uffff'));
        return true;
    }

    // Evaluates only the branch selected by the condition on the stack
    private boolean tryInlineSwitch() {
        // The offset stored at base+2 locates the token that separates the two branches. Inlining
        // proceeds only when that token's bytes are 25 and 8; otherwise a message is logged and
        // false makes jumpIfFalse abort.
        final Value condition = ((Value) operandStack.pop()).dereference((EvalContext) context);
        final int base = reader.getIndex();
        final int target = base + (ByteConverter.toInt16(code, base + 2) & '\uffff');
        if (code[target] == 25 && code[target + 1] == 8) {
            boolean goToTrue = false;
            boolean goToFalse = false;
            // A scalar condition is pushed back unchanged and a failed boolean conversion pushes
            // INVALID_ARGUMENT; both leave goToFalse set, so neither branch runs and the reader
            // jumps past the construct.
            if (condition.isScalar()) {
                goToFalse = true;
                operandStack.push(condition);
            }
            else {
                final ValueProbe b = condition.toBoolean((EvalContext) context);
                if (b == null) {
                    goToFalse = true;
                    operandStack.push(ErrorValues.INVALID_ARGUMENT);
                }
                else {
                    goToTrue = b.booleanValue();
                }
            }
            if (goToFalse) {
                // The end of the construct is the separator's 16-bit length at target+2, plus 5.
                reader.setIndex(target + 5 + (ByteConverter.toInt16(code, target + 2) & '\uffff'));
                return true;
            }
            if (goToTrue) {
                final int backup = reader.getLimit();
                // The true branch runs from just after this 4-byte jump token up to the separator,
                // with the same save, clear and restore of the context flags as tryInlineBranch.
                reader.setIndex(base + 4);
                reader.setLimit(target);
                final int depth = operandStack.size();
                final EvalContext ec = (EvalContext) context;
                final boolean wasEvaluating = ec.evaluating;
                final boolean wasCircular = ec.isCircular;
                ec.evaluating = false;
                ec.isCircular = false;
                if (reader.scanTokens(this) || reader.hasMore()) {
                    ec.evaluating = wasEvaluating;
                    ec.isCircular = wasCircular;
                    context.logMessage(StringDecryptor.decrypt(new byte[]{})
                    );
                    return false;
                }
                ec.evaluating = wasEvaluating;
                ec.isCircular = wasCircular;
                if (depth + 1 == operandStack.size() && ((Value) operandStack.peek()).isReference()) {
                    ((ArrayValue) operandStack.peek()).setFlag(true);
                }
                // After the true branch, the false part up to the construct's end is consumed by a
                // plain BaseFilter, and the outer limit is restored.
                reader.setLimit(target + 5 + (ByteConverter.toInt16(code, target + 2) & '\uffff'));
                if (reader.scanTokens(new BaseFilter(reader)) || reader.hasMore()) {
                    reader.setIndex(reader.getLimit());
                }
                reader.setLimit(backup);
            }
            else {
                // A stored length of 3 gives caseLen 4, meaning there is no false part: FALSE is
                // pushed and scanning resumes at target+8.
                final int caseLen = (ByteConverter.toInt16(code, target + 2) & '\uffff') + 1;
                if (caseLen == 4) {
                    operandStack.push(ValueProbe.FALSE_VALUE);
                    reader.setIndex(target + 8);
                }
                else {
                    // With a stored length of 19, caseLen is 20, the false part starts at
                    // target+4, endPos is target+24, and tokens are evaluated up to target+16. The
                    // tokens before target+4 are skipped first.
                    final int elsePos = target + 4;
                    final int endPos = elsePos + caseLen;
                    final int resume = reader.getLimit();
                    reader.setLimit(elsePos);
                    if (reader.scanTokens(new BaseFilter(reader)) || reader.hasMore()) {
                        reader.setIndex(reader.getLimit());
                    }
                    reader.setLimit(endPos - 8);
                    final int depth = operandStack.size();
                    final EvalContext ec = (EvalContext) context;
                    final boolean wasEvaluating = ec.evaluating;
                    final boolean wasCircular = ec.isCircular;
                    ec.evaluating = false;
                    ec.isCircular = false;
                    if (reader.scanTokens(this) || reader.hasMore()) {
                        ec.evaluating = wasEvaluating;
                        ec.isCircular = wasCircular;
                        context.logMessage(StringDecryptor.decrypt(new byte[]{})
                        );
                        return false;
                    }
                    ec.evaluating = wasEvaluating;
                    ec.isCircular = wasCircular;
                    if (depth + 1 == operandStack.size() && ((Value) operandStack.peek()).isReference()) {
                        ((ArrayValue) operandStack.peek()).setFlag(true);
                    }
                    reader.setIndex(endPos);
                    reader.setLimit(resume);
                }
            }
            return true;
        }
        context.logMessage(StringDecryptor.decrypt(new byte[]{})
        );
        return false;
    }

    /**
     * Id 255 means the function itself is a stack value lying beneath its arguments, and nargs
     * counts that value too. Any other id names a built-in function, with nargs -1 meaning the
     * arity comes from its signature. A false return reports failure, and the callers turn it into
     * an abort.
     */
    private boolean invoke(int id, final int nargs) {
        final FunctionPtg fn = null;
        int argc;
        if (id == 255) {
            argc = nargs;
            // For id 255, argc includes the function value, so an empty stack or fewer than argc
            // values is reported with argc-1 arguments.
            if (argc > operandStack.size() || operandStack.isEmpty()) {
                this.reportStackError(id, argc - 1);
                return false;
            }
            Value[] args = null;
            if (argc > 1) {
                args = new Value[argc - 1];
                // Arguments are popped last-first into ascending slots, so args keeps source
                // order; args stays null when argc is 1 or less.
                for (int i = args.length - 1; i > -1; --i) {
                    args[i] = (Value) operandStack.pop();
                }
            }
            final Value func = (Value) operandStack.pop();
            // Token type 4 is pushed back as is, and its popped arguments are dropped. Type 15 is
            // resolved only for function id 581 in a kind-3 context.
            switch (func.getTokenType()) {
                case 4:
                    operandStack.push(func);
                    return true;
                case 15:
                    final FunctionPtg ptg = (FunctionPtg) func;
                    if (ptg.getFunction().getId() == 581 && context.getKind() == 3) {
                        operandStack.push(resolveCall((EvalContext) context, ptg, args));
                        return true;
                    }
                    operandStack.push(ErrorValues.NOT_IMPLEMENTED);
                    return true;
                case 14:
                    final FormulaToken ref = (FormulaToken) func;
                    // A non-volatile, non-circular named reference in a kind-3 context is resolved
                    // first. If it yields function 581, flags 3145728 are set on the target and
                    // the call is resolved directly. When the resolved function is the target's
                    // own cached object, a copy made with copyWithFlags(0) is used instead.
                    if (!ref.getTarget().isVolatile() && !ref.getTarget().isCircularFor(context) && context.getKind() == 3) {
                        final Value v2 = ref.resolve((EvalContext) context);
                        if (v2.getTokenType() == 15) {
                            FunctionPtg ptg2 = (FunctionPtg) v2;
                            if (ptg2.getFunction().getId() == 581) {
                                ref.getTarget().setFlags(3145728);
                                if (ptg2 == ref.getTarget().resolved) {
                                    ptg2 = (FunctionPtg) ptg2.copyWithFlags(0);
                                }
                                operandStack.push(resolveCall((EvalContext) context, ptg2, args));
                                return true;
                            }
                        }
                    }
                    final String s = FunctionDef.nameOf(ref.getTarget().name);
                    FunctionDef def2 = FunctionDef.findByName(s);
                    // The name lookup is kept when it finds a definition with id below 485 (at
                    // most 476 in array mode), or when nameOf changed the name's length; otherwise
                    // findByNameFallback is used.
                    if (def2 != null && (def2.getId() < 485 && (!context.isArrayMode() || def2.getId() <= 476)
                            || s.length() != ((FormulaToken) func).getTarget().name.length())) {
                        // Deferring is switched back on only when it may be, is currently off, the
                        // function has id 488, and the stack has shrunk to the size recorded in
                        // deferMark.
                        if (deferrable && !deferring && def2.getId() == 488 && deferMark >= operandStack.size()) {
                            deferring = true;
                            deferMark = -1;
                        }
                    }
                    else {
                        def2 = FunctionDef.findByNameFallback(s);
                    }
                    final FunctionPtg ptg3 = new FunctionPtg(reader.getTokenClass(), def2);
                    if (argc > 1) {
                        ptg3.setArguments(args, (context.getKind() == 3) ? ((EvalContext) context) : null);
                    }
                    // Function 581 is never evaluated here. Each argument except the last is
                    // passed through asRange, and the unevaluated call is pushed.
                    if (def2.getId() == 581) {
                        if (argc > 2) {
                            for (int i = args.length - 2; i > -1; --i) {
                                FunctionPtg.asRange(args[i]);
                            }
                        }
                        operandStack.push(ptg3);
                        return true;
                    }
                    if (def2.getId() == 582 && context.getKind() == 3) {
                        // With three arguments, args[0] must be a range; args[2] sets up the
                        // lookup and args[1] is searched.
                        if (argc == 4) {
                            final RangeValue range = FunctionPtg.asRange(args[0]);
                            if (range != null) {
                                final LookupRange v3 = new LookupRange((EvalContext) context, args[2], range);
                                operandStack.push(v3.search(args[1]));
                            }
                            else {
                                operandStack.push(ErrorValues.INVALID_ARGUMENT);
                            }
                            return true;
                        }
                        // With five arguments, args[0] and args[2] must both be ranges. The
                        // lookup's result for args[1] is then matched as a pair using args[3] and
                        // args[4].
                        if (argc == 6) {
                            final RangeValue range = FunctionPtg.asRange(args[0]);
                            if (range == null) {
                                operandStack.push(ErrorValues.INVALID_ARGUMENT);
                                return true;
                            }
                            final RangeValue res = FunctionPtg.asRange(args[2]);
                            if (res == null) {
                                operandStack.push(ErrorValues.INVALID_ARGUMENT);
                                return true;
                            }
                            final LookupRange v4 = new LookupRange((EvalContext) context, args[3], range);
                            final LookupPair v5 = new LookupPair((EvalContext) context, args[4], range, res);
                            operandStack.push(v5.matchPair(args[1], v4.search(args[1])));
                            return true;
                        }
                        else {
                            // Other counts are split into pairs: ranges at even indexes and their
                            // operands at odd ones. For argc 8, top holds args[0], args[2] and
                            // args[4], tops holds args[1], args[3] and args[5], and args[6] drives
                            // the final ArrayLookup.
                            final Value[] top = new Value[argc / 2 - 1];
                            final Value[] tops = new Value[top.length];
                            for (int j = top.length - 1; j > -1; --j) {
                                top[j] = args[j << 1];
                                if (FunctionPtg.asRange(top[j]) == null) {
                                    operandStack.push(ErrorValues.INVALID_ARGUMENT);
                                    return true;
                                }
                                tops[j] = args[(j << 1) + 1];
                            }
                            tops[1] = new LookupRange((EvalContext) context, tops[1], ((FormulaToken) top[0]).getTarget()).search(tops[0]);
                            tops[2] = new LookupPair((EvalContext) context, tops[2], ((FormulaToken) top[0]).getTarget(), ((FormulaToken) top[1]).getTarget()).matchPair(tops[0], tops[1]);
                            if (top.length > 3) {
                                for (int k = 3; k < top.length; ++k) {
                                    tops[k] = new ArrayLookup((EvalContext) context, tops[k], top, tops, 0, k).evaluateArray();
                                }
                            }
                            final ArrayLookup arcop = new ArrayLookup((EvalContext) context, args[argc - 2], top, tops, 0, tops.length);
                            operandStack.push(arcop.evaluateArray());
                            return true;
                        }
                    }
                    else {
                        final FunctionPtg ptg2 = ptg3;
                        // Any other function, or 582 outside a kind-3 context, is evaluated at
                        // once while deferring if its type code is 64; otherwise it is pushed as a
                        // node.
                        if (deferring && ptg2.getTypeCode() == 64) {
                            operandStack.push(ptg2.evaluateFunction((EvalContext) context));
                        }
                        else {
                            operandStack.push(ptg2);
                        }
                        return true;
                    }
                default:
                    operandStack.push(ErrorValues.NOT_IMPLEMENTED);
                    return true;
            }
        }
        else {
            Value[] args2 = null;
            FunctionDef def3 = null;
            // Fixed-arity call: the argument count is the size of the function's signature, and an
            // unknown id is traced and fails.
            if (nargs == -1) {
                def3 = FunctionDef.findById(id);
                if (def3 == null) {
                    context.logTrace(new StringBuilder().append(StringDecryptor.decrypt(new byte[]{})).append(id).append(']'));
                    return false;
                }
                argc = def3.signature().size();
            }
            else {
                // Ids with bit 0x8000 set are not looked up. Their arguments are popped and
                // discarded and UNKNOWN is pushed, so the stack stays balanced.
                if ((id & 0x8000) != 0x0) {
                    argc = nargs;
                    if (argc > operandStack.size()) {
                        this.reportStackError(id, argc);
                        return false;
                    }
                    if (argc > 0) {
                        for (int l = argc - 1; l > -1; operandStack.pop(), --l) {
                        }
                    }
                    operandStack.push(ErrorValues.UNKNOWN);
                    return true;
                }
                def3 = FunctionDef.findById(id);
                if (def3 == null) {
                    context.logTrace(new StringBuilder().append(StringDecryptor.decrypt(new byte[]{})).append(id).append(']'));
                    return false;
                }
                argc = nargs;
            }
            if (argc > operandStack.size()) {
                this.reportStackError(id, argc);
                return false;
            }
            FunctionPtg fn2 = new FunctionPtg(reader.getTokenClass(), def3);
            if (argc > 0) {
                args2 = new Value[argc];
                // Pops into ascending slots in reverse so args2 keeps source order. The context is
                // passed to setArguments only for kind 3.
                for (int l = argc - 1; l > -1; --l) {
                    args2[l] = (Value) operandStack.pop();
                }
                fn2.setArguments(args2, (context.getKind() == 3) ? ((EvalContext) context) : null);
            }
            final FunctionPtg ptg = fn2;
            if (deferring && ptg.getTypeCode() == 64) {
                operandStack.push(ptg.evaluateFunction((EvalContext) context));
            }
            else {
                operandStack.push(ptg);
            }
            return true;
        }
    }

    /**
     * The function's formals hold ranges followed by one trailing lookup parameter, so there must
     * be exactly one fewer call argument than formals; any mismatch or non-range gives
     * INVALID_ARGUMENT. For example, three call arguments need four formals: three ranges plus the
     * one at formals[3].
     */
    static Value resolveCall(EvalContext ctx, FunctionPtg fn, final Value[] args) {
        final Value[] formals = fn.getArguments();
        if (args.length != formals.length - 1) {
            return ErrorValues.INVALID_ARGUMENT;
        }
        if (args.length == 1) {
            final RangeValue range = FunctionPtg.asRange(formals[0]);
            if (range == null) {
                return ErrorValues.INVALID_ARGUMENT;
            }
            args[0].ensureReference(false);
            final LookupRange search = new LookupRange(ctx, formals[1], range);
            return search.search(args[0]);
        }
        else if (args.length == 2) {
            final RangeValue r1 = FunctionPtg.asRange(formals[0]);
            if (r1 == null) {
                return ErrorValues.INVALID_ARGUMENT;
            }
            final RangeValue r2 = FunctionPtg.asRange(formals[1]);
            if (r2 == null) {
                return ErrorValues.INVALID_ARGUMENT;
            }
            final LookupPair pair = new LookupPair(ctx, formals[2], r1, r2);
            return pair.matchPair(args[0], args[1]);
        }
        else {
            // The loop runs last-first; every formal checked must be a range, and
            // ensureReference(false) is called on each call argument before the ArrayLookup is
            // built.
            for (int i = args.length - 1; i > -1; --i) {
                if (FunctionPtg.asRange(formals[i]) == null) {
                    return ErrorValues.INVALID_ARGUMENT;
                }
                args[i].ensureReference(false);
            }
            final ArrayLookup al = new ArrayLookup(ctx, formals[args.length], formals, args, 0, args.length);
            return al.evaluateArray();
        }
    }

    /**
     * Traces the function id, the expected argument count and the actual stack depth.
     */
    private void reportStackError(int funcId, int nargs) {
        context.logTrace(new StringBuilder()
                .append(StringDecryptor.decrypt(new byte[]{}))
                .append(funcId)
                .append(StringDecryptor.decrypt(new byte[]{}))
                .append(nargs)
                .append(StringDecryptor.decrypt(new byte[]{}))
                .append(operandStack.size()));
    }

    /**
     * Needs two operands. The right one is popped first because it was pushed last. When deferring
     * and the node has type code 64, it is evaluated at once. If the context is evaluating and
     * more work remains (a non-empty stack or unread tokens), the evaluating flag is cleared for
     * that call and set to true afterwards. A node that ends the formula is evaluated with the
     * flag unchanged.
     */
    private boolean applyBinary(final ExpressionNode op) {
        if (operandStack.size() < 2) {
            context.logTrace(new StringBuilder()
                    .append(StringDecryptor.decrypt(new byte[]{}))
                    .append(op.symbol())
                    .append(StringDecryptor.decrypt(new byte[]{}))
                    .append(operandStack.size()));
            return true;
        }
        op.setRight((Value) operandStack.pop());
        op.setLeft((Value) operandStack.pop());
        if (deferring && op.typeCode() == 64) {
            final EvalContext ec = (EvalContext) context;
            if (!ec.evaluating || (operandStack.size() <= 0 && !reader.hasMore())) {
                operandStack.push(op.evaluateWith((EvalContext) context));
            }
            else {
                ec.evaluating = false;
                operandStack.push(op.evaluateWith(ec));
                ec.evaluating = true;
            }
        }
        else {
            operandStack.push(op);
        }
        return false;
    }

    /**
     * Single-operand form of applyBinary, with the same deferring and evaluating-flag rules; an
     * empty stack is traced and aborts the scan.
     */
    private boolean applyUnary(final BitOperator op) {
        if (operandStack.size() < 1) {
            context.logTrace(new StringBuilder()
                    .append(StringDecryptor.decrypt(new byte[]{}))
                    .append(op.symbol())
                    .append('\"'));
            return true;
        }
        op.setOperand((Value) operandStack.pop());
        if (deferring && op.typeCode() == 64) {
            final EvalContext ec = (EvalContext) context;
            if (!ec.evaluating || (operandStack.size() <= 0 && !reader.hasMore())) {
                operandStack.push(op.evaluateWith((EvalContext) context));
            }
            else {
                ec.evaluating = false;
                operandStack.push(op.evaluateWith(ec));
                ec.evaluating = true;
            }
        }
        else {
            operandStack.push(op);
        }
        return false;
    }

    /**
     * Needs two operands, popped right then left. A comparison whose token lies before branchEnd
     * has markEager called and is pushed as a node. Otherwise it is evaluated only while deferring
     * and only when its type code is 64, without touching the evaluating flag.
     */
    private boolean applyCompare(final ExpressionNode op) {
        if (operandStack.size() < 2) {
            context.logTrace(new StringBuilder()
                    .append(StringDecryptor.decrypt(new byte[]{}))
                    .append(op.symbol())
                    .append(StringDecryptor.decrypt(new byte[]{}))
                    .append(operandStack.size()));
            return true;
        }
        op.setRight((Value) operandStack.pop());
        op.setLeft((Value) operandStack.pop());
        // Comparisons inside a pending branch stay unevaluated
        if (branchEnd > reader.getIndex()) {
            op.markEager();
            operandStack.push(op);
        }
        else if (deferring && op.typeCode() == 64) {
            operandStack.push(op.evaluateWith((EvalContext) context));
        }
        else {
            operandStack.push(op);
        }
        return false;
    }
}
