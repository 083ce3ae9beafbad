/*
 * Holds one top-level box found by Jp2BoxContainer: its type code, start offset and total size,
 * all fixed at construction. The header size, data offset and data size are derived from these.
 */
package com.belvovio.metadata.core;

/**
 * MP4 box
 */
class Mp4Box
{
	/**
	 * Initializes a new instance of the Mp4Box class.
	 * @param type type of the top level MP4 box
	 * @param offset offset of the top level MP4 box
	 * @param size size of the top level MP4 box
	 */
	public Mp4Box(String type, long offset, long size)
	{
		this.setType(type);
		this.setSize(size);
		this.setOffset(offset);
	}

	/**
	 * Gets the type. Returns four-byte MP4 box type code (usually representing four letter ASCII abbreviation)
	 */
	private String type;

	public final String getType()
	{
		return type;
	}

	private void setType(String value)
	{
		type = value;
	}

	/**
	 * Gets the offset of the MP4 box
	 */
	private long offset;

	public final long getOffset()
	{
		return offset;
	}

	private void setOffset(long value)
	{
		offset = value;
	}

	/**
	 * Gets the size of the entire MP4 box data (header+data)
	 */
	private long size;

	public final long getSize()
	{
		return size;
	}

	private void setSize(long value)
	{
		size = value;
	}

	/**
	 * Gets the size of the box data only (excluding header information)
	 */
	public final long getDataSize()
	{
		// For example, a 100-byte box at offset 50 has an 8-byte header, so its data starts at 58
		// and is 92 bytes long.
		return this.getSize() - this.getHeaderSize();
	}

	/**
	 * Gets the offset of the box data only (excluding header information)
	 */
	public final long getDataOffset()
	{
		return this.getOffset() + this.getHeaderSize();
	}

	/**
	 * Gets the size of the box header
	 */
	public final int getHeaderSize()
	{
		// The header length depends only on the size value. Sizes above 4294967295, the largest
		// unsigned 32-bit number, count as a 16-byte header, and every other size counts as 8
		// bytes.
		return this.getSize() > com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64(Long.valueOf(4294967295L), 10) ? 16 : 8;
	}
}
