/*
 * Holds a TIFF field whose value is an array of Rational elements, 8 bytes each. Any non-empty
 * array exceeds the 4-byte inline limit, so it is always read from a 32-bit offset and written by
 * writeData into the data area. Only an empty array reaches the inline path, where it is written
 * as 4 zero bytes. getValues and setValues reach the same field as getValue and setValue, but
 * setValues does no type check.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class RationalArrayValue extends TiffValue
{
	private Rational[] values;

	public RationalArrayValue(int tag)
	{
		super(tag & 0xffff);
	}

	/**
	 * Returns the stored array itself, so changes to its elements show in the field.
	 */
	public final Rational[] getValues()
	{
		return this.values;
	}

	public final void setValues(Rational[] value)
	{
		this.values = value;
	}

	@Override
	public SystemArray getData()
	{
		return SystemArray.wrap(this.values);
	}

	@Override
	public long getElementSize()
	{
		return 8;
	}

	@Override
	public int getType()
	{
		// TIFF RATIONAL
		return 5;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or a Rational[]; any other type throws before the field changes.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, Rational[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only TiffRational array is supported.");
		}

		this.values = TypeConverter.castTo(value, Rational[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		Rational[] items = this.values;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// A null or empty array is written as one default Rational, giving 8 rather than 0.
		if (this.values == null || this.values.length == 0)
		{
			items = new Rational[] { new Rational() };
		}

		dataStream.writeRationals(items);
		return SystemArray.wrap(items).getLongLength() * 8;
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The dataSize argument is the position of the offset, and only its low 32 bits are used.
		// The array is read only if offset plus 8 × count fits in the reader; otherwise values
		// stays as it was.
		long address = reader.readInt64(dataSize) & 0xffffffffL;
		if (address + count * 8 <= reader.getLength())
		{
			this.values = reader.readRationals(address, count);
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new RationalArrayValue(getTag());
	}

	/**
	 * copyArray gives the copy its own array, but that array holds the same Rational objects as
	 * this field.
	 */
	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((RationalArrayValue)anotherField).values = copyArray(this.values);
		super.copyTo(anotherField);
	}

	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		// Only reached when the data size is at most 4 bytes, which only an empty array is.
		if (this.values.length != 0)
			throw new NotSupportedException("The tag value cannot fit 4 bytes.");
		dataStream.writeBuffer(new byte[4]);
	}

	/**
	 * Returns null for null input. Otherwise it returns a new array of the same length whose slots
	 * point to the source's elements.
	 */
	private static Rational[] copyArray(Rational[] source)
	{
		Rational[] result = null;
		if (source != null)
		{
			result = new Rational[source.length];
			for (long index = 0; (index & 0xffffffffL) < source.length; index += 1)
			{
				result[(int)index] = source[(int)index];
			}
		}

		return result;
	}
}
