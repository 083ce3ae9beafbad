/*
 * Maps a run of 16-bit character codes to glyph ids from a dense array. readTable reads the first
 * code, the count and the ids. getGlyphIndex returns the id at the code's offset from the first
 * code, and createCharMap collects an entry for every nonzero id. Codes outside the run map to
 * glyph 0.
 */
package com.belvovio.metadata.internal.c.a.n.internal.cmap;

import com.belvovio.metadata.internal.drawing.table.CharMapEntry;
import com.belvovio.metadata.internal.drawing.table.CharMap;
import com.belvovio.metadata.internal.drawing.table.FontHinting;
import com.belvovio.metadata.internal.drawing.table.FontTableContext;
import com.belvovio.metadata.internal.drawing.table.GlyphInfo;
import com.belvovio.metadata.internal.drawing.table.GlyphTable;

/**
 * Trimmed Table Mapping subtable;
 */
public class TrimmedCmapSubtable extends CmapSubtable
{
	/**
	 * First character code of subrange.
	 */
	private int firstCode;

	/**
	 * Number of character codes in subrange.
	 */
	private int entryCount;

	/**
	 * Code to index mapping.
	 */
	private int[] glyphIds;

	/**
	 * Creates subtable.
	 *
	 * @param owner MAP table context.
	 */
	public TrimmedCmapSubtable(FontTableContext owner)
	{
		// Without explicit identifiers the subtable takes platform 3 and encoding 1, which
		// isNotBig5 reports as not Big5.
		super(3, 1, owner);
	}

	/**
	 * Creates subtable.
	 *
	 * @param platformId Platform identifier.
	 * @param encodingId Encoding identifier.
	 * @param owner MAP table context.
	 */
	public TrimmedCmapSubtable(int platformId, int encodingId, FontTableContext owner)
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
		reader.readUInt16();
		// Two 16-bit header words are skipped before the first code is read.
		reader.readUInt16();

		this.firstCode = (int) reader.readUInt16();
		this.entryCount = (int) reader.readUInt16();

		// The mask keeps the count within 0 to 65535, so the array never gets a negative size.
		this.glyphIds = new int[this.entryCount & 0xffff];

		for (int i = 0; i < (this.entryCount & 0xffff); i++)
		{
			this.glyphIds[i] = (int) reader.readUInt16();
		}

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
		// Example: first code 0x41 and count 26 accept 'A' to 'Z', and 'C' returns glyphIds[2].
		if (ch >= (this.firstCode & 0xffff) && ch < (this.firstCode & 0xffff) + (this.entryCount & 0xffff))
		{
			return this.glyphIds[ch - (this.firstCode & 0xffff)] & 0xffff;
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
		// The bound is inclusive, so the last value is one past the run; getGlyphIndex gives 0 for
		// it and no entry is added.
		for (int codeValue = (char) (this.firstCode & 0xffff); codeValue <= (this.firstCode & 0xffff) + (this.entryCount & 0xffff); codeValue++)
		{
			char glyphCode = (char) codeValue;
			int id = this.getGlyphIndex(glyphCode);
			// Glyph 0 marks an unmapped code, so it never reaches the glyph table lookup.
			if (id != 0)
			{
				GlyphInfo info = glyphTable.getGlyphInfo(id).copy();
				CharMapEntry entry = new CharMapEntry(glyphCode, id, info.advanceWidth & 0xffff, info.leftSideBearing);
				cmap.addEntry(entry);
				if (entry.getCharCode() == 0)
				{
					cmap.setNullCharEntry(entry);
				}
			}
		}

		return cmap;
	}
}
