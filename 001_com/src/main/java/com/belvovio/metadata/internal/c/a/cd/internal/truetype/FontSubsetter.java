/*
 * Rebuilds a font file from the bytes in firstBlock. It reads the table directory, copies out each
 * table, replaces several tables with transformed versions, and updates header fields from the
 * re-encoded glyph data. It then lays the tables out again with a fresh directory and checksums.
 * subset runs the two stages in order: loadTables, then serialize. GlyfEncoder rebuilds glyf and
 * loca and also receives secondBlock and thirdBlock; "cvt " goes through GlyphCoordinateDecoder,
 * VDMX through VdmxTable.rewrite, and hdmx through HdmxDecoder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.shaded.ported.cad.internal.collections.SortedDictionary;
import com.belvovio.metadata.internal.shaded.ported.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

public class FontSubsetter
{
	private byte[] auxDataA;
	private byte[] auxDataB;
	private byte[] auxDataC;

	
	public FontSubsetter(FontSourceData data)
	{
		this.auxDataA = ByteArrayUtil.toByteArray(data.firstBlock);
		this.auxDataB = ByteArrayUtil.toByteArray(data.secondBlock);
		this.auxDataC = ByteArrayUtil.toByteArray(data.thirdBlock);
	}

	public final byte[] subset()
	{
		FontDirectory directory = new FontDirectory(auxDataA);
		return serialize(loadTables(directory));
	}

	private FontTable[] loadTables(FontDirectory fontDir)
	{
		MaxProfileTable maxProfileTable = null;
		HeadTable headTable = null;
		HorizontalHeaderTable horizontalHeaderTable = null;
		Os2Table os2Table = null;
		int j = 0;
		int hmtxTableIndex = 0;
		int glyfTableIndex = 0;
		int locaTableIndex = 0;
		int i = -1;
		// One slot per directory record, filled in record order, so i is the record's position.
		FontTable[] allTables = new FontTable[fontDir.numTables];
		boolean isGlyfTable = false;
		
		boolean hmtxTableExists = false;
		boolean hdmxTableExists = false;
		for (TableRecord tableRecord : fontDir.tableRecords)
		{
			i++;
			// Offset and length are treated as unsigned 32-bit values. The test is written as
			// length > size - offset so the sum cannot overflow: a record at offset 100 with
			// length 60 in a 150-byte font is rejected.
			long tableOffset = tableRecord.offset & 0xFFFFFFFFL;
			long tableLength = tableRecord.length & 0xFFFFFFFFL;
			if (tableOffset > this.auxDataA.length || tableLength > this.auxDataA.length - tableOffset)
			{
				throw new ArgumentException("Table data is out of font bounds");
			}
			int count = (int)tableLength;
			byte[] tableData = new byte[count];
			ArrayCopier.copy(
					SystemArray.wrap(this.auxDataA),
					(int)tableOffset,
					SystemArray.wrap(tableData),
					0,
					tableData.length
			);
			
			if (StringHelper.areEqual(tableRecord.tag, "head"))
			{
				allTables[i] = headTable = new HeadTable(tableData);
			}
			else if (StringHelper.areEqual(tableRecord.tag, "loca"))
			{
				// loca, hdmx, hmtx and glyf are only noted here and stored raw below. They are
				// replaced after the loop, once every table they depend on has been read.
				locaTableIndex = i;
			}
			else if (StringHelper.areEqual(tableRecord.tag, "cvt "))
			{
				allTables[i] = new FontTable(tableRecord.tag, GlyphCoordinateDecoder.decode(tableData));
			}
			else if (StringHelper.areEqual(tableRecord.tag, "maxp"))
			{
				maxProfileTable = new MaxProfileTable(tableData);
				allTables[i] = maxProfileTable;
			}
			else if (StringHelper.areEqual(tableRecord.tag, "hdmx"))
			{
				hdmxTableExists = true;
				j = i;
			}
			else if (StringHelper.areEqual(tableRecord.tag, "hhea"))
			{
				horizontalHeaderTable = new HorizontalHeaderTable(tableData);
				allTables[i] = horizontalHeaderTable;
			}
			else if (StringHelper.areEqual(tableRecord.tag, "hmtx"))
			{
				hmtxTableExists = true;
				hmtxTableIndex = i;
			}
			else if (StringHelper.areEqual(tableRecord.tag, "glyf"))
			{
				isGlyfTable = true;
				glyfTableIndex = i;
			}
			else if (StringHelper.areEqual(tableRecord.tag, "VDMX"))
			{
				allTables[i] = new FontTable(tableRecord.tag, VdmxTable.rewrite(tableData));
			}
			else if (StringHelper.areEqual(tableRecord.tag, "OS/2"))
			{
				allTables[i] = os2Table = new Os2Table(tableData);
			}
			
			// Any tag not handled above, plus the deferred ones, keeps its raw bytes.
			if (allTables[i] == null)
			{
				allTables[i] = new FontTable(tableRecord.tag, tableData);
			}
		}
		
		// Runs after the loop, so hhea is parsed whatever the directory order; hmtx is split using
		// its numberOfHMetrics.
		if (hmtxTableExists)
		{
			allTables[hmtxTableIndex] = new HorizontalMetrics(horizontalHeaderTable.numberOfHMetrics & 0xFFFF, allTables[hmtxTableIndex].data);
		}
		
		// hdmx decoding needs the parsed hmtx, the glyph count from maxp and unitsPerEm from head.
		if (hdmxTableExists)
		{
			allTables[j] = new FontTable("hdmx", HdmxDecoder.decode((HorizontalMetrics)allTables[hmtxTableIndex], allTables[j].data, maxProfileTable.numGlyphs, headTable.unitsPerEm));
		}
		
		// Set on both paths, so head records whether the font had an hdmx table.
		headTable.setHasHdmx(hdmxTableExists);
		
		// The encoder returns new loca and glyf bytes, plus the bounds and maxima that head, maxp
		// and hhea store; these are copied in below. indexToLocFormat becomes 1 for long loca
		// offsets and 0 otherwise.
		if (isGlyfTable)
		{
			GlyfEncoder.GlyphTableInfo glyphInfo = new GlyfEncoder(
					allTables[glyfTableIndex].data, 
					this.auxDataB, 
					this.auxDataC
			).encodeGlyphs(maxProfileTable.numGlyphs & 0xFFFF, (HorizontalMetrics)allTables[hmtxTableIndex]);
			
			allTables[locaTableIndex] = new FontTable("loca", glyphInfo.locaTable);
			allTables[glyfTableIndex] = new FontTable("glyf", glyphInfo.glyphTable);
			headTable.setIndexToLocFormat(glyphInfo.longOffsets ? (short)1 : (short)0);
			headTable.setXMax(glyphInfo.xMax);
			headTable.setYMax(glyphInfo.yMax);
			headTable.setXMin(glyphInfo.xMin);
			headTable.setYMin(glyphInfo.yMin);
			maxProfileTable.setMaxContours(glyphInfo.maxContours);
			maxProfileTable.setMaxSizeOfInstructions(glyphInfo.maxInstructionSize);
			horizontalHeaderTable.setAdvanceWidthMax(glyphInfo.maxAdvance);
			horizontalHeaderTable.setMinLeftSideBearing(glyphInfo.minLsb);
			horizontalHeaderTable.setMinRightSideBearing(glyphInfo.minRsb);
			horizontalHeaderTable.setXMaxExtent(glyphInfo.maxExtent);
			
			// The ascender is only lowered to the glyph yMax and the descender only raised to
			// yMin; neither is widened.
			if (horizontalHeaderTable.getAscender() > glyphInfo.yMax)
			{
				horizontalHeaderTable.setAscender(glyphInfo.yMax);
			}
			if (horizontalHeaderTable.getDescender() < glyphInfo.yMin)
			{
				horizontalHeaderTable.setDescender(glyphInfo.yMin);
			}
		}
		
		if (os2Table.getTypoDescender() > 0)
		{
			os2Table.setUpperOpticalPointSize(headTable.getMacStyle());
		}
		
		return orderTables(allTables);
	}

	/**
	 * Places the first table with each listed tag in the listed order, then appends each table
	 * whose tag is not yet placed, in input order. Example: input glyf, name, head, DSIG gives
	 * head, glyf, name, DSIG.
	 */
	private static FontTable[] orderTables(FontTable[] tables)
	{
		String[] orderedTableNames = {
				"head",
				"hhea",
				"maxp",
				"OS/2",
				"hmtx",
				"LTSH",
				"VDMX",
				"hdmx",
				"cmap",
				"fpgm",
				"prep",
				"cvt ",
				"loca",
				"glyf",
				"kern",
				"name",
				"post",
				"gasp"
		};

		FontTable[] workingTables = new FontTable[tables.length];
		int tableCount = 0;
		for (int nameIndex = 0; nameIndex < orderedTableNames.length; nameIndex++)
		{
			String tableName = orderedTableNames[nameIndex];
			for (int l = 0; l < tables.length; l++)
			{
				if (StringHelper.areEqual(tables[l].record.tag, tableName))
				{
					workingTables[tableCount++] = tables[l];
					break;
				}
			}
		}
		
		for (int tableIndex = 0; tableIndex < tables.length; tableIndex++)
		{
			String tag = tables[tableIndex].record.tag;
			boolean found = false;
			for (int orderedIndex = 0; orderedIndex < tableCount; orderedIndex++)
			{
				if (StringHelper.areEqual(tag, workingTables[orderedIndex].record.tag))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				workingTables[tableCount++] = tables[tableIndex];
			}
		}
		
		return workingTables;
	}

	private byte[] serialize(FontTable[] tables)
	{
		// The header takes 12 bytes plus 16 per directory entry. Each table then takes its length
		// rounded up to a multiple of 4, so a 13-byte table occupies 16.
		int i = 12 + 16 * tables.length;
		for (FontTable h : tables)
		{
			i += (int) ((((h.record.length & 0xFFFFFFFFL) + 4 -1) & 0xFFFFFFFFL) - ((((h.record.length & 0xFFFFFFFFL) + 4 -1) & 0xFFFFFFFFL) % 4)) & 0xFFFFFFFFL;
		}
		
		byte[] decodedData = new byte[i];
		int j = 12 + 16 * tables.length;
		BigEndianReader reader = new BigEndianReader(decodedData);
		for (FontTable h : tables)
		{
			h.record.offset = j & 0xFFFFFFFFL;
			// The reader shares decodedData, so each checksum covers the bytes just copied,
			// including the zero padding up to the next 4-byte boundary.
			reader.setPosition(j);
			ArrayCopier.copy(
					SystemArray.wrap(h.data),
					0,
					SystemArray.wrap(decodedData),
					j,
					h.data.length
			);
			h.record.checksum = computeChecksum(reader, (int)h.record.length);
			j += (int) ((((h.record.length & 0xFFFFFFFFL) + 4 -1) & 0xFFFFFFFFL) - ((((h.record.length & 0xFFFFFFFFL) + 4 -1) & 0xFFFFFFFFL) % 4)) & 0xFFFFFFFFL;
		}
		
		// searchRange, entrySelector and rangeShift come from the table count: with 16 tables i is
		// 4 and k is 16, giving searchRange 256 and rangeShift 0.
		i = TypeConverter.toUInt16(MathUtils.log(tables.length) / MathUtils.log(2.0));
		int k = TypeConverter.toUInt16(MathUtils.pow(2.0, i & 0xFFFFL));
		BigEndianWriter writer = new BigEndianWriter(decodedData);
		// The version word 0x00010000 comes first, then the four 16-bit search fields.
		writer.writeInt32(65536);
		writer.writeUInt16(tables.length & 0xFFFF);
		writer.writeUInt16((k & 0xFFFF) * 16 & 0xFFFF);
		writer.writeUInt16(i);
		writer.writeUInt16((tables.length - (k & 0xFFFF)) * 16 & 0xFFFF);
		HeadTable headTable = null;
		// Directory entries are written in ascending numeric order of the encoded tag, even though
		// the table data follows the orderTables layout.
		SortedDictionary tablesByTag = new SortedDictionary();
		for (FontTable h : tables)
		{
			tablesByTag.add(TableTagCodec.encode(h.record.tag), h);
		}
		
		Iterator enumerator = tablesByTag.getKeys().iterator();
		try {
			while (enumerator.hasNext()) {
				long tag = TypeConverter.requireValue(enumerator.next(), long.class).longValue();
				FontTable h = (FontTable) tablesByTag.get(tag);
				writer.writeUInt32(TableTagCodec.encode(h.record.tag));
				writer.writeUInt32(h.record.checksum);
				writer.writeUInt32(h.record.offset);
				writer.writeUInt32(h.record.length);
				if (StringHelper.areEqual(h.record.tag, "head")) {
					headTable = (HeadTable) h;
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
				((Disposable)enumerator).dispose();
			}
		}
		// the whole-font checksum adjustment is stored 8 bytes into the head table
		writer.setPosition((int) ((headTable.record.offset & 0xFFFFFFFFL) + 8L));
		reader.setPosition(0);
		// The adjustment is the fixed constant minus the 32-bit sum of the whole buffer, taken
		// after the directory and every table are in place.
		long checksumAdjustment = 2981146554L - (computeChecksum(reader, reader.getLength()) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		writer.writeUInt32(checksumAdjustment);
		
		return decodedData;
	}

	/**
	 * Sums big-endian 32-bit words from the reader's current position, wrapping modulo 2^32, and
	 * reads ceil(length / 4) words. A length of 13 reads 16 bytes, so the bytes past the data must
	 * be zero padding.
	 */
	private static long computeChecksum(BigEndianReader reader, int length)
	{
		long sum = 0L;
		
		for (int i = 0; i < length; i += 4)
		{
			sum = (sum & 0xFFFFFFFFL) + (reader.readUInt32() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		}
		
		return sum;
	}
}
