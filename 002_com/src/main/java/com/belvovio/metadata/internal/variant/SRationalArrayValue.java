/*
 * Holds a TIFF field whose value is an array of SRational elements, 8 bytes each. The array is
 * always read from the 32-bit offset found at the given position, and writeData writes it into the
 * data area with writeIntRationals. Because any non-empty array is larger than 4 bytes,
 * TiffValue.writeValue puts the offset in the entry rather than the values.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiff.SRational;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class SRationalArrayValue extends TiffValue
{
	private SRational[] values;

	public SRationalArrayValue(int tag)
	{
		super(tag & 0xffff);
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
		// TIFF SRATIONAL
		return 10;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or an SRational[]; any other type throws and leaves the field unchanged.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, SRational[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only TiffSRational array is supported.");
		}

		this.values = TypeConverter.castTo(value, SRational[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		SRational[] items = this.values;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// A null or empty array is written as one default SRational, so the result is 8 rather
		// than 0.
		if (this.values == null || this.values.length == 0)
		{
			items = new SRational[] { new SRational() };
		}

		dataStream.writeIntRationals(items);
		return 8 * SystemArray.wrap(items).getLongLength();
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The read goes ahead only when offset plus 8 × count is within the reader's length;
		// otherwise values keeps its old contents.
		long address = reader.readInt64(dataSize) & 0xffffffffL;
		if (address + count * 8 <= reader.getLength())
		{
			this.values = reader.readIntRationals(address, count);
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new SRationalArrayValue(getTag());
	}

	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((SRationalArrayValue)anotherField).values = copyArray(this.values);
		super.copyTo(anotherField);
	}

	/**
	 * writeValue calls this only when the data size is 0, which here means an empty array; this
	 * case throws.
	 */
	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		throw new NotSupportedException("The tag value cannot fit 4 bytes.");
	}

	/**
	 * Returns null for null input. Otherwise it returns a new array holding the same element
	 * references as the source.
	 */
	private static SRational[] copyArray(SRational[] source)
	{
		SRational[] result = null;
		if (source != null)
		{
			result = new SRational[source.length];
			for (long index = 0; (index & 0xffffffffL) < source.length; index += 1)
			{
				result[(int)index] = source[(int)index];
			}
		}

		return result;
	}
}
