/*
 * Holds a TIFF field whose value is an array of signed 32-bit integers. A single value fits the
 * 4-byte entry and is read and written inline. Longer arrays are stored out of line: the entry
 * holds an offset written by TiffValue.writeValue, and writeData writes the values themselves.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayCopies;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class IntArrayValue extends TiffValue
{
	private int[] values;

	public IntArrayValue(int tag)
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
		return 4;
	}

	@Override
	public int getType()
	{
		// TIFF SLONG
		return 9;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or an int[]; any other type throws and leaves the field unchanged.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, int[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only signed integer array is supported.");
		}

		this.values = TypeConverter.castTo(value, int[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		int[] items = this.values;
		long dataSize = 0;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// Only arrays with two or more elements are written here, returning 4 bytes each (3 values
		// give 12). A single value goes inline through writeElements, so 0 is returned.
		dataSize = SystemArray.wrap(items).getLongLength();
		if (items != null && dataSize > 1)
		{
			dataStream.writeInt32s(items);
			return 4 * dataSize;
		}

		return 0;
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The dataSize argument is the read position. A count of 1 reads the value in place. Any
		// other count, including 0, reads from the 32-bit offset held there, and only when offset
		// plus 4 × count stays within the reader.
		if (count == 1)
		{
			this.values = reader.readInt32s(dataSize, 1);
		}
		else
		{
			long address = reader.readInt64(dataSize) & 0xffffffffL;
			if (address + count * 4 <= reader.getLength())
			{
				this.values = reader.readInt32s(address, count);
			}
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new IntArrayValue(getTag());
	}

	/**
	 * The target comes from copy, so it starts empty; its array is replaced by a copy before the
	 * base state is copied.
	 */
	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((IntArrayValue)anotherField).values = ArrayCopies.copyInt32s(this.values);
		super.copyTo(anotherField);
	}

	/**
	 * Pads to 4 bytes: one value needs no padding, and an empty array gets 4 zero bytes.
	 */
	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		dataStream.writeInt32s(this.values);
		dataStream.writeBuffer(new byte[(int)(4 - 4 * SystemArray.wrap(this.values).getLongLength())]);
	}
}
