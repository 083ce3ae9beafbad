package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.TypeHelper;

/**
 * Fixed Point Decimal Number (16.16 format)
 * Contains the integer and remainder (16 bit fraction)
 */
public class FixedPointDecimal
{
	public FixedPointDecimal(int integer, int remainder)
	{
		this.integer = integer;
		this.remainder = remainder;
	}

	/**
	 * This splits a raw 16.16 value: the high bits give the integer part and the low 16 bits the
	 * fraction. For example, 0x00018000 gives integer 1 and fraction 32768.
	 */
	public FixedPointDecimal(long integer) {
		this.integer = (int)(integer >> 16);
		remainder = (int)(integer & 0xFFFF);
	}

	private int integer;
	private int remainder;

	/**
	 * Creates a new instance of the FixedPointDecimal class
	 * from the double-precision floating-point value.
	 * @param value The double precision number which will be converted
	 * to fixed-point single precision
	 */
	public FixedPointDecimal(double value)
	{
		// Only values in [0, 65536) are accepted, so the integer part fits in 16 bits.
		if (value >= 65536)
		{
			throw new OverflowException();
		}

		if (value < 0)
		{
			throw new OverflowException();
		}

		this.integer = TypeHelper.toInt32(value);
		this.remainder = TypeHelper.toInt32((value - this.integer) * 65536 + 0.5);
	}

	/**
	 * Gets the integer part of a fixed-point number
	 */
	public int getInteger()
	{
		return this.integer;
	}

	/**
	 * Sets the integer part of a fixed-point number
	 */
	public void setInteger(int value)
	{
		this.integer = value;
	}

	/**
	 * Gets the fraction part of a fixed-point number
	 */
	public int getFraction()
	{
		return this.remainder;
	}

	/**
	 * Sets the fraction part of a fixed-point number
	 */
	public void setFraction(int value)
	{
		this.remainder = value;
	}

	public double toDouble()
	{
		// This is the inverse of the split: integer 1 and fraction 16384 give 1.25.
		return (double)this.integer + (double)this.remainder / 65536;
	}
}
