package com.belvovio.metadata.internal.rational;

import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Represents value type of fraction of two integers.
 */
public class IntFraction
{
	/**
	 * Default numeric tolerance.
	 */
	public static final double DEFAULT_TOLERANCE = 1.0E-6;

	/**
	 * Signed 32-bit values; unlike LongFraction, nothing here is read as unsigned.
	 */
	private int denominator;
	private int numerator;

	/**
	 * Initializes a new instance of the IntFraction class
	 */
	public IntFraction()
	{
	}

	/**
	 * Initializes a new instance of the IntFraction class
	 * 
	 * @param numerator The numerator.
	 */
	public IntFraction(int numerator)
	{
		this.numerator = numerator;
		this.denominator = 1;
	}

	/**
	 * Initializes a new instance of the IntFraction class
	 * 
	 * @param numerator The numerator.
	 * @param denominator The denominator.
	 */
	public IntFraction(int numerator, int denominator)
	{
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/**
	 * Gets the denominator.
	 */
	public int getDenominator()
	{
		return denominator;
	}

	/**
	 * Gets the numerator.
	 */
	public int getNumerator()
	{
		return numerator;
	}

	/**
	 * Gets the value of the fraction.
	 */
	public float floatValue()
	{
		return (float)numerator / (float)denominator;
	}

	/**
	 * Gets the value of the fraction.
	 */
	public double doubleValue()
	{
		// A zero denominator gives an infinite or NaN result rather than an exception, since the
		// division is done in floating point.
		return (double)numerator / (double)denominator;
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 * @param epsilon of the fraction.
	 */
	public static IntFraction approximate(double x, double epsilon)
	{
		int errorNumerator = Math.max(1, (int)Math.ceil(x - epsilon - 1));
		int errorDenominator = 1;
		// The start value is 1.0, or the integer just below a larger x less epsilon.
		double approx = errorNumerator / errorDenominator;
		// The numerator climbs while the value is below x; above x, the denominator grows and the
		// numerator is reset to round(x * denominator). For x = 0.25 this goes 1/1, 1/2, 1/3, 1/4.
		while (MathUtils.abs(approx - x) > epsilon && errorNumerator < Integer.MAX_VALUE)
		{
			if (approx < x) {++errorNumerator;}
			else
			{
				++errorDenominator;
				// The rounded product is narrowed to int, so a large x or a tiny epsilon can run
				// past the int range.
				errorNumerator = TypeConverter.toInt32(MathUtils.round(x * errorDenominator), 14);
			}
			approx = (double)errorNumerator / errorDenominator;
		}
		return new IntFraction(errorNumerator, errorDenominator);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 */
	public static IntFraction approximate(double x)
	{
		return IntFraction.approximate(x, DEFAULT_TOLERANCE);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 * @param epsilon of the fraction.
	 */
	public static IntFraction approximate(float x, double epsilon)
	{
		int errorNumerator = Math.max(1, (int)Math.ceil(x - epsilon - 1));
		int errorDenominator = 1;
		double approx = errorNumerator / errorDenominator;
		while (MathUtils.abs(approx - x) > epsilon && errorNumerator < Integer.MAX_VALUE)
		{
			if (approx < x) {++errorNumerator;}
			else
			{
				++errorDenominator;
				errorNumerator = TypeConverter.toInt32(MathUtils.round(x * errorDenominator), 14);
			}
			approx = (double)errorNumerator / errorDenominator;
		}
		return new IntFraction(errorNumerator, errorDenominator);
	}

	/**
	 * Approximates the fraction with the specified value.
	 * 
	 * @param x to approximate.
	 */
	public static IntFraction approximate(float x)
	{
		return IntFraction.approximate(x, DEFAULT_TOLERANCE);
	}

	/**
	 * Returns a String that represents the fraction.
	 */
	@Override
	public String toString()
	{
		return StringHelper.concat(new Object[]{DoubleUtils.format(doubleValue(), "F2"), " (", IntFormatter.toString(numerator), "/", IntFormatter.toString(denominator), ')'});
	}

	/**
	 * Determines whether the 2 fraction are equal.
	 * 
	 * @param a A fraction.
	 * @param b The other fraction.
	 */
	public static boolean equalTo(IntFraction a, IntFraction b)
	{
		// Two nulls are equal and one null is not; fields are compared unreduced, so 2/4 differs
		// from 1/2.
		return ObjectEquality.referenceEquals(a, null) || ObjectEquality.referenceEquals(b, null) ? ObjectEquality.referenceEquals(a, null) && ObjectEquality.referenceEquals(b, null) : a.numerator == b.numerator && a.denominator == b.denominator;
	}

	/**
	 * Determines whether the 2 fraction are not equal.
	 * 
	 * @param a A fraction.
	 * @param b The other fraction.
	 */
	public static boolean notEqualTo(IntFraction a, IntFraction b)
	{
		return !IntFraction.equalTo(a, b);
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
		// A right operand that does not cast to IntFraction arrives as null and so compares
		// unequal to this instance.
		return IntFraction.equalTo(this, TypeConverter.cast(right, IntFraction.class));
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// Equal fractions have equal fields, so they always get the same hash.
		return numerator ^ denominator;
	}
}
