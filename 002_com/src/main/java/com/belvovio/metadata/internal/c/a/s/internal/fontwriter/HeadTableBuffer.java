package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.DataBlock;
import com.belvovio.metadata.internal.c.a.s.internal.tables.FontTableIndex;

/**
 Holds a 54-byte copy of the start of a table's data.
 */
public class HeadTableBuffer
{
	private BinaryWriter buffer = BinaryWriter.create(54);

	/**
	 Copies the first 54 bytes of the table's data into the buffer.
	 */
	public final void copyFrom(FontTableIndex table)
	{
		// Rejected early because a null table would otherwise fail deeper in slicing.
		if (table == null)
		{
			throw new InvalidOperationException2("source table must not be null");
		}
		((DataBlock)table.getData().slice(0, 54)).writeTo(buffer);
	}

	public final DataBlock getBuffer()
	{
		return buffer;
	}
}
