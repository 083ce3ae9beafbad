/*
 * Holds a boolean formula constant and its prefix flags in one immutable int, and emits it as a
 * two-byte token after those flags. Changing flags yields a new instance, and clearing them
 * returns the shared TRUE_VALUE or FALSE_VALUE.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.sheets.calc.formula.util.text.StringBuilderUtil;

class ConstantInsn extends BooleanValue {
    /**
     * True with flags 5 packs to 16777221; booleanValue tests only bit 24.
     */
    private final int packed;

    // Bit 24 holds the boolean value, the bits below it the prefix flags.
    ConstantInsn(boolean value, int flags) {
        this.packed = value ? 16777216 | flags : flags;
    }

    private ConstantInsn(int packed) {
        this.packed = packed;
    }

    @Override
    public boolean booleanValue() {
        return (this.packed & 16777216) != 0;
    }

    @Override
    public Object boxedValue() {
        return this.booleanValue() ? AlignmentKind.TRUE : AlignmentKind.FALSE;
    }

    @Override
    public NumberValue evaluate(EvalContext ctx, int preferredType) {
        // Converts to 1 or 0 when the preferred type accepts numbers or the owner is lenient;
        // otherwise null means there is no numeric value.
        if (ValueResolver.acceptsNumber(preferredType) || ctx.owner.isLenient()) {
            return this.booleanValue() ? NumberValue.ONE : NumberValue.ZERO;
        } else {
            return null;
        }
    }

    @Override
    public StringValue typeOf(EvalContext ctx) {
        return this.booleanValue() ? StringValue.TRUE_TEXT : StringValue.FALSE_TEXT;
    }

    @Override
    public int compareTo(Object other) {
        Value r = (Value)other;
        // Booleans order false before true; against any other kind the result is 3 minus the other
        // value's typeRank, so rank 1 gives 2.
        if (r.isBoolean()) {
            if (this.booleanValue()) {
                return ((BooleanValue)r).booleanValue() ? 0 : 1;
            } else {
                return ((BooleanValue)r).booleanValue() ? -1 : 0;
            }
        } else {
            return 3 - r.typeRank();
        }
    }

    @Override
    public Emitter emitPrefix(char[] opcode, ErrorReporter er, OutputBuffer buffer) {
        // Reserves the flag space and then the two bytes that emit writes: code 29 and the value
        // byte.
        FlagOps.reserve(this.packed, buffer);
        buffer.position += 2;
        return this;
    }

    @Override
    public Emitter emit(char[] opcode, ErrorReporter er, OutputBuffer buffer) {
        FlagOps.write(this.packed, buffer, 0);
        buffer.data[buffer.position++] = 29;
        // Shifts bit 24 down and masks it, so the byte is 1 for true and 0 for false.
        buffer.data[buffer.position++] = (byte)(this.packed >> 24 & 1);
        return this;
    }

    @Override
    public int getFlags() {
        return this.packed;
    }

    @Override
    public Emitter mergeFlags(int flags) {
        if (flags == 0) {
            return this;
        } else {
            // Returns a new instance rather than mutating this one, so shared constants stay as
            // they are.
            return new ConstantInsn(FlagOps.merge(this.packed, flags));
        }
    }

    @Override
    public Emitter clearFlags() {
        return this.booleanValue() ? TRUE_VALUE : FALSE_VALUE;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        FlagOps.append(this.packed, result);
        result.append(this.booleanValue() ? "TRUE" : "FALSE");
        return StringBuilderUtil.asString(result);
    }
}
