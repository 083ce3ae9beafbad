package com.belvovio.metadata.internal.c.a.i.internal.aS;

import com.belvovio.metadata.internal.core.shared.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.results.OperationResult;

/**
 * Provides the base class for classes that implements LZW decompression on the data stream.
 */
public class LzwStreamDecoder extends LzwDecoder
{
	/**
	 * The stream may be shared. Every access locks its sync root, and this decoder keeps its own
	 * position and restores it before each read.
	 */
	private final OffsetStream streamContainer;
	private final int headerSize;
	private byte[] buffer;
	private int bufferLength, bufferPos;
	private int bitBuffer;
	private int bitCount;
	private long position;

	public LzwStreamDecoder(OffsetStream streamContainer, int tableBitsSize)
	{
		this(streamContainer, tableBitsSize, 0, 1);
	}

	/**
	 * Initializes a new instance of the LzwStreamDecoder class;
	 * 
	 * @param streamContainer The stream which contains compressed data.
	 * @param tableBitsSize   The initial number of bits used for compression (code size).
	 * @param availableCodes  The mode value passed to the code table.
	 * @param headerSize      The extra size of data block buffer between block length and data. This space is preserved during allocating block buffer.
	 */
	protected LzwStreamDecoder(OffsetStream streamContainer, int tableBitsSize, int availableCodes, int headerSize)
	{
		super(tableBitsSize, availableCodes);
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		synchronized (streamContainer.getSyncRoot())
		{
			this.streamContainer = streamContainer;
			position = this.streamContainer.getPosition();
		}

		this.headerSize = headerSize;
		// Room for the header plus up to 255 data bytes, the largest length one byte can give.
		buffer = new byte[this.headerSize + 255];
		// Starting with the buffer empty makes the first readCode fetch a block.
		bufferLength = this.headerSize;
		bufferPos = this.headerSize;
	}

	/**
	 * Reads the next code from compresed stream. 
	 * 
	 * @return The code readed.
	 */
	@Override
	protected OperationResult readCode()
	{
		OperationResult result = new OperationResult();
		result.setSuccess(true);

		int val = this.getEndCode();
		while (bitCount < getCurrentCodeSize())
		{
			if (bufferPos < bufferLength)
			{
				// Each byte is added above the bits already held, so codes are read least
				// significant bit first.
				bitBuffer |= (buffer[bufferPos++] & 0xFF) << bitCount;
				bitCount += 8;
			}
			else
			{
				// read the data block from the file
				OperationResult bufferReadingResult = readBlock();
				if (!bufferReadingResult.isSuccess())
				{
					return bufferReadingResult;
				}

				bufferLength = bufferReadingResult.getValue();
				// A zero-length block ends the data. bufferLength stays 0, so the end code is
				// returned.
				if (bufferLength <= 0)
				{
					break;
				}

				bufferLength += headerSize;
				bufferPos = headerSize;
			}
		}

		if (bufferLength > 0)
		{
			// success. there are still data in the buffer
			val = bitBuffer & getCodeMask();
			bitBuffer >>= getCurrentCodeSize();
			bitCount -= getCurrentCodeSize();
		}

		result.setValue(val);
		return result;
	}

	/**
	 * Reads the next block of data.
	 * 
	 * @return The compressed values.
	 */
	protected OperationResult readBlock()
	{
		OperationResult result = new OperationResult();
		result.setSuccess(false);
		synchronized (streamContainer.getSyncRoot())
		{
			try
			{
				streamContainer.setPosition(position);
				// read next block
				if (streamContainer.read(buffer, 0, 1) != 1)
				{
					result.setErrorMessage("Unexpected end of stream. Cannot decompress data.");
				}
				else
				{
					// The length byte is unsigned, 0 to 255.
					int count = buffer[0] & 0xFF;
					int readed = streamContainer.read(buffer, 1, count);
					if (readed == count)
					{
						result.setSuccess(true);
						result.setValue(count);
					}
					else
					{
						result.setErrorMessage("Unexpected end of stream. Cannot decompress data.");
					}
				}
			}
			finally
			{
				// Saved in finally so the next block is read from where this one stopped, even
				// after a short read.
				position = streamContainer.getPosition();
			}
		}
		return result;
	}
}
