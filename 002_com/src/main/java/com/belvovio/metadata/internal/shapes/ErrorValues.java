/*
 * Models the seven formula error values (#NULL!, #DIV/0!, #VALUE!, #REF!, #NAME?, #NUM!, #N/A) as
 * shared singleton operands. Each error can be found from its byte code through forCode, from its
 * dense index 0 to 6 through forIndex, or from its text through parse and parseChars. The nested
 * subclasses' code(), index() and errorText() agree with all three lookups. As a formula element
 * an error is a leaf: it takes no children and simplifies and resolves to itself. It is serialised
 * as two bytes, the token byte 28 followed by its code, and measure counts the same two bytes that
 * write emits.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.core.types.ByteWriter;

/**
 * The subclasses are private and are created only for the static fields below, so each error has
 * exactly one instance; isSameValue relies on that identity.
 */
abstract class ErrorValues extends LayoutElement implements Emitter {

    // Static instances - singletons
    static final ErrorValues divZeroError = new DivZeroError();
    static final ErrorValues naError = new NaError();
    static final ErrorValues nameError = new NameError();
    static final ErrorValues nullError = new NullError();
    static final ErrorValues numError = new NumError();
    static final ErrorValues refError = new RefError();
    static final ErrorValues valueError = new ValueError();

    /**
     * Returns the singleton for an error byte code. The codes match each subclass's code(), so
     * forCode(e.code()) returns e. Any other code, such as 1, yields null rather than an
     * exception, so callers must check the result.
     */
    static ErrorValues forCode(byte code) {
        switch (code) {
            case 0:  return nullError;
            case 7:  return divZeroError;
            case 15: return valueError;
            case 23: return refError;
            case 29: return nameError;
            case 36: return numError;
            case 42: return naError;
        }
        return null;
    }

    abstract public String errorText();

    abstract public byte code();

    abstract public int index();

    abstract public NumberValue asNumber();

    /**
     * Index order 0 to 6 is DIV/0, N/A, NAME, NULL, NUM, REF, VALUE, which matches each subclass's
     * index(). Indexes outside that range, such as -1 or 7, return null.
     */
    static ErrorValues forIndex(int idx) {
        switch (idx) {
            case 0: return divZeroError;
            case 1: return naError;
            case 2: return nameError;
            case 3: return nullError;
            case 4: return numError;
            case 5: return refError;
            case 6: return valueError;
        }
        return null;
    }

    /**
     * Matches the same way as parse, but over the slice chars[offset] to chars[offset + length -
     * 1], which the caller must keep inside the array. The length picks the candidates, and then
     * the end characters and one distinguishing character pick the error. For example, at length 7
     * a '0' at position 5 means #DIV/0!, and anything else is tested as #VALUE!.
     */
    static ErrorValues parseChars(char[] chars, int offset, int length) {
        switch (length) {
            case 0:
                return null;
            case 4:
                // Letters are compared after OR-ing 0x20, which turns ASCII upper case into lower
                // case, so "#n/a" and "#N/A" both match. '#' and '/' are compared exactly.
                return chars[offset] != '#' || chars[2 + offset] != '/'
                    || (chars[1 + offset] | 0x20) != 'n' || (chars[3 + offset] | 0x20) != 'a'
                    ? null : naError;
            case 5:
                if (chars[offset] != '#' || chars[4 + offset] != '!') return null;
                // Both five-character errors start with '#' and end with '!', so the second
                // character decides: 'n' can only be #NUM!, and anything else is tested as #REF!.
                if ((chars[1 + offset] | 0x20) == 'n') {
                    return (chars[2 + offset] | 0x20) == 'u' && (chars[3 + offset] | 0x20) == 'm'
                        ? numError : null;
                }
                return (chars[1 + offset] | 0x20) == 'r' && (chars[2 + offset] | 0x20) == 'e'
                    && (chars[3 + offset] | 0x20) == 'f' ? refError : null;
            case 6:
                if (chars[offset] != '#') return null;
                // The last character separates the two six-character errors: '?' for #NAME?, and
                // otherwise it must be '!' for #NULL!.
                if (chars[5 + offset] == '?') {
                    return (chars[1 + offset] | 0x20) == 'n' && (chars[2 + offset] | 0x20) == 'a'
                        && (chars[3 + offset] | 0x20) == 'm' && (chars[4 + offset] | 0x20) == 'e'
                        ? nameError : null;
                }
                return chars[5 + offset] != '!' || (chars[1 + offset] | 0x20) != 'n'
                    || (chars[2 + offset] | 0x20) != 'u' || (chars[3 + offset] | 0x20) != 'l'
                    || (chars[4 + offset] | 0x20) != 'l' ? null : nullError;
            case 7:
                if (chars[0 + offset] != '#' || chars[6 + offset] != '!') return null;
                if (chars[5 + offset] == '0') {
                    return chars[4 + offset] != '/' || (chars[1 + offset] | 0x20) != 'd'
                        || (chars[2 + offset] | 0x20) != 'i' || (chars[3 + offset] | 0x20) != 'v'
                        ? null : divZeroError;
                }
                return (chars[1 + offset] | 0x20) != 'v' || (chars[2 + offset] | 0x20) != 'a'
                    || (chars[3 + offset] | 0x20) != 'l' || (chars[4 + offset] | 0x20) != 'u'
                    || (chars[5 + offset] | 0x20) != 'e' ? null : valueError;
            default:
                return null;
        }
    }

    /**
     * Performs a case-insensitive lookup keyed on length: 4 can only be #N/A, 5 is #NUM! or #REF!,
     * 6 is #NAME? or #NULL!, and 7 is #DIV/0! or #VALUE!. Any other length, including 0, gives
     * null. For example, "#Ref!" has length 5 with '#' and '!' at the ends, and 'R' | 0x20 is 'r',
     * so refError is returned. Spaces are not trimmed, so " #N/A" returns null.
     */
    static ErrorValues parse(String s) {
        switch (s.length()) {
            case 0:
                return null;
            case 4:
                return s.charAt(0) != '#' || s.charAt(2) != '/'
                    || (s.charAt(1) | 0x20) != 'n' || (s.charAt(3) | 0x20) != 'a'
                    ? null : naError;
            case 5:
                if (s.charAt(0) != '#' || s.charAt(4) != '!') return null;
                if ((s.charAt(1) | 0x20) == 'n') {
                    return (s.charAt(2) | 0x20) == 'u' && (s.charAt(3) | 0x20) == 'm' ? numError : null;
                }
                return (s.charAt(1) | 0x20) == 'r' && (s.charAt(2) | 0x20) == 'e'
                    && (s.charAt(3) | 0x20) == 'f' ? refError : null;
            case 6:
                if (s.charAt(0) != '#') return null;
                if (s.charAt(5) == '?') {
                    return (s.charAt(1) | 0x20) == 'n' && (s.charAt(2) | 0x20) == 'a'
                        && (s.charAt(3) | 0x20) == 'm' && (s.charAt(4) | 0x20) == 'e'
                        ? nameError : null;
                }
                return s.charAt(5) != '!' || (s.charAt(1) | 0x20) != 'n'
                    || (s.charAt(2) | 0x20) != 'u' || (s.charAt(3) | 0x20) != 'l'
                    || (s.charAt(4) | 0x20) != 'l' ? null : nullError;
            case 7:
                if (s.charAt(0) != '#' || s.charAt(6) != '!') return null;
                if (s.charAt(5) == '0') {
                    return s.charAt(4) != '/' || (s.charAt(1) | 0x20) != 'd'
                        || (s.charAt(2) | 0x20) != 'i' || (s.charAt(3) | 0x20) != 'v'
                        ? null : divZeroError;
                }
                return (s.charAt(1) | 0x20) != 'v' || (s.charAt(2) | 0x20) != 'a'
                    || (s.charAt(3) | 0x20) != 'l' || (s.charAt(4) | 0x20) != 'u'
                    || (s.charAt(5) | 0x20) != 'e' ? null : valueError;
            default:
                return null;
        }
    }

    /**
     * Gives the text for a code without going through the singleton. The string equals
     * forCode(code).errorText(), and unknown codes give null.
     */
    static String textForCode(byte code) {
        switch (code) {
            case 0:  return "#NULL!";
            case 7:  return "#DIV/0!";
            case 15: return "#VALUE!";
            case 23: return "#REF!";
            case 29: return "#NAME?";
            case 36: return "#NUM!";
            case 42: return "#N/A";
        }
        return null;
    }

    /**
     * Every error writes this token byte in write(), and no subclass overrides it.
     */
    @Override
    public byte tokenType() {
        return 28;
    }

    /**
     * Shared by every error except RefError, which returns 32 instead.
     */
    @Override
    public int typeFlags() {
        return 64;
    }

    /**
     * compareTo subtracts the other value's rank from this 4, so this rank fixes where errors sort
     * against other kinds of value.
     */
    @Override
    public int typeRank() {
        return 4;
    }

    @Override
    public boolean isError() {
        return true;
    }

    /**
     * Derived from the byte code alone, not from the text.
     */
    @Override
    public Object toObject() {
        return ByteWriter.fromCode(code());
    }

    /**
     * Evaluating an error yields its display text, not this object.
     */
    @Override
    public Object getValue(EvalContext ctx) {
        return errorText();
    }

    /**
     * Errors give no numeric conversion here, so callers receive null; asNumber is the separate
     * per-error number.
     */
    @Override
    public NumberValue toNumber(EvalContext ctx, int mode) {
        return null;
    }

    @Override
    public ValueProbe getProbe(EvalContext ctx) {
        return null;
    }

    /**
     * Identity is enough because each error has a single instance, so two different errors are
     * never the same value.
     */
    @Override
    public boolean isSameValue(Value other) {
        return other == this;
    }

    /**
     * With an extractor, the text passes through its translate call; otherwise the canonical text,
     * such as "#REF!", is appended as is.
     */
    @Override
    public void appendText(StringBuilder out, FormulaStringBuilder extractor) {
        if (extractor == null) {
            out.append(errorText());
        } else {
            out.append(extractor.translate(errorText()));
        }
    }

    @Override
    public String toText(FormulaStringBuilder extractor) {
        return extractor == null ? errorText() : extractor.translate(errorText());
    }

    /**
     * Any two errors compare equal, even different ones such as #REF! and #N/A. Against a
     * non-error the result is 4 minus that value's rank: rank 1 gives 3, so the error sorts after
     * it. The argument must be a Value, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        if (other == this) return 0;

        Value otherValue = (Value) other;
        if (otherValue.isError()) return 0;
        return 4 - otherValue.typeRank();
    }

    @Override
    public boolean isReference() {
        return false;
    }

    @Override
    public boolean isOperand() {
        return true;
    }

    @Override
    public boolean isOperator() {
        return false;
    }

    @Override
    public Value resolveValue(char[] buffer, ErrorReporter reporter) {
        return this;
    }

    /**
     * An error is a leaf, so any attempt to attach a child is reported and refused, and
     * getChildCount stays 0.
     */
    @Override
    public boolean addChild(Emitter child, ErrorReporter reporter) {
        reporter.reportError("ERROR operand should not have child.");
        return false;
    }

    /**
     * Only a visitor in mode 0 visits the error; in any other mode the error passes through
     * untouched.
     */
    @Override
    public Emitter accept(ContextVisitor visitor) {
        if (visitor.mode == 0) {
            return visitor.visit(this);
        }
        return this;
    }

    @Override
    public Emitter simplify(char[] buffer, ErrorReporter reporter) {
        return this;
    }

    /**
     * Reserves exactly the two bytes that write later stores, the token byte and the code. If one
     * of the two methods changes without the other, every following token lands at a shifted
     * position.
     */
    @Override
    public Emitter measure(char[] buffer, ErrorReporter reporter, OutputBuffer out) {
        out.position += 2;
        return this;
    }

    /**
     * Assumes bytes has room for two entries at position, as counted by measure. For example,
     * #DIV/0! at position 10 stores 28 and 7 at 10 and 11 and leaves position at 12.
     */
    @Override
    public Emitter write(char[] buffer, ErrorReporter reporter, OutputBuffer out) {
        out.bytes[out.position++] = 28;
        out.bytes[out.position++] = code();
        return this;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * A zero delta keeps the singleton. Any other delta builds a new OffsetValue from the error's
     * index (0 to 6), not from its byte code.
     */
    @Override
    public Emitter withOffset(int delta) {
        if (delta == 0) return this;
        return new OffsetValue(index(), delta);
    }

    @Override
    public Emitter unwrap() {
        return this;
    }

    /**
     * Formula output and plain output both use the canonical error text and never a translated
     * form.
     */
    @Override
    public void appendFormula(char[] buffer, ErrorReporter reporter, StringBuilder out) {
        out.append(errorText());
    }

    @Override
    public void appendTo(StringBuilder out) {
        out.append(errorText());
    }

    // Inner types

    private static class DivZeroError extends ErrorValues {
        @Override public String errorText() { return "#DIV/0!"; }
        @Override public byte code() { return 7; }
        @Override public NumberValue asNumber() { return new NumberValue(2.0); }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.DIV_ZERO; }
        @Override public int index() { return 0; }
    }

    private static class NaError extends ErrorValues {
        @Override public String errorText() { return "#N/A"; }
        @Override public byte code() { return 42; }
        @Override public NumberValue asNumber() { return new NumberValue(7.0); }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.NA; }
        @Override public int index() { return 1; }
    }

    private static class NameError extends ErrorValues {
        @Override public String errorText() { return "#NAME?"; }
        @Override public byte code() { return 29; }
        @Override public NumberValue asNumber() { return new NumberValue(5.0); }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.NAME; }
        @Override public int index() { return 2; }
    }

    private static class NullError extends ErrorValues {
        @Override public String errorText() { return "#NULL!"; }
        @Override public byte code() { return 0; }
        /**
         * The other six errors build a new NumberValue on each call, but #NULL! returns a shared
         * constant.
         */
        @Override public NumberValue asNumber() { return NumberValue.NULL_ERROR_NUMBER; }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.NULL; }
        @Override public int index() { return 3; }
    }

    private static class NumError extends ErrorValues {
        @Override public String errorText() { return "#NUM!"; }
        @Override public byte code() { return 36; }
        @Override public NumberValue asNumber() { return new NumberValue(6.0); }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.NUM; }
        @Override public int index() { return 4; }
    }

    private static class RefError extends ErrorValues {
        @Override public int typeFlags() { return 32; }
        @Override public String errorText() { return "#REF!"; }
        @Override public byte code() { return 23; }
        @Override public NumberValue asNumber() { return new NumberValue(4.0); }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.REF; }
        @Override public int index() { return 5; }
    }

    private static class ValueError extends ErrorValues {
        @Override public String errorText() { return "#VALUE!"; }
        @Override public byte code() { return 15; }
        @Override public NumberValue asNumber() { return new NumberValue(3.0); }
        @Override public StringValue toStringValue(EvalContext ctx) { return StringValue.VALUE; }
        @Override public int index() { return 6; }
    }
}
