package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.platform.net.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.platform.net.internal.numerics.BigIntParser;
import com.belvovio.metadata.internal.core.platform.net.internal.numerics.NumberFormatter;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.OverflowException;

/**
 * Stores an unsigned 64-bit number in a signed Long; values at or above 2^63 are held as negative
 * longs, so every comparison and division must treat the bits as unsigned.
 */
public class UInt64 extends java.lang.Number implements Comparable
{
    private static final long[] maxQuotients = new long[37];
    private static final int[] maxRemainders = new int[37];
    private static final int[] maxDigitCounts = new int[37];

    private java.lang.Long value;

    public static final String MAX_VALUE_STRING = "18446744073709551615";

    /**
     * The lookup tables must be filled before MAX_VALUE is built, because the string constructor
     * calls parseUnsigned, which reads them.
     */
    static
    {
        for (int c = 2; c <= 36; c++)
        {
            // maxQuotients[c] and maxRemainders[c] split 2^64-1 as quotient*c+remainder; for c=10
            // that is 1844674407370955161 and 5.
            maxQuotients[c] = divide(new UInt64(0xFFFFFFFFFFFFFFFFL), new UInt64((long) c)).value;
            maxRemainders[c] = (int) remainder(new UInt64(0xFFFFFFFFFFFFFFFFL), new UInt64((long) c)).value.longValue();
            // Digit count of Long.MAX_VALUE in base c; for c=10 it is 19, so up to 18 leading
            // digits can never overflow.
            maxDigitCounts[c] = java.lang.Long.toString(Long.MAX_VALUE, c).length();
        }
        MAX_VALUE = new UInt64("18446744073709551615");
        ZERO = new UInt64(0L);
        ONE = new UInt64(1L);
    }

    public UInt64(java.lang.Long value)
    {

        this.value = value;
    }

    public UInt64(long value)
    {
        this.value = value;
    }

    public UInt64(int value)
    {
        this.value = new java.lang.Long(value);
    }

    public UInt64(String value)
    {
        // A 0x or 0X prefix selects base 16, and one trailing L is dropped, so
        // "0xFFFFFFFFFFFFFFFFL" parses.
        if (value.startsWith("0x") || value.startsWith("0X"))
        {
            String hex = value.substring(2);
            if (hex.endsWith("L"))
                hex = hex.substring(0, hex.length() - 1);
            this.value = parseUnsigned(hex, 16);
        }
        else
        {
            this.value = parseUnsigned(value, 10);
        }
    }

    private static boolean checkOverflow = false;

    public static boolean getCheckOverflow()
    {
        return checkOverflow;
    }

    public static void setCheckOverflow(boolean value)
    {
        checkOverflow = value;
    }

    @Override
    public byte byteValue()
    {
        return value.byteValue();
    }

    @Override
    public short shortValue()
    {
        return value.shortValue();
    }

    @Override
    public int intValue()
    {
        return value.intValue();
    }

    @Override
    public long longValue()
    {
        return value;
    }

    @Override
    public float floatValue()
    {
        // Goes through the decimal text so values at or above 2^63 convert as large positives, not
        // negatives.
        return Float.parseFloat(toString());
    }

    @Override
    public double doubleValue()
    {
        return Double.parseDouble(toString());
    }

    // <summary>
    // The <see cref="UInt64"/> value that represents &lt;0xFFFF FFFF FFFF FFFF&gt;.
    // </summary>
    public static UInt64 MAX_VALUE;

    // <summary>
    // The <see cref="UInt64"/> value that represents &lt;0x0&gt;.
    // </summary>
    public static UInt64 ZERO;

    // <summary>
    // The <see cref="UInt64"/> value that represents &lt;0x1&gt;.
    // </summary>
    public static UInt64 ONE;


/// <summary>
/// Compares this value with another one as unsigned numbers.
/// </summary>
/// <param name="other">number to compare</param>
/// <returns><see cref="int"/></returns>
    public int compareValue(UInt64 other)
    {
        return compareUnsigned(this.value.longValue(), other.value.longValue());
    }

    private static int compareUnsigned(long l1, long l2)
    {
        // Flipping the sign bit maps unsigned order onto signed order: 0 becomes Long.MIN_VALUE
        // and 2^64-1 becomes Long.MAX_VALUE.
        l1 = l1 ^ Long.MIN_VALUE;
        l2 = l2 ^ Long.MIN_VALUE;
        return l1 < l2 ? -1 : (l1 > l2 ? 1 : 0);
    }


/// <summary>
/// Returns true if a values is equal to current UInt64 value
/// </summary>
/// <param name="other"></param>
/// <returns><see cref="bool"/></returns>
    public boolean isEqualTo(UInt64 other)
    {
        if (ObjectUtils.referenceEquals(null, other))
            return false;

        if (ObjectUtils.referenceEquals(this, other))
            return true;

        return this.value.equals(other.value);
    }

/// <summary>
/// Returns true if a values is equal to current UInt64 value
/// </summary>
/// <param name="obj"></param>
/// <returns><see cref="bool"/></returns>
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (ObjectUtils.getType(obj) != com.belvovio.metadata.internal.core.platform.net.internal.types.Arithmetic.typeOf(UInt64.class))
            return false;

        return this.isEqualTo((UInt64) obj);
    }

/// <summary>
/// Returns hashcode
/// </summary>
/// <returns><see cref="int"/></returns>
    @Override
    public int hashCode()
    {
        return value.hashCode();
    }

    public int getPrecision()
    {
        return 12;
    }

/// <summary>
/// Returns <see cref="string"/> representation of UInt64 value
/// </summary>
/// <param name="value"><see cref="UInt64"/></param>
/// <returns><see cref="string"/></returns>
    public static String toDecimalString(UInt64 value)
    {
        return toUnsignedString(value.longValue());
    }

/// <summary>
    /// <para>Returns the standard numeric format for the current instance.</para>
/// </summary>
    /// <returns>A string that contains the standard numeric format for the current instance.</returns>
    @Override
	public String toString()
	{
        return NumberFormatter.formatUInt64(null, this, CultureInfo.getCurrentCulture());
	}

/// <summary>
/// Returns string value of number in defined culture format
/// </summary>
/// <param name="culture">the culture for used numeric format</param>
/// <returns>The string value of number in defined culture format.</returns>
    public String toCultureString(FormatProvider culture)
    {
		return NumberFormatter.formatUInt64(null, this, CultureInfo.getInstance(culture));
    }

/// <summary>
/// Returns string representation of the number in defined numeric format
/// </summary>
/// <param name="format">Numeric format</param>
/// <returns>The string representation of the number in defined numeric format.</returns>
    public String toFormatString(String format)
    {
        return NumberFormatter.formatUInt64(format, this, CultureInfo.getCurrentCulture());
    }

	public String toFormatStringWithCulture(String format, FormatProvider culture)
    {
        return NumberFormatter.formatUInt64(format, this, CultureInfo.getInstance(culture));
    }

    // true when appending the digit rem to quotient would exceed the unsigned 64-bit range
    private static boolean exceedsLimit(long quotient, int rem, int c)
    {
        // A negative quotient already holds 2^63 or more, so one more digit always overflows.
        if (quotient >= 0)
        {
            if (quotient < maxQuotients[c])
                return false;
            else if (quotient > maxQuotients[c])
                return true;
            else
                return rem > maxRemainders[c];
        }
        else
        {
            return true;
        }
    }

    public static long parseUnsigned(String value, int radix)
    {
        if (value.length() == 0)
			{
				throw new OverflowException("empty string");
			}

        // Positions before len cannot overflow, so the limit check runs only for later digits.
        int len = maxDigitCounts[radix] - 1;
        long val = 0;
        for (int pos = 0; pos < value.length(); ++pos)
        {
            int c = digitValue(value.charAt(pos), radix);
            if (c == -1)
				{
					throw new OverflowException(value);
				}
            if (pos >= len)
            {
                // The check runs before multiplying, because the value has already wrapped once
                // the multiplication overflows.
                if (exceedsLimit(val, c, radix))
					{
						throw new OverflowException("Too large for unsigned long: " + value);

					}
            }
            val *= radix;
            val += c;
        }
        return val;
    }

    private static int digitValue(char c, int radix)
    {
        switch (radix)
        {
            case 8:
                if (c >= '0' && c <= '7')
                    return c - '0';
                break;
            case 10:
                if (c >= '0' && c <= '9')
                    return c - '0';
                break;
            case 16:
                if (c >= '0' && c <= '9')
                    return c - '0';
                else if (c >= 'A' && c <= 'F')
                    return c - ('A' - 10);
                else if (c >= 'a' && c <= 'f')
                    return c - ('a' - 10);
                break;
            default:
                break;
        }
        // Radixes other than 8, 10 and 16, and characters those cases reject, fall back to
        // Character.digit, which gives -1 for an invalid digit.
        return Character.digit(c, radix);
    }

/// <summary>
/// Converts the string representation of a number to its 64-bit unsigned integer equivalent.
/// </summary>
/// <param name="text">A string that represents a number.</param>
/// <returns>A 64 bit unsigned integer equivalent to the number contained in <paramref name="text"/>.</returns>
    public static UInt64 parse(String text)
    {
        return NumberFormatter.toUInt64(BigIntParser.parse(text));
    }

/// <summary>
/// Converts the string representation of a number in a specified style to its 64-bit unsigned integer equivalent.
/// </summary>
/// <param name="text">A string that represents an unsigned number.</param>
/// <param name="radix">A bitwise combination of enumeration values that indicate the style elements that can be present in <paramref name="text"/> for the parse operation to succeed, and that defines the permitted format of <paramref name="text"/>.</param>
/// <returns>A 64 bit unsigned integer equivalent to the number contained in <paramref name="text"/>.</returns>
    public static UInt64 parseWithRadix(String text, int radix)
    {
        return NumberFormatter.toUInt64(BigIntParser.parse(text, radix));
    }

/// <summary>
    /// Converts the string representation of a number in a specified culture-specific format to its 64-bit unsigned integer equivalent.
/// </summary>
    /// <param name="text">A string that represents an unsigned number.</param>
    /// <param name="provider">A culture-specific format provider.</param>
    /// <returns>A 64 bit unsigned integer equivalent to the number contained in <paramref name="text"/>.</returns>
    public static UInt64 parseWithProvider(String text, FormatProvider provider)
	{
        return NumberFormatter.toUInt64(BigIntParser.parse(text, provider));
	}

/// <summary>
/// Converts the string representation of a number in a specified style and culture-specific format to its 64-bit unsigned integer equivalent.
/// </summary>
/// <param name="text">A string that represents an unsigned number.</param>
/// <param name="radix">A bitwise combination of enumeration values that indicate the style elements that can be present in <paramref name="text"/> for the parse operation to succeed, and that defines the permitted format of <paramref name="text"/>.</param>
/// <param name="provider">A culture-specific format provider that supplies a native digit set.</param>
/// <returns>A 64 bit unsigned integer equivalent to the number contained in <paramref name="text"/>.</returns>
    public static UInt64 parseWithRadixAndProvider(String text, int radix, FormatProvider provider)
	{
        return NumberFormatter.toUInt64(BigIntParser.parse(text, radix, provider));
	}

    public static boolean tryParse(String text, UInt64[] result)
    {
        return tryParse(text, 7, CultureInfo.getCurrentCulture(), result);
    }

    public static boolean tryParse(String text, int radix, FormatProvider provider, UInt64[] result)
    {
        try
        {
            result[0] = parseWithRadixAndProvider(text, radix, provider);
            return true;
        }
        catch(com.belvovio.metadata.internal.core.platform.net.system.exceptions.Exception e)
        {
            return false;
        }
    }

    public static UInt64 increment(UInt64 op1)
    {
        // With checking off, MAX_VALUE+1 wraps silently to zero.
        if (checkOverflow && isGreater(op1, subtract(MAX_VALUE, ONE)))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Owerflow: op_Increment");
        return new UInt64(op1.value + 1);
    }

    public static UInt64 decrement(UInt64 op1)
    {
        // Compares against one, so decrementing zero throws only while checking is on; otherwise
        // it wraps to MAX_VALUE.
        if (checkOverflow && isLess(op1, increment(new UInt64(0L))))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Owerflow: op_Increment");
        return new UInt64(op1.value - 1);
    }

    public static UInt64 bitwiseNot(UInt64 op1)
    {
        return new UInt64(~op1.value);
    }

    public static UInt64 bitwiseAnd(UInt64 op1, UInt64 op2)
    {
        return new UInt64(op1.value & op2.value);
    }

    public static UInt64 bitwiseOr(UInt64 op1, UInt64 op2)
    {
        return new UInt64(op1.value | op2.value);
    }

    public static UInt64 bitwiseXor(UInt64 op1, UInt64 op2)
    {
        return new UInt64(op1.value ^ op2.value);
    }

    public static UInt64 add(UInt64 op1, UInt64 op2)
    {
        UInt64 res = new UInt64(op1.value + op2.value);
        // An unsigned sum that wraps comes out smaller than either operand; a zero operand can
        // never overflow.
        if (checkOverflow && isGreater(op1, ZERO) && isGreater(op2, ZERO) && (isLess(res, op1) || isLess(res, op2)))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Owerflow: op_Addition");
        return res;
    }

    public static UInt64 subtract(UInt64 op1, UInt64 op2)
    {
        if (checkOverflow && isLess(op1, op2))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Underflow: op_Subtraction");
        return new UInt64(op1.value - op2.value);
    }

    public static UInt64 multiply(UInt64 op1, UInt64 op2)
    {
        // The zero case returns early, so the divide-back check below never divides by zero.
        if ((compareUnsigned(op1.value, ZERO.value) == 0) || (compareUnsigned(op2.value, ZERO.value) == 0))
            return ZERO;
        long result = op1.value * op2.value;
        UInt64 r = new UInt64(result);
        // Dividing the wrapped product by op2 does not recover op1 when the product overflowed.
        UInt64 checkOp = divide(r, op2);
        if (checkOverflow && isNotEqual(op1, checkOp))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Owerflow: op_Multiply");
        return new UInt64(result);
    }

    public static UInt64 divide(UInt64 op1, UInt64 op2)
    {
        if (op2.isEqualTo(ZERO))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Division by zero");
		long d0 = op1.value;
        long d1 = op2.value;
        // A divisor at or above 2^63 fits at most once into any 64-bit value, so the quotient is 0
        // or 1.
        if (d1 < 0)
        {
            return (compareUnsigned(d0, d1) < 0) ? ZERO : ONE;
        }
        if (d0 >= 0)
        {
            return new UInt64(d0 / d1);
        }
        // Halving the dividend makes it non-negative for signed division; doubling gives a
        // quotient that is correct or one too small, and the next step adds the missing one.
        long q = ((d0 >>> 1) / d1) << 1;
        int comp = compareUnsigned(d0 - q * d1, d1);
        return new UInt64(q + (comp >= 0 ? 1L : 0L));
    }

    public static UInt64 remainder(UInt64 op1, UInt64 op2)
    {
        if (op2.isEqualTo(ZERO))
            throw new com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArithmeticException("Division by zero");
		long d0 = op1.value;
        long d1 = op2.value;

        if (d1 < 0)
        {
            // With a divisor at or above 2^63, the remainder is the dividend, or the dividend
            // minus the divisor when it fits once.
            return (compareUnsigned(d0, d1) < 0) ? new UInt64(d0) : new UInt64(d0 - d1);
        }
        if (d0 >= 0)
        {
            return new UInt64(d0 % d1);
        }
        // Uses the same estimated quotient as divide; the remainder is then lowered by one divisor
        // when it is still at least the divisor.
        long q = ((d0 >>> 1) / d1) << 1;
        long r = d0 - q * d1;
        return new UInt64((r - (compareUnsigned(r, d1) >= 0 ? d1 : 0)));

    }

    public static UInt64 shiftRight(UInt64 op1, int op2)
    {
        // An unsigned shift, so the high bit does not spread on values at or above 2^63.
        return new UInt64(op1.value >>> op2);
    }

    public static UInt64 shiftLeft(UInt64 op1, int op2)
    {
        return new UInt64(op1.value << op2);
    }

    public static boolean isEqual(UInt64 op1, UInt64 op2)
    {
        return op1.value.equals(op2.value);
    }

    public static boolean isNotEqual(UInt64 op1, UInt64 op2)
    {
        return !op1.value.equals(op2.value);
    }

    public static boolean isGreater(UInt64 op1, UInt64 op2)
    {
        return compareUnsigned(op1.value, op2.value) > 0;
    }

    public static boolean isLess(UInt64 op1, UInt64 op2)
    {
        return compareUnsigned(op1.value, op2.value) < 0;
    }

    public static boolean isGreaterOrEqual(UInt64 op1, UInt64 op2)
    {
        return compareUnsigned(op1.value, op2.value) >= 0;
    }

    public static boolean isLessOrEqual(UInt64 op1, UInt64 op2)
    {
        return compareUnsigned(op1.value, op2.value) <= 0;
    }

/// <summary>
/// Returns the byte count the type occupies in memory
/// </summary>
/// <returns><see cref="int"/></returns>
    public static int getSize()
    {
        return 8;
    }

/// <summary>
/// Returns the byte array.
/// </summary>
/// <returns><see cref="byte"/></returns>
    public byte[] toBytes()
    {
        return BitConverter.getBytes(value.longValue());
    }

/// <summary>
/// Returns a UInt64 value from byte array.
/// </summary>
/// <param name="value"><see cref="ubyte"/></param>
/// <returns><see cref="UInt64"/></returns>
    public static UInt64 fromBytes(byte[] value)
    {
        return new UInt64(BitConverter.toInt64(value, 0));
    }

    private static String toUnsignedString(long i)
    {
        if (i >= 0)
			{
				return String.valueOf(i);
			}
        else
        {
            // adds the low 63 bits digit by digit onto the decimal digits of 2^63
            char[] buf = "-9223372036854775808".toCharArray();
            buf[0] = '0';
            int cp = buf.length - 1;
            long quot;
            char rem;
            long rest = i & Long.MAX_VALUE;
            // Keeps going while low-bit digits remain or a carry is pending; e.g. -1 gives
            // 9223372036854775807 added to 2^63, which is 18446744073709551615.
            while (cp != 0 && (rest != 0 || buf[cp] > '9'))
            {
                quot = rest / 10;
                rem = (char) (rest % 10);
                buf[cp] = (char) (buf[cp] + (char) rem);
                if (buf[cp] > '9')
                {
                    buf[cp] -= 10;
                    buf[cp - 1]++;
                }
                cp--;
                rest = quot;
            }
            // '1' is character 49, so the offset is 0 when a carry reached the front digit and 1
            // when it did not, which drops the leading zero.
            int offset = 49 - buf[0];
            return new String(buf, offset, buf.length - offset);
        }
    }
	@Override
	public int compareTo(java.lang.Object o) {
		// Throws ClassCastException for anything that is not a UInt64.
		return compareValue((UInt64) o);
	}
}
