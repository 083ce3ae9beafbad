/*
 * Reads one CFF INDEX from the reader's current position: a 16-bit count, an offset size, count+1
 * offsets, then the object data. Only the raw data bytes are kept.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.PsdNullException;

import java.io.ByteArrayOutputStream;

class CffIndex {
	private static final int READ_CHUNK_SIZE = 8192;
	private final CffDataReader reader;
	private final int count;
	private final short offSize;
	private final int[] offsets;
	private final byte[] data;

	CffIndex(CffDataReader reader)
	{
		this.reader = reader;
		this.count = this.reader.readCount();
		this.offSize = this.reader.readOffSize();
		if (this.offSize < 1 || this.offSize > 4)
		{
			throw new PsdNullException("Invalid CFF index offset size.");
		}
		this.offsets = this.reader.readOffsets(this.offSize, this.count + 1);
		if (this.offsets[count] < 1)
		{
			throw new PsdNullException("Invalid CFF index offset.");
		}
		// Offsets are 1-based, so the data length is the last offset minus one; for example, a
		// last offset of 11 gives 10 bytes.
		this.data = readData(this.offsets[count] - 1);
	}

	private byte[] readData(int length)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int remaining = length;
		while (remaining > 0)
		{
			byte[] chunk = this.reader.getStream().readBytes(Math.min(remaining, READ_CHUNK_SIZE));
			// An empty or null chunk stops the loop early, so the returned data can be shorter
			// than length.
			if (chunk == null || chunk.length == 0)
			{
				break;
			}
			out.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}

	byte[] getData()
	{
		return this.data;
	}
}
