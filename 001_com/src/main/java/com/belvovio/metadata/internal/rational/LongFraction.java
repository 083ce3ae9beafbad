package com.belvovio.metadata.internal.rational;

import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.LongToString;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Represents value type of fraction of two unsigned integers.
 */
public class LongFraction
{
	/**
	 * Default numeric tolerance.
	 */
	public static final double DEFAULT_TOLERANCE = 1.0E-6;

	/**
	 * Only the low 32 bits of each field are read as the value, so a long here carries an unsigned
	 * 32-bit quantity.
	 */
	private long denominator;
	private long numerator;

	/**
	 * Initializes a new instance of the LongFraction class
	 */
	public LongFraction()
	{
	}

	/**
	 * Initializes a new instance of the LongFraction class
	 * 
	 * @param numerator The numerator.
	 */
	public LongFraction(long numerator)
	{
		this.numerator = numerator;
		this.denominator = 1;
	}

	/**
	 * Initializes a new instance of the LongFraction class
	 * 
	 * @param numerator The numerator.
	 * @param denominator The denominator.
	 */
	public LongFraction(long numerator, long denominator)
	{
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/**
	 * Gets the denominator.
	 */
	public long getDenominator()
	{
		return denominator;
	}

	/**
	 * Gets the numerator.
	 */
	public long getNumerator()
	{
		return numerator;
	}

	/**
	 * Gets the value of the fraction.
	 */
	public float floatValue()
	{
		// Masking with 0xffffffffL reads both fields as unsigned 32-bit, so a numerator of -1
		// counts as 4294967295 rather than -1.
		return (float)(numerator & 0xffffffffL) / (float)(denominator & 0xffffffffL);
	}

	/**
	 * Gets the value of the fraction.
	 */
	public double doubleValue()
	{
		// The denominator goes through float before the division, so a denominator above 2^24
		// loses precision even though the result is a double.
		return (double)(numerator & 0xffffffffL) / (float)(denominator & 0xffffffffL);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 * @param epsilon of the fraction.
	 */
	public static LongFraction approximate(double x, double epsilon)
	{
		long errorNumerator = 1;
		long errorDenominator = 1;
		// Integer division of 1 by 1 gives the start value 1.0.
		double approx = (errorNumerator & 0xffffffffL) / (errorDenominator & 0xffffffffL);
		// The search walks up the numerator, or bumps the denominator and rescales the numerator,
		// until the value lies within epsilon; for x = 0.5 it steps 1/1 to 1/2 and stops.
		while (MathUtils.abs(approx - x) > epsilon && errorNumerator < 0xffffffffL)
		{
			if (approx < x) {errorNumerator = Math.max(errorNumerator + 1, Math.min((long)Math.ceil((x - epsilon) * errorDenominator) - 1, 0xffffffffL));}
			else
			{
				++errorDenominator;
				// The numerator is reset to round(x * denominator) read as unsigned 32-bit, so
				// every larger denominator starts from its nearest fraction.
				errorNumerator = TypeConverter.toUInt32(MathUtils.round(x * (errorDenominator & 0xffffffffL)), 14);
			}
			approx = (double)(errorNumerator & 0xffffffffL) / (errorDenominator & 0xffffffffL);
		}
		return new LongFraction(errorNumerator, errorDenominator);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 */
	public static LongFraction approximate(double x)
	{
		return LongFraction.approximate(x, DEFAULT_TOLERANCE);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 * @param epsilon of the fraction.
	 */
	public static LongFraction approximate(float x, double epsilon)
	{
		long errorNumerator = 1;
		long errorDenominator = 1;
		double approx = (errorNumerator & 0xffffffffL) / (errorDenominator & 0xffffffffL);
		// Same search as the double overload; x is widened to double, so the target is the float
		// value as stored, not the decimal it was written from.
		while (MathUtils.abs(approx - x) > epsilon && errorNumerator < 0xffffffffL)
		{
			if (approx < x) {errorNumerator = Math.max(errorNumerator + 1, Math.min((long)Math.ceil((x - epsilon) * errorDenominator) - 1, 0xffffffffL));}
			else
			{
				++errorDenominator;
				errorNumerator = TypeConverter.toUInt32(MathUtils.round(x * (errorDenominator & 0xffffffffL)), 14);
			}
			approx = (double)(errorNumerator & 0xffffffffL) / (errorDenominator & 0xffffffffL);
		}
		return new LongFraction(errorNumerator, errorDenominator);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 */
	public static LongFraction approximate(float x)
	{
		return LongFraction.approximate(x, DEFAULT_TOLERANCE);
	}

	/**
	 * Returns a String that represents the fraction.
	 */
	@Override
	public String toString()
	{
		return StringHelper.concat(new Object[]{DoubleUtils.format(doubleValue(), "F2"), " (", LongToString.toString(numerator), "/", LongToString.toString(denominator), ')'});
	}

	/**
	 * Determines whether the 2 fraction are equal.
	 * 
	 * @param a A fraction.
	 * @param b The other fraction.
	 */
	public static boolean equalTo(LongFraction a, LongFraction b)
	{
		// Two nulls are equal and one null is not; otherwise numerators and denominators are
		// compared as unsigned 32-bit, with no reduction, so 1/2 differs from 2/4.
		return ObjectEquality.referenceEquals(a, null) || ObjectEquality.referenceEquals(b, null) ? ObjectEquality.referenceEquals(a, null) && ObjectEquality.referenceEquals(b, null) : TypeConverter.toUInt32(a.numerator, 10) == TypeConverter.toUInt32(b.numerator, 10) && TypeConverter.toUInt32(a.denominator, 10) == TypeConverter.toUInt32(b.denominator, 10);
	}

	/**
	 * Determines whether the 2 fraction are not equal.
	 * 
	 * @param a A fraction.
	 * @param b The other fraction.
	 */
	public static boolean notEqualTo(LongFraction a, LongFraction b)
	{
		return !LongFraction.equalTo(a, b);
	}

	/**
	 * Returns a value indicating whether this instance is equal to a specified object.
	 * 
	 * @param right An object to compare to this instance.
	 * @return true if right is a fraction that has the same numerator and denominator as the current fraction; otherwise, false.
	 */
	@Override
	public boolean equals(Object right)
	{
		// A right operand that does not cast to LongFraction is passed to equalTo as null, so
		// equals gives false for it.
		return LongFraction.equalTo(this, TypeConverter.cast(right, LongFraction.class));
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// The hash uses the same unsigned 32-bit views that equalTo compares, so equal fractions
		// hash alike.
		return TypeConverter.toInt32(TypeConverter.toUInt32(numerator, 10) ^ TypeConverter.toUInt32(denominator, 10), 10);
	}
}
