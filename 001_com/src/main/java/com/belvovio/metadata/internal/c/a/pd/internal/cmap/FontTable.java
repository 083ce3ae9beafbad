package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;

/** 
 Font table with its header and raw data
*/
class FontTable
{
	public FontTableHeader header;
	public byte[] data;

	public static final int LENGTH_SIZE = 4;

	/** 
	 Creates a table from its name and data
	*/
	public FontTable(String name, byte[] data)
	{
		// data must not be null. The header length is taken from its size, and the writer is built
		// over the same array.
		DebugLog.assertTrue(data != null, "Data cannot be null");
		this.header = new FontTableHeader();
		this.header.name = name;
		this.header.length = data.length;
		this.data = data;
		writer = new fontManager(data);
	}

	private fontManager writer;

	/** 
	 Writes integer value to the position offset
	*/
	protected void writeIntInt(int offset, int value)
	{
		// Each write seeks first, so it does not depend on where the previous write ended.
		writer.seek(offset);
		writer.writeInt(value);
	}

	/** 
	 Writes long value to the position offset
	*/
	protected void writeIntLong(int offset, long value)
	{
		writer.seek(offset);
		writer.writeLong(value);
	}

	/** 
	 Writes short value to the position offset
	*/
	protected void writeIntShort(int offset, short value)
	{
		writer.seek(offset);
		writer.writeShort(value);
	}

	/** 
	 Writes unsigned short value to the position offset
	*/
	protected void writeIntUnsignedShort(int offset, int value)
	{
		writer.seek(offset);
		writer.writeUnsignedShort(value);
	}

	/** 
	 Writes byte value to the position offset
	*/
	protected void writeIntByte(int offset, byte value)
	{
		writer.seek(offset);
		writer.writeByte(value);
	}
}
