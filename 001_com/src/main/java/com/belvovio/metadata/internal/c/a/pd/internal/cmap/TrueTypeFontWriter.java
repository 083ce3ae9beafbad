/*
 * Serializes a TrueType font program into a complete font file on the output stream. collectTables
 * asks each present table to serialize itself into a TableRecord, which holds bytes, a checksum
 * and an offset, keyed by tag. writeFontData writes the offset table header, a directory sorted by
 * tag and the table bodies into a memory buffer. It then patches the head table's checksum
 * adjustment using the checksum of the whole buffer and copies the buffer to the stream.
 * writeTables calls markStart and markEnd around this, and they record how far output moved as
 * bytesWritten. A tableCount of zero also brings in the Gdef, Gsub and Gpos tables and the custom
 * tables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncWorkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

class TrueTypeFontWriter extends FontWriterBase implements FontWriteTracker
{
	int tableCount;
	private long startPosition = 0L;

	@Override
	public void write()
	{
		writeTables(output);
	}

	private void writeTables(Stream stream)
	{
		// table is cast directly, so a program of any other type throws ClassCastException.
		TrueTypeFontProgram font = (TrueTypeFontProgram)table;
		markStart(null);

        GenericDictionary<String, TableRecord> tables = collectTables(font, this.tableCount);

		// The operation returns the position of the adjustment field inside the head table.
		// writeFontData adds that to the point where the head body starts.
		writeFontData(tables, new AsyncTableOperation()
		{
			@Override
			public long getOffset(TableRecord record)
			{
				return font.getFontTables().getHeadTable().checkSumAdjustmentOffset;
			}
		}, 65536, stream);

		markEnd(null);
	}

	public void setTableCount(int tableCount)
	{
		this.tableCount = tableCount;
	}

    protected void writeFontData(GenericDictionary<String, TableRecord> tables, AsyncTableOperation offsetProvider, long limit, Stream stream)
    {
        MemoryStream2 memory = new MemoryStream2();
        BigEndianWriter writer = new BigEndianWriter(memory, false);
        try
        {
            // Table data starts after the 12-byte header and one 16-byte directory entry per
            // table, so with 10 tables the first body begins at 172.
            long offset = 16 * tables.size() + 12;
            // searchRange, entrySelector and rangeShift come from FontHelper2 and are based on the
            // table count.
            OffsetTableHeader header = FontHelper2.newTableEntry(tables.size(), limit);
            writer.writeUInt32(header.getVersion());
            writer.writeUInt16(tables.size());
            writer.writeUInt16(header.getSearchRange());
            writer.writeUInt16(header.getEntrySelector());
            writer.writeUInt16(header.getRangeShift());

            // names keeps the sorted order, so the bodies are written in the same order in which
            // the directory assigned their offsets.
            GenericList names = new GenericList(tables.getKeys().size());

            ArrayList<String> sortedKeys = new ArrayList<String>(tables.getKeys().size());
            Iterator iterator = tables.getKeys().iterator();
            while (iterator.hasNext())
                sortedKeys.add((String)iterator.next());
            // Directory entries must be in ascending tag order.
            Collections.sort(sortedKeys, new OrdinalStringComparer());
            iterator = sortedKeys.iterator();
            while (iterator.hasNext())
            {
            	String str = (String)iterator.next();
            	TableRecord record = tables.get_Item(str);
                // Each directory entry is 16 bytes: the padded four-character tag and three 32-bit
                // values.
                writer.writeString(padTag(record.tag));
                writer.writeUInt32(record.offset);
                writer.writeUInt32(offset);
                writer.writeUInt32(record.checksum);
                // The running offset grows by each table's byte length, with no padding added
                // here; starting at 172, a 54-byte table puts the next one at 226.
                offset = (offset & 0xffffffffL) + record.data.length;
                names.add(str);
            }

            // headOffset stays 0 when no head record is present, and then the adjustment step is
            // skipped.
            long headOffset = 0;
            iterator = names.iterator();
            while (iterator.hasNext())
            {
                TableRecord record = tables.get_Item((String)iterator.next());
                if ("head".equals(record.tag))
                    headOffset = writer.getPosition() + offsetProvider.getOffset(record);
                writer.writeBytes(record.data);
            }

            memory.close();
            byte[] bytes = memory.toArray();
            if (headOffset != 0)
            {
                // The head table's checksum adjustment is zeroed before the whole font is summed.
                for (int i = 0; i < 4; i++)
                    bytes[(int)(headOffset + i)] = 0;
                // The adjustment is the constant minus the unsigned sum of the whole buffer; a sum
                // of 0x10 gives 0xB1B0AFAA.
                long checksum =  0xB1B0AFBAL - (FontTable2.calculateChecksum(bytes) & 0xffffffffL);
                // The stream is positioned at headOffset so that the adjustment lands on the four
                // bytes that were zeroed.
                MemoryStream2 checksumStream = new MemoryStream2(bytes);
                try
                {
                    checksumStream.setPosition(headOffset);
                    BigEndianWriter checksumWriter = new BigEndianWriter(checksumStream, false);
                    try
                    {
                        checksumWriter.writeInt32(checksum);
                    }
                    finally
                    {
                        if (checksumWriter != null)
                            checksumWriter.dispose();
                    }
                    checksumStream.close();
                }
                finally
                {
                    if (checksumStream != null)
                        checksumStream.dispose();
                }
            }

            // The whole font is built in memory and written to the stream in a single call.
            stream.write(bytes, 0, bytes.length);
        }
        finally
        {
            if (writer != null)
                writer.dispose();
        }
    }

    /**
     * The cvt, fpgm and prep tables are included only when their data is non-empty. The other
     * tables go through addTable and are included whenever their getter returns non-null.
     */
    protected GenericDictionary<String, TableRecord> collectTables(TrueTypeFontProgram font, int tableCount)
	{
        GenericDictionary<String, TableRecord> tables = new GenericDictionary<String, TableRecord>();
        if (font.getFontTables().getControlValueTable() != null)
        {
            // When the offset is zero, ensureLoaded is not called, and only data already in memory
            // decides whether the table is included.
            if (ValueConverter.convertToLong((long)font.getFontTables().getControlValueTable().getOffset(), 10) != 0)
                font.getFontTables().getControlValueTable().ensureLoaded();
            if (font.getFontTables().getControlValueTable().data != null && font.getFontTables().getControlValueTable().data.length > 0)
                addTable(tables, ControlValueTable.getTag(), font.getFontTables().getControlValueTable());
        }
        if (font.getFontTables().getFontProgramTable() != null)
        {
            if (ValueConverter.convertToLong((long)font.getFontTables().getFontProgramTable().getOffset(), 10) != 0)
                font.getFontTables().getFontProgramTable().ensureLoaded();
            if (font.getFontTables().getFontProgramTable().program != null && font.getFontTables().getFontProgramTable().program.length > 0)
                addTable(tables, FontProgramTable.getTag(), font.getFontTables().getFontProgramTable());
        }

        addTable(tables, TrueTypeGlyfTable.getTableTag(), font.getFontTables().getGlyfTable());
        addTable(tables, HeadTable.getTag(), font.getFontTables().getHeadTable());
        addTable(tables, HorizontalMetric.getTag(), font.getFontTables().getHorizontalHeader());
        addTable(tables, HorizontalMetricsTable.getTag(), font.getFontTables().getHorizontalMetrics());
        addTable(tables, IndexToLocationTable.getTag(), font.getFontTables().getIndexToLocation());
        addTable(tables, MaxProfileTable.getTag(), font.getFontTables().getMaxProfile());

        if (font.getFontTables().getPreProgram() != null)
        {
            if (ValueConverter.convertToLong((long)font.getFontTables().getPreProgram().getOffset(), 10) != 0)
                font.getFontTables().getPreProgram().ensureLoaded();
            if (font.getFontTables().getPreProgram().program != null && font.getFontTables().getPreProgram().program.length > 0)
                addTable(tables, PreProgramTable.getTag(), font.getFontTables().getPreProgram());
        }
        addTable(tables, NameTable.getTableTag(), font.getFontTables().getNameTable());
        addTable(tables, CmapTable.getTableTag(), font.getFontTables().getCmapTable());
        addTable(tables, PostTable.getTag(), font.getFontTables().getPostTable());
        addTable(tables, FontFlags.getTag(), font.getFontTables().getFontFlags());
        addTable(tables, VerticalHeaderTable.getTag(), font.getFontTables().getVerticalHeader());
        addTable(tables, VerticalMetricsTable.getTag(), font.getFontTables().getVerticalMetrics());
        addTable(tables, KerningTable.getTag(), font.getFontTables().getKerningTable());
        addTable(tables, GaspTable.getTag(), font.getFontTables().getGaspTable());
        // The Gdef, Gsub and Gpos tables, and later the custom tables, are added only when
        // tableCount is zero.
        if (tableCount == 0)
        {
            addTable(tables, GdefTable.getTag(), font.getFontTables().getGdefTable());
            addTable(tables, GsubTable.getTag(), font.getFontTables().getGsubTable());
            addTable(tables, GposTable.getTag(), font.getFontTables().getGposTable());
        }

        addTable(tables, ExtensionTable.getTag(), font.getFontTables().getExtensionTable());
        addTable(tables, SupplementTable.getTag(), font.getFontTables().getSupplementTable());

        if (tableCount == 0)
        {
        	// Custom entries are serialized the same way as in addTable, but each is keyed by the
        	// entry's own tag.
        	for (FontTableEntry entry : font.getFontTables().getCustomTables())
            {
            	TableRecord record = new TableRecord();
                record.tag = entry.getTag();
                byte[][] bs = new byte[][] { record.data };
    			long[] ls = new long[] { record.checksum };
    			long[] ls1 = new long[] { record.offset };
                entry.serializeTo(bs, ls, ls1);
                record.data = bs[0];
                record.checksum = ls[0];
                record.offset = ls1[0];
    			tables.addItem(record.tag, record);
            }
        }

        return tables;
    }

	/**
	 * Passes this writer as the tracker, so its markStart and markEnd can record the byte count.
	 */
	void loadTables()
	{
		FontHelper2.writeTable(ValueConverter.safeCast(table, TrueTypeFontProgram.class), output, tableCount, this);
	}

	void readTables()
	{
		new FontDataWriter(ValueConverter.safeCast(table, TrueTypeFontProgram.class), output, tableCount, this).run();
	}

    private void addTable(GenericDictionary<String, TableRecord> tables, String tag, FontTable2 fontTable)
    {
        if (fontTable != null)
        {
            TableRecord tableRecord = new TableRecord();
            tableRecord.tag = tag;
            // serializeTo returns its results through one-element arrays used as out-parameters,
            // and the values are then copied back into the record.
            byte[][] bs = new byte[][] { tableRecord.data };
			long[] ls = new long[] { tableRecord.checksum };
			long[] ls1 = new long[] { tableRecord.offset };
            fontTable.serializeTo(bs, ls, ls1);
            tableRecord.data = bs[0];
            tableRecord.checksum = ls[0];
            tableRecord.offset = ls1[0];
            tables.addItem(tag, tableRecord);
        }
    }

	// Table tags are padded with spaces to four characters.
	private String padTag(String tag)
	{
		String tag1 = tag;
		if (tag1.length() == 4)
			return tag1;
		// For example, a three-character tag gets one trailing space.
		String padding = StringHelper.repeat(' ', 4 - tag1.length());
		return tag1 + padding;
	}

	@Override
	public void markStart(FontWriteMarker marker)
	{
		startPosition = output.getPosition();
	}

	@Override
	public void markEnd(FontWriteMarker marker)
	{
		// A start position of 100 and an end position of 5100 record 5000 bytes.
		bytesWritten = output.getPosition() - startPosition;
	}

	/**
	 * offset and checksum default to 0 and data to null until serializeTo fills them.
	 */
	static class TableRecord
	{
		public String tag;
		public byte[] data;
		public long offset = 0L;
		public long checksum  = 0L;

		public TableRecord()
		{
			data = null;
			tag = null;
		}
	}

	/**
	 * Compares by character code, so a tag starting with 'G' sorts before one starting with 'c'.
	 */
	private static class OrdinalStringComparer implements Comparator
	{
		public int compareOrdinal(String x, String y)
		{
			return StringHelper.compareOrdinal(x, y);
		}

		@Override
		public int compare(Object x, Object y)
		{
			return compareOrdinal((String)x, (String)y);
		}
	}

	/**
	 * schedule runs getOffset asynchronously and stores the value with pushResult. execute waits
	 * through endInvoke and returns that stored value, so it must be given the result that
	 * schedule returned.
	 */
	abstract static class AsyncTableOperation extends OperationBase
	{
		public abstract long getOffset(TableRecord tableRecord);

		public final AsyncResult schedule(TableRecord tableRecord, AsyncCallback2 asyncCallback, Object obj)
		{
			return AsyncHelper.beginInvoke(new AsyncWorkItem(this, asyncCallback, obj)
			{
				@Override
				public void invoke()
				{
					AsyncTableOperation.this.pushResult(AsyncTableOperation.this.getOffset(tableRecord));
				}
			});
		}

		public final long execute(AsyncResult result)
		{
			AsyncHelper.endInvoke(this, result);
			return ValueConverter.requireNotNull(peekResult(), long.class).longValue();
		}
	}
}
