/*
 * Holds a TIFF field whose values are kept in a long[] but stored in the file as 4-byte unsigned
 * elements. A single value fits the 4-byte entry and is handled inline. Longer arrays are read
 * from a 32-bit offset and written by writeData with writeUInt32s, while TiffValue.writeValue puts
 * the offset in the entry.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayCopies;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class UIntArrayValue extends TiffValue
{
	private long[] values;

	public UIntArrayValue(int tag)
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
		// TIFF IFD
		return 13;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or a long[]; any other type throws and leaves the field unchanged.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, long[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only uint array is supported.");
		}

		this.values = TypeConverter.castTo(value, long[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		long[] items = this.values;
		long dataSize = 0;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// Two or more values are written here, returning 4 bytes each (2 values give 8). A single
		// value is written inline by writeElements, so 0 is returned.
		dataSize = SystemArray.wrap(items).getLongLength();
		if (items != null && dataSize > 1)
		{
			dataStream.writeUInt32s(items);
			return dataSize * 4;
		}

		return 0;
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The dataSize argument is the read position. A count of 1 reads in place, and other
		// counts read from the 32-bit offset held there. The offset read happens only if offset
		// plus 4 × count fits in the reader; otherwise values stays as it was.
		if (count == 1)
		{
			this.values = reader.readInt64s(dataSize, 1);
		}
		else
		{
			long address = reader.readInt64(dataSize) & 0xffffffffL;
			if (address + count * 4 <= reader.getLength())
			{
				this.values = reader.readInt64s(address, count);
			}
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new UIntArrayValue(getTag());
	}

	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((UIntArrayValue)anotherField).values = ArrayCopies.copyUInt32s(this.values);
		super.copyTo(anotherField);
	}

	/**
	 * Pads to 4 bytes from the 4-byte element size: one value needs no padding, and an empty array
	 * gets 4 zero bytes.
	 */
	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		dataStream.writeUInt32s(this.values);
		dataStream.writeBuffer(new byte[(int)(4 - 4 * values.length)]);
	}
}
