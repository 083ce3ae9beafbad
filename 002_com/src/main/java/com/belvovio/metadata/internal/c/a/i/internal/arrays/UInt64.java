/*
 * Represents an unsigned 64-bit integer by storing its bit pattern in a signed long, so values
 * from 2^63 upward are held as negative longs. Comparisons go through compareUnsignedLong, and
 * division and remainder use a halving step for dividends above Long.MAX_VALUE. String parsing
 * accepts decimal or 0x-prefixed hex and detects overflow with per-radix tables, which the static
 * initializer fills for bases 2 to 36 before it builds maxValue, zero and one. Arithmetic wraps
 * modulo 2^64; the overflow checks in increment, add, subtract and multiply run only when
 * overflowChecked is true, and the initializer sets it to false.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.MathException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.NumberFormats;
import com.belvovio.metadata.internal.numeric.internal.parsing.FormattingHelper;

public class UInt64 extends Number implements Comparable {
    private final long value;
    /**
     * Indexed by radix; entries 2 to 36 hold floor((2^64-1)/radix), the largest value that can
     * still take one more digit. For radix 10 this is 1844674407370955161.
     */
    private static final long[] maxByBase = new long[37];
    /**
     * Holds (2^64-1) mod radix, the largest digit that may follow maxByBase[radix]; it is 5 for
     * radix 10.
     */
    private static final int[] maxLastDigitByBase = new int[37];
    /**
     * Number of digits in Long.MAX_VALUE written in that radix, 19 for radix 10; parse uses it to
     * skip overflow checks on the leading digits.
     */
    private static final int[] digitCountByBase = new int[37];
    private static boolean overflowChecked;
    public static UInt64 maxValue;
    public static UInt64 zero;
    public static UInt64 one;

    public UInt64(long value) {
        this.value = value;
    }

    public UInt64(int value) {
        this.value = (long) value;
    }

    /**
     * Text starting with 0x or 0X is parsed as hex after dropping the prefix and one trailing L;
     * anything else is parsed as decimal. A null string throws NullPointerException, and a leading
     * sign is rejected as an invalid digit.
     */
    public UInt64(String value) {
        if (!value.startsWith("0x") && !value.startsWith("0X")) {
            this.value = parse(value, 10);
        } else {
            String val = value.substring(2);
            if (val.endsWith("L")) {
                val = val.substring(0, val.length() - 1);
            }

            this.value = parse(val, 16);
        }

    }

    /**
     * byteValue, shortValue and intValue keep only the low bits, as Java narrowing casts do.
     */
    public byte byteValue() {
        return (byte) ((int) this.value);
    }

    public short shortValue() {
        return (short) ((int) this.value);
    }

    public int intValue() {
        return (int) this.value;
    }

    public long longValue() {
        return this.value;
    }

    /**
     * Goes through the decimal string, so values at or above 2^63 convert as large positive
     * numbers rather than negative ones.
     */
    public float floatValue() {
        return Float.parseFloat(this.toString());
    }

    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }

    public int compareTo(Object object) {
        return this.compareUnsigned((UInt64) object);
    }

    public int compareUnsigned(UInt64 value) {
        return compareUnsignedLong(this.value, value.value);
    }

    /**
     * Adding Long.MIN_VALUE flips the sign bit, which turns unsigned order into signed order: 0
     * maps to Long.MIN_VALUE and -1, that is 2^64-1, maps to Long.MAX_VALUE, so 2^64-1 compares
     * greater than 1.
     */
    private static int compareUnsignedLong(long val1, long val2) {
        val1 += Long.MIN_VALUE;
        val2 += Long.MIN_VALUE;
        return val1 < val2 ? -1 : (val1 > val2 ? 1 : 0);
    }

    public boolean equalsValue(UInt64 obj) {
        if (this == obj) {
            return true;
        } else {
            return AnnotationTypeMatcher.referenceEquals(null, obj)?false:AnnotationTypeMatcher.referenceEquals(this, obj)?true:this.value == obj.value;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof UInt64) ? false : this.equalsValue((UInt64) obj);
        }
    }

    /**
     * Folds the high 32 bits into the low 32 with the same formula as Long.hashCode, so equal
     * values hash alike.
     */
    public int hashCode() {
        return (int) (this.value ^ this.value >>> 32);
    }

    public String toString() {
        return FormattingHelper.formatUInt64(null, this, NumberFormats.defaultProvider());
    }

    /**
     * prevValue is the value before this digit is appended. A negative prevValue is already at
     * least 2^63, so multiplying by any radix from 2 up overflows. Otherwise it overflows only
     * above maxByBase, or at exactly maxByBase with a digit larger than maxLastDigitByBase.
     */
    private static boolean wouldOverflow(long prevValue, int digit, int radix) {
        if (prevValue >= 0L) {
            if (prevValue < maxByBase[radix]) {
                return false;
            } else if (prevValue > maxByBase[radix]) {
                return true;
            } else {
                return digit > maxLastDigitByBase[radix];
            }
        } else {
            return true;
        }
    }

    public static long parse(String s, int radix) {
        int len = s.length();
        if (len == 0) {
            throw new OverflowException("empty string");
        } else {
            // Up to digitCountByBase[radix] - 1 digits, one less than the number of digits in
            // Long.MAX_VALUE, the value cannot overflow, so the check starts only after that.
            int maxSafePos = digitCountByBase[radix] - 1;
            long val = 0L;

            // For "18446744073709551615" the first 18 digits skip the check. At the 19th the value
            // 184467440737095516 is below the table entry. At the 20th it equals
            // 1844674407370955161 and the final digit 5 is allowed, giving the long -1.
            for (int i = 0; i < s.length(); ++i) {
                int digit = digitValue(s.charAt(i), radix);
                if (digit == -1) {
                    throw new OverflowException(s);
                }

                if (i >= maxSafePos && wouldOverflow(val, digit, radix)) {
                    throw new OverflowException("Too large for unsigned long: " + s);
                }

                // The multiplication wraps in long arithmetic; the check above ensures the true
                // result still fits in 64 unsigned bits, so a negative val here means a value of
                // 2^63 or more.
                val = val * (long) radix + (long) digit;
            }

            return val;
        }
    }

    /**
     * Radices 8, 10 and 16 decode ASCII digits and letters inline. Any other radix, or a character
     * the inline case rejects, falls back to Character.digit, which returns -1 for invalid
     * characters and also accepts non-ASCII Unicode digits.
     */
    private static int digitValue(char c, int radix) {
        switch (radix) {
            case 8:
                if (c >= '0' && c <= '7') {
                    return c - 48;
                }
                break;
            case 10:
                if (c >= '0' && c <= '9') {
                    return c - 48;
                }
                break;
            case 16:
                if (c >= '0' && c <= '9') {
                    return c - 48;
                } else if (c >= 'A' && c <= 'F') {
                    return c - 65 + 10;
                } else if (c >= 'a' && c <= 'f') {
                    return c - 97 + 10;
                }
                break;
            default:
                break;
        }

        return Character.digit(c, radix);
    }

    /**
     * With checking off, incrementing maxValue wraps to zero.
     */
    public static UInt64 increment(UInt64 v) {
        if (overflowChecked) {
            if (greaterThan(v, subtract(maxValue, one))) {
                throw new MathException("Overflow: op_Increment");
            }
        }

        return new UInt64(v.value + 1L);
    }

    public static UInt64 bitwiseAnd(UInt64 x, UInt64 y) {
        return new UInt64(x.value & y.value);
    }

    public static UInt64 bitwiseOr(UInt64 x, UInt64 y) {
        return new UInt64(x.value | y.value);
    }

    public static UInt64 bitwiseXor(UInt64 x, UInt64 y) {
        return new UInt64(x.value ^ y.value);
    }

    public static UInt64 add(UInt64 x, UInt64 y) {
        // The sum wraps modulo 2^64; when checking is on, a wrapped result is smaller than an
        // operand, and that is what the test detects.
        UInt64 z = new UInt64(x.value + y.value);
        if (overflowChecked && greaterThan(x, zero) && greaterThan(y, zero) && (lessThan(z, x) || lessThan(z, y))) {
            throw new MathException("Owerflow: op_Addition");
        } else {
            return z;
        }
    }

    public static UInt64 subtract(UInt64 x, UInt64 y) {
        if (overflowChecked && lessThan(x, y)) {
            throw new MathException("Underflow: op_Subtraction");
        } else {
            return new UInt64(x.value - y.value);
        }
    }

    public static UInt64 multiply(UInt64 x, UInt64 y) {
        // A zero operand returns the shared zero at once, which also keeps divide below from being
        // called with a zero divisor.
        if (compareUnsignedLong(x.value, zero.value) != 0 && compareUnsignedLong(y.value, zero.value) != 0) {
            long product = x.value * y.value;
            // Dividing the wrapped product back by y gives x again only when no overflow happened;
            // this division runs even when checking is off.
            UInt64 quotient = divide(new UInt64(product), y);
            if (overflowChecked && notEquals(x, quotient)) {
                throw new MathException("Owerflow: op_Multiply");
            } else {
                return new UInt64(product);
            }
        } else {
            return zero;
        }
    }

    public static UInt64 divide(UInt64 x, UInt64 y) {
        if (y.equalsValue(zero)) {
            throw new MathException("Division by zero");
        } else {
            long xValue = x.value;
            long yValue = y.value;
            // A divisor of 2^63 or more fits into any 64-bit dividend at most once, so the
            // quotient is 0 or 1.
            if (yValue < 0L) {
                if (compareUnsignedLong(xValue, yValue) < 0) {
                    return zero;
                } else {
                    return one;
                }
            } else if (xValue >= 0L) {
                return new UInt64(xValue / yValue);
            } else {
                // For a dividend of 2^63 or more, an unsigned halving makes it positive, and
                // dividing and then doubling gives an estimate at most one below the true
                // quotient. The carry corrects it when the leftover is still at least y. For
                // 2^64-1 divided by 10 the estimate is 1844674407370955160, the leftover is 15,
                // and the result is 1844674407370955161.
                long q = (xValue >>> 1) / yValue << 1;
                int carry = compareUnsignedLong(xValue - q * yValue, yValue) >= 0 ? 1 : 0;
                return new UInt64(q + (long) carry);
            }
        }
    }

    public static UInt64 remainder(UInt64 x, UInt64 y) {
        if (y.equalsValue(zero)) {
            throw new MathException("Division by zero");
        } else {
            long xValue = x.value;
            long yValue = y.value;
            // For a divisor of 2^63 or more the quotient is 0 or 1, so the remainder is either x
            // itself or x - y.
            if (yValue < 0L) {
                if (compareUnsignedLong(xValue, yValue) < 0) {
                    return new UInt64(xValue);
                } else {
                    return new UInt64(xValue - yValue);
                }
            } else if (xValue >= 0L) {
                return new UInt64(xValue % yValue);
            } else {
                long q = (xValue >>> 1) / yValue << 1;
                long r = xValue - q * yValue;
                // Uses the same estimate as divide; one more subtraction of y brings the leftover
                // into range, so 2^64-1 mod 10 gives 15 - 10 = 5.
                return new UInt64(r - (compareUnsignedLong(r, yValue) >= 0 ? yValue : 0L));
            }
        }
    }

    /**
     * The logical shift copies in no sign bit; as always in Java, only the low 6 bits of y count,
     * so a shift by 64 leaves x unchanged.
     */
    public static UInt64 shiftRight(UInt64 x, int y) {
        return new UInt64(x.value >>> y);
    }

    public static UInt64 shiftLeft(UInt64 x, int y) {
        return new UInt64(x.value << y);
    }

    public static boolean notEquals(UInt64 x, UInt64 y) {
        return x.value != y.value;
    }

    public static boolean greaterThan(UInt64 x, UInt64 y) {
        return compareUnsignedLong(x.value, y.value) > 0;
    }

    public static boolean lessThan(UInt64 x, UInt64 y) {
        return compareUnsignedLong(x.value, y.value) < 0;
    }

    static {
        int base;

        // The tables must be filled before maxValue is parsed below, because parse reads them;
        // entries 0 and 1 stay zero. zero and one are assigned after this loop, so the divide
        // branches that return them would yield null here, but the positive bases used never reach
        // those branches.
        for (base = 2; base <= 36; ++base) {
            maxByBase[base] = divide(new UInt64(-1L), new UInt64((long) base)).value;
            maxLastDigitByBase[base] = (int) remainder(new UInt64(-1L), new UInt64((long) base)).value;
            digitCountByBase[base] = Long.toString(Long.MAX_VALUE, base).length();
        }

        // Overflow checks stay off, so the guarded operations wrap instead of throwing.
        overflowChecked = false;
        // Parsing this decimal string yields the long -1, the all-ones bit pattern.
        maxValue = new UInt64("18446744073709551615");
        zero = new UInt64(0L);
        one = new UInt64(1L);
    }
}
