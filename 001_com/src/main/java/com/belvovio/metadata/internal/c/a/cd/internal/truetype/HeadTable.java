/*
 * Parses and validates the fixed 54-byte 'head' font table from big-endian bytes, keeping each
 * field in a member. The fields that have setters are kept in step with the byte array. Each
 * setter first passes the new value and a fixed offset to a FontTable write helper, then updates
 * the cached field, so those values should be changed only through the setters. The constructor
 * rejects a wrong version, a wrong magic number, or bytes left over after the last field.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Header table includes basic parameters of the font
 */
public class HeadTable extends FontTable
{
	/**
	 * Version of the format, 1.0 expected to be compatible
	 */
	public int version;
	
	public int fontRevision;

	private long checksumAdjustment;

	public final long getChecksumAdjustment()
	{
		return checksumAdjustment;
	}

	public final void setChecksumAdjustment(long value)
	{
		writeUInt32(checksumAdjustmentOffset, value);
		checksumAdjustment = value;
	}

	public long magicNumber;

	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		writeUInt16(flagsOffset, value);
		flags = value;
	}

	public int unitsPerEm;

	private short xMin;

	public final short getXMin()
	{
		return xMin;
	}

	public final void setXMin(short value)
	{
		writeInt16(xMinWordOffset, value);
		xMin = value;
	}

	private short yMin;

	public final short getYMin()
	{
		return yMin;
	}

	public final void setYMin(short value)
	{
		writeInt16(yMinWordOffset, value);
		yMin = value;
	}

	public final short getXMax()
	{
		return xMax;
	}

	private short xMax;
	public final void setXMax(short value)
	{
		writeInt16(xMaxWordOffset, value);
		xMax = value;
	}

	public final short getYMax()
	{
		return yMax;
	}

	private short yMax;
	public final void setYMax(short value)
	{
		writeInt16(yMaxWordOffset, value);
		yMax = value;
	}

	public long created;
	public long modified;
	public int macStyle;
	public int lowestRecPpem;
	public short fontDirectionHint;

	private short indexToLocFormat;

	public final short getIndexToLocFormat()
	{
		return indexToLocFormat;
	}

	public final void setIndexToLocFormat(short value)
	{
		writeInt16(indexToLocFormatOffset, value);
		indexToLocFormat = value;
	}

	public short glyphDataFormat;


	/**
	 * Bit 0x10 of the flags
	 */
	public final boolean isAdvanceWidthAltered()
	{
		// Masks the flags to 16 bits and tests bit 0x10. Flags 0x0013 give true and 0x0003 give
		// false.
		return (((((getFlags() & 0xffff) & 0x10) & 0xffff) == 0x10));
	}

	/**
	 * Goes through setFlags so the change is also passed to the byte-level write. Setting on
	 * 0x0003 gives 0x0013, and clearing on 0x0013 gives 0x0003.
	 */
	public final void setAdvanceWidthAltered(boolean value)
	{
		if (value)
		{
			setFlags((((getFlags() & 0xffff) | 0x10) & 0xffff));
		}
		else
		{
			setFlags((((((getFlags() & 0xffff) & (~0x10)) & 0xffff) & 0xffff)));
		}
	}

	private static final byte versionOffset = 0;
	private static final byte fontRevisionOffset = 4;
	public static final int checksumAdjustmentOffset = 8;
	private static final byte magicNumberOffset = 8;
	private static final byte flagsOffsetWord = 12;
	private static final byte xMinOffset = 16;
	private static final byte yMinOffset = 18;
	private static final byte xMaxOffset = 20;
	private static final byte yMaxOffset = 28;
	/**
	 * These word offsets follow the constructor's read order. Version, revision, checksum
	 * adjustment and magic number take 4+4+4+4 bytes, flags and units per em take 2+2, and the two
	 * dates take 8+8. That puts xMin at 36 and indexToLocFormat at 50.
	 */
	private static final byte xMinWordOffset = 36;
	private static final byte yMinWordOffset = 38;
	private static final byte xMaxWordOffset = 40;
	private static final byte yMaxWordOffset = 42;
	private static final byte macStyleOffset = 44;
	private static final byte lowestRecPpemOffset = 46;
	private static final byte fontDirectionHintOffset = 48;
	private static final byte indexToLocFormatOffset = 50;
	private static final byte glyphDataFormatOffset = 52;
	/**
	 * Flags come after the four 32-bit fields, so they start at byte 16, the offset setFlags
	 * writes to.
	 */
	private static final int flagsOffset = 16;

	public HeadTable(byte[] data)
	{
		super("head", data);
		BigEndianReader reader = new BigEndianReader(data);

		version = reader.readInt32();
		if (version != 0x00010000)
		{
			throw new InvalidOperationException (StringHelper.format("Version of 'head' table is incorrect: {0}, expected {1} for v1.0", new Object[] {version, 0x00010000}));
		}

		fontRevision = reader.readInt32();
		// The stored checksum adjustment is not read. Instead, zero and offset 8 are passed to the
		// 32-bit write helper, the field becomes 0, and the reader then skips those four bytes.
		setChecksumAdjustment(0);
		reader.setPosition(reader.getPosition() + 4);
		magicNumber = reader.readUInt32();
		// Masked to 32 unsigned bits before it is compared with the constant the format requires.
		if ((magicNumber & 0xffffffffL) != 0x5F0F3CF5)
		{
			throw new InvalidOperationException (StringHelper.format("Magic number of 'head' table is incorrect: {0}, expected {1}", new Object[] {magicNumber, 0x5F0F3CF5}));
		}

		flags = reader.readUInt16();
		unitsPerEm = reader.readUInt16();
		created = reader.readUInt64();
		modified = reader.readUInt64();
		xMin = reader.readInt16();
		yMin = reader.readInt16();
		xMax = reader.readInt16();
		yMax = reader.readInt16();
		macStyle = reader.readUInt16();
		lowestRecPpem = reader.readUInt16();
		fontDirectionHint = reader.readInt16();
		indexToLocFormat = reader.readInt16();
		glyphDataFormat = reader.readInt16();

		// The fields above total 54 bytes, and any data left after them is rejected here.
		if (data.length != reader.getPosition())
		{
			throw new InvalidOperationException ("Incorrect length of 'head' table");
		}
	}
}
