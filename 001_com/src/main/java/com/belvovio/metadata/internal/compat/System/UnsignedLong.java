/*
 * Unsigned 64-bit integer whose bit pattern is held in a boxed signed Long and read as unsigned.
 * Comparisons flip the sign bit before Long.compare, and divide and remainder handle operands with
 * the top bit set by hand. The static initializer builds per-radix tables that parse uses to
 * detect overflow, then sets the constants. Arithmetic wraps like long arithmetic; the overflow
 * checks run only when checkOverflow is true, and this class only ever sets it to false.
 */
package com.belvovio.metadata.internal.compat.System;

import com.belvovio.metadata.internal.compat.dotnet.ms.core.System.NumberFormatter;

public class UnsignedLong extends Number implements Comparable {
    /**
     * Tables indexed by radix 2 to 36: the quotient and remainder of 2^64-1 divided by the radix,
     * and the digit count of Long.MAX_VALUE in that radix.
     */
    private static final long[] maxQuotients;
    private static final int[] maxRemainders;
    private static final int[] maxDigits;

    private static boolean checkOverflow;

    private Long value;
    public static UnsignedLong MaxValue;
    public static UnsignedLong Zero;
    public static UnsignedLong One;

    static {
        maxQuotients = new long[37];
        maxRemainders = new int[37];
        maxDigits = new int[37];


        // For radix 10 this gives quotient 1844674407370955161, remainder 5 and 19 digits. Zero
        // and One are still unset during the loop; the positive divisors never reach the divide
        // and remainder branches that return them.
        for (int i = 2; i <= 36; i++) {
            UnsignedLong maxQ = divide(new UnsignedLong(-1L), new UnsignedLong((long) i));
            maxQuotients[i] = maxQ.longValue();
            maxRemainders[i] = remainder(new UnsignedLong(-1L), new UnsignedLong((long) i)).intValue();
            maxDigits[i] = Long.toString(Long.MAX_VALUE, i).length();
        }

        checkOverflow = false;
        // MaxValue goes through parse, so it must be assigned after the tables are filled.
        MaxValue = new UnsignedLong("18446744073709551615");
        Zero = new UnsignedLong(0L);
        One = new UnsignedLong(1L);
    }

    public UnsignedLong(Long value) {
        this.value = value;
    }

    public UnsignedLong(long value) {
        this.value = new Long(value);
    }

    public UnsignedLong(int value) {
        this.value = new Long(value);
    }

    /**
     * A 0x or 0X prefix selects radix 16, after which one trailing L is dropped; anything else is
     * parsed as decimal. Signs and whitespace make parse throw.
     */
    public UnsignedLong(String value) {
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
            if (value.endsWith("L")) {
                value = value.substring(0, value.length() - 1);
            }
            this.value = parse(value, 16);
        } else {
            this.value = parse(value, 10);
        }
    }


    @Override
    public byte byteValue() {
        return value.byteValue();
    }

    @Override
    public short shortValue() {
        return value.shortValue();
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(toString());
    }

    public int compareValue(UnsignedLong y) {
        return compareUnsigned(this.value, y.value);
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order. -1L, which is 2^64-1, becomes
     * Long.MAX_VALUE and 1 becomes Long.MIN_VALUE + 1, so -1L compares greater.
     */
    private static int compareUnsigned(long x, long y) {
        return Long.compare(x ^ Long.MIN_VALUE, y ^ Long.MIN_VALUE);
    }

    public boolean isEqualTo(UnsignedLong obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        return this.value.equals(obj.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtil.getType(obj) != com.belvovio.metadata.internal.compat.dotnet.ms.lang.TypeHelper.typeOf(UnsignedLong.class)) {
            return false;
        }
        UnsignedLong num = (UnsignedLong) obj;
        return this.isEqualTo(num);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return NumberFormatter.format(null, this, com.belvovio.metadata.internal.compat.dotnet.ms.System.Globalization.NumberFormatInfo.getCurrentInfo());
    }


    /**
     * True when high * radix + low would exceed 2^64-1. A negative high already holds at least
     * 2^63, which overflows for any radix; otherwise high is compared to the table quotient, and
     * on a tie low is compared to the table remainder.
     */
    private static boolean wouldOverflow(long high, int low, int radix) {
        boolean overflow;
        if (high >= 0) { // Test for potential overflow
            if (high < maxQuotients[radix]) {
                overflow = false;
            } else if (high > maxQuotients[radix]) {
                overflow = true;
            } else { // high == maxQuotient
                overflow = (low > maxRemainders[radix]);
            }
        } else {
            overflow = true;
        }
        return overflow;
    }


    public static long parse(String string, int radix) {
        if (string.length() == 0) {
            throw new FormatException2("empty string");
        }
        // The check starts at digit index maxDigits - 1, because before that the result cannot
        // pass Long.MAX_VALUE. Example in radix 10: 1844674407370955161 followed by 5 is accepted,
        // but followed by 6 it is rejected.
        int maxDigs = maxDigits[radix] - 1;
        long value = 0;
        for (int i = 0; i < string.length(); i++) {
            int digitValue = digitValue(string.charAt(i), radix);
            if(digitValue == -1) {
                throw new FormatException2(string);
            }
            if (i >= maxDigs && wouldOverflow(value, digitValue, radix)) {
                throw new FormatException2("Too large for unsigned long: " + string);
            }
            value = (value * radix) + digitValue;
        }
        return value;
    }

    /**
     * Fast paths cover radix 8, 10 and 16, and case 16 falls through to default. Unmatched
     * characters go to Character.digit, which returns -1 for non-digits.
     */
    private static int digitValue(char c, int radix) {
        int cInt = (int) c;

        switch (radix) {
            case 8: {

                if (cInt >= '0' && cInt <= '7') {
                    return cInt - '0';
                }
                break;
            }
            case 10: {
                if (cInt >= '0' && cInt <= '9') {
                    return cInt - '0';
                }
                break;
            }
            case 16: {

                if (cInt >= '0' && cInt <= '9') {
                    return cInt - '0';
                }
                if (cInt >= 'A' && cInt <= 'F') {
                    return cInt - 55;
                }
                if (cInt >= 'a' && cInt <= 'f') {
                    return cInt - 87;
                }
            }
            default: {
                break;
            }
        }
        return Character.digit(c, radix);
    }


    public static UnsignedLong increment(UnsignedLong op) {
        if (checkOverflow && greaterThan(op, subtract(MaxValue, One))) {
            throw new ArithmeticOverflowException("Owerflow: op_Increment");
        }
        return new UnsignedLong(Long.valueOf(op.value + 1L));
    }


    public static UnsignedLong and(UnsignedLong op1, UnsignedLong op2) {
        return new UnsignedLong(op1.value & op2.value);
    }

    public static UnsignedLong or(UnsignedLong op1, UnsignedLong op2) {
        return new UnsignedLong(op1.value | op2.value);
    }

    public static UnsignedLong xor(UnsignedLong op1, UnsignedLong op2) {
        return new UnsignedLong(op1.value ^ op2.value);
    }

    public static UnsignedLong add(UnsignedLong op1, UnsignedLong op2) {
        UnsignedLong result = new UnsignedLong(op1.value + op2.value);
        // Overflow shows up as wraparound, a result smaller than an operand: MaxValue + One gives
        // 0.
        if (checkOverflow && greaterThan(op1, Zero) && greaterThan(op2, Zero)
                && (lessThan(result, op1) || lessThan(result, op2))) {
            throw new ArithmeticOverflowException("Owerflow: op_Addition");
        }
        return result;
    }

    public static UnsignedLong subtract(UnsignedLong op1, UnsignedLong op2) {
        if (checkOverflow && lessThan(op1, op2)) {
            throw new ArithmeticOverflowException("Underflow: op_Subtraction");
        }
        return new UnsignedLong(op1.value - op2.value);
    }

    public static UnsignedLong multiply(UnsignedLong op1, UnsignedLong op2) {
        // Returning early on a zero operand keeps the check below from dividing by zero.
        if (compareUnsigned(op1.value, Zero.value) == 0
                || compareUnsigned(op2.value, Zero.value) == 0) {
            return Zero;
        }

        long result = op1.value * op2.value;

        // If the product wrapped, dividing it back by op2 no longer gives op1.
        UnsignedLong min = divide(new UnsignedLong(result), op2);
        if (checkOverflow && notEquals(op1, min)) {
            throw new ArithmeticOverflowException("Owerflow: op_Multiply");
        }
        return new UnsignedLong(result);
    }

    public static UnsignedLong divide(UnsignedLong op1, UnsignedLong op2) {
        if (op2.isEqualTo(Zero)) throw new ArithmeticOverflowException("Division by zero");
        long a = op1.value, b = op2.value;

        // A negative b is a divisor of at least 2^63, so the quotient can only be 0 or 1.
        if (b < 0) {
            return compareUnsigned(a, b) < 0 ? Zero : One;
        }

        if (a >= 0)
            return new UnsignedLong(a / b);

        // Halving with >>> keeps the dividend non-negative, and doubling the quotient leaves it at
        // most one short, which the test corrects. For a = 2^64-1 and b = 10 this gives
        // 1844674407370955160 with 15 left over, which is at least 10, so the result is
        // 1844674407370955161.
        long quotient = ((a >>> 1) / b) << 1;
        long aminusq_b = a - quotient * b;
        boolean test = (compareUnsigned(aminusq_b, b) >= 0);
        return new UnsignedLong(quotient + (test ? 1 : 0));
    }

    public static UnsignedLong remainder(UnsignedLong op1, UnsignedLong op2) {
        if (op2.isEqualTo(Zero)) throw new ArithmeticOverflowException("Division by zero");
        long a = op1.value, b = op2.value;

        if (b < 0) {
            return compareUnsigned(a, b) < 0 ? new UnsignedLong(a) : new UnsignedLong(a - b);
        }

        if (a >= 0)
            return new UnsignedLong(a % b);

        long quotient = ((a >>> 1) / b) << 1;
        long A = a - quotient * b;
        return new UnsignedLong(A - (compareUnsigned(A, b) >= 0 ? b : 0));
    }

    public static UnsignedLong shiftRight(UnsignedLong op1, int op2) {
        return new UnsignedLong(op1.value >>> op2);
    }

    public static UnsignedLong shiftLeft(UnsignedLong op1, int op2) {
        return new UnsignedLong(op1.value << op2);
    }

    public static boolean notEquals(UnsignedLong op1, UnsignedLong op2) {
        return !op1.value.equals(op2.value);
    }

    public static boolean greaterThan(UnsignedLong op1, UnsignedLong op2) {
        return compareUnsigned(op1.value, op2.value) > 0;
    }

    public static boolean lessThan(UnsignedLong op1, UnsignedLong op2) {
        return compareUnsigned(op1.value, op2.value) < 0;
    }

    /**
     * An argument that is not an UnsignedLong makes the cast throw ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareValue((UnsignedLong) o);
    }
}
