/*
 * Wraps a byte array as a ByteSource, serving bulk copies, its length and a full write to a
 * ColorProfile writer, plus single-byte reads and writes.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.io.ColorProfile;

final class ByteBlock implements ByteSource
{
	private final byte[] data;

	/**
	 * Stores the caller's array itself rather than a copy, so changes made through setByte are
	 * seen by the caller.
	 */
	public ByteBlock(byte[] data)
	{
		this.data = data;
	}

	@Override
	public final void copyTo(byte[] buffer, int srcIndex, int dstIndex, int length)
	{
		SystemArray.copy(SystemArray.toArray(data), srcIndex, SystemArray.toArray(buffer), dstIndex, length);
	}

	@Override
	public final int length()
	{
		return data.length;
	}

	public final int byteAt(int index)
	{
		return ValueConverter.toInt(data, index);
	}

	public final void setByte(int idx, byte b) { data[idx] = b; }

	@Override
	public final void writeTo(ColorProfile streamWriter)
	{
		streamWriter.write(data, 0, data.length);
	}
}
