/*
 * Adds a four-byte header to HeifBox, holding one version byte and three flag bytes, which sits
 * between the box header and the payload. readFields parses that header before loading the rest of
 * the payload. The data offset and size overrides hide those four bytes from subclasses, and
 * writeBox emits them ahead of the writeFields output.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class FullBox extends HeifBox
{
	FullBox(long offset, long size, String boxType, boolean largeSize, HeifMetaReader reader)
	{
		super(offset, size, boxType, largeSize, reader);
	}
	
	/**
	 * Builds a box in memory rather than from the stream, at offset 0 and size 0, with its version
	 * and flags set directly.
	 */
	FullBox(String type, byte version, int flags, HeifMetaReader container)
	{
		super(0, 0, type, false, container);
		setVersion(version);
		setFlags(flags);
	}

	private byte version;

	final byte getVersion() {
		return version;
	}

	private void setVersion(byte value) {
		version = value;
	}

	private int flags;

	final int getFlags() {
		return flags;
	}

	private void setFlags(int value) {
		flags = value;
	}

	/**
	 * The payload starts after the 4 header bytes, so a base data offset of 108 becomes 112 here,
	 * and getDataSize shrinks by the same 4.
	 */
	@Override
	public long getDataOffset() {
		return super.getDataOffset() + 4;
	}

	@Override
	public long getDataSize() {
		return super.getDataSize() - 4;
	}

	@Override
	void writeBox(p stream) 
	{
		// ensureRead runs first so that the version, flags and fields written below are the loaded
		// values.
		ensureRead();
		m buffer = new m();
		try {
		buffer.writeByte(getVersion());
		// The flags are written lowest byte first, the same order readFields uses to rebuild them.
		buffer.writeByte((byte)(getFlags() & 0xFF));
		buffer.writeByte((byte)((getFlags() >> 8) & 0xFF));
		buffer.writeByte((byte)((getFlags() >> 16) & 0xFF));
		writeFields(buffer);
		getContainer().writeBox(stream, getType(), buffer.toArray());
		} finally {
		buffer.dispose();
		}
	}


	@Override
	protected void readFields() 
	{
		// Seeks to the base offset because getDataOffset already skips the version and flags bytes
		// that are read here.
		getStream().seek(super.getDataOffset(), 0);
		byte[] bytes = getReader().readBytes(getStream(), 4);
		setVersion(bytes[0]);
		setFlags(c.toInt32(bytes[1], 6) | c.toInt32(bytes[2], 6) << 8 | c.toInt32(bytes[3], 6) << 16);
		// Rejects a payload that runs past the end of the stream or is too large for one int-sized
		// array read.
		if (getDataSize() > getStream().getLength() - getDataOffset() || getDataSize() > Integer.MAX_VALUE) {
			throw new InvalidFormatException("The box size exceeds the file length");
		}
		setData(getReader().readBytes(getStream(), (int)getDataSize()));
		
	}	
}
