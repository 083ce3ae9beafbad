/*
 * Serves as the base for character-to-glyph mapping subtables. It holds the platform and encoding
 * identifiers and the owning table context, and supplies do-nothing defaults that subclasses
 * override. A subclass reads its data in readTable and then calls the base readTable, which reads
 * nothing. getGlyphIndex answers single lookups, with 0 meaning unmapped, and createCharMap walks
 * codes through getGlyphIndex to build a CharMap. Platform 3 with encoding 4 makes isNotBig5 false
 * and switches encodeToBytes to a Big5 conversion.
 */
package com.belvovio.metadata.internal.c.a.n.internal.cmap;

import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.drawing.table.CharMap;
import com.belvovio.metadata.internal.drawing.table.FontTableContext;
import com.belvovio.metadata.internal.drawing.table.GlyphTable;
import com.belvovio.metadata.internal.arrays2.BitConverter;

/**
 * Base mapping (from characters to glyphs) subtable with default implementations.
 */
public class CmapSubtable
{
	/**
	 * Platform identifier.
	 */
	private int platformId;

	/**
	 * Encoding identifier.
	 */
	private int encodingId;

	/**
	 * MAP table context.
	 */
	private FontTableContext owner;

	/**
	 * Creates subtable.
	 *
	 * @param owner MAP table context.
	 */
	public CmapSubtable(FontTableContext owner)
	{
		// Subclasses cast this context to FontHinting in createCharMap. With this constructor,
		// platform and encoding stay 0.
		this.owner = owner;
	}

	/**
	 * Creates subtable with given platform and encoding identifiers.
	 *
	 * @param platformId Platform identifier.
	 * @param encodingId Encoding identifier.
	 * @param owner MAP table context.
	 */
	public CmapSubtable(int platformId, int encodingId, FontTableContext owner)
	{
		this(owner);
		this.platformId = platformId;
		this.encodingId = encodingId;
	}

	/**
	 * Gets current MAP table context.
	 *
	 * @return Current MAP table context.
	 */
	public FontTableContext getOwner()
	{
		return this.owner;
	}

	/**
	 * Gets platform identifier.
	 *
	 * @return Platform identifier.
	 */
	public int getPlatformId()
	{
		return this.platformId;
	}

	/**
	 * Sets platform identifier.
	 *
	 * @param val Platform identifier.
	 */
	public void setPlatformId(int val)
	{
		this.platformId = val;
	}

	/**
	 * Gets encoding identifier.
	 *
	 * @return Encoding identifier.
	 */
	public int getEncodingId()
	{
		return this.encodingId;
	}

	/**
	 * Sets encoding identifier.
	 *
	 * @param val Encoding identifier.
	 */
	public void setEncodingId(int val)
	{
		this.encodingId = val;
	}

	// Reads the table; reads nothing by default.
	public void readTable(com.belvovio.metadata.internal.text.foundation.BinaryReader reader)
	{
	}

	// Extra table hook; does nothing by default.
	public void readExtraTable(com.belvovio.metadata.internal.text.foundation.BinaryWriter writer)
	{
	}

	// Identifier hook; does nothing by default.
	public void setIds(int platformId, int encodingId)
	{
	}

	// Creates MAP with glyph and charcode mapping information; none by default.
	public CharMap createCharMap(GlyphTable glyphTable)
	{
		// Returning null means no map is built unless a subclass overrides this.
		return null;
	}

	/**
	 * Gets the index of glyph that renders given character.
	 *
	 * @param ch A character to get index for.
	 * @return Glyph index.
	 */
	public int getGlyphIndex(char ch)
	{
		// Every lookup in the subclasses treats zero as unmapped, so by default nothing maps.
		return 0;
	}

	// Checks that subtable is not in Big5 encoding (platform 3, encoding 4).
	public boolean isNotBig5()
	{
		// The masks compare only the low 16 bits, so a value such as 0x10003 still counts as
		// platform 3.
		return (this.platformId & 0xffff) != 3 || (this.encodingId & 0xffff) != 4;
	}

	/**
	 * Encodes character to bytes.
	 *
	 * @param input A character to transform.
	 * @return Encoded bytes.
	 */
	public byte[] encodeToBytes(char input)
	{
		// This is the isNotBig5 test inverted. For Big5, the char is first turned into Unicode
		// bytes and then converted, so the result length depends on the character's Big5 form.
		if ((this.platformId & 0xffff) == 3 && (this.encodingId & 0xffff) == 4)
		{
			Encoding big5 = Encoding.getEncoding("big5");
			byte[] bytes = Encoding.getUnicode().getBytes(new char[]
					{ input });
			return Encoding.convert(Encoding.getUnicode(), big5, bytes);
		}

		// All other subtables get the two bytes of the 16-bit code, in the order BitConverter
		// writes them.
		return BitConverter.getBytes((short) input);
	}
}
