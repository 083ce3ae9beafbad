/*
 * Holds the fields of an OS/2 table, read one after another by readContent from a reader that
 * OpenTypeTable.readTable has already positioned at the table offset. Every field is set through a
 * private setter. Only weight, width and licensing rights have public getters, and
 * OpenTypeFontBuilder copies those three onto the font when it receives this table. The rest are
 * kept only as read, but each still has to be read so the stream stays aligned for the next field.
 */
package com.belvovio.metadata.core;

/**
 * Represents the information about style and licensing rights of the font.
 */
public class OpenTypeOs2Table extends OpenTypeTable
{
	/**
	 * Initializes a new instance of the {@link OpenTypeOs2Table} class.
	 */
	public OpenTypeOs2Table()
	{
	}
	
	/**
	 * Gets the table tag (the unique four-letter identifier).
	 */
	@Override
	public String getTableTag()
	{
		// Must stay exactly "OS/2". readTable compares it with the header tag and throws
		// InvalidFormatException on a mismatch, and OpenTypeFontBuilder matches this string to
		// pick its OS/2 branch.
		return "OS/2";
	}
	
	private void setVersion(int value)
	{
		version = value;
	}
	
	private int version;
	
	private void setXAvgCharWidth(short value)
	{
		xAvgCharWidth = value;
	}
	
	private short xAvgCharWidth;
	
	/**
	 * Gets the weight class of the font.
	 */
	@SuppressWarnings("WeakerAccess")
	public final OpenTypeWeight getWeight()
	{
		return weight;
	}
	
	private void setWeight(OpenTypeWeight value)
	{
		weight = value;
	}
	
	private OpenTypeWeight weight;
	
	/**
	 * Gets the width class of the font.
	 */
	@SuppressWarnings("WeakerAccess")
	public final OpenTypeWidth getWidth()
	{
		return width;
	}
	
	private void setWidth(OpenTypeWidth value)
	{
		width = value;
	}
	
	private OpenTypeWidth width;
	
	/**
	 * Gets the licensing rights.
	 */
	@SuppressWarnings("WeakerAccess")
	public final OpenTypeLicensingRights getLicensingRights()
	{
		return licensingRights;
	}
	
	private void setLicensingRights(OpenTypeLicensingRights value)
	{
		licensingRights = value;
	}
	
	private OpenTypeLicensingRights licensingRights;
	
	private void setYSubscriptXSize(short value)
	{
		ySubscriptXSize = value;
	}
	
	private short ySubscriptXSize;
	
	private void setYSubscriptYSize(short value)
	{
		ySubscriptYSize = value;
	}
	
	private short ySubscriptYSize;
	
	private void setYSubscriptXOffset(short value)
	{
		ySubscriptXOffset = value;
	}
	
	private short ySubscriptXOffset;
	
	private void setYSubscriptYOffset(short value)
	{
		ySubscriptYOffset = value;
	}
	
	private short ySubscriptYOffset;
	
	private void setYSuperscriptXSize(short value)
	{
		ySuperscriptXSize = value;
	}
	
	private short ySuperscriptXSize;
	
	private void setYSuperscriptYSize(short value)
	{
		ySuperscriptYSize = value;
	}
	
	private short ySuperscriptYSize;
	
	private void setYSuperscriptXOffset(short value)
	{
		ySuperscriptXOffset = value;
	}
	
	private short ySuperscriptXOffset;
	
	private void setYSuperscriptYOffset(short value)
	{
		ySuperscriptYOffset = value;
	}
	
	private short ySuperscriptYOffset;
	
	private void setYStrikeoutSize(short value)
	{
		yStrikeoutSize = value;
	}
	
	private short yStrikeoutSize;
	
	private void setYStrikeoutPosition(short value)
	{
		yStrikeoutPosition = value;
	}
	
	private short yStrikeoutPosition;
	
	private void setSFamilyClass(short value)
	{
		sFamilyClass = value;
	}
	
	private short sFamilyClass;
	
	private void setPanose(byte value)
	{
		panose = value;
	}
	
	private byte panose;
	
	private void setUnicodeRange1(long value)
	{
		unicodeRange1 = value;
	}
	
	private long unicodeRange1;
	
	private void setUnicodeRange2(long value)
	{
		unicodeRange2 = value;
	}
	
	private long unicodeRange2;
	
	private void setUnicodeRange3(long value)
	{
		unicodeRange3 = value;
	}
	
	private long unicodeRange3;
	
	private void setUnicodeRange4(long value)
	{
		unicodeRange4 = value;
	}
	
	private long unicodeRange4;
	
	private void setVendorId(String value)
	{
		vendorId = value;
	}
	
	private String vendorId;
	
	private void setFsSelection(int value)
	{
		fsSelection = value;
	}
	
	private int fsSelection;
	
	private void setFirstCharIndex(int value)
	{
		firstCharIndex = value;
	}
	
	private int firstCharIndex;
	
	private void setLastCharIndex(int value)
	{
		lastCharIndex = value;
	}
	
	private int lastCharIndex;

	/**
	 * Reads the specific content of the table from the specified stream.
	 * 
	 * @param reader The data reader to be used.
	 */
	@Override
	public void readContent(OpenTypeDataReader reader)
	{
		// Reads are strictly sequential with no seeks. Reordering, removing or changing the width
		// of any read shifts every later field. After this method returns, readTable rejects the
		// table if the reader has moved past the length given in the header.
		setVersion(reader.readInt());
		setXAvgCharWidth(reader.readShort());
		// Each of these three raw ints is mapped to its enum through getByRawValue. These are the
		// values the builder copies into the font.
		setWeight(OpenTypeWeight.getByRawValue(reader.readInt()));
		setWidth(OpenTypeWidth.getByRawValue(reader.readInt()));
		setLicensingRights(OpenTypeLicensingRights.getByRawValue(reader.readInt()));
		setYSubscriptXSize(reader.readShort());
		setYSubscriptYSize(reader.readShort());
		setYSubscriptXOffset(reader.readShort());
		setYSubscriptYOffset(reader.readShort());
		setYSuperscriptXSize(reader.readShort());
		setYSuperscriptYSize(reader.readShort());
		setYSuperscriptXOffset(reader.readShort());
		setYSuperscriptYOffset(reader.readShort());
		setYStrikeoutSize(reader.readShort());
		setYStrikeoutPosition(reader.readShort());
		setSFamilyClass(reader.readShort());
		// Consumes one byte, so the four unicode range reads that follow start right after it.
		setPanose(reader.readByte());
		// Each range is kept as the raw 64-bit value from its own readLong call, in order 1 to 4.
		setUnicodeRange1(reader.readLong());
		setUnicodeRange2(reader.readLong());
		setUnicodeRange3(reader.readLong());
		setUnicodeRange4(reader.readLong());
		// How many bytes this consumes is decided by readString, and the three int fields after it
		// are read from wherever that leaves the stream.
		setVendorId(reader.readString());
		setFsSelection(reader.readInt());
		setFirstCharIndex(reader.readInt());
		setLastCharIndex(reader.readInt());
	}
}
