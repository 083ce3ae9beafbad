/*
 * Supplies LZW codes to BlockDecoder by reading length-prefixed data blocks of up to 255 bytes
 * from a shared stream and unpacking codes least-significant bit first. Each read locks the
 * stream's sync root and restores this reader's own saved position, so other users may move the
 * stream between calls. A zero-length block ends the data, and readCode then reports the end code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.results.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;

public class LzwBlockReader extends BlockDecoder
{
	private final DataStream stream;
	private byte[] buffer;
	/**
	 The count of bytes that are reserved before the block data in the buffer.
	*/
	private final int bitBuffer;
	private int bitValue;
	private int bitCount;
	private int bufferPos;
	private int bufferLength;
	/**
	 * Stream position after this reader's last block, restored before each read.
	 */
	private long streamPos;

	public LzwBlockReader(DataStream streamContainer, int tableBitsSize)
	{
		this(streamContainer, tableBitsSize, 0, 1);
	}

	protected LzwBlockReader(DataStream streamContainer, int tableBitsSize, int initialOffset, int bitBuffer)
	{
		super(tableBitsSize, initialOffset);
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}
		synchronized (streamContainer.getSyncRoot())
		{
			this.stream = streamContainer;
			this.streamPos = this.stream.getPosition();
		}
		this.bitBuffer = bitBuffer;
		this.buffer = new byte[255 + this.bitBuffer];
		// The buffer starts empty, so the first readCode loads a block.
		this.bufferLength = this.bitBuffer;
		this.bufferPos = this.bitBuffer;
	}

	protected byte[] getBuffer()
	{
		return this.buffer;
	}

	protected void setBuffer(byte[] value)
	{
		this.buffer = value;
	}

	protected DataStream getStream()
	{
		return this.stream;
	}

	@Override
	protected DecodeResult readCode()
	{
		DecodeResult result = new DecodeResult();
		result.setSuccess(true);
		int ret = this.getEndCode();
		// Example: 9-bit codes over bytes 0x01 and 0x03 give bitValue 0x301, then code 257,
		// leaving bitValue 1 with 7 bits.
		while (this.bitCount < this.getCodeBits())
		{
			if (this.bufferPos < this.bufferLength)
			{
				this.bitValue |= ((this.buffer[this.bufferPos++] & 0xFF) << this.bitCount);
				this.bitCount += 8;
			}
			else
			{
				DecodeResult blockReadResult = this.readBlock();
				if (!blockReadResult.isSuccess())
				{
					return blockReadResult;
				}
				this.bufferLength = blockReadResult.getValue();
				// A zero-length block leaves ret as the end code.
				if (this.bufferLength <= 0)
				{
					break;
				}
				this.bufferLength += this.bitBuffer;
				this.bufferPos = this.bitBuffer;
			}
		}
		if (this.bufferLength > 0)
		{
			ret = (this.bitValue) & this.getCodeMask();
			this.bitValue >>= this.getCodeBits();
			this.bitCount -= this.getCodeBits();
		}
		result.setValue(ret);
		return result;
	}

	/**
	 * Reads one length byte into buffer[0] and that many bytes after it; the value is the data
	 * length, and a short read fails.
	 */
	protected DecodeResult readBlock()
	{
		DecodeResult result = new DecodeResult();
		result.setSuccess(false);
		synchronized (this.stream.getSyncRoot())
		{
			try
			{
				this.stream.setPosition(this.streamPos);
				if (this.stream.read(this.buffer, 0, 1) != 1)
				{
					result.setError("Unexpected end of stream. Cannot decompress data.");
				}
				else
				{
					final int blockLength = this.buffer[0] & 0xFF;
					if (this.stream.read(this.buffer, 1, blockLength) == blockLength)
					{
						result.setSuccess(true);
						result.setValue(blockLength);
					}
					else
					{
						result.setError("Unexpected end of stream. Cannot decompress data.");
					}
				}
			}
			finally
			{
				// Saved even when a read fails.
				this.streamPos = this.stream.getPosition();
			}
		}
		return result;
	}
}
