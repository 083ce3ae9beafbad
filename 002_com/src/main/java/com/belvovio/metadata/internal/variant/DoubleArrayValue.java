/*
 * Holds a TIFF field whose value is an array of doubles. At 8 bytes per element, any non-empty
 * array is larger than the 4-byte inline limit. It is therefore always read from an offset and
 * written by writeData into the data area, while the entry itself carries the offset written by
 * TiffValue.writeValue.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayCopies;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class DoubleArrayValue extends TiffValue
{
	private double[] values;

	public DoubleArrayValue(int tag)
	{
		super(tag & 0xffff);
	}

	@Override
	public SystemArray getData()
	{
		return SystemArray.wrap(this.values);
	}

	@Override
	public int getType()
	{
		// TIFF DOUBLE
		return 12;
	}

	@Override
	public long getElementSize()
	{
		return 8;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or a double[]; any other type throws before the field changes.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, double[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only double array is supported.");
		}

		this.values = TypeConverter.castTo(value, double[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		double[] items = this.values;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// A null or empty array is written as one 0.0, so this returns 8 rather than 0.
		if (this.values == null || this.values.length == 0)
		{
			items = new double[] { 0 };
		}

		dataStream.writeDoubles(items);
		return SystemArray.wrap(items).getLongLength() * 8;
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The dataSize argument is the position of the offset, and only its low 32 bits are used.
		// For 3 values at offset 100, the read needs 124 ≤ length; if that fails, values is left
		// unchanged.
		long address = reader.readInt64(dataSize) & 0xffffffffL;
		if (address + count * 8 <= reader.getLength())
		{
			this.values = reader.readDoubles(address, count);
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new DoubleArrayValue(getTag());
	}

	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((DoubleArrayValue)anotherField).values = ArrayCopies.copyDoubles(this.values);
		super.copyTo(anotherField);
	}

	/**
	 * writeValue calls this only when the data size is 0, which for 8-byte elements means an empty
	 * array; this case throws.
	 */
	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		throw new NotSupportedException("The tag value cannot fit 4 bytes.");
	}
}
