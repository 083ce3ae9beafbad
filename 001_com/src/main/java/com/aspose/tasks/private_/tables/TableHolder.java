/*
 * Builds a byte LookupTable with offset 256 on first request and caches it in a static field for
 * later calls.
 */
package com.aspose.tasks.private_.tables;

import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.lookup.LookupTable;

public class TableHolder
{
	private static LookupTable table;

	public static LookupTable getTable()
	{
		LookupTable crcTable = table;
		if (crcTable == null)
		{
			table = buildTable();
			crcTable = table;
		}
		return crcTable;
	}

	private static LookupTable buildTable()
	{
		LookupTable result = new LookupTable();
		final byte[] data = new byte[256 + 256 + 128 * 7];
		int offset = 256;
		result.setOffset(offset);

		for (int i = 0; i <= 0xFF; ++i)
			data[offset + i] = (byte)i;

		// Relative to the offset, entries 0 to 255 map each value to itself, entries 256 to 639
		// hold 0xFF, and all others are zero.
		offset += 128;

		for (int i = 0x80; i < 0x200; ++i)
			data[offset + i] = (byte)0xFF;

		SystemArray.clear6(data, offset + 0x200, 384);
		result.setData(data);
		return result;
	}
}
