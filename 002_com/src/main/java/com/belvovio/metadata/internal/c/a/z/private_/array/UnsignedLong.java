/*
 * Wraps a long whose 64 bits are read as an unsigned number from 0 to 2^64-1, with parsing,
 * comparison, arithmetic and bitwise helpers. The first static block builds per-radix tables from
 * divide and remainder, and parseUnsigned uses these tables to catch overflow digit by digit. The
 * second static block parses MaxValue from decimal text, so it must run after the tables exist.
 * Overflow checks in add, subtract, multiply and increment run only when the shared
 * overflowChecked flag is set; nothing in this class sets it true, so those operations wrap modulo
 * 2^64.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.zip.private_.util.NumberFormatter;
import com.belvovio.metadata.internal.zip.private_.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.zip.exceptions.ArithmeticOperationException;
import com.belvovio.metadata.internal.zip.exceptions.OverflowException;

public class UnsignedLong extends Number implements Comparable
{

	/**
	 * Holds floor((2^64-1)/radix), the largest accumulated value that can still take one more
	 * digit; for radix 10 this is 1844674407370955161.
	 */
	private static final long[]	limitByRadix;
	/**
	 * Holds (2^64-1) mod radix, the highest digit allowed when the accumulated value equals the
	 * limit; for radix 10 this is 5.
	 */
	private static final int[]	lastDigitLimitByRadix;
	/**
	 * Holds the digit count of Long.MAX_VALUE in each radix, for example 19 for radix 10; slots 0
	 * and 1 stay zero.
	 */
	private static final int[]	digitCountByRadix;

	/**
	 * Negative longs stand for the values 2^63 and above.
	 */
	private final long			value;

	static
	{
		limitByRadix = new long[36 + 1];
		lastDigitLimitByRadix = new int[36 + 1];
		digitCountByRadix = new int[36 + 1];

		for (int radix = 2; radix <= 36; radix++)
		{
			limitByRadix[radix] = UnsignedLong.divide(new UnsignedLong(-1L), new UnsignedLong((long) radix)).value;
			lastDigitLimitByRadix[radix] = (int) UnsignedLong.remainder(new UnsignedLong(-1L), new UnsignedLong((long) radix)).value;
			digitCountByRadix[radix] = Long.toString(Long.MAX_VALUE, radix).length();
		}
	}

	private static boolean	overflowChecked	= false;

	public UnsignedLong(long in)
	{
		value = in;
	}

	public UnsignedLong(int in)
	{
		value = ((long) in);
	}

	/**
	 * A "0x" or "0X" prefix selects hex, and one trailing "L" is dropped; any other text is read
	 * as decimal. A null s throws NullPointerException at startsWith.
	 */
	public UnsignedLong(String s)
	{
		if (s.startsWith("0x") || s.startsWith("0X"))
		{
			// It's hex
			String temp = s.substring(2);
			if (temp.endsWith("L"))
			{
				temp = temp.substring(0, temp.length() - 1);
			}
			value = UnsignedLong.parseUnsigned(temp, 16);
		}
		else
		{
			// It's decimal
			value = UnsignedLong.parseUnsigned(s, 10);
		}
	}

	public byte byteValue()
	{
		return (byte) value;
	}

	public short shortValue()
	{
		return (short) value;
	}

	public int intValue()
	{
		return (int) value;
	}

	public long longValue()
	{
		return value;
	}

	/**
	 * Goes through the decimal text rather than a cast, which would read the top bit as a sign.
	 */
	public float floatValue()
	{
		return Float.parseFloat(toString());
	}

	public double doubleValue()
	{
		return Double.parseDouble(toString());
	}

	public int compareTo(Object o)
	{
		return compareWith((UnsignedLong) o);
	}

	public int compareWith(UnsignedLong in)
	{
		return UnsignedLong.compareUnsigned(value, in.value);
	}

	/**
	 * For example, -1 (meaning 2^64-1) becomes Long.MAX_VALUE and 1 becomes Long.MIN_VALUE+1, so
	 * -1 ranks above 1.
	 */
	private static int compareUnsigned(long val1, long val2)
	{
		// Flipping the sign bit makes the signed comparison order the values as unsigned
		val1 += Long.MIN_VALUE;
		val2 += Long.MIN_VALUE;

		if (val1 < val2)
		{
			return -1;
		}
		if (val1 > val2)
		{
			return 1;
		}
		return 0;
	}

	public boolean isEqualTo(UnsignedLong in)
	{
		if (this == in)
		{
			return true;
		}
		if (ObjectHelper.referenceEquals(null, in))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, in))
		{
			return true;
		}
		return value == in.value;
	}

	@Override
	public boolean equals(Object in)
	{
		if (this == in)
		{
			return true;
		}
		if (in instanceof UnsignedLong == false)
		{
			return false;
		}
		return isEqualTo((UnsignedLong) in);
	}

	@Override
	public int hashCode()
	{
		// Folds the high and low halves the same way Long.hashCode does, which keeps it consistent
		// with equals comparing value.
		return (int) (value ^ (value >>> 32));
	}

	@Override
	public String toString()
	{
		return NumberFormatter.format(null, this, NumberFormatInfo.getCurrentInfo());
	}

	private static boolean wouldOverflow(long current, int digit, int radix)
	{
		// True when current * radix + digit no longer fits into 64 unsigned bits
		if (current >= 0)
		{
			if (current < limitByRadix[radix])
			{
				return false;
			}
			if (current > limitByRadix[radix])
			{
				return true;
			}
			// At exactly the limit, only digits up to the remainder fit: in radix 10,
			// 1844674407370955161 followed by 5 gives the maximum, while followed by 6 overflows.
			return digit > lastDigitLimitByRadix[radix];
		}
		// A negative current is already at least 2^63, so multiplying it by any radix of 2 or more
		// passes 2^64-1.
		return true;
	}

	/**
	 * Takes no sign or prefix. Empty text, any invalid character and too many digits all raise
	 * OverflowException rather than a format error.
	 */
	public static long parseUnsigned(String in, int radix)
	{
		if (in.length() == 0)
		{
			throw new OverflowException("empty string");
		}

		long result = 0;
		// For radix 10, maxDigits is 18, so the first 18 digits build at most 10^18-1, which is
		// below the limit, and checking begins with the 19th digit.
		final int maxDigits = digitCountByRadix[radix] - 1;

		for (int i = 0; i < in.length(); i++)
		{
			int digit = digitValue(in.charAt(i), radix);
			if (digit == -1)
			{
				throw new OverflowException(in);
			}

			// Before index maxDigits the accumulated value has too few digits to reach the limit,
			// so the check is only needed from that index on.
			if (i >= maxDigits && wouldOverflow(result, digit, radix))
			{
				throw new OverflowException("Too large for unsigned long: " + in);
			}

			// This may pass Long.MAX_VALUE and wrap negative, which is the intended unsigned bit
			// pattern; "18446744073709551615" ends as -1.
			result = result * radix + digit;
		}

		return result;
	}

	private static int digitValue(char ch, int radix)
	{
		switch (radix)
		{
			case 8: // 0-7
				if (ch >= '0' && ch <= '7')
				{
					return ch - '0';
				}
				break;
			case 10: // 0-9
				if (ch >= '0' && ch <= '9')
				{
					return ch - '0';
				}
				break;
			case 16: // 0-9, A-F, a-f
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

		// Radixes other than 8, 10 and 16, and characters outside the fast ranges, reach
		// Character.digit. That method returns -1 when the character is invalid, and it also
		// accepts non-ASCII Unicode digits.
		return Character.digit(ch, radix);
	}

	/**
	 * Unsigned inequality is the same as raw bit inequality.
	 */
	public static boolean notEquals(UnsignedLong a, UnsignedLong b)
	{
		return a.value != b.value;
	}

	public static boolean greaterThan(UnsignedLong a, UnsignedLong b)
	{
		return UnsignedLong.compareUnsigned(a.value, b.value) > 0;
	}

	public static boolean lessThan(UnsignedLong a, UnsignedLong b)
	{
		return UnsignedLong.compareUnsigned(a.value, b.value) < 0;
	}

	public static UnsignedLong divide(UnsignedLong a, UnsignedLong b)
	{
		if (b.isEqualTo(UnsignedLong.Zero))
		{
			throw new ArithmeticOperationException("Division by zero");
		}
		long aValue = a.value;
		long bValue = b.value;

		// A divisor of 2^63 or more fits into any dividend at most once, so the quotient is 0 or
		// 1.
		if (bValue < 0)
		{
			if (UnsignedLong.compareUnsigned(aValue, bValue) < 0)
			{
				return UnsignedLong.Zero;
			}
			return UnsignedLong.One;
		}

		if (aValue >= 0)
		{
			return new UnsignedLong(aValue / bValue);
		}

		// Halve the dividend to stay in signed range, then correct by one
		long quotient = ((aValue >>> 1) / bValue) << 1;
		long rem = aValue - quotient * bValue;

		return new UnsignedLong(quotient + (UnsignedLong.compareUnsigned(rem, bValue) >= 0 ? 1 : 0));
	}

	public static UnsignedLong remainder(UnsignedLong a, UnsignedLong b)
	{
		if (b.isEqualTo(UnsignedLong.Zero))
		{
			throw new ArithmeticOperationException("Division by zero");
		}
		long aValue = a.value;
		long bValue = b.value;

		if (bValue < 0)
		{
			if (UnsignedLong.compareUnsigned(aValue, bValue) < 0)
			{
				return new UnsignedLong(aValue);
			}
			// Here a is at least b, and b is at least 2^63, so a-b is below 2^63 and is the
			// remainder.
			return new UnsignedLong(aValue - bValue);
		}

		if (aValue >= 0)
		{
			return new UnsignedLong(aValue % bValue);
		}

		long quotient = ((aValue >>> 1) / bValue) << 1;
		long rem = aValue - quotient * bValue;

		// Continuing the divide example, a leftover of 15 is at least 10, so 10 is taken off,
		// leaving 5.
		return new UnsignedLong(rem - (UnsignedLong.compareUnsigned(rem, bValue) >= 0 ? bValue : 0));
	}

	/**
	 * Java uses only the low 6 bits of the shift distance, so a shift by 64 leaves the value
	 * unchanged; the same holds for shiftRightUnsigned.
	 */
	public static UnsignedLong shiftLeft(UnsignedLong a, int b)
	{
		return new UnsignedLong(a.value << b);
	}

	public static UnsignedLong shiftRightUnsigned(UnsignedLong a, int b)
	{
		return new UnsignedLong(a.value >>> b);
	}

	public static UnsignedLong multiply(UnsignedLong a, UnsignedLong b)
	{
		// Returning early for zero also keeps the check below from dividing by zero.
		if (UnsignedLong.compareUnsigned(a.value, UnsignedLong.Zero.value) == 0 || UnsignedLong.compareUnsigned(b.value, UnsignedLong.Zero.value) == 0)
		{
			return UnsignedLong.Zero;
		}

		long result = a.value * b.value;
		// If the wrapped product divided by b does not give back a, the multiplication overflowed.
		UnsignedLong x2 = UnsignedLong.divide(new UnsignedLong(result), b);
		if (UnsignedLong.overflowChecked && UnsignedLong.notEquals(a, x2))
		{
			throw new ArithmeticOperationException("Owerflow: op_Multiply");
		}
		return new UnsignedLong(result);
	}

	public static UnsignedLong bitwiseXor(UnsignedLong a, UnsignedLong b)
	{
		return new UnsignedLong(a.value ^ b.value);
	}

	public static UnsignedLong bitwiseOr(UnsignedLong a, UnsignedLong b)
	{
		return new UnsignedLong(a.value | b.value);
	}

	public static UnsignedLong bitwiseAnd(UnsignedLong a, UnsignedLong b)
	{
		return new UnsignedLong(a.value & b.value);
	}

	public static UnsignedLong increment(UnsignedLong a)
	{
		if (UnsignedLong.overflowChecked && UnsignedLong.greaterThan(a, UnsignedLong.subtract(UnsignedLong.MaxValue, UnsignedLong.One)))
		{
			throw new ArithmeticOperationException("Overflow: op_Increment");
		}

		// When the check is off, MaxValue+1 wraps to 0.
		return new UnsignedLong(a.value + 1);
	}

	public static UnsignedLong subtract(UnsignedLong a, UnsignedLong b)
	{
		// Check underflow
		if (UnsignedLong.overflowChecked && UnsignedLong.lessThan(a, b))
		{
			throw new ArithmeticOperationException("Underflow: op_Subtraction");
		}

		// When the check is off, 0-1 wraps to MaxValue.
		return new UnsignedLong(a.value - b.value);
	}

	public static UnsignedLong add(UnsignedLong a, UnsignedLong b)
	{
		UnsignedLong result = new UnsignedLong(a.value + b.value);
		// An unsigned sum that wrapped comes out smaller than either operand.
		if (UnsignedLong.overflowChecked && (UnsignedLong.greaterThan(a, UnsignedLong.Zero) && UnsignedLong.greaterThan(b, UnsignedLong.Zero) && (UnsignedLong.lessThan(result, a) || UnsignedLong.lessThan(result, b))))
		{
			throw new ArithmeticOperationException("Owerflow: op_Addition");
		}
		return result;
	}

	public static UnsignedLong MaxValue;
	public static UnsignedLong Zero;
	public static UnsignedLong One;

	/**
	 * This block runs after the table block, so parseUnsigned has its limits when MaxValue is
	 * parsed.
	 */
	static
	{
		overflowChecked = false;
		// This text parses to all 64 bits set, the long -1.
		UnsignedLong.MaxValue = new UnsignedLong("18446744073709551615");
		UnsignedLong.Zero = new UnsignedLong(0L);
		UnsignedLong.One = new UnsignedLong(1L);
	}

}
