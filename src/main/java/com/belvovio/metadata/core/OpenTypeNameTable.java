package com.belvovio.metadata.core;

/**
 * Represents a font name and style table that lists the primary names of a font.
 */
public class OpenTypeNameTable extends OpenTypeTable
{
	/**
	 * Initializes a new instance of the <see cref="OpenTypeNameTable"/> class.
	 */
	public OpenTypeNameTable()
	{
	}
	
	/**
	 * Gets the table tag (the unique four-letter identifier).
	 */
	@Override
	public String getTableTag()
	{
		return "name";
	}
	
	private void setFormat(int value)
	{
		format = value;
	}
	
	private int format;
	
	/**
	 * Gets the number of name records in the table.
	 */
	public final int getCount()
	{
		return count;
	}
	
	private void setCount(int value)
	{
		count = value;
	}
	
	private int count;
	
	/**
	 * Gets the offset to the string storage area, in bytes from the beginning of the table.
	 */
	@SuppressWarnings("WeakerAccess")
	public final int getStringOffset()
	{
		return stringOffset;
	}
	
	private void setStringOffset(int value)
	{
		stringOffset = value;
	}
	
	private int stringOffset;
	
	/**
	 * Gets the list of the table records.
	 */
	public final OpenTypeNameRecord[] getRecords()
	{
		return records;
	}
	
	private void setRecords(OpenTypeNameRecord[] value)
	{
		records = value;
	}
	
	private OpenTypeNameRecord[] records;

	/**
	 * Reads the specific content of the table from the specified stream.
	 * 
	 * @param reader The data reader to be used.
	 */
	@Override
	public void readContent(OpenTypeDataReader reader)
	{
		// The table start is kept because the string storage offset is counted from the beginning
		// of the table.
		long position = reader.position();
		setFormat(reader.readInt());
		setCount(reader.readInt());
		setStringOffset(reader.readInt());
		long stringsStart = position + com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(getStringOffset(), 8);
		
		// A count of zero gives an empty array, so no record headers and no strings are read.
		OpenTypeNameRecord[] records = new OpenTypeNameRecord[com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(getCount(), 8)];
		
		// All record headers are read in sequence first. Only then is each string fetched from the
		// storage area.
		for (int i = 0; i < records.length; ++i)
		{
			records[i] = OpenTypeNameRecord.readNameRecord(reader);
		}
		
		OpenTypeDataRecord.readAll(stringsStart, records, reader);
		
		// Records are stored only after every string has been read, so a failure while reading
		// leaves them unset.
		setRecords(records);
	}
}
