package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.s.internal.streams.AutoFlushWriter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;

/**
 Writes bits into a byte stream, least significant bit first.
 */
public class BitWriter
{
	private AutoFlushWriter stream = new AutoFlushWriter(new MemoryStream2());
	private int bitCount;
	private byte currentByte;

	public BitWriter()
	{
		stream.setAutoFlush(true);
		bitCount = 0;
		currentByte = 0;
	}

	private void writeBit(int input)
	{
		// Bits fill each byte from bit 0 upward; a full byte goes to the stream at once.
		currentByte |= (byte)(input << bitCount);
		++bitCount;
		if (bitCount == 8)
		{
			stream.getStream().writeByte(currentByte);
			currentByte = 0;
			bitCount = 0;
		}
	}

	/**
	 Writes a signed value: a single 0 bit for zero, otherwise a run of ones, a 0 bit and a sign bit.
	 */
	public final void writeSigned(int arg)
	{
		if (arg == 0)
		{
			// codeBit=0
			writeBit(0);
		}
		else
		{
			// The run length is the magnitude of the value; e.g. 5 writes five ones.
			int exponent = Math.abs(arg);

			// run of ones
			for (int k = 0; k < exponent; ++k)
			{
				writeBit(1);
			}

			// terminating 0-bit
			writeBit(0);

			// codeBit for sign: 0 for +, 1 for -
			writeBit(arg > 0 ? 0 : 1);
		}
	}

	/**
	 Writes the remaining bits, padded with zeros, as a final byte. Call before toArray().
	 */
	public final void flush()
	{
		if (bitCount > 0)
		{
			stream.getStream().writeByte(currentByte);
			currentByte = 0;
			bitCount = 0;
		}
	}

	/**
	 Returns the bytes written so far; pending bits are included only after flush().
	 */
	public final byte[] toArray()
	{
		return ((MemoryStream2)stream.getStream()).toArray();
	}
}
