/*
 * Reads a CFF INDEX structure: a count, an offset size, count+1 offsets, and then the object data
 * copied as one raw block. An INDEX with a count of zero stops after the count and leaves every
 * other field empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

public class CffFontReader
{
	private final CffDataReader reader;
	private final int count;
	private final short offSize;
	private final int[] glyphOffsets;
	private final byte[] data;

	public byte[] getData()
	{
		return data;
	}

	public CffFontReader(CffDataReader dataReader)
	{
		this.reader = dataReader;
		// The masking keeps counts above 32767 positive.
		this.count = this.reader.readUShort() & 0xFFFF;

		if (count == 0)
		{
			this.offSize = 0;
			this.glyphOffsets = new int[0];
			this.data = new byte[0];
			return;
		}

		this.offSize = this.reader.readOffSize();

		// One extra offset marks the end of the last object.
		this.glyphOffsets = this.reader.readOffsets(offSize, count + 1);

		// Fetch all of the data without parsing it.
		this.data = this.reader.getStream().readBytes(glyphOffsets[count] - 1);
	}
}
