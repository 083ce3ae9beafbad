package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;

/**
 * Represents the value of a Tiff tag whose value type is a double array.
 */
public final class DoubleArrayTagValue extends TagData
{
	/**
	 * Get the array of value for this Tiff Tag..
	 */
	private double[] privateValues;
	public double[] getValues()
	{
		return privateValues;
	}
	public void setValues(double[] value)
	{
		privateValues = value;
	}

    @Override
    public SystemArray wrapValue() {
        return SystemArray.wrap(privateValues);
    }

	/**
	 * Gets the base tiff data type in unsigned short.
	 * 
	 * return index 12
	 */
	@Override
	public int getDataType() {
        // 12 is the TIFF DOUBLE field type code.
        return 12;
    }

	/**
	 * Gets  size of the value item in bytes.
	 */
	@Override
	public long getValueSize()
	{
		// Each TIFF DOUBLE item is an 8-byte floating-point value.
		return (long)8;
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
		// Null passes this check and clears the values. Any other non-double[] value is rejected.
		if (value != null && !ValueConverter.isInstanceOf(value, double[].class))
		{
			throw new ArgumentException("Only double array is supported.");
		}

		this.setValues(ValueConverter.tryCast(value, double[].class));
	}

	public DoubleArrayTagValue(int tag)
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

		double[] values = this.getValues();

		// A null or empty array is written as a single 0, so the entry always has data and the
		// result is then 8.
		if (getValues() == null || getValues().length == 0)
		{
			values = new double[] { 0};
		}

		dataStream.writeDoubles(values);

		// The byte count is items times 8. For example, 4 doubles return 32.
		return ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Integer.valueOf(values.length), 9)), 10) * 8L), 10);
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
		// There is no inline branch because even one 8-byte double exceeds the 4-byte slot.
		// Reading starts at the current position, taken as an unsigned 32-bit value.
		dataStream.seek(dataStream.getPosition() & 0xffffffffL, 0);
		this.setValues(dataStream.readDoubles(length));
	}

	/**
	 * Create a copy of current tiff data type.
	 */
	@Override
	protected TiffDataType2 createCopy()
	{
		return new DoubleArrayTagValue(this.getTag());
	}

	/**
	 * Copy the object values to a new tiff data type object.
	 * 
	 * @param z The copy.
	 */
	@Override
	protected void copyTo(TiffDataType2 z)
	{
		((DoubleArrayTagValue)z).setValues(ArrayHelper.copyOf(this.getValues()));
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
		// A double never fits in 4 bytes, so this value must always be written through writeData.
		throw new NotImplementedException("The tag value cannot fit 4 bytes.");
	}
}
