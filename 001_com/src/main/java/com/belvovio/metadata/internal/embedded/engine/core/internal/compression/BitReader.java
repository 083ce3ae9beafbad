/*
 * Reads multi-bit values from a byte stream, low-order bits first, keeping one partly consumed
 * byte between readBits calls; read and reset drop that byte so later reads start on a byte
 * boundary.
 */
package com.belvovio.metadata.internal.embedded.engine.core.internal.compression;

import com.belvovio.metadata.internal.embedded.engine.core.internal.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.embedded.engine.core.internal.io.StreamContainer2;

/** 
 Reads bits from a stream, least significant bit of each byte first.
*/
public class BitReader
{
	/**
	 * Entry n-1 keeps the low n bits of a byte; 255 is widened with & 0xff where used.
	 */
	private static final byte[] bitMasks = new byte[] {
		1, 3, 7, 15, 31, 63, 127, (byte)255
	};

	private final StreamContainer2 source;

	private int currentByte;

	/**
	 * Bits already taken from currentByte; -1 means no byte is loaded and 8 means it is spent.
	 */
	private int bitsUsed;

	public BitReader(StreamContainer2 source)
	{
		this.source = source;
		this.bitsUsed = -1;
	}

	public final int read(byte[] buffer, int offset, int count)
	{
		// Drops any partly used byte, so the next readBits starts on a fresh byte.
		this.reset();
		return source.read(buffer, offset, count);
	}

	public final int readBits(int numberOfBits)
	{
		int result = 0;
		int offset = 0;
		while (numberOfBits > 0)
		{
			if ((this.bitsUsed < 0) || (8 <= this.bitsUsed))
			{
				this.currentByte = source.readByte();
				this.bitsUsed = 0;
				if (this.currentByte == -1)
				{
					throw new EndOfStreamException();
				}
			}
			int bits;
			// A request that spills past this byte takes only what remains: with 5 bits used and 6
			// wanted, 3 come now and 3 from the next byte, shifted left by offset 3.
			if (this.bitsUsed + numberOfBits - 8 > 0)
			{
				bits = 8 - this.bitsUsed;
			}
			else
			{
				bits = numberOfBits;
			}
			result |= (this.currentByte & (bitMasks[bits - 1] & 0xff)) << offset;
			offset += bits;
			numberOfBits -= bits;
			this.bitsUsed += bits;
			if (this.bitsUsed < 8)
			{
				this.currentByte >>= bits;
			}
		}
		return result;
	}

	public final void reset()
	{
		this.bitsUsed = -1;
	}
}
