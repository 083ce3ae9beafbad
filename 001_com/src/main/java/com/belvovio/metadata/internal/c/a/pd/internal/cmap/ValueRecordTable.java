/*
 * Reads one positioning value record whose layout is set by a bit-flag format. Each set flag adds
 * one 16-bit field, and the fields are read in flag order. The four low flags give placement and
 * advance values. The four high flags give offsets to device tables, which are then read as
 * separate tables located relative to a base offset passed in by the caller. The constructor only
 * records the format and offsets; values stay zero and device tables stay null until read runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class ValueRecordTable extends com.belvovio.metadata.internal.c.a.pd.internal.cmap.OffsetTable
{
	/**
	 * yAdvDeviceFlag is 0x80, which is -128 as a Java byte, so it is registered as -128 to keep
	 * the same bit pattern.
	 */
	@com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags
	static final class ValueFormat extends com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils
	{
		public static final byte xPlacementFlag = (byte) 0x0001;

		public static final byte yPlacementFlag = (byte) 0x0002;

		public static final byte xAdvanceFlag = (byte) 0x0004;

		public static final byte yAdvanceFlag = (byte) 0x0008;

		public static final byte xPlaDeviceFlag = (byte) 0x0010;

		public static final byte yPlaDeviceFlag = (byte) 0x0020;

		public static final byte xAdvDeviceFlag = (byte) 0x0040;

		public static final byte yAdvDeviceFlag = (byte) 0x0080;

		private ValueFormat()
		{
		}

		static
		{
			register(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils.EnumDescriptor(ValueRecordTable.ValueFormat.class, Byte.class)
			{
				{
					addValue("XPlacement", 1L);
					addValue("YPlacement", 2L);
					addValue("XAdvance", 4L);
					addValue("YAdvance", 8L);
					addValue("XPlaDevice", 16L);
					addValue("YPlaDevice", 32L);
					addValue("XAdvDevice", 64L);
					addValue("YAdvDevice", -128L);
				}
			});
		}
	}

	private int format;
	/**
	 * Base from which device-table offsets are measured, separate from this record's own offset.
	 */
	private long baseOffset;
	/**
	 * When set, read puts the reader back at the end of the record's own fields after any device
	 * tables are read.
	 */
	private boolean keepPosition;
	private int xPlacement;
	private int yPlacement;
	private int xAdvance;
	private int yAdvance;
	private com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable xPlaDeviceTable = null;
	private com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable yPlaDeviceTable = null;
	private com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable xAdvDeviceTable = null;
	private com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable yAdvDeviceTable = null;

	ValueRecordTable(int format, long offset, long offsetTableBase, boolean keepPosition)
	{
		super(offset);
		// Construction fails with ArgumentException2 when the converted format is 0, before any
		// field is stored.
		if (com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInteger(format, 8) == 0)
		{
			throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2("ValueFormat passed for ValueRecord table must not be 0");
		}

		this.format = format;
		this.baseOffset = offsetTableBase;
		this.keepPosition = keepPosition;
	}

	public int getXPlacement()
	{
		return this.xPlacement;
	}

	public int getYPlacement()
	{
		return this.yPlacement;
	}

	public int getXAdvance()
	{
		return this.xAdvance;
	}

	public int getYAdvance()
	{
		return this.yAdvance;
	}

	public com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable getXPlaDeviceTable()
	{
		return this.xPlaDeviceTable;
	}

	public com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable getYPlaDeviceTable()
	{
		return this.yPlaDeviceTable;
	}

	public com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable getXAdvDeviceTable()
	{
		return this.xAdvDeviceTable;
	}

	public com.belvovio.metadata.internal.c.a.pd.internal.cmap.DeviceTable getYAdvDeviceTable()
	{
		return this.yAdvDeviceTable;
	}

	public int getFormat()
	{
		return this.format;
	}

	@Override
	void read(com.belvovio.metadata.internal.c.a.pd.internal.cmap.BigEndianReader2 reader)
	{
		// Move to the record's offset when the reader is positioned elsewhere
		if (reader.getPosition() != com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt64(this.offset, 10))
		{
			reader.setPosition(com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toLong(this.offset, 10));
		}

		// Fields are read in the fixed order 1, 2, 4, 8, so a format with only 1 and 4 set reads
		// xPlacement and then xAdvance, and leaves the other two at 0.
		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(1, 8)) != 0)
		{
			this.xPlacement = reader.readUInt16();
		}

		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(2, 8)) != 0)
		{
			this.yPlacement = reader.readUInt16();
		}

		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(4, 8)) != 0)
		{
			this.xAdvance = reader.readUInt16();
		}

		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(8, 8)) != 0)
		{
			this.yAdvance = reader.readUInt16();
		}

		// A zero offset means the device table is absent; a clear device flag also leaves its
		// offset at 0, so both cases skip that table below.
		int xPlaDeviceOffset = 0;
		int yPlaDeviceOffset = 0;
		int xAdvDeviceOffset = 0;
		int yAdvDeviceOffset = 0;
		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(16, 8)) != 0)
		{
			xPlaDeviceOffset = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(reader.readUInt16(), 8);
		}

		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(32, 8)) != 0)
		{
			yPlaDeviceOffset = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(reader.readUInt16(), 8);
		}

		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(64, 8)) != 0)
		{
			xAdvDeviceOffset = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(reader.readUInt16(), 8);
		}

		// -128 stands for the last flag, 0x80, matching the registered yAdvDevice value.
		if ((com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(this.format, 8) &
				com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(-128, 8)) != 0)
		{
			yAdvDeviceOffset = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.toInt(reader.readUInt16(), 8);
		}

		// The position is captured after all offsets are read and before device tables move the
		// reader, so restoring it resumes at the end of this record. For example, a record at 100
		// with format 0x17 (three values and one offset) ends at 108.
		long pos = 0;
		if (this.keepPosition)
		{
			pos = reader.getPosition();
		}

		if (xPlaDeviceOffset != 0)
		{
			// Each device table is read at baseOffset plus its own offset; with a base of 40 and
			// an offset of 12, the table is read at 52.
			this.xPlaDeviceTable = OffsetTable.readTable(new DeviceTable(this.baseOffset + xPlaDeviceOffset), reader);
		}

		if (yPlaDeviceOffset != 0)
		{
			this.yPlaDeviceTable = OffsetTable.readTable(new DeviceTable(this.baseOffset + yPlaDeviceOffset), reader);
		}

		if (xAdvDeviceOffset != 0)
		{
			this.xAdvDeviceTable = OffsetTable.readTable(new DeviceTable(this.baseOffset + xAdvDeviceOffset), reader);
		}

		if (yAdvDeviceOffset != 0)
		{
			this.yAdvDeviceTable = OffsetTable.readTable(new DeviceTable(this.baseOffset + yAdvDeviceOffset), reader);
		}

		// pos stays 0 unless keepPosition was set; without it the reader is left wherever the last
		// device-table read put it.
		if (pos != 0)
		{
			reader.setPosition(pos);
		}
	}
}
