package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p129.z6;

/**
 * Base record type EmfPlus
 */
public class EmfPlusRecord extends MetaObject implements z6
{
	/**
	 * Header fields shared by every record; flags is an unsigned 16-bit value kept in a signed
	 * short.
	 */
	private short type;
	private short flags;
	private int size;
	private int dataSize;


	public EmfPlusRecord()
	{ }

	/**
	 * Copies type, flags, size and data size from another record so a generic header can be turned
	 * into a specific record type.
	 */
	public EmfPlusRecord(EmfPlusRecord record)
	{
		this();
		this.type = record.type;
		// Reads through getFlags, so a subclass override of getFlags decides what gets copied.
		this.flags = record.getFlags();
		this.size = record.getSize();
		this.dataSize = record.getDataSize();
	}

	public short getType()
	{
		return this.type;
	}

	public void setType(short value)
	{
		this.type = value;
	}

	public short getFlags()
	{
		return flags;
	}

	public void setFlags(short value)
	{
		this.flags = value;
	}

	@Override
	public int getSize()
	{
		return size;
	}

	@Override
	public void setSize(int value)
	{
		size = value;
	}

	public int getDataSize()
	{
		return dataSize;
	}

	public void setDataSize(int value)
	{
		this.dataSize = value;
	}


	/**
	 * the low byte in EmfPlus UInt16 flags
	 */
	public byte getLowByte()
	{
		return (byte)(this.flags & 0xFF);
	}

	public void setLowByte(byte value)
	{
		// Clears the low byte first so old bits cannot survive the OR; masking value with 0xFF
		// stops sign extension, e.g. -1 becomes 0x00FF, not 0xFFFF.
		this.flags &= ~0xFF;
		this.flags |= value & 0xFF;
	}

	/**
	 * the high byte in EmfPlus UInt16 flags
	 */
	public byte getHighByte()
	{
		// The cast back to byte makes high bytes of 0x80 and above negative, e.g. 0x80 becomes
		// -128.
		return (byte)((this.flags & 0xFF00) >> 8);
	}

	public void setHighByte(byte value)
	{
		// Keeps only the low byte, then ORs the new high byte; 0x12 becomes 0x12xx.
		this.flags &= 0xFF;
		this.flags |= ((value & 0xFF) << 8);
	}

	/**
	 * bitmask is a bit index, not a mask: isFlagSet(13) tests 0x2000.
	 */
	public boolean isFlagSet(int bitmask)
	{
		boolean returnVal = false;
		int flag = (int)1<<bitmask;
		if ((this.flags & flag) == flag)
			returnVal=true;
		return returnVal;
	}

	/**
	 * the low byte in EmfPlus UInt16 flags
	 */
	public byte getObjectIdByte()
	{
		return (byte)(flags & 0xFF);
	}

	/**
	 * Sets or clears the given bit of the flags without going through setFlags.
	 */
	public void setFlag(int bit, boolean value)
	{
		int mask = (1 << bit);
		int flag = this.getFlags();
		flag = value
			? flag | mask
			: flag & ~mask;
		this.flags = (short) flag;
	}

	/**
	 * Sets the low byte of the flags (object id).
	 */
	public void setObjectIdByte(byte value)
	{
		// Same low-byte update as setLowByte; the object id and the low byte share bits 0-7.
		flags &= ~0xFF;
		flags |= (value & 0xFF);
	}
}
