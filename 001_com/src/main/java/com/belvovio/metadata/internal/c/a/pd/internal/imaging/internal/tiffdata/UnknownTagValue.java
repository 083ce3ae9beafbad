package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffenums.TiffDataTypeId;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffenums.TiffTagId;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * Represents a value of an unknown or unsupported tag type.
 */
public final class UnknownTagValue extends TiffDataType2
{
	/**
	 * Keeps the stream the entry was read from; copies share this same reader.
	 */
	private final ByteStreamReader privateStream;
	public ByteStreamReader getStream()
	{
		return privateStream;
	}

    /**
     * The count is kept exactly as given, because no values are decoded.
     */
    private final long count;
    @Override
    public long getCount() {
		return count;
	}
	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param stream The data stream.
	 * @param type The numeric type of this instance.
	 * @param tag The ID of the tag.
	 * @param count The number of items in the value.
	 * @param offset The undefined value of this instance.
	 */
	public UnknownTagValue(ByteStreamReader stream, int type, int tag, long count, long offset)
	{
		super(tag);
		this.privateStream = stream;
		this.count = count;
		// The type code is stored unchecked, so codes that have no factory can still be
		// represented.
		this.privatetypecode = type;
		// The offset argument is kept as the undefined value and shows up in toString.
		this.privateundefinedValue = offset;
	}

	private final int privatetypecode;
	private final long privateundefinedValue;

	public long getUndefinedValue()
	{
		return privateundefinedValue;
	}


	/**
	 * Gets the base tiff data type in unsigned short.
	 */
	@Override
	public int getDataType() {
        // The stored type code is narrowed to an unsigned 16-bit value.
        return ValueConverter.toUInt16(Integer.valueOf(privatetypecode),  8);
    }

	/**
	 Not implemented for UnknownTagValue
	 */
	@Override
	public long getByteSize()
	{
		// Size, value access, reading and writing all throw, so this type only supports
		// inspecting, describing and copying an entry.
		throw new NotImplementedException();
	}

	/**
	 Not implemented for UnknownTagValue
	 */
	@Override
	public Object getValue()
	{
		throw new NotImplementedException();
	}
	@Override
	public void setValue(Object value)
	{
		throw new NotImplementedException();
	}

	/**
	 Not implemented for UnknownTagValue
	 */
	@Override
	public long writeData(ByteStreamReader dataStream)
	{
		throw new NotImplementedException();
	}


	/**
	 * Returns a string that represents this instance.
	 */
	@Override
	public String toString()
	{
		return StringHelper.concatAll(new String[] {"Tag: ", EnumBase.getName(TiffTagId.class, this.getTag()), " Type: ", EnumBase.getName(TiffDataTypeId.class, this.getDataType()), " Count: ", LongFormatter.format(this.getCount()), " Undefined value: ", LongFormatter.format(this.privateundefinedValue)});
	}

	/**
	 * Throws NotImplementedException.
	 */
	@Override
	protected void readValue(ByteStreamReader dataStream, long length)
	{
		throw new NotImplementedException();
	}

	/**
	 * Throws NotImplementedException.
	 */
	@Override
	protected void writeValueData(ByteStreamReader dataStream, long length)
	{
		throw new NotImplementedException();
	}

	/**
	 * Creates a copy of the current instance.
	 */
	@Override
	protected TiffDataType2 createCopy()
	{
		// The copy is built from the same fields, so it shares the stream and keeps the count and
		// the undefined value.
		return new UnknownTagValue(this.privateStream, this.privatetypecode, this.getTag(), this.count, this.privateundefinedValue);
	}
}
