/*
 * Holds what is known about one font face: names from the font's name records, metrics in font
 * units, style flags, the character map and the glyph source. readFontTables fills the names, and
 * every other value arrives through setters. Width measurement runs measureString or measureRange
 * into getCharWidth, which looks each character up in the character map; scaleToSize then turns
 * the font-unit sum into a size-dependent value. The character map, descent, hinting and source
 * must be set before the methods that read them, since those methods dereference or divide by them
 * without checks.
 */
package com.belvovio.metadata.internal.drawing.table;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.UUID;

/**
 * Font face properties.
 */
public class FontFaceInfo implements FontFace
{
	private String familyName;
	private String styleName;
	private String fullName;
	private String postScriptName;
	/**
	 * Holds every family name the reader returns for id 1; supportsName searches this array.
	 */
	private String[] aliases;
	private int pixelSize;
	private float scale;
	/**
	 * Supplies the advance widths for every measurement. getCharWidth dereferences it, so
	 * measuring before setCmap throws NullPointerException.
	 */
	private CharMap cmap;
	/**
	 * Also feeds the generated file name, together with the family name hash.
	 */
	private int ascent;
	/**
	 * Doubles as the divisor in scaleToSize, so it must be nonzero for measurements to be finite.
	 */
	private int descent;
	private int advanceWidth;
	private int underlinePosition;
	private int xHeight;
	private int capHeight;
	private int slant;
	private int weight;
	private int stemWidth;
	private int stemHeight;
	private int leftBearing;
	private int rightBearing;
	private int maxWidth;
	private int maxHeight;
	private int minWidth;
	private int minHeight;

	/**
	 * Stays null until setHinting runs, and isHintingEnabled reads it without a check.
	 */
	private FontHinting hinting;
	private boolean openType;
	private boolean italic;
	private boolean bold;
	/**
	 * getFontProgram and getScaleFactor delegate to this field and need it set. getFontFileName
	 * alone tolerates null.
	 */
	private FontGlyphSource source;
	/**
	 * The array reference is stored and returned as is, so callers of setData and getData share
	 * the same array.
	 */
	private byte[] data;

	private short platformFlags;
	/**
	 * fsType and fsSelection start at 0 until their setters run.
	 */
	private short fsType = 0;
	private short fsSelection = 0;

	/* Readonly properties */

	/**
	 * Gets the font's family name.
	 *
	 * @return the font's family name.
	 */
	@Override
	public String getFamilyName()
	{
		return this.familyName;
	}

	/**
	 * Gets the font's style name.
	 *
	 * @return the font's style name.
	 */
	@Override
	public String getStyleName()
	{
		return this.styleName;
	}

	/**
	 * Gets the font's full name.
	 *
	 * @return the font's full name.
	 */
	@Override
	public String getFullName()
	{
		return this.fullName;
	}

	/**
	 * Gets the font's PostScript name.
	 *
	 * @return the font's PostScript name.
	 */
	public String getPostScriptName()
	{
		return this.postScriptName;
	}

	/**
	 * Gets font file name.
	 *
	 * @return the font's file name.
	 */
	public String getFontFileName()
	{
		if (this.getSource() == null)
		{
			return null;
		}

		// A named source reports its own file name. Any other source gets a name from
		// buildCacheFileName, which needs the family name to be set.
		return this.getSource() instanceof NamedFontSource ? ((NamedFontSource) this.getSource()).getFileName() : this.buildCacheFileName();
	}

	/**
	 * Gets font program as binary data.
	 *
	 * @return the font program as binary data.
	 */
	@Override
	public com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput getFontProgram()
	{
		// Unlike getFontFileName, there is no null check here, so the source must be set first.
		return this.source.getFontProgram();
	}

	/**
	 * Gets font program scaling factor.
	 *
	 * @return the font program scaling factor.
	 */
	@Override
	public float getScaleFactor()
	{
		return this.source.getScaleFactor();
	}

	/* Readable and writable properties */

	/**
	 * Gets cMAP instance.
	 *
	 * @return the cMAP instance for this font.
	 */
	public CharMap getCmap()
	{
		return this.cmap;
	}

	/**
	 * Sets cMAP instance.
	 *
	 * @param value New value.
	 */
	public void setCmap(CharMap value)
	{
		this.cmap = value;
	}

	/**
	 * Gets ascent value, in funits.
	 *
	 * @return ascent value, in funits.
	 */
	public int getAscent()
	{
		return this.ascent;
	}

	/**
	 * Sets ascent value, in funits.
	 *
	 * @param value New value.
	 */
	public void setAscent(int value)
	{
		this.ascent = value;
	}

	/**
	 * Gets descent value, in funits.
	 *
	 * @return descent value, in funits.
	 */
	public int getDescent()
	{
		return this.descent;
	}

	/**
	 * Sets descent value, in funits.
	 *
	 * @param value New value.
	 */
	public void setDescent(int value)
	{
		this.descent = value;
	}

	/**
	 * Gets left part of font bounding box, in funits.
	 *
	 * @return the left part of font bounding box, in funits.
	 */
	public int getLeftBearing()
	{
		return this.leftBearing;
	}

	/**
	 * Sets left part of font bounding box, in funits.
	 *
	 * @param value New value.
	 */
	public void setLeftBearing(int value)
	{
		this.leftBearing = value;
	}

	/**
	 * Gets right part of font bounding box, in funits.
	 *
	 * @return the right part of font bounding box, in funits.
	 */
	public int getRightBearing()
	{
		return this.rightBearing;
	}

	/**
	 * Sets right part of font bounding box, in funits.
	 *
	 * @param value New value.
	 */
	public void setRightBearing(int value)
	{
		this.rightBearing = value;
	}

	/**
	 * Gets a value that indicates the horizontal span that a font defines from all of its glyphs, in funits.
	 *
	 * @return horizontal span that a font defines from all of its glyphs, in funits.
	 */
	public int getHorizontalSpan()
	{
		// Example: left bearing -50 and right bearing 1000 give 950.
		return leftBearing + rightBearing;
	}

	/**
	 * Gets advance width for text without wrapping, in funits.
	 *
	 * @return advance width for text without wrapping, in funits.
	 */
	public int getAdvanceWidth()
	{
		return this.advanceWidth;
	}

	/**
	 * Sets advance width for text without wrapping, in funits.
	 *
	 * @param value New value.
	 */
	public void setAdvanceWidth(int value)
	{
		this.advanceWidth = value;
	}

	/**
	 * Gets underline position (relative to baseline), in funits.
	 *
	 * @return underline position (relative to baseline), in funits.
	 */
	public int getUnderlinePosition()
	{
		return this.underlinePosition;
	}

	/**
	 * Sets underline position (relative to baseline), in funits.
	 *
	 * @param value New value.
	 */
	public void setUnderlinePosition(int value)
	{
		this.underlinePosition = value;
	}

	/**
	 * Gets the x-height value, in funits.
	 *
	 * @return the x-height value, in funits.
	 */
	public int getStemWidthX()
	{
		return this.xHeight;
	}

	/**
	 * Sets the x-height value, in funits.
	 *
	 * @param value New value.
	 */
	public void setXHeight(int value)
	{
		this.xHeight = value;
	}

	/**
	 * Gets vertical stem thickness, measured from left to right, inside curves, approximately in middle of glyphs, in funits.
	 *
	 * @return vertical stem thickness, in funits.
	 */
	public int getStemWidth()
	{
		return this.stemWidth;
	}

	/**
	 * Sets vertical stem thickness, measured from left to right, inside curves, approximately in middle of glyphs, in funits.
	 * @param value New value.
	 */
	public void setStemWidth(int value)
	{
		this.stemWidth = value;
	}

	/**
	 * Gets horizontal stem thickness, measured from top to bottom, inside curves, approximately in middle of glyphs, in funits.
	 *
	 * @return horizontal stem thickness, in funits.
	 */
	public int getStemHeight()
	{
		return this.stemHeight;
	}

	/**
	 * Sets horizontal stem thickness, measured from top to bottom, inside curves, approximately in middle of glyphs, in funits.
	 * @param value New value.
	 */
	public void setStemHeight(int value)
	{
		this.stemHeight = value;
	}

	/**
	 * Gets stem weight.
	 *
	 * @return stem weight.
	 */
	public int getWeight()
	{
		return this.weight;
	}

	/**
	 * Sets stem weight.
	 * @param value New value.
	 */
	public void setWeight(int value)
	{
		this.weight = value;
	}

	/**
	 * Gets capital letter height, in funits.
	 *
	 * @return capital letter height, in funits.
	 */
	public int getCapHeight()
	{
		return this.capHeight;
	}

	/**
	 * Sets capital letter height, in funits.
	 * @param value New value.
	 */
	public void setCapHeight(int value)
	{
		this.capHeight = value;
	}

	/**
	 * Gets a value that indicates the measure of the slant of the characters in the font as an angle measured from the vertical axis of the glyphs in the font, in funits.
	 *
	 * @return slant of the characters in the font, funits.
	 */
	public int getSlant()
	{
		return this.slant;
	}

	/**
	 * Sets slant of the characters in the font, in funits.
	 * @param value New value.
	 */
	public void setSlant(int value)
	{
		this.slant = value;
	}

	/**
	 * Gets the maximum advance width we may need.
	 *
	 * @return maximum needed advance width.
	 */
	public int getMaxWidth()
	{
		return this.maxWidth;
	}

	/**
	 * Sets maximum needed advance width.
	 * @param value New value.
	 */
	public void setMaxWidth(int value)
	{
		this.maxWidth = value;
	}

	/**
	 * Gets the maximum advance height we may need.
	 *
	 * @return maximum needed advance height.
	 */
	public int getMaxHeight()
	{
		return this.maxHeight;
	}

	/**
	 * Sets maximum needed advance height.
	 * @param value New value.
	 */
	public void setMaxHeight(int value)
	{
		this.maxHeight = value;
	}

	/**
	 * Gets the minimal glyph width, including horizontal borders, may be negative.
	 * @return the minimal glyph width.
	 */
	public int getMinWidth()
	{
		return this.minWidth;
	}

	/**
	 * Sets the minimal glyph width, including horizontal borders, may be negative.
	 * @param value New value.
	 */
	public void setMinWidth(int value)
	{
		this.minWidth = value;
	}

	/**
	 * Gets the minimal glyph height, including vertical borders, may be negative.
	 *
	 * @return the minimal glyph height.
	 */
	public int getMinHeight()
	{
		return this.minHeight;
	}

	/**
	 * Sets the minimal glyph height, including vertical borders, may be negative.
	 * @param value New value.
	 */
	public void setMinHeight(int value)
	{
		this.minHeight = value;
	}

	/**
	 * Gets font size in pixels.
	 * @return font size in pixels.
	 */
	public int getPixelSize()
	{
		return this.pixelSize;
	}

	/**
	 * Sets font size in pixels.
	 *
	 * @param value New value.
	 */
	public void setPixelSize(int value)
	{
		this.pixelSize = value;
	}

	/**
	 * Gets scaling factor.
	 * @return scaling factor.
	 */
	public float getScale()
	{
		return this.scale;
	}

	/**
	 * Sets scaling factor.
	 *
	 * @param value New value.
	 */
	public void setScale(float value)
	{
		this.scale = value;
	}

	/* Methods */

	/**
	 * Measures length of the string in scaled font units.
	 *
	 * @param s String.
	 * @param size Font size.
	 * @return the length of the string in scaled font units.
	 */
	public float measureString(String s, float size)
	{
		// Measures the whole string; a null string throws on s.length().
		return this.measureRange(s, 0, s.length(), size);
	}

	/**
	 * Measures length of the range of characters in scaled font units.
	 *
	 * @param s String.
	 * @param start Starting position of the range.
	 * @param length Length of the range.
	 * @param size Font size.
	 * @return the length of the range in scaled font units.
	 */
	public float measureRange(String s, int start, int length, float size)
	{
		int sum = 0;

		// Only the end is clamped. With "abc", start 1 and length 5, end becomes 3 and 'b' and 'c'
		// are summed. A negative start is not caught and makes charAt throw.
		int end = start + length;
		if (end > s.length())
		{
			end = s.length();
		}

		for (int i = start; i < end; i++)
		{
			// Widths are summed as integers in font units and scaled once at the end, so the
			// division runs only once per range.
			sum += this.getCharWidth(s.charAt(i));
		}

		return this.scaleToSize(sum, size);
	}

	/**
	 * Measures length of the character in scaled font units.
	 *
	 * @param c Character.
	 * @param size Font size.
	 * @return Length of the character in scaled font units.
	 */
	public float measureChar(char c, float size)
	{
		int len = this.getCharWidth(c);
		// Single-character case of measureRange: one width, scaled once.
		return this.scaleToSize(len, size);
	}

	/**
	 * Gets width of a character in font units.
	 *
	 * @param c Character.
	 * @return width of a character in font units.
	 */
	private int getCharWidth(char c)
	{
		// Each width comes from the character map entry for the character. What happens for a
		// character without an entry depends on CharMap.getEntry.
		return this.cmap.getEntry(c).getAdvanceWidth();
	}

	/**
	 * Scales value to particular font size.
	 *
	 * @param val Font value.
	 * @param size Font size.
	 * @return scaled value according to particular font size.
	 */
	public float scaleToSize(float val, float size)
	{
		// The descent acts as the divisor, so the result is val * size / descent. Example: val
		// 500, descent 1000 and size 12 give 1000/12 = 83.33, and 500/83.33 = 6. A descent of 0
		// gives a zero factor and an infinite or NaN result.
		int fontSize = this.getDescent();
		float scalingFactor = (float) fontSize / size;
		return val / scalingFactor;
	}

	/**
	 * Reads various font parameters from font tables.
	 *
	 * @param reader Font table reader.
	 */
	public void readFontTables(FontTableReader reader)
	{
		// Name ids 1, 2 and 4 go through getName, while the PostScript name uses findName.
		this.familyName = reader.getName(1);
		this.styleName = reader.getName(2);
		this.fullName = reader.getName(4);
		this.postScriptName = reader.findName(6);
		// Collects every id-1 name, not just the first, so supportsName can match any of them.
		this.aliases = reader.getNames(1);
	}

	/**
	 * Returns true if the given name is contained in the aliases array.
	 *
	 * @param name String to test.
	 * @return true if the given name is contained in the aliases array.
	 */
	public boolean supportsName(String name)
	{
		// Throws NullPointerException if readFontTables has not yet filled the aliases. Each
		// comparison is delegated to BinaryHelper.areEqual, and the first match ends the search.
		for (String alias : this.aliases)
		{
			if (com.belvovio.metadata.internal.text.foundation.BinaryHelper.areEqual(alias, name))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets font hinting mode.
	 *
	 * @return font hinting mode.
	 */
	public FontHinting getHinting()
	{
		return this.hinting;
	}

	/**
	 * Sets font hinting mode.
	 * @param value New value.
	 */
	public void setHinting(FontHinting value)
	{
		this.hinting = value;
	}

	/**
	 * Gets a value indicating whether this font is italic.
	 *
	 * @return a value indicating whether this font is italic.
	 */
	public boolean isItalic()
	{
		return this.italic;
	}

	/**
	 * Sets a value indicating whether this font is italic.
	 * @param value New value.
	 */
	public void setItalic(boolean value)
	{
		this.italic = value;
	}

	/**
	 * Gets a value indicating whether this font is OpenType.
	 *
	 * @return a value indicating whether this font is OpenType.
	 */
	public boolean isOpenType()
	{
		return this.openType;
	}

	/**
	 * Sets a value indicating whether this font is OpenType.
	 * @param value New value.
	 */
	public void setOpenType(boolean value)
	{
		this.openType = value;
	}

	/**
	 * Gets a value indicating whether this font is bold.
	 *
	 * @return a value indicating whether this font is bold.
	 */
	public boolean isBold()
	{
		return this.bold;
	}

	/**
	 * Sets a value indicating whether this font is bold.
	 * @param value New value.
	 */
	public void setBold(boolean value)
	{
		this.bold = value;
	}

	/**
	 * Gets font glyph source.
	 *
	 * @return font glyph source.
	 */
	public FontGlyphSource getSource()
	{
		return this.source;
	}

	/**
	 * Sets font glyph source.
	 * @param value New value.
	 */
	public void setSource(FontGlyphSource value)
	{
		this.source = value;
	}

	/**
	 * Gets a value indicating whether this font supports hinting.
	 *
	 * @return a value indicating whether this font supports hinting.
	 */
	public boolean isHintingEnabled()
	{
		// Throws NullPointerException until setHinting has been called.
		return this.hinting.isEnabled();
	}

	/**
	 * Gets font program.
	 *
	 * @return font program.
	 */
	public byte[] getData()
	{
		return this.data;
	}

	/**
	 * Sets font program.
	 * @param value New value.
	 */
	public void setData(byte[] value)
	{
		this.data = value;
	}

	/**
	 * Gets platform flags.
	 *
	 * @return platform flags.
	 */
	public short getPlatformFlags()
	{
		return this.platformFlags;
	}

	/**
	 * Sets platform flags.
	 * @param value New value.
	 */
	public void setPlatformFlags(short value)
	{
		this.platformFlags = value;
	}

	/**
	 * Builds a file name for the font from its family name and ascent.
	 *
	 * @return font file name.
	 */
	private String buildCacheFileName()
	{
		// Bytes 0-3 hold the family name's hash and bytes 4-7 the ascent; the other 8 stay zero.
		// Faces with the same family name and ascent therefore get the same name, and a null
		// family name throws on hashCode.
		byte[] data = new byte[16];
		com.belvovio.metadata.internal.text.foundation.BinaryHelper.writeInt(getFamilyName().hashCode(), data, 0);
		com.belvovio.metadata.internal.text.foundation.BinaryHelper.writeInt(getAscent(), data, 4);
		UUID guid = new UUID(data);

		String guidStr = guid.toString("D");
		// The extension follows the OpenType flag: otf when set, ttf otherwise.
		String suffix = this.openType ? "otf" : "ttf";

		// The result is the UUID text, a dot and the extension.
		return StringUtils.format("{0}.{1}", new Object[]
				{ guidStr, suffix });
	}

	/**
	 * Gets the maximum line height above the baseline of the font.
	 *
	 * @param size Font size.
	 * @return the maximum line height above the baseline of the font.
	 */
	@Override
	public float getScaledAscent(float size)
	{
		return this.scaleToSize(this.getRightBearing(), size);
	}

	/**
	 * Gets the maximum amount of line height below the baseline of the font.
	 *
	 * @param size Font size.
	 * @return the maximum amount of line height below the baseline of the font.
	 */
	@Override
	public float getScaledDescent(float size)
	{
		return this.scaleToSize(this.getLeftBearing(), size);
	}

	/**
	 * Gets fsSelection.
	 *
	 * @return fsSelection.
	 */
	public short getSelection()
	{
		return this.fsSelection;
	}

	/**
	 * Sets fsSelection.
	 * @param value New value.
	 */
	public void setSelection(short value)
	{
		this.fsSelection = value;
	}

	/**
	 * Gets fsType flags.
	 *
	 * @return fsType flags.
	 */
	public short getFsType()
	{
		return this.fsType;
	}

	/**
	 * Sets fsType flags.
	 * @param value New value.
	 */
	public void setFsType(short value)
	{
		this.fsType = value;
	}
}
