package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.InvalidFormatException;

/**
 * The base class for all OpenType tables.
 */
public abstract class OpenTypeTable
{
	/**
	 * Gets the table tag (the unique four-letter identifier).
	 */
	public abstract String getTableTag();

	/**
	 * Reads the entire table data from the specified stream.
	 * 
	 * @param header The header of the table.
	 * @param reader The data reader to be used.
	 */
	public final void readTable(OpenTypeTableHeader header, OpenTypeDataReader reader)
	{
		// Check table tag
		if (!com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(header.getTag(), getTableTag()))
			throw new InvalidFormatException();
		
		// Read table content
		reader.seek(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(header.getOffset(), 10));
		// The reader is positioned at the table's header offset first, so readContent
		// implementations can assume they start at the table start.
		readContent(reader);
		
		// Checks the length of table content
		long readingLength = reader.position() - com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(header.getOffset(), 10);
		// Reading past the length declared in the header is a format error. Reading fewer bytes
		// than declared is accepted.
		if (com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(header.getLength(), 10) - readingLength < 0L)
			throw new InvalidFormatException();
	}
	
	/**
	 * Reads the specific content of the table from the specified stream.
	 * 
	 * @param reader The data reader to be used.
	 */
	public abstract void readContent(OpenTypeDataReader reader);
}
