package com.belvovio.metadata.internal.c.a.i.internal.aS;

import com.belvovio.metadata.internal.core.shared.imaging.ColorMap;
import com.belvovio.metadata.internal.core.shared.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;

/**
 * Packs codes least significant bit first into blocks whose first byte holds the data length, and
 * ends the output with a zero-length block.
 */
public class LzwEncoder extends LzwBase
{
	private final Rgb4BitPaletteConverter bufferProcessor;
	private final byte[] blockBuffer;
	private final int bufferLimit;
	private final int headerSize;
	// Points to the next position in the block where will be written
	// the next value
	private int bufferPos;
	// Keeps the code values to out; the bufferProcessor is responcible
	// to transfer packed values to the another destination. 
	private int bitBuffer;
	// Codes added to the bit buffer and not transfered to destination still
	private int bitCount;

	/** 
	 Initializes a new instance of LzwEncoder.
	 
	 @param bufferProcessor Stream processor the encoder is going to write to.
	 @param tableBitsSize   The initial number of bits used for compression (code size).
	*/
	public LzwEncoder(Rgb4BitPaletteConverter bufferProcessor, int tableBitsSize)
	{
		this(bufferProcessor, tableBitsSize, 1, 0, 0, null, -1);
	}

	/** 
	 Initializes a new instance of LzwEncoder.
	 
	 @param bufferProcessor Stream processor the encoder is going to write to.
	 @param tableBitsSize   The initial number of bits used for compression (code size).
	 @param headerSize      The extra size of data block buffer between block length and data. This space is preserved during allocating block buffer.
	 @param availableCodes  The value passed to the base class.
	*/
	protected LzwEncoder(Rgb4BitPaletteConverter bufferProcessor, int tableBitsSize, int headerSize, int availableCodes, int initialTableSize, ColorMap initialTable, int initialFreeCode)
	{
		super(tableBitsSize, availableCodes, initialTableSize, initialTable, initialFreeCode);

		if (bufferProcessor == null)
		{
			throw new ArgumentNullException("bufferProcessor");
		}

		this.bufferProcessor = bufferProcessor;
		this.headerSize = headerSize;
		// At most 255 data bytes per block, since the length must fit in one byte.
		this.blockBuffer = new byte[255 + this.headerSize];
		this.bufferPos = this.headerSize;
		this.bufferLimit = this.blockBuffer.length;
	}

	/** 
	 Finishes encoding.
	 
	 @param packedValue Optional packed value contains last value has been encoded.
	*/
	@Override
	public void finish(int packedValue)
	{
		// write possible pending value then 
		// write the end code then flush buffer
		// then call finish in buffer processor
		super.finish(packedValue);
		// The end code is packed like any other code, so up to 7 bits may remain in bitBuffer
		// afterwards.
		writeBits(this.getEndCode());
		if (bufferPos != this.headerSize)
		{
			// it is assumed the end code is written through writeBits
			// so here, at the end of stream, i only have to flush
			// my buffer and the end code
			if (bitCount != 0)
			{
				if (bufferPos < bufferLimit)
				{
					// The remaining bits go into one last byte whose unused high bits are zero.
					blockBuffer[bufferPos++] = (byte) (bitBuffer & 0xFF);
					flushBlock(bufferPos - this.headerSize);
				}
				else
				{
					// The block is full, so the last partial byte is sent as a block of its own.
					flushBlock(bufferPos - this.headerSize);
					writePendingBits();
				}
			}
			else
			{
				flushBlock(bufferPos - this.headerSize);
			}
		}
		else
		{
			// the end code(special value) is written to block buffer, 
			// so here is only flushing pending bits
			if (bitCount != 0)
			{
				writePendingBits();
			}
		}

		// and after finishing write triling zero to indicate 
		// the end of stream
		writeTerminator();
		// finish writing
		bufferProcessor.finishRows(packedValue);
	}

	/** 
	 Writes packed value to the stream.
	 
	 @param packedValue Packed value.
	*/
	@Override
	protected void writeBits(int packedValue)
	{
		int tableBits = packedValue & getCodeMask();
		// add to bit buffer
		bitBuffer |= tableBits << bitCount;
		bitCount += getCurrentCodeSize();
		// divide bit buffer in bytes if possible
		while (bitCount >= 8)
		{
			if (bufferPos < bufferLimit)
			{
				blockBuffer[bufferPos++] = (byte) (bitBuffer & 0xFF);
				// update buffer by byte written above
				bitBuffer >>= 8;
				bitCount -= 8;
			}
			else
			{
				// at this point bit buffer can contain a full byte or more
				// so write full block and reset my buffer
				flushBlock(bufferPos - this.headerSize);
				bufferPos = this.headerSize;
			}
		}
	}

	/** 
	 Writes defaultly implemented block to the stream.
	*/
	protected void flushBlock(int blockLength)
	{
		// blockLength is 0 to 255. 255 is stored as byte -1 and reads back as 255 when masked with
		// 0xFF. processBuffer receives the length byte plus the data.
		blockBuffer[0] = (byte) blockLength; //set the block length
		bufferProcessor.processBuffer(blockBuffer, blockLength + 1);
	}

	/** 
	 Writes block with zero length which indicates the end of stream and
	 doesn't contain any data.
	*/
	protected void writeTerminator()
	{
		// A fresh one-byte array is zero, which marks the end.
		byte[] terminator = new byte[1];
		bufferProcessor.processBuffer(terminator, 1);
	}

	/** 
	 Writes bits accumulated in bit buffer to the processor stream.
	 also modifies the length of the block
	*/
	private void writePendingBits()
	{
		byte[] val;
		// With a header, the partial byte is wrapped as a block of length 1; without one it is
		// passed raw.
		if (this.headerSize > 0)
		{
			// set the block length
			val = new byte[2];
			val[0] = 1;
			// set the last value to contain pending bits
			val[1] = (byte) (bitBuffer & 0xFF);
		}
		else
		{
			// there is no header for the block length
			// so i pass bit buffer as it is
			val = new byte[1];
			val[0] = (byte) (bitBuffer & 0xFF);
		}

		bufferProcessor.processBuffer(val, val.length);
	}
}
