/*
 * Reads, holds and writes the gasp table: a version, a range count, and ranges that each pair a
 * maximum ppem with a behavior. The getters call ensureLoaded, so readData has run before any
 * value is returned. readData parses from the file only when the table is not held in memory.
 * serializeTo writes the fields back as 16-bit values when it is, and otherwise defers to the base
 * class. copyFrom fills this table from another gasp table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

import java.util.ArrayList;
import java.util.List;

public class GaspTable extends FontTable2
{
	private int version;
	private int rangeCount;
	private List<GaspRange> ranges;
	final static String TAG = "gasp";
	final static String TAG_NAME = "gasp";

	GaspTable(FontReader2 fontReader, TrueTypeFontProgram font)
	{
		super(fontReader, font);
		this.ranges = new ArrayList<GaspRange>();
	}

	GaspTable(FontFile file, long pos, long length, long checkSum)
	{
		super(file, pos, length, checkSum);
		this.ranges = new ArrayList<GaspRange>();
	}

	public static String getTag()
	{
		return TAG;
	}

	public int getVersion()
	{
		ensureLoaded();
		return version;
	}

	public int getRangeCount()
	{
		ensureLoaded();
        return rangeCount;
	}

	public List<GaspRange> getRanges()
	{
		ensureLoaded();
		return ranges;
	}

	@Override
	void readHeader(BigEndianReader2 reader)
	{
		super.readHeader(reader);
	}

	@Override
	void readData(BigEndianReader2 reader)
	{
		super.readData(reader);
		if (!isInMemory())
		{
			reader.seek(getOffset());
			// Each field is masked with 0xffff, so a stored 0x8000 reads as 32768 rather than a
			// negative number.
			version = reader.readInt16() & 0xffff;
			rangeCount = reader.readInt16() & 0xffff;
			// The list is replaced rather than appended to, so a repeated read does not duplicate
			// ranges.
			ranges = new ArrayList<GaspRange>();
			for (int i = 0; i < rangeCount; i++)
			{
				// In each range record the first field is the maximum ppem and the second is the
				// behavior code.
				GaspRange range = new GaspRange(reader.readInt16() & 0xffff, GaspBehavior.fromValue(reader.readInt16() & 0xffff));
				ranges.add(range);
			}
		}
	}

	@Override
	void serializeTo(byte[][] data, long[] checkSum, long[] offset)
	{
		if (isInMemory())
		{
			MemoryStream2 memoryStream = new MemoryStream2();
			try
			{
				BigEndianWriter bigEndianWriter = new BigEndianWriter(memoryStream, true);
				try
				{
					bigEndianWriter.writeUInt16(version);
					bigEndianWriter.writeUInt16(rangeCount);
					// The loop runs rangeCount times rather than ranges.size() times, so the list
					// must hold at least rangeCount ranges.
					for (int i = 0; i < rangeCount; i++)
					{
						bigEndianWriter.writeUInt16(ranges.get(i).getMaxPpem());
						bigEndianWriter.writeUInt16(GaspBehavior.toValue(ranges.get(i).getBehavior()));
					}
					finishSerialization(bigEndianWriter, memoryStream, data, checkSum, offset);
				}
				finally
				{
					if (bigEndianWriter != null)
						bigEndianWriter.dispose();
				}
			}
			finally
			{
				if (memoryStream != null)
					memoryStream.dispose();
			}
		}
		else
		{
			super.serializeTo(data, checkSum, offset);
		}
	}

	@Override
	void copyFrom(FontTable2 source)
	{
		// A null source leaves this table unchanged. A source of any other table type throws
		// FontFormatException.
		if (source == null)
			return;
		GaspTable table = ValueConverter.safeCast(source, GaspTable.class);
		if (table == null)
			throw new FontFormatException("Incorrect table  passed to copy in 'gasp' table");
		// The source's getters call its ensureLoaded, so the source is loaded before it is copied.
		version = table.getVersion();
		rangeCount = table.getRangeCount();
		// Each range is rebuilt as a new GaspRange and appended to this table's existing list, so
		// no range object is shared with the source.
		for (int i = 0; i < rangeCount; i++)
			ranges.add(new GaspRange(table.getRanges().get(i).getMaxPpem(), table.getRanges().get(i).getBehavior()));
	}
}
