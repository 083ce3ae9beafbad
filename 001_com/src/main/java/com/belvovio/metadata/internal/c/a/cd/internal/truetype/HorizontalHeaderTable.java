/*
 * Parses and validates the fixed 36-byte 'hhea' table from big-endian bytes. Six fields have
 * setters: ascender, descender, advanceWidthMax, the two side-bearing minimums and xMaxExtent.
 * Each setter first passes the value and its byte offset to a FontTable write helper, then updates
 * the cached field. The other fields are plain public members, and nothing writes their changes
 * back to the data. Construction fails on any version other than 1.0, or on bytes left after
 * numberOfHMetrics.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Horizontal header table includes global information for horizontal layout
 */
public class HorizontalHeaderTable extends FontTable
{
	/**
	 * 0x00010000 expected
	 */
	public int version;

	private short ascender;
	public final short getAscender()
	{
		return ascender;
	}

	public final void setAscender(short value)
	{
		writeInt16(ascenderOffset, value);
		this.ascender = value;
	}

	private short descender;

	public final short getDescender()
	{
		return descender;
	}

	public final void setDescender(short value)
	{
		writeInt16(descenderOffset, value);
		this.descender = value;
	}

	public short lineGap;
	public short caretSlopeRise;
	public short caretSlopeRun;
	public short caretOffset;

	private int advanceWidthMax;

	public final int getAdvanceWidthMax()
	{
		return advanceWidthMax;
	}

	/**
	 * Written as an unsigned 16-bit value, so the valid range is 0 to 65535. The int field holds
	 * this without losing the sign.
	 */
	public final void setAdvanceWidthMax(int value)
	{
		writeUInt16(advanceWidthMaxOffset, value);
		this.advanceWidthMax = value;
	}

	private short minLeftSideBearing;

	public final short getMinLeftSideBearing()
	{
		return minLeftSideBearing;
	}

	public final void setMinLeftSideBearing(short value)
	{
		writeInt16(minLeftSideBearingOffset, value);
		minLeftSideBearing = value;
	}

	private short minRightSideBearing;

	public final short getMinRightSideBearing()
	{
		return minRightSideBearing;
	}

	public final void setMinRightSideBearing(short value)
	{
		writeInt16(minRightSideBearingOffset, value);
		minRightSideBearing = value;
	}

	private short xMaxExtent;

	public final short getXMaxExtent()
	{
		return xMaxExtent;
	}

	public final void setXMaxExtent(short value)
	{
		writeInt16(xMaxExtentOffset, value);
		xMaxExtent = value;
	}

	public short metricDataFormat;
	public int numberOfHMetrics;

	/**
	 * Offsets follow the constructor's read order. A 4-byte version comes first, then one 2-byte
	 * field each, so ascender is at 4 and caretOffset at 22. Four reserved words fill bytes 24 to
	 * 31, which puts metricDataFormat at 32 and numberOfHMetrics at 34.
	 */
	private static final byte versionOffset = 0;
	private static final byte ascenderOffset = 4;
	private static final byte descenderOffset = 6;
	private static final byte lineGapOffset = 8;
	private static final byte advanceWidthMaxOffset = 10;
	private static final byte minLeftSideBearingOffset = 12;
	private static final byte minRightSideBearingOffset = 14;
	private static final byte xMaxExtentOffset = 16;
	private static final byte caretSlopeRiseOffset = 18;
	private static final byte caretSlopeRunOffset = 20;
	private static final byte caretOffsetOffset = 22;
	private static final byte metricDataFormatOffset = 32;
	private static final byte numberOfHMetricsOffset = 34;

	public HorizontalHeaderTable(byte[] data)
	{
		super("hhea", data);
		BigEndianReader reader = new BigEndianReader(data);

		version = reader.readInt32();
		if (version != 0x00010000)
		{
			throw new InvalidOperationException (StringHelper.format("Version of 'hhea' table is incorrect: {0}, expected {1} for v1.0", new Object[] {version, 0x00010000}));
		}

		ascender = reader.readInt16();
		descender = reader.readInt16();
		lineGap = reader.readInt16();
		advanceWidthMax = reader.readUInt16();
		minLeftSideBearing = reader.readInt16();
		minRightSideBearing = reader.readInt16();
		xMaxExtent = reader.readInt16();
		caretSlopeRise = reader.readInt16();
		caretSlopeRun = reader.readInt16();
		caretOffset = reader.readInt16();

		// Skips the four reserved 16-bit words (8 bytes) between caretOffset and metricDataFormat.
		for (int i = 0; i < 2*2; i++)
		{
			reader.readInt16();
		}

		metricDataFormat = reader.readInt16();
		// Read unsigned, so a count of up to 65535 stays a positive int.
		numberOfHMetrics = reader.readUInt16();

		// Ten fields, four reserved words and two more fields make 16 words after the 4-byte
		// version, 36 bytes in all, and the table must end exactly there.
		if (data.length != reader.getPosition())
		{
			throw new InvalidOperationException ("Incorrect length of 'hhea' table");
		}
	}
}
