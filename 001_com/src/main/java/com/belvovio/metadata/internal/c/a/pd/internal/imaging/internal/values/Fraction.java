package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;

/// <summary>
/// Unsigned ratio of two UShort values.
/// </summary>
public class Fraction implements DeepCloneable
{
	/// <summary>
	/// Fraction byte length.
	/// </summary>
	public static final int ByteLength = 4;

	/// <summary>
	/// Empty Fraction value.
	/// </summary>
	public static final Fraction Empty = new Fraction();

	/// <summary>
	/// Unit Fraction value (1).
	/// </summary>
	public static final Fraction Unit = new Fraction(1, 1);

	private static final int MinNumerator = 0;
	private static final int MinDenominator = 2;
	private static final int MaxBits = 16;

	private final Object lock = new Object();
	private int numerator;
	private int denominator;

	/// <summary>
	/// Creates an instance of the Fraction class as zero (0).
	/// </summary>
	public Fraction()
	{
		// The empty fraction is 0/0, not 0/1. toFloat still gives 1 for it, because numerator
		// equals denominator.
		this(0, 0);
	}

	/// <summary>
	/// Creates an instance of the Fraction class with the numerator only.
	/// </summary>
	/// <param name="numerator">The numerator of the fraction.</param>
	public Fraction(int numerator)
	{
		// The denominator stays 0, so toFloat gives infinity for any numerator other than 0.
		this(numerator, 0);
	}

	/// <summary>
	/// Creates an instance of the Fraction class with the specified values.
	/// </summary>
	/// <param name="numerator">The numerator of the fraction.</param>
	/// <param name="denominator">The denominator of the fraction.</param>
	public Fraction(int numerator, int denominator)
	{
		setNumerator(numerator);
		setDenominator(denominator);
	}

	/// <summary>
	/// Creates an instance of the Fraction class with the specified bytes.
	/// </summary>
	/// <param name="fractionBytes">The bytes of the fraction.</param>
	public Fraction(final byte[] fractionBytes)
	{
		{
			// Needs exactly 4 bytes: the numerator as unsigned 16-bit at offset 0 and the
			// denominator at offset 2.
			if (fractionBytes == null)
			{
				throw new ArgumentNullException("fractionBytes");
			}

			if (fractionBytes.length != Fraction.ByteLength)
			{
				throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"fractionBytes Length must be equal ", IntFormatter.format(Fraction.ByteLength), "!"}));
			}

			setNumerator(ByteConverter.readUInt16(fractionBytes, 0));
			setDenominator(ByteConverter.readUInt16(fractionBytes, 2));
		}
	}

	/// <summary>
	/// Converts the fraction to a float value.
	/// </summary>
	/// <returns>The float value of fraction.</returns>
	public final float toFloat()
	{
		synchronized (lock)
		{
			// Equal parts return 1 before dividing, so 0/0 yields 1 rather than NaN. Otherwise
			// only the low 16 bits of each part count: 3/4 gives 0.75, and 65539/4 also gives
			// 0.75.
			return numerator == denominator ? 1.0f : (float)(numerator & 0xffff) / (denominator & 0xffff);
		}
	}

	/// <summary>
	/// Gets or sets the denominator of the fraction (divisor).
	/// </summary>
	final public int getDenominator()
	{
		synchronized (lock)
		{
			return denominator;
		}
	}

	final public void setDenominator(int value)
	{
		synchronized (lock)
		{
			denominator = value;
		}
	}

	/// <summary>
	/// Gets or sets the numerator of the fraction (dividend).
	/// </summary>
	final public int getNumerator()
	{
		synchronized (lock)
		{
			return numerator;
		}
	}

	/**
	 * Changes the instance in place, so a shared instance such as Empty or Unit changes for
	 * everyone who holds it.
	 */
	final public void setNumerator(int value)
	{
		synchronized (lock)
		{
			numerator = value;
		}
	}

	/// <summary>
	/// Indicates whether two fractions are equivalent.
	/// </summary>
	/// <param name="first">The first fraction to compare.</param>
	/// <param name="second">The second fraction to compare.</param>
	/// <returns>True if two fractions are equivalent; otherwise false.</returns>
	public static boolean areEqual(final Fraction first, final Fraction second)
	{
		if (ObjectUtils.referenceEquals(first, null))
		{
			return ObjectUtils.referenceEquals(second, null);
		}
		else
		{
			if (ObjectUtils.referenceEquals(second, null))
			{
				return ObjectUtils.referenceEquals(first, null);
			}
			else
			{
				return first.isEqualTo(second);
			}
		}
	}

	/// <summary>
	/// Indicates whether two fractions are different.
	/// </summary>
	/// <param name="first">The first fraction to compare.</param>
	/// <param name="second">The second fraction to compare.</param>
	/// <returns>True if two fractions are different; otherwise false.</returns>
	public static boolean notEqual(final Fraction first, final Fraction second)
	{
		return !Fraction.areEqual(first, second);
	}

	/// <summary>
	/// Determines whether the specified fraction instances are considered equal.
	/// </summary>
	/// <param name="obj">An object to compare with this object.</param>
	/// <returns>True if the specified object is equal to this instance; otherwise false.</returns>
	@Override
	public boolean equals(Object obj)
	{
		return this == obj || obj instanceof Fraction && isEqualTo((Fraction)obj);
	}

	public final boolean isEqualTo(final Fraction other)
	{
		// Compares the raw parts with no reduction, so 1/2 and 2/4 are different. Other must not
		// be null.
		return this.numerator == other.numerator && this.denominator == other.denominator;
	}

	/// <summary>
	/// Returns the hash code for this instance.
	/// </summary>
	/// <returns>A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table. </returns>
	@Override
	public int hashCode()
	{
		// Built from the same two parts that isEqualTo compares, so equal fractions hash alike.
		int hash = 17 * 23 + CharParser.hash(this.numerator);
		hash = hash * 23 + CharParser.hash(this.denominator);
		return hash;
	}

	/**
	 * Creates a copy of this instance.
	 */
	public final Fraction copy()
	{
		Fraction result = new Fraction(this.numerator, this.denominator);
		return result;
	}

	/// <summary>
	/// Returns bytes array representing fraction.
	/// </summary>
	/// <returns>Bytes array representing fraction.</returns>
	public final byte[] toBytes()
	{
		byte[] result = (new BufferWriter()).writeValues(8, new Object[]{this.numerator, this.denominator}).toBytes();
		return result;
	}

	@Override
	public Object deepClone()
	{
		return this.copy();
	}
}
