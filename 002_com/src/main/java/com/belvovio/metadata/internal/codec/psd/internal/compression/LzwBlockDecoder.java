/*
 * Supplies LZW codes to the decoder base by unpacking bits least significant first from blocks,
 * each a length byte followed by that many data bytes, where a zero length ends the data. Before
 * each block read, the decoder seeks the shared stream to its own saved position while holding the
 * stream's sync root, then saves the new position.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.RandomAccessStream;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;

/**
 * LZW decoder reading its codes from length-prefixed data blocks.
 */
public class LzwBlockDecoder extends GifDecoderBase {
	private final int headerSize;
	private final RandomAccessStream streamContainer;

	/**
	 * data block, up to 255 bytes plus the header
	 */
	private byte[] buffer;

	/**
	 * Code reading module
	 */
	private int bitBuffer;
	/**
	 * Count of unconsumed bits held in bitBuffer.
	 */
	private int bitCount;
	/**
	 * Next byte to read and end of valid data in buffer, both offset by headerSize.
	 */
	private int bufferPos;
	private int blockLength;

	/**
	 * Stream offset of the next block.
	 */
	private long streamPosition;

	/**
	 * One header byte and extra value 0.
	 */
	public LzwBlockDecoder(RandomAccessStream streamContainer, int tableBitsSize) {
		this(streamContainer, tableBitsSize, 0, 1);
	}

	protected LzwBlockDecoder(RandomAccessStream streamContainer, int tableBitsSize, int extraValue, int headerSize) {
		super(tableBitsSize, extraValue);
		if (streamContainer == null) {
			throw new ArgumentNullException("streamContainer");
		}
		synchronized (streamContainer.getSyncRoot()) {
			this.streamContainer = streamContainer;
			this.streamPosition = this.streamContainer.getPosition();
		}

		this.headerSize = headerSize;
		this.buffer = new byte[255 + this.headerSize];
		// Starting with bufferPos equal to blockLength makes the first readNextCode read a block.
		this.blockLength = this.headerSize;
		this.bufferPos = this.headerSize;
	}

	/**
	 * Read next compression code.
	 *
	 * @return the code read, or the end code when no more data blocks follow
	 */
	@Override
	protected BitWriter readNextCode() {
		BitWriter code = new BitWriter();
		code.setEnabled(true);

		int result = this.getEndCode();

		// Example: 9-bit codes over bytes 0x01 and 0x02 give bitBuffer 0x201 and code 1, leaving
		// value 1 in 7 bits.
		while (this.bitCount < this.getCodeLength()) {
			if (this.bufferPos < this.blockLength) {
				this.bitBuffer |= (this.buffer[this.bufferPos++] & 255) << this.bitCount;
				this.bitCount += 8;
			} else {
				BitWriter blockLength = this.readBlock();
				if (!blockLength.getEnabled()) {
					// Read failures go back to the decoder unchanged.
					return blockLength;
				}

				this.blockLength = blockLength.getIndex();
				// A zero-length block ends the data, so the end code is returned.
				if (this.blockLength <= 0) {
					break;
				}

				this.blockLength += this.headerSize;
				this.bufferPos = this.headerSize;
			}
		}

		if (this.blockLength > 0) {
			result = this.bitBuffer & this.getCodeMask();
			this.bitBuffer >>= this.getCodeLength();
			this.bitCount -= this.getCodeLength();
		}

		code.setIndex(result);
		return code;
	}

	protected BitWriter readBlock() {
		BitWriter result = new BitWriter();
		result.setEnabled(false);

		synchronized (this.streamContainer.getSyncRoot()) {
			try {
				this.streamContainer.setPosition(this.streamPosition);
				// The length byte goes to buffer[0] and the data to buffer[1] onward.
				if (this.streamContainer.read(this.buffer, 0, 1) != 1) {
					result.setName("Unexpected end of stream. Cannot decompress data.");
				} else {
					int len = this.buffer[0] & 0xFF;
					if (this.streamContainer.read(this.buffer, 1, len) == len) {
						result.setEnabled(true);
						result.setIndex(len);
					} else {
						result.setName("Unexpected end of stream. Cannot decompress data.");
					}
				}
			} finally {
				// Saved in finally so a short read still records where the stream stopped.
				this.streamPosition = this.streamContainer.getPosition();
			}
		}

		return result;
	}
}
