/*
 * Packs variable-length codes into a byte buffer, most significant bit first, and hands the
 * finished bytes to a RowSink. writeCode fills the current byte from its highest free bit and
 * spills into the following bytes. It flushes once fewer than three bytes remain free. flushBuffer
 * sends only whole bytes and moves a partial byte to the front of the buffer. So a trailing
 * partial byte goes out in finish only if alignToByte is called first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.c.a.psd.internal.common.BitMasks;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;

import java.util.Arrays;

public class BitWriter extends BitStream
{
	private final RowSink sink;
	private final byte[] buffer;
	private final int bufferLimit;
	/**
	 * Free bits left in the byte at bufferIndex; 8 means that byte has not been written yet.
	 */
	private int bitsFree = 8;

	public BitWriter(RowSink sink, int bufferSize)
	{
		this.sink = sink;
		buffer = (byte[]) ArrayAllocator.create(0).newArray(byte.class, bufferSize);
		bufferLimit = buffer.length;
	}

	public void alignToByte()
	{
		if (bitsFree != 8)
		{
			bufferIndex++;
			bitsFree = 8;
		}
	}

	public void finish()
	{
		flushBuffer();
		sink.finishRow();
	}

	public void writeCode(ModeCode mode)
	{
		int length = mode.getCode();
		int code = mode.getLength();

		while (length > bitsFree)
		{
			buffer[bufferIndex] = (byte) (buffer[bufferIndex] | (code >> (length - bitsFree)));
			length -= bitsFree;
			bufferIndex++;
			bitsFree = 8;
		}

		buffer[bufferIndex] = (byte) (buffer[bufferIndex] | (byte) ((code & BitMasks.masks()[length]) << (bitsFree - length)));
		bitsFree -= length;

		if (bitsFree == 0)
		{
			bufferIndex++;
			bitsFree = 8;
		}

		if (bufferIndex + 3 > bufferLimit)
		{
			flushBuffer();
		}
	}

	private void flushBuffer()
	{
		if (bufferIndex > 0)
		{
			sink.processBuffer(buffer, bufferIndex);

			if (bitsFree == 8)
				Arrays.fill(buffer, (byte) 0x00);
			else
			{
				// -- Keep the partially written byte at the start of the buffer.
				buffer[0] = (byte) buffer[bufferIndex];
				Arrays.fill(buffer, 1, buffer.length, (byte) 0);
			}

			bufferIndex = 0;
		}
	}
}
