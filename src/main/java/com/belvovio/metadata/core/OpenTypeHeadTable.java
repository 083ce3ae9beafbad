package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.InvalidFormatException;

/**
 * Represents the font header information about the font.
 */
public class OpenTypeHeadTable extends OpenTypeTable
{
	/**
	 * Initializes a new instance of the <see cref="OpenTypeHeadTable"/> class.
	 */
	public OpenTypeHeadTable()
	{
		// The bounds are initialised because the getters dereference these fields and would fail
		// on a table that has not been read yet.
		setBoundsMin(new com.belvovio.metadata.internal.c.a.ms.e.DateTime());
		setBoundsMax(new com.belvovio.metadata.internal.c.a.ms.e.DateTime());
		setBounds(new Rectangle());
	}
	
	/**
	 * Gets the table tag (the unique four-letter identifier).
	 */
	@Override
	public String getTableTag()
	{
		return "head";
	}
	
	/**
	 * Gets the major version number.
	 */
	public final int getMajorVersion()
	{
		return majorVersion;
	}
	
	private void setMajorVersion(int value)
	{
		majorVersion = value;
	}
	
	private int majorVersion;
	
	/**
	 * Gets the minor version number.
	 */
	public final int getMinorVersion()
	{
		return minorVersion;
	}
	
	private void setMinorVersion(int value)
	{
		minorVersion = value;
	}
	
	private int minorVersion;
	
	/**
	 * Gets the font revision.
	 */
	public final float getFontRevision()
	{
		return fontRevision;
	}
	
	private void setFontRevision(float value)
	{
		fontRevision = value;
	}
	
	private float fontRevision;
	
	private void setCreated(long value)
	{
		created = value;
	}
	
	private long created;
	
	/**
	 * Gets the value that is checked against the magic number of the table.
	 */
	public final long getModified()
	{
		return modified;
	}
	
	private void setModified(long value)
	{
		modified = value;
	}
	
	private long modified;
	
	/**
	 * Gets the flags.
	 */
	public final OpenTypeFlags getFlags()
	{
		return flags;
	}
	
	private void setFlags(OpenTypeFlags value)
	{
		flags = value;
	}
	
	private OpenTypeFlags flags;
	
	/**
	 * Gets the number of units per em (from 16 to 16384).
	 */
	public final int getUnitsPerEm()
	{
		return unitsPerEm;
	}
	
	private void setUnitsPerEm(int value)
	{
		unitsPerEm = value;
	}
	
	private int unitsPerEm;
	
	/**
	 * Gets the minimum font bounds.
	 */
	public final com.belvovio.metadata.internal.c.a.ms.e.DateTime getBoundsMin()
	{
		return boundsMin.copy();
	}
	
	private void setBoundsMin(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
	{
		boundsMin = value.copy();
	}
	
	private com.belvovio.metadata.internal.c.a.ms.e.DateTime boundsMin;
	
	/**
	 * Gets the maximum font bounds.
	 */
	public final com.belvovio.metadata.internal.c.a.ms.e.DateTime getBoundsMax()
	{
		return boundsMax.copy();
	}
	
	private void setBoundsMax(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
	{
		boundsMax = value.copy();
	}
	
	private com.belvovio.metadata.internal.c.a.ms.e.DateTime boundsMax;
	
	/**
	 * Gets the font bounds.
	 */
	public final Rectangle getBounds()
	{
		return bounds.Clone();
	}
	
	private void setBounds(Rectangle value)
	{
		bounds = value.Clone();
	}
	
	private Rectangle bounds;
	
	/**
	 * Gets the font style flags.
	 */
	@SuppressWarnings("WeakerAccess")
	public final OpenTypeStyles getMacStyle()
	{
		return macStyle;
	}
	
	private void setMacStyle(OpenTypeStyles value)
	{
		macStyle = value;
	}
	
	private OpenTypeStyles macStyle;
	
	private void setLowestRecPpem(int value)
	{
		lowestRecPpem = value;
	}
	
	private int lowestRecPpem;
	
	/**
	 * Gets the directionality hint.
	 */
	public final OpenTypeDirectionHint getFontDirectionHint()
	{
		return fontDirectionHint;
	}
	
	private void setFontDirectionHint(OpenTypeDirectionHint value)
	{
		fontDirectionHint = value;
	}
	
	private OpenTypeDirectionHint fontDirectionHint;
	
	private void setIndexToLocFormat(int value)
	{
		indexToLocFormat = value;
	}
	
	private int indexToLocFormat;
	
	private void setGlyphDataFormat(int value)
	{
		glyphDataFormat = value;
	}
	
	private int glyphDataFormat;

	/**
	 * Reads the specific content of the table from the specified stream.
	 * 
	 * @param reader The data reader to be used.
	 */
	@Override
	public void readContent(OpenTypeDataReader reader)
	{
		// Fields are read strictly in stream order. Each read advances the reader, so changing the
		// order or skipping a read shifts every value after it.
		setMajorVersion(reader.readInt());
		setMinorVersion(reader.readInt());
		setFontRevision(reader.readFloat());
		setCreated(reader.readLong());
		// The value stored as modified is the one compared against the fixed constant below. A
		// mismatch rejects the table with InvalidFormatException.
		setModified(reader.readLong());
		
		// Check the "magic number" value in the table
		if (com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt32(Long.valueOf(getModified()), 10) != 1594834165L)
			throw new InvalidFormatException();
		
		setFlags(OpenTypeFlags.getByRawValue(reader.readInt()));
		// The accepted range is 16 to 16384 inclusive. For example, 16 and 16384 pass, while 15
		// and 16385 throw.
		setUnitsPerEm(reader.readInt());
		
		// Check the range of the units per em value
		if (com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(getUnitsPerEm(), 8) < 16 || 16384 < com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(getUnitsPerEm(), 8))
			throw new InvalidFormatException();
		
		setBoundsMin(reader.readPoint().copy());
		setBoundsMax(reader.readPoint().copy());
		// Java evaluates arguments left to right, so the four shorts are taken in left, top,
		// right, bottom order.
		setBounds(Rectangle.fromLTRB(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort()).Clone());
		setMacStyle(OpenTypeStyles.getByRawValue(reader.readInt()));
		setLowestRecPpem(reader.readInt());
		// The direction hint is read as a short, unlike the int fields around it.
		setFontDirectionHint(OpenTypeDirectionHint.getByRawValue(reader.readShort()));
		setIndexToLocFormat(reader.readInt());
		setGlyphDataFormat(reader.readInt());
	}
}
