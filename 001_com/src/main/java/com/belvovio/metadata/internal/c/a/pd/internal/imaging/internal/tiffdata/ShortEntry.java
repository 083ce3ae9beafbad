package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;

/**
 * Represents the value of a Tiff tag whose value type is an unsigned short array.
 */
public final class ShortEntry extends TagData
{
	/**
	 * Get the array of value for this Tiff Tag.
	 */
	private int[] privateValues;
	/**
	 * Unsigned 16-bit values are held in int because Java short is signed; the range 0 to 65535
	 * fits in int.
	 */
	public int[] getValues()
	{
		return privateValues;
	}
	public void setValues(int[] value)
	{
		privateValues = value;
	}

	/**
	 * Gets  size of the value item in bytes.
	 */
	@Override
	public long getValueSize()
	{
		// Each TIFF SHORT item is 2 bytes.
		return (long)2;
	}

    @Override
    public SystemArray wrapValue() {
        return SystemArray.wrap(privateValues);
    }

	/**
	 * Gets the base tiff data type in unsigned short.
	 * 
	 * return index 3
	 */
	@Override
	public int getDataType() {
        // 3 is the TIFF SHORT field type code.
        return 3;
    }

	/**
	 * Gets boxed entry value.
	 */
	@Override
	public Object getValue()
	{
		return getValues();
	}
	@Override
	public void setValue(Object value)
	{
		// Null passes this check and clears the values. Any other non-int[] value is rejected.
		if (value != null && !ValueConverter.isInstanceOf(value, int[].class))
		{
			throw new ArgumentException("Only ushort array is supported.");
		}

		this.setValues(ValueConverter.tryCast(value, int[].class));
	}

	public ShortEntry(int tag)
	{
		super(tag);
	}

	/**
	 * Write the value of this directory entry to the given stream.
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
		// Up to 2 values fit in the 4-byte entry slot and are written by writeExtended. For those,
		// and for null, this writes nothing and returns 0.
		if (getValues() != null && (getValues()).length > 2)
		{
			dataStream.writeUnsignedShorts(getValues());
			// The byte count is items times 2. For example, 5 values return 10.
			writtenBytesCount = ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Integer.valueOf(getValues().length), 9)), 10) * 2L), 10);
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
		// Both branches read with the same length from the current position. Only the larger case
		// first re-seeks to that position, taken as an unsigned 32-bit value.
		if (ValueConverter.toUInt32(Long.valueOf(length), 10) <= 2)
		{
			this.setValues(dataStream.readUnsignedShorts(length));
		}
		else
		{
			dataStream.seek(dataStream.getPosition() & 0xffffffffL, 0);
			this.setValues(dataStream.readUnsignedShorts(length));
		}
	}

	/**
	 * Create a copy of current tiff data type.
	 */
	@Override
	protected TiffDataType2 createCopy()
	{
		return new ShortEntry(this.getTag());
	}

	/**
	 * Copy the object values to a new tiff data type object.
	 * 
	 * @param z The copy.
	 */
	@Override
	protected void copyTo(TiffDataType2 z)
	{
		((ShortEntry)z).setValues(ArrayHelper.copyOf(this.getValues()));
		super.copyTo(z);
	}

	/**
	 * The inner implementation for the value writing.
	 * 
	 * @param dataStream The destination stream.
	 */
	@Override
	protected void writeExtended(ByteStreamReader dataStream)
	{
		dataStream.writeUnsignedShorts(this.getValues());
		// Pads the inline value to 4 bytes: one value is followed by 2 zero bytes. This expects at
		// most 2 values.
		dataStream.writeBytes(new byte[4 - getValues().length * 2]);
	}
}
