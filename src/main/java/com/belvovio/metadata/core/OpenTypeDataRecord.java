package com.belvovio.metadata.core;

/**
 * The base class for all OpenType table records.
 */
public abstract class OpenTypeDataRecord
{
	/**
	 * Initializes a new instance of the <see cref="OpenTypeDataRecord"/> class.
	 * 
	 * @param length The length of the corresponding record data.
	 * @param offset The offset of the corresponding record data.
	 */
	protected OpenTypeDataRecord(long length, long offset)
	{
		setLength(length);
		setOffset(offset);
	}
	
	/**
	 * Gets the encoding of the record data.
	 * 
	 * @return The encoding of the record data.
	 */
	public abstract com.belvovio.metadata.internal.c.a.ms.e.m.r getEncoding();
	
	/**
	 * Gets the length of the corresponding record data.
	 */
	public final long getLength()
	{
		return length;
	}
	
	private void setLength(long value)
	{
		length = value;
	}
	
	private long length;
	
	/**
	 * Gets the offset of the corresponding record data.
	 */
	public final long getOffset()
	{
		return offset;
	}
	
	private void setOffset(long value)
	{
		offset = value;
	}
	
	private long offset;
	
	/**
	 * Gets the data of the corresponding record.
	 */
	public final byte[] getData()
	{
		return data;
	}
	
	private void setData(byte[] value)
	{
		data = value;
	}
	
	private byte[] data;
	
	/**
	 * Gets the string representation of the record data.
	 */
	public final String getString()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.trim(getEncoding().getString(getData()), '\u0000', '\n', '\r', ' ');
	}

	/**
	 * Reads data for all records.
	 * 
	 * @param baseOffset The base offset of data in the stream.
	 * @param records The list of records.
	 * @param reader The data reader to be used.
	 */
	public static void readAll(long baseOffset, OpenTypeDataRecord[] records, OpenTypeDataReader reader)
	{
		for (OpenTypeDataRecord record : records)
		{
			record.readData(baseOffset, reader);
		}
	}

	/**
	 * Reads the record data from the specified stream.
	 * 
	 * @param baseOffset The base offset of data in the stream.
	 * @param reader The data reader to be used.
	 */
	public final void readData(long baseOffset, OpenTypeDataReader reader)
	{
		setData(reader.readBytes(baseOffset + com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(getOffset(), 10), getLength()));
	}
}
