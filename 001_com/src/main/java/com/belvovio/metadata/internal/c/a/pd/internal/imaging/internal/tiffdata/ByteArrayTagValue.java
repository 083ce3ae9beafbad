package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;

/**
 * Byte-array value of TIFF type 7 (UNDEFINED). It extends TiffDataType2 directly, so count, byte
 * size and inline writing are handled here rather than in TagData.
 */
public final class ByteArrayTagValue extends TiffDataType2
{
	private byte[] privateValues;
	public byte[] getValues()
	{
		return privateValues;
	}
	public void setValues(byte[] value)
	{
		privateValues = value;
	}


	@Override
	public long getCount()
	{
		long count = 0;
		if (getValues() != null)
		{
			// The count is the array length, and null gives 0.
			count = ValueConverter.toUInt32(Integer.valueOf(getValues().length), 9);
		}

		return count;
	}

	/**
	 * Gets the base tiff data type in unsigned short.
	 */
	@Override
	public int getDataType() {

        return 7;
    }

	/**
	 The size in bytes of the byte[]. Returns 0 if the data can fit within 4 bytes.
	 */
	@Override
	public long getByteSize()
	{
		long count = getCount();
		// Up to 4 bytes fit in the entry's value slot and need no separate data space. For
		// example, 3 bytes give 0 and 5 bytes give 5.
		return ValueConverter.toUInt32(Long.valueOf(count), 10) <= 4 ? 0 : count;
	}

	/**
	 * Gets the value of this tiff element.
	 */
	@Override
	public Object getValue()
	{
		return getValues();
	}
	@Override
	public void setValue(Object value)
	{
		if (value != null && !ValueConverter.isInstanceOf(value, byte[].class))
		{
			throw new ArgumentException("Only byte array is supported.");
		}

		this.setValues(ValueConverter.tryCast(value, byte[].class));
	}

	public ByteArrayTagValue(int tag)
	{
		super(tag);
	}

	/**
	 * Writes the values to the given stream when they do not fit in 4 bytes.
	 * 
	 * @param dataStream The destination stream.
	 */
	@Override
	public long writeData(ByteStreamReader dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		long writtenBytesCount = 0;
		// This uses the same 4-byte limit as getByteSize: only longer arrays are written here.
		if (getValues() != null && (getValues()).length > 4)
		{
			dataStream.writeBytes(getValues());
			writtenBytesCount = ValueConverter.toUInt32(Integer.valueOf(getValues().length), 9);
		}

		return writtenBytesCount;
	}


	/**
	 * Reads the value of this directory entry from the given stream.
	 * 
	 * @param dataStream The stream from which to read the value.
	 * @param length The length of the value bytes.
	 */
	@Override
	protected void readValue(ByteStreamReader dataStream, long length)
	{
		if (ValueConverter.toUInt32(Long.valueOf(length), 10) <= 4)
		{
			// A small value is read inline into an array of exactly length bytes.
			setValues(new byte[(int) ValueConverter.toUInt32(Long.valueOf(length),  10)]);
			dataStream.fillBytes(getValues());
		}
		else
		{
			// A larger value is read after re-seeking to the current position, taken as an
			// unsigned 32-bit value.
			dataStream.seek(dataStream.getPosition() & 0xffffffffL, 0);
			setValues(dataStream.readBytes(length));
		}
	}

	/**
	 * Writes the tag value if it fits into 4 bytes, padded to 4 bytes; otherwise skips the given number of bytes.
	 * 
	 * @param dataStream The data stream to write the value to.
	 * @param length The number of bytes to skip when the value does not fit into 4 bytes.
	 */
	@Override
	protected void writeValueData(ByteStreamReader dataStream, long length)
	{
		if (ValueConverter.toUInt32(Long.valueOf(this.getCount()), 10) > 4)
		{
			// A value longer than 4 bytes does not go in the slot, so length bytes are skipped
			// instead of written.
			dataStream.skip(length);
		}
		else
		{
			if (getValues() != null)
			{
				dataStream.writeBytes(getValues());
				// Pads to 4 bytes: 3 value bytes are followed by 1 zero byte.
				dataStream.writeBytes(new byte[4 - this.getValues().length]);
			}
			else
			{
				// A null value still fills the slot with 4 zero bytes.
				dataStream.writeBytes(new byte[4]);
			}
		}
	}


	/**
	 * Create a copy of current tiff data type.
	 */
	@Override
	protected TiffDataType2 createCopy()
	{
		return new ByteArrayTagValue(this.getTag());
	}

	/**
	 * Copy the object values to a new tiff data type object.
	 * 
	 * @param z The copy.
	 */
	@Override
	protected void copyTo(TiffDataType2 z)
	{
		((ByteArrayTagValue)z).setValues(ArrayHelper.copyOf(this.getValues()));
		super.copyTo(z);
	}
}
