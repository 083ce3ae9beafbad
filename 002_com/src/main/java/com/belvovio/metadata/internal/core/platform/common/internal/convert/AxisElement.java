/*
 * Implements unsigned 64-bit arithmetic on a value held in a signed Long, reading the bit pattern
 * as 0 to 2^64-1. Comparisons flip the sign bit, and divide and remainder handle operands with the
 * top bit set by halving first. parse builds values digit by digit, checking per-radix limits that
 * the static block derives from divide and remainder of the all-ones value. That block must run
 * before MaxValue is built, because parse reads its tables. Overflow checks in increment, add,
 * subtract and multiply apply only when checkedArithmetic is set; otherwise results wrap modulo
 * 2^64.
 */
package com.belvovio.metadata.internal.core.platform.common.internal.convert;

import com.belvovio.metadata.internal.core.platform.common.internal.calendar.NumberFormatInfo;
import com.belvovio.metadata.internal.core.platform.common.internal.format.ValueFormatter;
import com.belvovio.metadata.internal.core.platform.common.internal.types.NumberUtil;

// Unsigned 64-bit integer kept in a signed Long.
public class AxisElement extends Number implements Comparable {
    private Long value = null;
    private final static long[] maxDivByRadix = new long[37];
    private static final int[] maxRemByRadix = new int[37];
    private static final int[] digitsPerRadix = new int[37];

    static {
        for (int i = 2; i <= 36; ++i) {
            // For radix 10 this gives 1844674407370955161 with remainder 5: the largest value that
            // can still take one more digit, and the largest digit it may then take.
            maxDivByRadix[i] = divide(new AxisElement(-1L), new AxisElement((long) i)).longValue();
            maxRemByRadix[i] = (int) remainder(new AxisElement(-1L), new AxisElement((long) i)).longValue();
            // Digits in Long.MAX_VALUE for this radix; parse skips the overflow test for positions
            // below this count minus one.
            digitsPerRadix[i] = Long.toString(Long.MAX_VALUE, i).length();
        }
    }

    public AxisElement(Long value) {
        this.value = value;
    }

    public AxisElement(long value) {
        this.value = value;
    }

    public AxisElement(int value) {
        this.value = new Long(value);
    }

    /**
     * A 0x or 0X prefix selects hex, and only then is a trailing L dropped; other text is parsed
     * as decimal, so a sign or an L there fails with FormatException.
     */
    public AxisElement(String value) {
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
        return value.longValue();
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(toString());
    }

    public int compareUnsigned(AxisElement obj) {
        return compareUnsigned(this.value.longValue(), obj.value.longValue());
    }

    /**
     * XOR with Long.MIN_VALUE maps unsigned order onto signed order: -1L becomes Long.MAX_VALUE
     * and 1 becomes Long.MIN_VALUE + 1, so -1L (2^64-1) ranks above 1.
     */
    private static int compareUnsigned(long self, long obj) {
        long a = self ^ Long.MIN_VALUE;
        long b = obj ^ Long.MIN_VALUE;
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public boolean equalsValue(AxisElement other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        return value.equals(other.value);
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectHelper.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, o)) {
            return true;
        }
        if (ObjectHelper.getType(o) != NumberUtil.toType(AxisElement.class)) {
            return false;
        }
        return equalsValue((AxisElement) o);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return ValueFormatter.format(null, this, NumberFormatInfo.getCurrentInfo());
    }

    public static AxisElement increment(AxisElement value) {
        // MaxValue - 1 is the last value that can be incremented; unchecked, MaxValue wraps to 0.
        if (checkedArithmetic && greaterThan(value, subtract(MaxValue, One))) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.MathException("Owerflow: op_Increment");
        }
        return new AxisElement(value.value + 1);
    }

    /**
     * True when current * radix + addend would exceed 2^64-1. Above maxDiv it always does, at
     * maxDiv only if addend exceeds maxRem, and a negative current (already at least 2^63) always
     * does, since radix is at least 2.
     */
    private static boolean wouldOverflow(long current, int addend, int radix) {
        if (current >= 0) {
            if (current < maxDivByRadix[radix]) {
                return false;
            }
            if (current > maxDivByRadix[radix]) {
                return true;
            }

            return addend > maxRemByRadix[radix];
        }
        return true;
    }

    public static long parse(String s, int radix) {
        if (s.length() == 0) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.FormatException("empty string");
        }

        // For radix 10, max is 18; "18446744073709551615" reaches its last digit with result equal
        // to maxDiv and digit 5, so it yields -1L, while a final 6 throws.
        int max = digitsPerRadix[radix] - 1;
        long result = 0;

        for (int i = 0; i < s.length(); ++i) {
            int d = digitValue(s.charAt(i), radix);
            if (d == -1) {
                throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.FormatException(s);
            }

            if (i >= max && wouldOverflow(result, d, radix)) {
                throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.FormatException("Too large for unsigned long: " + s);
            }

            result = result * radix + d;
        }

        return result;
    }

    /**
     * ASCII digits for radix 8, 10 and 16 are decoded directly; anything else falls to
     * Character.digit, which also accepts other Unicode digit characters and returns -1 for
     * non-digits.
     */
    private static int digitValue(char b, int radix) {
        char c = b;

        switch (radix) {
            case 8:
                if (c >= '0' && c <= '7') {
                    return c - '0';
                }
                break;
            case 10:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                break;
            case 16:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                if (c >= 'A' && c <= 'F') {
                    return c - 'A' + 10;
                }
                if (c >= 'a' && c <= 'f') {
                    return c - 'a' + 10;
                }
                break;
        }

        return Character.digit(b, radix);
    }

    public static AxisElement bitwiseAnd(AxisElement lhs, AxisElement rhs) {
        return new AxisElement(lhs.value & rhs.value);
    }

    public static AxisElement bitwiseOr(AxisElement lhs, AxisElement rhs) {
        return new AxisElement(lhs.value | rhs.value);
    }

    public static AxisElement bitwiseXor(AxisElement lhs, AxisElement rhs) {
        return new AxisElement(lhs.value ^ rhs.value);
    }

    public static AxisElement add(AxisElement lhs, AxisElement rhs) {
        AxisElement result = new AxisElement(lhs.value.longValue() + rhs.value.longValue());

        // Overflow shows up as a wrapped sum smaller than an operand, and is tested only when both
        // operands are non-zero.
        if (checkedArithmetic && greaterThan(lhs, Zero) && greaterThan(rhs, Zero) &&
                (lessThan(result, lhs) || lessThan(result, rhs))) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.MathException("Owerflow: op_Addition");
        }

        return result;
    }

    public static AxisElement subtract(AxisElement lhs, AxisElement rhs) {
        // In unsigned terms lhs below rhs has no result; unchecked, 0 - 1 wraps to the bit pattern
        // -1L.
        if (checkedArithmetic && lessThan(lhs, rhs)) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.MathException("Underflow: op_Subtraction");
        }
        return new AxisElement(lhs.value.longValue() - rhs.value.longValue());
    }

    public static AxisElement multiply(AxisElement lhs, AxisElement rhs) {
        // Returning early on zero also keeps the overflow test below from dividing by zero.
        if (compareUnsigned(lhs.value, Zero.value) == 0 || compareUnsigned(rhs.value, Zero.value) == 0) {
            return Zero;
        }

        long result = lhs.value * rhs.value;

        // A product that wrapped no longer divides back to lhs.
        AxisElement temp = divide(new AxisElement(result), rhs);
        if (checkedArithmetic && notEquals(lhs, temp)) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.MathException("Owerflow: op_Multiply");
        }

        return new AxisElement(result);
    }

    public static AxisElement divide(AxisElement lhs, AxisElement rhs) {
        if (rhs.equalsValue(Zero)) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.MathException("Division by zero");
        }

        long n = lhs.value;
        long d = rhs.value;
        // A divisor with the top bit set leaves a quotient of 0 or 1.
        if (d < 0) {
            if (compareUnsigned(n, d) < 0) {
                return Zero;
            }
            return One;
        }
        // Both values fit in the signed range here, so Java division already gives the unsigned
        // quotient.
        if (n >= 0) {
            return new AxisElement(n / d);
        }
        // With n at least 2^63, halving first keeps the dividend positive. The doubled quotient is
        // then at most one short, which the test of the leftover against d corrects. E.g. n = -1L,
        // d = 10: q = 1844674407370955160, the leftover 15 is at least 10, so the result is
        // 1844674407370955161.
        long q = ((n >>> 1) / d) << 1;
        int r = (compareUnsigned(n - q * d, d) >= 0) ? 1 : 0;
        return new AxisElement(q + r);
    }

    public static AxisElement remainder(AxisElement lhs, AxisElement rhs) {
        if (rhs.equalsValue(Zero)) {
            throw new com.belvovio.metadata.internal.core.platform.common.system.exceptions.MathException("Division by zero");
        }

        long n = lhs.value;
        long d = rhs.value;
        // As in divide, a divisor of 2^63 or more fits into n at most once.
        if (d < 0) {
            if (compareUnsigned(n, d) < 0) {
                return new AxisElement(n);
            }

            return new AxisElement(n - d);
        }

        if (n >= 0) {
            return new AxisElement(n % d);
        }

        // Same halved estimate as divide; for n = -1L and d = 10 the leftover 15 drops by 10 to 5.
        long r = n - (((n >>> 1) / d) << 1) * d;
        return new AxisElement(r - ((compareUnsigned(r, d) >= 0) ? d : 0));
    }

    /**
     * Java uses only the low 6 bits of the shift count, so a shift of 64 acts as 0.
     */
    public static AxisElement shiftRightUnsigned(AxisElement lhs, int rhs) {
        return new AxisElement(lhs.value >>> rhs);
    }

    public static AxisElement shiftLeft(AxisElement lhs, int rhs) {
        return new AxisElement(lhs.value << rhs);
    }

    public static boolean notEquals(AxisElement lhs, AxisElement rhs) {
        return !lhs.value.equals(rhs.value);
    }

    public static boolean greaterThan(AxisElement lhs, AxisElement rhs) {
        return compareUnsigned(lhs.value, rhs.value) > 0;
    }

    public static boolean lessThan(AxisElement lhs, AxisElement rhs) {
        return compareUnsigned(lhs.value, rhs.value) < 0;
    }

    @Override
    public int compareTo(Object arg0) {
        // Throws ClassCastException for any argument that is not an AxisElement.
        return compareUnsigned((AxisElement) arg0);
    }

    // Static fields
    private static boolean checkedArithmetic = false;

    /**
     * Holds the all-ones bit pattern -1L, that is 2^64-1.
     */
    public static AxisElement MaxValue = new AxisElement("18446744073709551615");
    public static AxisElement Zero = new AxisElement(0L);
    public static AxisElement One = new AxisElement(1L);
}
