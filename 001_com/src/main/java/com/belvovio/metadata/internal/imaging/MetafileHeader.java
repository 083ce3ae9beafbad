/*
 * Holds seven values copied once from a WmfHeader. Each has a plain getter and setter with no
 * validation.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.c.a.n.internal.metafile.WmfHeader;

public final class MetafileHeader
{
	private short left;

	public final short getLeft()
	{
		return left;
	}

	public final void setLeft(short value)
	{
		left = value;
	}
	private short top;

	public final short getTop()
	{
		return top;
	}

	public final void setTop(short value)
	{
		top = value;
	}
	private short right;

	public final short getRight()
	{
		return right;
	}

	public final void setRight(short value)
	{
		right = value;
	}
	private int key;

	public final int getKey()
	{
		return key;
	}

	public final void setKey(int value)
	{
		key = value;
	}
	private short inch;

	public final short getInch()
	{
		return inch;
	}

	public final void setInch(short value)
	{
		inch = value;
	}
	private int reserved;

	public final int getReserved()
	{
		return reserved;
	}

	public final void setReserved(int value)
	{
		reserved = value;
	}
	private short checksum;

	public final short getChecksum()
	{
		return checksum;
	}

	public final void setChecksum(short value)
	{
		checksum = value;
	}

	/**
	 * Fields are filled from differently named header values: left from type, right from version,
	 * key from file size, top from header size, reserved from maximum record size, inch from
	 * object count and checksum from member count.
	 */
	public MetafileHeader(WmfHeader wmfhdr)
	{
		left = wmfhdr.getType();
		right = wmfhdr.getVersion();
		key = wmfhdr.getFileSize();
		top = wmfhdr.getHeaderSize();
		reserved = wmfhdr.getMaxRecordSize();
		inch = wmfhdr.getObjectCount();
		checksum = wmfhdr.getMemberCount();
	}
}
