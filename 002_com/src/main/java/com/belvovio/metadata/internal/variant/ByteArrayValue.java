/*
 * Holds a TIFF field whose value is an array of signed bytes. TiffValue.writeValue checks
 * getDataSize to decide what goes in the entry: a data offset for arrays over 4 bytes, or the
 * bytes themselves through writeElements. writeData writes the bytes that live outside the entry,
 * and readValue reads them back from either place.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayCopies;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class ByteArrayValue extends TiffValue
{
	private byte[] values;

	/**
	 * Only the low 16 bits of the tag are kept, so 0x10110 becomes 0x0110.
	 */
	public ByteArrayValue(int tag)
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
		return 1;
	}

	@Override
	public int getType()
	{
		// TIFF SBYTE
		return 6;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	/**
	 * Accepts null or a byte[]; any other type throws and leaves the field unchanged.
	 */
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeConverter.isInstanceOf(value, byte[].class))
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Only signed byte array is supported.");
		}

		this.values = TypeConverter.castTo(value, byte[].class);
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		byte[] items = this.values;
		long dataSize = 0;

		if (dataStream == null)
		{
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("dataStream");
		}

		// More than 4 bytes go to the data area and the byte count is returned. Up to 4 bytes are
		// written inline by writeElements, so nothing is written here and 0 is returned.
		dataSize = SystemArray.wrap(items).getLongLength();
		if (items != null && dataSize > 4)
		{
			dataStream.writeByteArrayCopy(items);
			return dataSize;
		}

		return 0;
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataSize, long count)
	{
		// The dataSize argument is used as the read position. Up to 4 bytes are read in place.
		// Longer arrays are read at the offset held in the low 32 bits of the value at that
		// position; if offset plus count passes the reader's length, values keeps its old
		// contents.
		if (count <= 4)
		{
			this.values = reader.readByteArrayCopy(dataSize, count);
		}
		else
		{
			long address = reader.readInt64(dataSize) & 0xffffffffL;
			if (address + count <= reader.getLength())
			{
				this.values = reader.readByteArrayCopy(address, count);
			}
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new ByteArrayValue(getTag());
	}

	/**
	 * copy gives a new empty field with the same tag, and this fills it with a copy of the array
	 * before the base class copies its own state.
	 */
	@Override
	protected void copyTo(com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField anotherField)
	{
		((ByteArrayValue)anotherField).values = ArrayCopies.copyBytes(this.values);
		super.copyTo(anotherField);
	}

	/**
	 * Pads the inline value to 4 bytes; for example, 3 values are followed by 1 zero byte.
	 */
	@Override
	protected void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		dataStream.writeByteArrayCopy(this.values);
		dataStream.writeBuffer(new byte[4 - this.values.length]);
	}
}
