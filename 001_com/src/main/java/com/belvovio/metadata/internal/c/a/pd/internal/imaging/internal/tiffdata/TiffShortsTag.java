package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;

/**
 * Represents the value of a Tiff tag whose value type is a signed short array.
 */
public final class TiffShortsTag extends TagData
{
	/**
	 * Get the array of value for this Tiff Tag..
	 */
	private short[] privateValues;
	public short[] getValues()
	{
		return privateValues;
	}
	public void setValues(short[] value)
	{
		privateValues = value;
	}

    @Override
    public SystemArray wrapValue() {
        return SystemArray.wrap(privateValues);
    }

	/**
	 * Gets  size of the value item in bytes.
	 */
	@Override
	public long getValueSize()
	{
		// Each TIFF SSHORT item is 2 bytes.
		return (long)2;
	}

	/**
	 * Gets the base tiff data type in unsigned short.
	 * 
	 * return index 8
	 */
	@Override
	public int getDataType() {
        // 8 is the TIFF SSHORT field type code.
        return 8;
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
		// Null passes this check and clears the values. Any other non-short[] value is rejected.
		if (value != null && !ValueConverter.isInstanceOf(value, short[].class))
		{
			throw new ArgumentException("Only signed short array is supported.");
		}

		this.setValues(ValueConverter.tryCast(value, short[].class));
	}

	public TiffShortsTag(int tag)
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
		// Up to 2 shorts fit in the 4-byte entry slot and are written by writeExtended instead.
		// For those, and for null, nothing is written here and the result is 0.
		if (getValues() != null && (getValues()).length > 2)
		{
			dataStream.writeShorts(getValues());
			// The byte count is items times 2. For example, 3 shorts return 6.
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
		// Both branches call readShorts with the same length from the current position. Only the
		// larger case first re-seeks to that position, taken as an unsigned 32-bit value.
		if (ValueConverter.toUInt32(Long.valueOf(length), 10) <= 2)
		{
			setValues(dataStream.readShorts(length));
		}
		else
		{
			dataStream.seek(dataStream.getPosition() & 0xffffffffL, 0);
			setValues(dataStream.readShorts(length));
		}
	}

	/**
	 * Create a copy of current tiff data type.
	 */
	@Override
	protected TiffDataType2 createCopy()
	{
		return new TiffShortsTag(this.getTag());
	}

	/**
	 * Copy the object values to a new tiff data type object.
	 * 
	 * @param z The copy.
	 */
	@Override
	protected void copyTo(TiffDataType2 z)
	{
		((TiffShortsTag)z).setValues(ArrayHelper.copyOf(this.getValues()));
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
		dataStream.writeShorts(this.getValues());
		// Pads the inline value to 4 bytes: one short is followed by 2 zero bytes, and two shorts
		// need none. This expects at most 2 values.
		dataStream.writeBytes(new byte[4 - getValues().length * 2]);
	}
}
