package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.Fraction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;

/**
 * Represents the value of a Tiff tag whose value type is a signed rational array.
 */
public final class RationalArrayTagValue extends TagData
{
	/**
	 * Get the array of value for this Tiff Tag..
	 */
	private Fraction [] privateValues;
	public Fraction [] getValues()
	{
		return privateValues;
	}
	public void setValues(Fraction [] value)
	{
		privateValues = value;
	}

    @Override
    public SystemArray wrapValue() {
        return SystemArray.wrap((Object) privateValues);
    }

	/**
	 * Gets  size of the value item in bytes.
	 */
	@Override
	public long getValueSize()
	{
		// A TIFF signed rational is two 32-bit integers, a numerator and a denominator, so each
		// item is 8 bytes.
		return (long)8;
	}

	/**
	 * Gets the base tiff data type in unsigned short.
	 * 
	 * return index 10
	 */
	@Override
	public int getDataType() {
        // 10 is the TIFF SRATIONAL field type code.
        return 10;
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
		// Null passes this check and clears the values. Any other non-Fraction[] value is rejected
		// before the setter runs.
		if (value != null && !ValueConverter.isInstanceOf(value, Fraction[].class))
		{
			throw new ArgumentException("Only TiffSRational array is supported.");
		}

		this.setValues(ValueConverter.tryCast(value, Fraction[].class));
	}

	public RationalArrayTagValue(int tag)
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

        Fraction[] values = getValues();

		// A null or empty array is written as one default Fraction, so the entry always has data
		// and the result is then 8.
		if (getValues() == null || getValues().length == 0)
		{
			values = new Fraction[] { new Fraction()};
		}

		dataStream.writeFractions(values);

		// The byte count is items times 8. For example, 3 fractions return 24.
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
		// There is no inline branch because even one 8-byte item exceeds the 4-byte slot. Reading
		// starts at the current position, taken as an unsigned 32-bit value.
		dataStream.seek(dataStream.getPosition() & 0xffffffffL, 0);
		this.setValues(dataStream.readFractions(length));
	}
	
	/**
	 * Create a copy of current tiff data type.
	 */
	@Override
	protected TiffDataType2 createCopy()
	{
		return new RationalArrayTagValue(this.getTag());
	}

	/**
	 * Copy the object values to a new tiff data type object.
	 * 
	 * @param z The copy.
	 */
	@Override
	protected void copyTo(TiffDataType2 z)
	{
		((RationalArrayTagValue)z).setValues(copyArray(this.getValues()));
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
		// An 8-byte item never fits in 4 bytes, so only an empty array comes here; it fills the
		// field with zeros.
		if (getValues().length != 0)
			throw new NotImplementedException("The tag value cannot fit 4 bytes.");
		dataStream.writeBytes(new byte[4]);
	}

	/**
	 * This is a shallow copy: the new array holds the same Fraction objects as the source. A null
	 * array stays null.
	 */
	private static Fraction[] copyArray(Fraction[] array)
	{
		Fraction[] copy = null;
		if (array != null)
		{
			copy = new Fraction[array.length];
			for (long i = 0; ValueConverter.toUInt32(Long.valueOf(i), 10) < array.length; i++)
			{
				copy[(int)i] = array[(int)i];
			}
		}

		return copy;
	}
}
