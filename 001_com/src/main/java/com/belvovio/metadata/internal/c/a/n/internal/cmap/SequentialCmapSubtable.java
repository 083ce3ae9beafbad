/*
 * Maps one contiguous run of character codes to glyph ids. readTable loads a start code, a count
 * and one 16-bit glyph id per code. getGlyphIndex indexes that array by the code's distance from
 * the start. createCharMap walks the run and adds an entry for each nonzero id. Lookups take a
 * Java char, so codes above 0xFFFF are never reached.
 */
package com.belvovio.metadata.internal.c.a.n.internal.cmap;

import com.belvovio.metadata.internal.drawing.table.CharMapEntry;
import com.belvovio.metadata.internal.drawing.table.CharMap;
import com.belvovio.metadata.internal.drawing.table.FontHinting;
import com.belvovio.metadata.internal.drawing.table.FontTableContext;
import com.belvovio.metadata.internal.drawing.table.GlyphInfo;
import com.belvovio.metadata.internal.drawing.table.GlyphTable;

/**
 * Mapping subtable for a contiguous range of 32-bit character codes.
 */
public class SequentialCmapSubtable extends CmapSubtable
{
	/**
	 * Code to index mapping.
	 */
	private int[] glyphIds;

	/**
	 * Starting code of subtable.
	 */
	private long startCode;

	/**
	 * Number of codes in subtable.
	 */
	private long entryCount;

	/**
	 * Creates subtable.
	 *
	 * @param platformId Platform identifier.
	 * @param encodingId Encoding identifier.
	 * @param owner MAP table context.
	 */
	public SequentialCmapSubtable(int platformId, int encodingId, FontTableContext owner)
	{
		super(platformId, encodingId, owner);
	}

	/**
	 * Reads the subtable.
	 *
	 * @param reader Font reader.
	 */
	@Override
	public void readTable(com.belvovio.metadata.internal.text.foundation.BinaryReader reader)
	{
		// skip subtable header
		reader.readUInt32();
		// Two 32-bit header words are skipped before the start code and the count are read.
		reader.readUInt32();

		this.startCode = reader.readUInt32();
		this.entryCount = reader.readUInt32();

		long available = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
		// Each id takes 2 bytes, so a count of 10 needs 20 bytes left. A larger count throws
		// before the array is allocated.
		if ((this.entryCount & 0xffffffffL) * 2 > available)
		{
			throw new IllegalStateException("Character map entry count exceeds the available font data.");
		}

		this.glyphIds = new int[(int) (this.entryCount & 0xffffffffL)];

		for (int i = 0; i < (this.entryCount & 0xffffffffL); i++)
		{
			this.glyphIds[i] = reader.readUInt16();
		}

		// The base readTable reads nothing, so the stream is left just past the last id.
		super.readTable(reader);
	}

	/**
	 * Gets the index of glyph that renders given character.
	 *
	 * @param ch A character to get index for.
	 * @return Glyph index.
	 */
	@Override
	public int getGlyphIndex(char ch)
	{
		// Example: start 0x20 and count 3 accept 0x20 to 0x22, and 0x21 returns glyphIds[1].
		if (ch >= (this.startCode & 0xffffffffL) && ch < (this.startCode & 0xffffffffL) + (this.entryCount & 0xffffffffL))
		{
			return this.glyphIds[ch - (int) (this.startCode & 0xffffffffL)] & 0xffff;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Creates MAP with glyph and charcode mapping information.
	 *
	 * @param glyphTable Glyph table for this font.
	 * @return MAP for this character mapping subtable.
	 */
	@Override
	public CharMap createCharMap(GlyphTable glyphTable)
	{
		CharMap cmap = new CharMap(((FontHinting) this.getOwner()).isEnabled());
		// The bound is inclusive, so the code one past the run is also tried; getGlyphIndex
		// returns 0 for it and nothing is added. The 0xFFFF cap keeps the cast to char from
		// wrapping.
		for (long codeValue = (this.startCode & 0xffffffffL); codeValue <= (this.startCode & 0xffffffffL) + (this.entryCount & 0xffffffffL) && codeValue <= 0xFFFF; codeValue++)
		{
			char glyphCode = (char) codeValue;
			int id = this.getGlyphIndex(glyphCode);
			if (id != 0)
			{
				GlyphInfo info = glyphTable.getGlyphInfo(id).copy();
				CharMapEntry entry = new CharMapEntry(glyphCode, id, info.advanceWidth & 0xffff, info.leftSideBearing);
				cmap.addEntry(entry);
				// An entry for code 0 is also recorded as the map's null-character entry.
				if (entry.getCharCode() == 0)
				{
					cmap.setNullCharEntry(entry);
				}
			}
		}

		return cmap;
	}
}
