/*
 * Models the two boolean constants as shared singletons, chosen by of(), and lets each act both as
 * a formula value and as an emitter in formula writing. As a value it formats as TRUE or FALSE,
 * orders TRUE above FALSE, and converts to a number only when coercion is allowed. As an emitter
 * it resolves, optimizes and unwraps to itself, reserves two bytes in measure and writes them in
 * write. Moving it to a nonzero offset wraps the value in a ConstantInsn, and adding a child is
 * refused with an error.
 */
package com.belvovio.metadata.internal.shapes;

abstract class BooleanValue extends LayoutElement implements Emitter {

    final static BooleanValue TRUE_VALUE = new TrueValue();
    final static BooleanValue FALSE_VALUE = new FalseValue();

    /**
     * Returns one of the two shared instances rather than allocating, so booleans built here can
     * be compared by identity.
     */
    static BooleanValue of(boolean value) {
        return value ? TRUE_VALUE : FALSE_VALUE;
    }

    @Override
    public byte getTypeCode() {
        return 29;
    }

    @Override
    public int getTypeRank() {
        return 3;
    }

    public abstract boolean booleanValue();

    @Override
    public boolean isBoolean() {
        return true;
    }

    @Override
    public BooleanValue resolve(EvalContext lookup) {
        return this;
    }

    @Override
    public boolean isSameValue(Value other) {
        // Identity comparison is enough only because booleans come from the TRUE_VALUE and
        // FALSE_VALUE singletons.
        return other == this;
    }

    @Override
    public void appendTo(StringBuilder builder, FormulaStringBuilder dump) {
        // With no dump the fixed words TRUE or FALSE are used; otherwise the text comes from
        // dump.formatBoolean, so both paths must agree with format below.
        builder.append(dump == null
                ? (booleanValue() ? "TRUE" : "FALSE")
                : dump.formatBoolean(booleanValue()));
    }

    @Override
    public String format(FormulaStringBuilder dump) {
        return dump == null
                ? (booleanValue() ? "TRUE" : "FALSE")
                : dump.formatBoolean(booleanValue());
    }

    @Override
    public Value resolveValue(char[] tokens, ErrorReporter document) {
        return this;
    }

    @Override
    public void appendFormula(char[] tokens, ErrorReporter document, StringBuilder builder) {
        builder.append(this);
    }

    @Override
    public void appendText(StringBuilder builder) {
        builder.append(this);
    }

    @Override
    public Emitter accept(ContextVisitor visitor) {
        // Only a visitor at depth zero sees the constant; at any other depth it is passed through
        // unchanged.
        if (visitor.depth == 0)
            return visitor.visit(this);

        return this;
    }

    @Override
    public Emitter optimize(char[] tokens, ErrorReporter document) {
        return this;
    }

    @Override
    public Emitter measure(char[] tokens, ErrorReporter document, OutputBuffer sink) {
        // Two bytes match what write emits, the type code byte and the value byte, so measure and
        // write must change together.
        sink.position += 2;
        return this;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public Emitter withOffset(int offset) {
        // Zero is the offset getOffset reports, so the singleton is kept; any other offset needs a
        // ConstantInsn carrying both the value and the offset.
        if (offset == 0)
            return this;

        return new ConstantInsn(booleanValue(), offset);
    }

    @Override
    public Emitter unwrap() {
        return this;
    }

    @Override
    public boolean isReference() {
        return false;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean addChild(Emitter child, ErrorReporter document) {
        // A constant is a leaf, so a child is reported as an error and rejected with false.
        document.reportError("Simple bool should not have child.");
        return false;
    }

    private static class TrueValue extends BooleanValue {
        @Override
        public boolean booleanValue() {
            return true;
        }

        @Override
        public Object boxedValue() {
            return BoxedValues.TRUE_OBJECT;
        }

        @Override
        public NumberValue evaluate(EvalContext lookup, int zeroSheetIndex) {
            // A number comes back only when the index is coercible or the settings allow
            // conversion; null tells the caller no numeric value is available.
            if (ValueResolver.isCoercible(zeroSheetIndex) || lookup.settings.allowsConversion())
                return NumberValue.TRUE_NUMBER;

            return null;
        }

        @Override
        public StringValue typeOf(EvalContext args) {
            return StringValue.TRUE_TEXT;
        }

        @Override
        public int compareTo(Object o) {
            if (o == this)
                return 0;

            Value value = (Value) o;
            // Against the other boolean TRUE is greater and returns 1; against a non-boolean the
            // result is 3 minus its rank, so rank 1 gives 2 and rank 5 gives -2. An argument that
            // isn't a Value throws ClassCastException.
            return value.isBoolean() ? 1 : (3 - value.getTypeRank());
        }

        @Override
        public Emitter write(char[] tokens, ErrorReporter document, OutputBuffer buffer) {
            // Writes the same type code getTypeCode returns, then 1 for TRUE, advancing position
            // by two; nothing here checks that bytes has room.
            buffer.bytes[buffer.position++] = 29;
            buffer.bytes[buffer.position++] = 0x01;
            return this;
        }

        @Override
        public String toString() {
            return "TRUE";
        }
    }

    private static class FalseValue extends BooleanValue {
        @Override
        public boolean booleanValue() {
            return false;
        }

        @Override
        public Object boxedValue() {
            return BoxedValues.FALSE_OBJECT;
        }

        @Override
        public NumberValue evaluate(EvalContext lookup, int zeroSheetIndex) {
            if (ValueResolver.isCoercible(zeroSheetIndex) || lookup.settings.allowsConversion())
                return NumberValue.FALSE_NUMBER;

            return null;
        }

        @Override
        public StringValue typeOf(EvalContext args) {
            return StringValue.FALSE_TEXT;
        }

        @Override
        public int compareTo(Object o) {
            if (o == this)
                return 0;

            Value value = (Value) o;
            // FALSE returns -1 against the other boolean, the mirror of TRUE's rule, and ranks
            // non-booleans the same way.
            return value.isBoolean() ? -1 : (3 - value.getTypeRank());
        }

        @Override
        public Emitter write(char[] tokens, ErrorReporter document, OutputBuffer buffer) {
            buffer.bytes[buffer.position++] = 29;
            buffer.bytes[buffer.position++] = 0x00;
            return this;
        }

        @Override
        public String toString() {
            return "FALSE";
        }
    }
}
