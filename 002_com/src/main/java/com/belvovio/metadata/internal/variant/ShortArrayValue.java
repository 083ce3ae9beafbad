/*
 * Holds a TIFF field whose value is an array of signed 16-bit integers. Up to two values fit the
 * 4-byte entry, so they are read and written inline. Three or more values go to the data area
 * through writeData, and the entry then holds the offset written by TiffValue.writeValue.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayCopies;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class ShortArrayValue extends TiffValue
{
	private short[] values;

	public ShortArrayValue(int tag)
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
		return 2;
	}

	@Override
	public int getType()
	{
		// TIFF SSHORT
		return 8;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or a short[]; any other type throws before the field changes.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, short[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only signed short array is supported.");
		}

		this.values = TypeConverter.castTo(value, short[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		short[] items = this.values;
		long dataSize = 0;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// Only three or more values are written here, returning 2 bytes each (3 values give 6). Up
		// to two values are written inline by writeElements, so 0 is returned.
		dataSize = SystemArray.wrap(items).getLongLength();
		if (items != null && dataSize > 2)
		{
			dataStream.writeInt16s(items);
			return dataSize * 2;
		}

		return 0;
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The dataSize argument is the read position. Up to two values are read in place. More are
		// read from the 32-bit offset held there, and only if offset plus 2 × count fits in the
		// reader; otherwise values is left unchanged.
		if (count <= 2)
		{
			this.values = reader.readInt16s(dataSize, count);
		}
		else
		{
			long address = reader.readInt64(dataSize) & 0xffffffffL;
			if (address + count * 2 <= reader.getLength())
			{
				this.values = reader.readInt16s(address, count);
			}
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new ShortArrayValue(getTag());
	}

	/**
	 * The target comes from copy and starts empty; it is given its own copy of the array before
	 * the base state is copied.
	 */
	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((ShortArrayValue)anotherField).values = ArrayCopies.copyInt16s(this.values);
		super.copyTo(anotherField);
	}

	/**
	 * Pads to 4 bytes: one value gets 2 zero bytes, and two values get none.
	 */
	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		dataStream.writeInt16s(this.values);
		dataStream.writeBuffer(new byte[(int)(4 - 2 * SystemArray.wrap(this.values).getLongLength())]);
	}
}
