package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

/**
 Represents the 'post' table. Font PostScript information (Mac-specific et al).
 */
public class PostScriptTable extends FontTable {
	/**
	 * Version number of the table
	 */
	public int version;
	/**
	 * Italic angle in counter-clockwise degrees from the vertical. Zero for upright text, negative for text that leans to the right.
	 */
	public int italicAngle;
	/**
	 * This is the suggested distance of the top of the underline from the baseline (negative values indicate below baseline). The PostScript definition of this FontInfo dictionary key (the _y_ component of the underline position) is not used by Type 42 or Type 11 fonts for rasterizer output; however, the underline position/thickness are scaled to the RAM transform matrix and used by the PostScript interpreter to draw the underline in the appropriate position when the PostScript graphics state parameter "setfont" property is "true". The PostScript interpreter uses this entry for opaque underlining. The PostScript language sample implementation draws a rule with stem thickness = UnderlineThickness (below) and vertical placement on the baseline = UnderlinePosition. This parameter's value is reversed in sign from the PostScript FontInfo dictionary /FontInfo /UnderlinePosition key, because that entry is defined as the top of the underline.
	 */
	public short underlinePosition;
	/**
	 * Suggested values for the underline thickness. In general, the underline thickness should match the thickness of the underscore character (U+005F "LOW LINE"), and the strikeout thickness should match the thickness of the hyphen (U+002D "HYPHEN-MINUS") in each of the styles (normal, bold, etc.) supported by a font. The PostScript definition of this FontInfo dictionary key is the same name, but the TrueType definition is different. Ideally, the TrueType value should be a (non-zero) value such that the sum LineGap + UnderlineThickness + 1 = DxpLine. Font vendors and constructors may not be able to adhere to this guideline, but coordinated individual attention to the values of LineGap and UnderlineThickness, as well as the specification of TypoLineGap, will be necessary to minimize the failure cases.
	 */
	public short underlineThickness;
	/**
	 * Set to 0 if the font is proportionally spaced, non-zero if the font is not proportionally spaced (i.e. monospaced)
	 */
	public int isFixedPitch;
	/**
	 * Minimum memory usage when an OpenType font is downloaded
	 */
	public int minMemType42;
	/**
	 * Maximum memory usage when an OpenType font is downloaded
	 */
	public int maxMemType42;
	/**
	 * Minimum memory usage when an OpenType font is downloaded as a Type 1 font
	 */
	public int minMemType1;
	/**
	 * Maximum memory usage when an OpenType font is downloaded as a Type 1 font
	 */
	public int maxMemType1;
	/**
	 * Table version 1.0.
	 */
	public static final int VERSION_1 = 0x00010000;
	/**
	 * Table version 2.0.
	 */
	public static final int VERSION_2 = 0x00020000;
	/**
	 * Table version 2.5.
	 */
	public static final int VERSION_2_5 = 0x00025000;
	/**
	 * Table version 3.0.
	 */
	public static final int VERSION_3 = 0x00030000;

	/**
	 * Number of glyphs.
	 */
	public int glyphCount;
	/**
	 * Array of glyph name indexes
	 */
	public int[] glyphNameIndexes;
	/**
	 * Storage for glyph name strings
	 */
	public GenericList<String> glyphNames;

	/**
	 * A maximal number of indexes to built-in glyph names.
	 */
	private static final int MAC_GLYPH_COUNT = 258;

	/**
	 * Initializes a new instance of the {@link PostScriptTable} class.
	 * @param b Reader.
	 */
	public PostScriptTable(BinaryStreamReader b) {
		// Holds the largest custom name index seen so far; names below 258 are built in, so only
		// indexes above that need string data.
		int num;
		this.version = b.readInt32();
		this.italicAngle = b.readInt32();
		this.underlinePosition = b.readInt16();
		this.underlineThickness = b.readInt16();
		this.isFixedPitch = b.readInt32();
		this.minMemType42 = b.readInt32();
		this.maxMemType42 = b.readInt32();
		this.minMemType1 = b.readInt32();
		this.maxMemType1 = b.readInt32();
		// Versions 1.0 and 3.0 carry only the fixed header; any other version than 1.0, 2.0 and
		// 3.0, including 2.5, is rejected here and in writeTable.
		switch (this.version) {
		case PostScriptTable.VERSION_1:
		case PostScriptTable.VERSION_3:
			break;
		case PostScriptTable.VERSION_2:
			// The count is read as 32 bits and masked to 16, so the reader moves four bytes,
			// whereas writeTable writes two; the reader's layout holds the next position.
			this.glyphCount = b.readUInt32() & 65535;
			this.glyphNameIndexes = new int[this.glyphCount];
			num = 0;
			for (int index = 0, glyphIndex; index < this.glyphNameIndexes.length; ++index) {
				glyphIndex = b.readUInt32();
				this.glyphNameIndexes[index] = glyphIndex & 65535;
				// Indexes above 32767 are left out of the maximum, so they never raise the number
				// of names read.
				if ((glyphIndex & 65535) <= 32767)
					num = MathHelper.max(glyphIndex & 65535, num);
			}
			// Custom names start at index 258; if the largest index is 260, names 258, 259 and 260
			// are read, giving 3.
			int nameCount = num - MAC_GLYPH_COUNT + 1;
			// With only built-in names, the maximum stays below 258 and the count would be
			// negative.
			if (nameCount < 0)
				nameCount = 0;
			this.glyphNames = new GenericList<String>(nameCount);
			for (int j = 0; j < nameCount; ++j)
				this.glyphNames.addItem(readGlyphName(b));
			break;
		default:
			throw new InvalidOperationException("Unexpected PostScript table version.");
		}
	}

	@Override
	public void writeTable(BinaryWriter b) {
		// Field order and widths mirror the constructor, so a read and write round trip keeps the
		// header layout.
		b.writeInt32(this.version);
		b.writeInt32(this.italicAngle);
		b.writeInt16(this.underlinePosition);
		b.writeInt16(this.underlineThickness);
		b.writeInt32(this.isFixedPitch);
		b.writeInt32(this.minMemType42);
		b.writeInt32(this.maxMemType42);
		b.writeInt32(this.minMemType1);
		b.writeInt32(this.maxMemType1);
		switch (this.version) {
		case PostScriptTable.VERSION_1:
		case PostScriptTable.VERSION_3:
			break;
		case PostScriptTable.VERSION_2:
			// Only the low 16 bits of the count and of each index are written.
			b.writeInt16(this.glyphCount);
			for (int index : this.glyphNameIndexes)
				b.writeInt16(index);
			// Names are written in list order, so index 258 + i must match list position i.
			for (int i = 0; i < this.glyphNames.size(); i++)
				writeGlyphName(glyphNames.get_Item(i), b);
			break;
		default:
			throw new InvalidOperationException("Unexpected PostScript table version.");
		}

	}

	/**
	 * Both memory usage hints are cleared because they no longer hold once the glyph set changes.
	 */
	public void remapGlyphs(GenericDictionary<Integer, Integer> glyphMap) {
		this.minMemType42 = 0;
		this.maxMemType42 = 0;
		this.minMemType1 = 0;
		this.maxMemType1 = 0;
		switch (this.version) {
		case PostScriptTable.VERSION_1:
		case PostScriptTable.VERSION_3:
			break;
		case PostScriptTable.VERSION_2:
			rebuildGlyphNames(glyphMap);
			break;
		default:
			throw new InvalidOperationException("Unexpected PostScript table version.");
		}
	};

	/**
	 * Builds a compact name list holding only the custom names still used, in the order the new
	 * glyphs are visited.
	 */
	private void rebuildGlyphNames(GenericDictionary<Integer, Integer> glyphMap) {
		// In version 2 of this table, the additional glyphs not being built-in
		// Macintosh character names appear in the array stringData. These strings
		// occur singly, one for each new glyph, and appear in the order by which
		// the new glyphs are accessed
		int[] newGlyphIndexes = new int[glyphMap.size()];
		GenericList<String> newGlyphNames = new GenericList<String>();
		for (int i = 0; i < glyphMap.size(); i++) {
			int oldIndex = glyphMap.getKeys().get_Item(i);
			int newIndex = glyphMap.getValues().get_Item(i);
			int glyphIndex = this.glyphNameIndexes[oldIndex];
			// Only custom names are copied; built-in indexes pass through unchanged.
			if (glyphIndex >= MAC_GLYPH_COUNT && glyphIndex <= 32767) {
				newGlyphNames.addItem(this.glyphNames.get_Item(glyphIndex - MAC_GLYPH_COUNT));
				// The new index points at the copied name; the first copy gets 258, the next 259.
				newGlyphIndexes[newIndex] = (newGlyphNames.size() - 1 + MAC_GLYPH_COUNT) & 65535;
			} else
				newGlyphIndexes[newIndex] = glyphIndex & 65535;
		}
		this.glyphCount = glyphMap.size() & 65535;
		this.glyphNameIndexes = newGlyphIndexes;
		this.glyphNames = newGlyphNames;
	}

	private static String readGlyphName(BinaryStreamReader b) {
		// A glyph name is a length byte, 0 to 255, followed by that many bytes read as ASCII.
		byte[] bytes = b.readBytes(b.readByte() & 255);
		return CodePageEncoding.getAscii().getString(bytes);
	}

	private static void writeGlyphName(String name, BinaryWriter b) {
		// The length has to fit in the single length byte written below.
		if (name.length() > 255)
			throw new InvalidOperationException("The PostScript glyph name is too long.");
		byte[] bytes = CodePageEncoding.getAscii().getBytes(name);
		b.writeByte((byte) bytes.length);
		b.writeBytes(bytes, 0, bytes.length);
	}
}
