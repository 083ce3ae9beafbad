/*
 * Supplies the low-level reads that CFF parsing needs over a shared FontReader: unsigned bytes,
 * 16-bit counts, offset sizes and packed offset arrays. readIndex passes this reader to CffIndex,
 * which reads an INDEX starting at the current position.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.FontReader;

class CffDataReader
{
	private final FontReader stream;

	CffDataReader(FontReader stream)
	{
		this.stream = stream;
	}

	short readByte()
	{
		return (short)(this.stream.readByte() & 0xFF);
	}

	int readCount()
	{
		return this.stream.readUInt16();
	}

	short readOffSize()
	{
		return (short)(this.stream.readByte() & 0xFF);
	}

	int[] readOffsets(short offSize, int count)
	{
		int[] offsets = new int[count];

		byte[] buffer = this.stream.readBytes(offSize * count);

		for (int i = 0; i < count; i++)
		{
			for(int j = 0; j < offSize; j++)
			{
				// Offset bytes are big-endian, so offSize 2 with bytes 0x01 0x2C gives 300.
				offsets[i] |= buffer[i * offSize + j] & 0xFF;
				if (offSize - j - 1 > 0)
				{
					offsets[i] <<=8;
				}
			}
		}

		return offsets;
	}

	FontReader getStream()
	{
		return this.stream;
	}

	CffIndex readIndex()
	{
		return new CffIndex(this);
	}
}
