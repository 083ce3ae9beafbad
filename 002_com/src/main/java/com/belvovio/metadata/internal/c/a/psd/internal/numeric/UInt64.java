package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArithmeticException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.NumberParseException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.conversion.NumberFormatter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.globalization.NumberFormatInfo;

/**
 * Represents a 64-bit unsigned integer.
 *
 * Java does not include an unsigned long type. Therefore, the UInt64
 * structure provides unsigned integer values ranging from 0 to 18,446,744,073,709,551,615,
 * stored in the bits of a signed long.
 */
public class UInt64 extends Number implements Comparable
{
    /**
     * Entry i holds the unsigned quotient of the all-ones value divided by radix i, so a running
     * value above it cannot take one more digit without passing 2^64 - 1. Entries 0 and 1 are
     * never filled.
     */
    private static final long[] radixCutoffs = new long[Character.MAX_RADIX + 1];

    /**
     * Entry i holds the remainder of the same division, the largest digit still allowed when the
     * running value equals the cutoff exactly. For radix 10 the cutoff is 1844674407370955161 and
     * the remainder is 5.
     */
    private static final int[] radixRemainders = new int[Character.MAX_RADIX + 1];

    /**
     * Entry i holds the number of radix-i digits in Long.MAX_VALUE. Up to that many digits minus
     * one, the running value stays below 2^63 and needs no overflow check.
     */
    private static final int[] radixMaxDigits = new int[Character.MAX_RADIX + 1];

    static
    {
        // divide and remainder below do not use the radix tables, so they can run while the tables
        // are still being filled.
        for (int i = 2; i <= Character.MAX_RADIX; i++)
        {
            // new UInt64(-1L) holds all 64 bits set, which is the largest unsigned value.
            radixCutoffs[i] = divide(new UInt64(-1L), new UInt64((long) i)).value;
            radixRemainders[i] = (int) remainder(new UInt64(-1L), new UInt64((long) i)).value;
            radixMaxDigits[i] = Long.toString(Long.MAX_VALUE, i).length();
        }

        // The radix tables above must be filled before any string is parsed
        MAX_VALUE = new UInt64("18446744073709551615");
        // These constants are assigned only after MAX_VALUE is parsed. Until then they are null,
        // so divide and remainder must not depend on them while the table loop runs.
        ZERO = new UInt64(0L);
        ONE = new UInt64(1L);
    }

    //
    // Summary:
    //     Represents the largest possible value of UInt64.
    public static UInt64 MAX_VALUE;

    //
    // Summary:
    //     Represents the smallest value of UInt64.
    public static UInt64 ZERO;

    //
    // Summary:
    //     Represents the amount one.
    public static UInt64 ONE;

    private final long value;

    /**
     * This flag is never set to true in this class, so increment, add, subtract and multiply wrap
     * silently by default.
     */
    private static boolean overflowChecked = false;

    /*
     * Instantiates a new instance of the <see cref="UInt64"/> structure
     * from the bits of the specified 64-bit long value.
     */
    public UInt64(long value)
    {
        this.value = value;
    }

    /**
     * The int is sign-extended, so a negative argument such as -1 becomes 2^64 - 1, not 2^32 - 1.
     */
    public UInt64(int number)
    {
        this.value = number;
    }

    // Parses a decimal string, or a hexadecimal string prefixed with 0x and optionally suffixed with L
    public UInt64(String s)
    {
        // Only a lower- or upper-case 0x prefix switches to hex. A leading sign or surrounding
        // whitespace makes parseUnsigned throw, and a null string throws on the first call.
        if (s.startsWith("0x") || s.startsWith("0X"))
        {
            String hex = s.substring(2);

            // Only an upper-case L suffix is stripped. A lower-case l is left in place and fails
            // as a hex digit.
            if (hex.endsWith("L"))
            {
                hex = hex.substring(0, hex.length() - 1);
            }

            this.value = parseUnsigned(hex, 16);
        }
        else
        {
            this.value = parseUnsigned(s, 10);
        }
    }


    /* Primitive conversions */
    public byte byteValue()
    {
        // These narrowing casts keep the low bits and do no range check, so 300 becomes the byte
        // 44.
        return (byte) (int) this.value;
    }

    public short shortValue()
    {
        return (short) (int) this.value;
    }

    public int intValue()
    {
        return (int) this.value;
    }

    public long longValue()
    {
        return this.value;
    }

    public float floatValue()
    {
        // Going through the decimal string keeps values of 2^63 and above positive. A plain cast
        // would read them as negative.
        return Float.parseFloat(toString());
    }

    public double doubleValue()
    {
        return Double.parseDouble(toString());
    }

    //
    // Summary:
    //     Compares this instance to a specified 64-bit unsigned integer and returns an indication
    //     of their relative values.
    //
    // Parameters:
    //   value:
    //     A 64-bit unsigned integer to compare.
    //
    // Returns:
    //     A signed number indicating the relative values of this instance and the value
    //     parameter. Return Value Description Less than zero This instance is less than
    //     value. Zero This instance is equal to value. Greater than zero This instance
    //     is greater than value.
    public int compareValue(UInt64 value)
    {
        return compareUnsigned(this.value, value.value);
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order. Zero becomes Long.MIN_VALUE,
     * and all ones becomes Long.MAX_VALUE.
     */
    private static int compareUnsigned(long x, long y)
    {
        // compare (as if they unsigned)
        long _x = x ^ Long.MIN_VALUE;
        long _y = y ^ Long.MIN_VALUE;

        return (_x < _y) ? -1 : ((_x > _y) ? 1 : 0);
    }

    //
    // Summary:
    //     Returns a value indicating whether this instance is equal to a specified UInt64.
    //
    // Parameters:
    //   obj:
    //     A UInt64 to compare to this instance.
    //
    // Returns:
    //     true if obj is not null and equals the value of this instance;
    //     otherwise, false.
    public boolean equalsValue(UInt64 obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Once the null check passes, the later same-reference check can only repeat the one made
        // above.
        if (ObjectUtils.referenceEquals((Object) null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        return this.value == obj.value;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof UInt64))
        {
            return false;
        }
        return equalsValue((UInt64) obj);
    }

    @Override
    public int hashCode()
    {
        // This is the same formula Long.hashCode uses, so values that are equal as longs also have
        // equal hashes.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString()
    {
        // The text depends on the current culture's number format, and floatValue and doubleValue
        // parse it back.
        return NumberFormatter.format((String) null, this, NumberFormatInfo.getCurrentInfo());
    }

    /**
     * v1 is the value before this digit is added. A negative v1 already holds at least 2^63, and
     * any further digit would overflow.
     */
    private static boolean isOverflowOnDigit(long v1, int v2, int radix)
    {
        if (v1 < 0)
        {
            return true;
        }
        else if (v1 < radixCutoffs[radix])
        {
            return false;
        }
        else if (v1 > radixCutoffs[radix])
        {
            return true;
        }
        else
        {
            return (v2 > radixRemainders[radix]);
        }
    }

    /**
     * Radix must be between 2 and Character.MAX_RADIX, or the table lookup fails. Signs and
     * whitespace are rejected as bad digits.
     */
    public static long parseUnsigned(String s, int radix)
    {
        if (s.length() == 0)
        {
            throw new NumberParseException("empty string");
        }
        int maxSafePos = radixMaxDigits[radix] - 1;
        long value = 0;
        for (int i = 0; i < s.length(); i++)
        {
            int digit = digitValue(s.charAt(i), radix);
            if (digit == -1)
            {
                throw new NumberParseException(s);
            }
            // Early digits skip the check, because fewer than radixMaxDigits digits always fit
            // below 2^63.
            if (i >= maxSafePos && isOverflowOnDigit(value, digit, radix))
            {
                throw new NumberParseException("Too large for unsigned long: " + s);
            }
            // Once past 2^63, this wraps the signed long but still gives the correct unsigned
            // bits, since the overflow check above ran first.
            value = (value * radix) + digit;
        }

        return value;
    }

    private static int digitValue(char ch, int radix)
    {
        switch (radix)
        {
            case 8:
                if (ch >= '0' && ch <= '7')
                {
                    return ch - '0';
                }
                break;
            case 10:
                if (ch >= '0' && ch <= '9')
                {
                    return ch - '0';
                }
                break;
            case 16:
                if (ch >= '0' && ch <= '9')
                {
                    return ch - '0';
                }

                if (ch >= 'A' && ch <= 'F')
                {
                    return ch - 'A' + 10;
                }

                if (ch >= 'a' && ch <= 'f')
                {
                    return ch - 'a' + 10;
                }

                break;
            default:
                break;
        }

        // This is reached for radices other than 8, 10 and 16, and for characters outside the
        // digits of radix 8, 10 or 16. It returns -1 for anything that is not a digit in this radix.
        return Character.digit(ch, radix);
    }

    //
    // Summary:
    //     Increments the specified UInt64 by one.
    //
    // Parameters:
    //   value:
    //     The unsigned integer to increment.
    //
    // Returns:
    //     The value of the operand, incremented by 1.
    //
    // Exceptions:
    //   ArithmeticException:
    //     Overflow is checked, and value is the maximum value.
    public static UInt64 increment(UInt64 value)
    {
        // This condition is true only when value equals MAX_VALUE.
        if (overflowChecked && (greaterThan(value, subtract(MAX_VALUE, ONE))))
        {
            throw new ArithmeticException("Overflow: op_Increment");
        }

        long result = value.value;
        return new UInt64(++result);
    }

    //
    // Summary:
    //     Returns the bitwise And of two 64-bit unsigned integers.
    //
    // Parameters:
    //   left:
    //     A 64-bit unsigned integer.
    //
    //   right:
    //     A 64-bit unsigned integer.
    //
    // Returns:
    //     The bitwise AND of left and right.
    public static UInt64 bitwiseAnd(UInt64 left, UInt64 right)
    {
        return new UInt64(left.value & right.value);
    }

    //
    // Summary:
    //     Returns the bitwise Or of two 64-bit unsigned integers.
    //
    // Parameters:
    //   left:
    //     A 64-bit unsigned integer.
    //
    //   right:
    //     A 64-bit unsigned integer.
    //
    // Returns:
    //     The bitwise Or of left and right.
    public static UInt64 bitwiseOr(UInt64 left, UInt64 right)
    {
        return new UInt64(left.value | right.value);
    }

    //
    // Summary:
    //     Returns the bitwise Xor of two 64-bit unsigned integers.
    //
    // Parameters:
    //   left:
    //     A 64-bit unsigned integer.
    //
    //   right:
    //     A 64-bit unsigned integer.
    //
    // Returns:
    //     The bitwise Xor of left and right.
    public static UInt64 bitwiseXor(UInt64 left, UInt64 right)
    {
        return new UInt64(left.value ^ right.value);
    }

    //
    // Summary:
    //     Adds two specified UInt64 values.
    //
    // Parameters:
    //   left:
    //     The first value to add.
    //
    //   right:
    //     The second value to add.
    //
    // Returns:
    //     The sum of left and right.
    //
    // Exceptions:
    //   ArithmeticException:
    //     Overflow is checked, and the sum wraps around.
    public static UInt64 add(UInt64 left, UInt64 right)
    {
        UInt64 result = new UInt64(left.value + right.value);

        // The check runs only when both operands are nonzero. An unsigned wrap always leaves a sum
        // smaller than either operand.
        if (overflowChecked && greaterThan(left, ZERO) && greaterThan(right, ZERO))
        {
            if (lessThan(result, left) || lessThan(result, right))
            {
                throw new ArithmeticException("Owerflow: op_Addition");
            }
        }

        return result;
    }

    //
    // Summary:
    //     Subtracts one specified UInt64 from another.
    //
    // Parameters:
    //   left:
    //     The minuend.
    //
    //   right:
    //     The subtrahend.
    //
    // Returns:
    //     The result of subtracting right from left.
    //
    // Exceptions:
    //   ArithmeticException:
    //     Overflow is checked, and right is greater than left.
    public static UInt64 subtract(UInt64 left, UInt64 right)
    {
        if (overflowChecked && lessThan(left, right))
        {
            throw new ArithmeticException("Underflow: op_Subtraction");
        }

        return new UInt64(left.value - right.value);
    }

    //
    // Summary:
    //     Multiplies two specified UInt64 values.
    //
    // Parameters:
    //   left:
    //     The first value to multiply.
    //
    //   right:
    //     The second value to multiply.
    //
    // Returns:
    //     The product of left and right.
    //
    // Exceptions:
    //   ArithmeticException:
    //     Overflow is checked, and the product wraps around.
    public static UInt64 multiply(UInt64 left, UInt64 right)
    {
        if (compareUnsigned(left.value, ZERO.value) == 0 || compareUnsigned(right.value, ZERO.value) == 0)
        {
            return ZERO;
        }

        long result = left.value * right.value;
        // The product has overflowed if dividing it back by right does not give left. For example,
        // 2^63 times 2 wraps to 0, and 0 / 2 is not 2^63.
        UInt64 division = divide(new UInt64(result), right);

        if (overflowChecked && notEquals(left, division))
        {
            throw new ArithmeticException("Owerflow: op_Multiply");
        }

        return new UInt64(result);
    }

    //
    // Summary:
    //     Divides two specified UInt64 values.
    //
    // Parameters:
    //   dividend:
    //     An UInt64 dividend.
    //
    //   divisor:
    //     An UInt64 divisor.
    //
    // Returns:
    //     The quotient of the specified UInt64 values.
    //
    // Exceptions:
    //   ArithmeticException:
    //     divisor is zero.
    public static UInt64 divide(UInt64 dividend, UInt64 divisor)
    {
        if (divisor.equalsValue(ZERO))
        {
            throw new ArithmeticException("Division by zero");
        }

        long dividendLong = dividend.value;
        long divisorLong = divisor.value;

        // A negative signed divisor means an unsigned value of at least 2^63.
        if (divisorLong < 0L)
        {
            // divisor is at least 2^63, so the quotient is 0 or 1
            if (compareUnsigned(dividendLong, divisorLong) < 0)
            {
                return ZERO;  // dividend < divisor
            }

            return ONE;  // dividend >= divisor
        }

        // Both values are below 2^63 here, so signed division gives the same result.
        if (dividendLong >= 0L)
        {
            return new UInt64(dividendLong / divisorLong);
        }

        // Approximate the quotient and remainder
        long quotient = ((dividendLong >>> 1) / divisorLong) << 1;
        long remainder = dividendLong - quotient * divisorLong;

        // Correct the approximation
        if (compareUnsigned(remainder, divisorLong) >= 0)
        {
            quotient++;
        }

        return new UInt64(quotient);
    }

    //
    // Summary:
    //     Returns the remainder resulting from the division of a specified 64-bit unsigned
    //     integer by another specified 64-bit unsigned integer.
    //
    // Parameters:
    //   dividend:
    //     A dividend 64-bit unsigned integer.
    //
    //   divisor:
    //     A divisor 64-bit unsigned integer.
    //
    // Returns:
    //     A 64-bit unsigned integer equal to the remainder resulting from the division
    //     of dividend and divisor.
    public static UInt64 remainder(UInt64 dividend, UInt64 divisor)
    {
        if (divisor.equalsValue(ZERO))
        {
            throw new ArithmeticException("Division by zero");
        }

        long dividendLong = dividend.value;
        long divisorLong = divisor.value;

        // With a divisor of at least 2^63, the dividend can exceed it at most once.
        if (divisorLong < 0L)
        {
            // divisor is at least 2^63, so at most one subtraction is needed
            if (compareUnsigned(dividendLong, divisorLong) < 0)
            {
                return new UInt64(dividendLong);  // dividend < divisor
            }

            return new UInt64(dividendLong - divisorLong); // dividend >= divisor
        }

        if (dividendLong >= 0)
        {
            return new UInt64(dividendLong % divisorLong);
        }

        // Approximate the quotient and remainder
        long quotient = ((dividendLong >>> 1) / divisorLong) << 1;
        long rem = dividendLong - quotient * divisorLong;

        // Correct the approximation
        return new UInt64(rem - (compareUnsigned(rem, divisorLong) >= 0 ? divisorLong : 0));
    }

    //
    // Summary:
    //     Returns a value indicating whether two instances of UInt64 are not equal.
    //
    // Parameters:
    //   x:
    //     A 64-bit unsigned integer.
    //
    //   y:
    //     A 64-bit unsigned integer.
    //
    // Returns:
    //     true if x does not equal y; otherwise, false.
    public static boolean notEquals(UInt64 x, UInt64 y)
    {
        return x.value != y.value;
    }

    //
    // Summary:
    //     Returns a value indicating whether one specified UInt64 is greater than another
    //     specified UInt64.
    //
    // Parameters:
    //   x:
    //     An UInt64.
    //
    //   y:
    //     An UInt64.
    //
    // Returns:
    //     true if x is greater than y; otherwise, false.
    public static boolean greaterThan(UInt64 x, UInt64 y)
    {
        return compareUnsigned(x.value, y.value) > 0;
    }

    public static boolean lessThan(UInt64 x, UInt64 y)
    {
        return compareUnsigned(x.value, y.value) < 0;
    }

    public static UInt64 shiftRight(UInt64 x, int y)
    {
        // The shift is unsigned. Java uses only the low 6 bits of y, so shifting by 64 leaves the
        // value unchanged.
        return new UInt64(x.value >>> y);
    }

    public static UInt64 shiftLeft(UInt64 x, int y)
    {
        return new UInt64(x.value << y);
    }

    @Override
    public int compareTo(Object o)
    {
        // A non-UInt64 argument throws ClassCastException, and null throws on the field access.
        return compareValue((UInt64) o);
    }
}
