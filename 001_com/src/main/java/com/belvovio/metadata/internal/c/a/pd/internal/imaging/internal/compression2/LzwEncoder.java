package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Palette;

/**
 * Packs codes least significant bit first into blocks of up to 255 bytes. Index 0 of the buffer
 * holds each block's length byte.
 */
public class LzwEncoder extends BlockEncoder
{
	/**
	 The maximum allowed size of a block.
	*/
	private static final int MAX_BLOCK_SIZE = 255;

	private final BufferProcessor processor;
	/**
	 The buffer for block.
	*/
	private final byte[] buffer;
	/**
	 The buffer for bits that are not yet written into the block.
	*/
	private int bitBuffer;
	/**
	 The number of bits that are stored in a buffer.
	*/
	private int bitCount;
	/**
	 The current position in the buffer.
	*/
	private int bufferPos;
	/**
	 The maximal position in the buffer. Must be checked before writing the next character into the buffer.
	*/
	private final int blockCapacity;
	/**
	 The count of bytes that are reserved for the block length in the buffer.
	*/
	private final int blockOffset;

	public LzwEncoder(BufferProcessor outputProcessor, int minColorDepth)
	{
		this(outputProcessor, minColorDepth, 1, 0, 0, null, -1);
	}

	protected LzwEncoder(BufferProcessor outputProcessor, int minColorDepth, int blockOffset, int colorComponent, int colorDepth, Palette palette, int colorCount)
	{
		super(minColorDepth, colorComponent, colorDepth, palette, colorCount);
		if (outputProcessor == null)
		{
			throw new ArgumentNullException("bufferProcessor");
		}
		this.processor = outputProcessor;
		this.blockOffset = blockOffset;
		// Capacity is 255 + blockOffset, so bufferPos - blockOffset never exceeds 255 and fits the
		// length byte.
		this.buffer = new byte[255 + this.blockOffset];
		this.bufferPos = this.blockOffset;
		this.blockCapacity = this.buffer.length;
	}

	protected byte[] getBuffer()
	{
		return this.buffer;
	}

	protected BufferProcessor getProcessor()
	{
		return this.processor;
	}

	/**
	 Finishes encoding of a data array.
	*/
	@Override
	public void finish(int originalColorDepth)
	{
		super.finish(originalColorDepth);
		//save the end code to buffer
		this.writeBits(this.getEndCode());
		// After the end code, fewer than 8 bits may remain in bitBuffer and still need a byte of
		// their own.
		if (this.bufferPos == this.blockOffset)
		{
			//buffer is empty
			if (this.bitCount != 0)
			{
				this.flushBitBuffer();
			}
		}
		else
		{
			if (this.bitCount != 0)
			{
				// If there is room, the partial byte joins the current block. Otherwise the full
				// block goes out and the remainder becomes its own one-byte block.
				if (this.bufferPos < this.blockCapacity)
				{
					this.buffer[this.bufferPos++] = (byte)(this.bitBuffer & 0xFF);
					this.flushBlock(this.bufferPos - this.blockOffset);
				}
				else
				{
					this.flushBlock(this.bufferPos - this.blockOffset);
					this.flushBitBuffer();
				}
			}
			else
			{
				this.flushBlock(this.bufferPos - this.blockOffset);
			}
		}
		// A zero-length block ends the block sequence.
		this.writeEndMarker();
		this.processor.finishRows(originalColorDepth);
	}

	@Override
	protected void writeBits(int colorComponentId)
	{
		// Masking keeps stray high bits from overwriting the codes that follow.
		colorComponentId = (colorComponentId) & this.getCodeMask();
		// bitCount is below 8 between calls, so at most 7 + 12 = 19 bits are held, well within an
		// int.
		this.bitBuffer |= colorComponentId << this.bitCount;
		this.bitCount += this.getCodeBits();
		while (this.bitCount >= 8)
		{
			if (this.bufferPos < this.blockCapacity)
			{
				this.buffer[this.bufferPos++] = (byte)(this.bitBuffer & 0xFF);
				this.bitBuffer >>= 8;
				this.bitCount -= 8;
			}
			else
			{
				// The block is full. It is flushed, and the loop retries the pending byte in the
				// emptied buffer.
				this.flushBlock(this.bufferPos - this.blockOffset);
				this.bufferPos = this.blockOffset;
			}
		}
	}

	protected void flushBlock(int blockLength)
	{
		// The length byte is always written at index 0, so block data must begin at index 1.
		this.buffer[0] = (byte)blockLength;
		this.processor.processBuffer(this.buffer, blockLength + 1);
	}

	protected void writeEndMarker()
	{
		this.processor.processBuffer(new byte[1], 1);
	}

	private void flushBitBuffer()
	{
		byte[] buffer;
		// With a length prefix, the leftover bits become a block of length 1. Without one, they
		// are written as a raw byte.
		if (this.blockOffset > 0)
		{
			buffer = new byte[2];
			buffer[0] = 1;
			buffer[1] = (byte)(this.bitBuffer & 0xFF);
		}
		else
		{
			buffer = new byte[1];
			buffer[0] = (byte)(this.bitBuffer & 0xFF);
		}
		this.processor.processBuffer(buffer, buffer.length);
	}

}
