/*
 * Criteria term for a numeric operand. Constructors turn subnormal and zero values into 0.0 and
 * encode near-integer hints into the term flags. The comparison methods then use nearlyEquals
 * tolerance, and a zero-flagged operand compares by sign alone. Non-numeric operands match only
 * inequality tests.
 */
package com.belvovio.metadata.internal.shapes;

class NumberComparisonBase extends CriteriaTerm {
    protected final double value;

    NumberComparisonBase(byte kind, double value) {
        super(kind, encodeFlags(value));
        // Flags are computed from the value as passed, before it is turned into 0.0.
        this.value = DoubleChecks.isSubnormalOrZero(value) ? 0.0 : value;
    }

    protected NumberComparisonBase(byte kind, double value, int extraFlags) {
        super(kind, encodeFlags(value) | extraFlags);
        this.value = DoubleChecks.isSubnormalOrZero(value) ? 0.0 : value;
    }

    protected NumberComparisonBase(byte kind, NumberComparisonBase other) {
        super(kind, other);
        this.value = other.value;
    }

    // 8: zero, 16: close to its integer part, 24: close to the next integer
    static int encodeFlags(double v) {
        if (DoubleChecks.isSubnormalOrZero(v)) {
            return 8;
        }
        if (DoubleChecks.fitsInt32(v)) {
            int i = (int) v;
            if (DoubleUtil.nearlyEquals(v, i)) {
                return 16;
            }
            int next = i + 1;
            if (DoubleUtil.nearlyEquals(v, next)) {
                return 24;
            }
        }
        return 0;
    }

    @Override
    CriteriaTerm withKind(byte kind) {
        return new NumberComparisonBase(kind, this);
    }

    boolean isInfinite() {
        // True only for the zero flag 8; the mask keeps both bits because 24 also has bit 8 set.
        return (flags & 0x18) == 8;
    }

    boolean hasSpecialFlag() {
        return (flags & 0x18) != 0;
    }

    int toInt() {
        // Flag 24 rounds up, e.g. 2.9999999999999996 gives 3; otherwise the value is truncated
        // toward zero.
        return ((flags & 0x18) != 24) ? ((int) this.value) : (((int) this.value) + 1);
    }

    @Override
    public int getValueType() {
        return 1;
    }

    @Override
    public Value toValue() {
        if (isInfinite()) {
            return NumberValue.ZERO;
        }
        return new NumberValue(this.value);
    }

    public double getValue() {
        return this.value;
    }

    @Override
    public boolean isTextTerm() {
        return false;
    }

    @Override
    public boolean isBooleanTerm() {
        return false;
    }

    @Override
    public double[] toDoubleArray() {
        if (isEqualityTest()) {
            return new double[]{this.value};
        }
        return null;
    }

    @Override
    public double[] toDoubleArrayOrNull() {
        if (isInequalityTest()) {
            return new double[]{this.value};
        }
        return null;
    }

    @Override
    public boolean matchesObject(int fn, Object val) {
        // fn 1 expects a Double and fn 6 an Integer; any other kind is accepted only by inequality
        // tests.
        if (fn == 1) {
            return equalsValue(((Double) val).doubleValue());
        }
        if (fn == 6) {
            return equalsValue(((Integer) val).intValue());
        }
        return isInequalityTest();
    }

    @Override
    public boolean matches(Value operand) {
        // A non-numeric operand can't equal a number, so only an inequality test accepts it.
        if (operand.isNumber()) {
            return matchesNumber(operand);
        }
        return isInequalityTest();
    }

    @Override
    public boolean matchesNumber(Value operand) {
        return acceptsComparison(compareToObject(operand));
    }

    public boolean equalsValue(double rhs) {
        return acceptsComparison(compareToValue(rhs));
    }

    public int compareToValue(double rhs) {
        if (isInfinite()) {
            // Only a zero of either sign lies strictly between -Double.MIN_VALUE and
            // Double.MIN_VALUE; any other rhs compares by sign.
            if (rhs < Double.MIN_VALUE && rhs > -5.0E-324d) {
                return 0;
            }
            return rhs > 0.0d ? 1 : -1;
        } else if (DoubleUtil.nearlyEquals(rhs, this.value)) {
            return 0;
        } else {
            return rhs > this.value ? 1 : -1;
        }
    }

    @Override
    public int compareToObject(Value rhs) {
        // rhs must be a NumberValue; with the zero flag, a subnormal or zero rhs compares equal.
        double rhsValue = ((NumberValue) rhs).doubleValue();
        if (isInfinite()) {
            if (DoubleChecks.isSubnormalOrZero(rhsValue)) {
                return 0;
            }
            return rhsValue > 0.0d ? 1 : -1;
        } else if (DoubleUtil.nearlyEquals(rhsValue, this.value)) {
            return 0;
        } else {
            return rhsValue > this.value ? 1 : -1;
        }
    }

    @Override
    public int compareValues(Value lhs, Value rhs) {
        double lhsValue = ((NumberValue) lhs).doubleValue();
        double rhsValue = ((NumberValue) rhs).doubleValue();
        // A subnormal or zero rhs makes lhs compare by sign alone.
        if (DoubleChecks.isSubnormalOrZero(rhsValue)) {
            if (DoubleChecks.isSubnormalOrZero(lhsValue)) {
                return 0;
            }
            return lhsValue > 0.0d ? 1 : -1;
        } else if (DoubleUtil.nearlyEquals(lhsValue, rhsValue)) {
            return 0;
        } else {
            return lhsValue > rhsValue ? 1 : -1;
        }
    }

    static int compareDoubles(double lhs, double rhs) {
        if (DoubleUtil.nearlyEquals(lhs, rhs)) {
            return 0;
        }
        return lhs > rhs ? 1 : -1;
    }
}
