package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.ColorPalette;
import com.belvovio.metadata.internal.codec.imaging.psd.RowSink;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException;

/**
 * LZW encoder writing its codes in length-prefixed blocks of up to 255 bytes.
 */
public class LzwBlockEncoder extends GifLzwEncoder {
	private int headerSize;
	private final int maxBufferLength;

	private final byte[] buffer;

	private int bitCount;
	private int bitBuffer;
	private int bufferPos;
	private final RowSink bufferProcessor;

	public LzwBlockEncoder(RowSink bufferProcessor, int tableBitsSize) {
		this(bufferProcessor, tableBitsSize, 1, 0, 0, null, -1);
	}

	/**
	 * Protected constructor for subclasses.
	 *
	 * @param bufferProcessor    RowSink implementation to use
	 * @param tableBitsSize      size of a comression table
	 * @param headerSize         size in bytes of the block header, 0 if none
	 * @param maxDistance        passed to the base encoder
	 * @param maxResidual        passed to the base encoder
	 * @param paletteInfo        passed to the base encoder
	 * @param transparentIndex   passed to the base encoder
	 */
	protected LzwBlockEncoder(RowSink bufferProcessor, int tableBitsSize, int headerSize, int maxDistance,
	                          int maxResidual, ColorPalette paletteInfo, int transparentIndex) {
		super(tableBitsSize, maxDistance, maxResidual, paletteInfo, transparentIndex);

		if (bufferProcessor == null) {
			throw new ArgumentNullException("bufferProcessor");
		}

		this.bufferProcessor = bufferProcessor;
		this.headerSize = headerSize;
		// A block holds at most 255 data bytes because its length must fit in one header byte.
		this.buffer = new byte[255 + this.headerSize];
		this.bufferPos = this.headerSize;
		this.maxBufferLength = this.buffer.length;
	}

	/** 
	 * Writes deferred codes to the stream and truncates the stream.
	 * 
	 * @see GifLzwEncoder#finishEncoding(int)
	 */
	@Override
	public void finishEncoding(int maxHeight) {
		// The base part runs first. The end code and the partly filled byte follow it.
		super.finishEncoding(maxHeight);

		// write the end code
		this.writeCode(this.getEndCode());

		// write final data to sink: correctly pass the output data (if any)
		if (this.bufferPos != this.headerSize) {
			// pending codes in buffer: write some codes down if needed plus flush them
			if (this.bitCount != 0) {
				if (this.bufferPos < this.maxBufferLength) {
					// easy case: place buffer to a block
					this.buffer[this.bufferPos++] = (byte) (this.bitBuffer & 255);
					this.flushBlock(this.bufferPos - this.headerSize);
				} else {
					// hard case: block's capacity exceeded. 2 buffers to be written
					// a) old filled buffer without last byte; 
					// b) new buffer with last byte (pending)
					this.flushBlock(this.bufferPos - this.headerSize);
					// The leftover partial byte is sent as a block of its own.
					this.flushPending();
				}
			} else {
				// no pending bits: only the filled buffer is written
				this.flushBlock(this.bufferPos - this.headerSize);
			}
		} else if (this.bitCount != 0) {
			this.flushPending();
		}

		this.bitCount = 0;
		this.bitBuffer = 0;
		this.bufferPos = this.headerSize;

		this.flushEndBlock();
		this.bufferProcessor.finishRows(maxHeight);
	}

	/** 
	 * Writes an index to the output stream.
	 * 
	 * @param code Index to write.
	 */
	@Override
	protected void writeCode(int code) {
		// Codes are packed least significant bit first. The mask keeps exactly the current code
		// length.
		int masked = code & this.getCodeMask();
		this.bitBuffer |= masked << this.bitCount;
		this.bitCount += this.getCodeLength();
		while (this.bitCount >= 8) {
			// When the buffer is full it is sent as a block and reset. The loop then retries the
			// same byte into the empty buffer.
			if (this.bufferPos < this.maxBufferLength) {
				buffer[this.bufferPos++] = (byte) (this.bitBuffer & 255);

				this.bitBuffer >>= 8;
				this.bitCount -= 8;
			} else { // flush, write all the full buffers
				// pass output data (if any)
				this.flushBlock(this.bufferPos - this.headerSize);
				this.bufferPos = this.headerSize;
			}
		}
	}

	/** 
	 * Writes buffer chunk to the sink
	 *
	 * @param len The chunk len to store.
	 */
	protected void flushBlock(int len) {
		// The length goes into buffer[0], and len + 1 bytes are sent. Example: 255 data bytes give
		// a header byte of 0xFF and 256 bytes sent.
		this.buffer[0] = (byte) len;
		bufferProcessor.processBuffer(this.buffer, len + 1);
	}

	/**
	 * The zero-length block ends the block sequence. It is sent after all data and before
	 * finishRows.
	 */
	protected void flushEndBlock() {
		byte[] buf = new byte[1];
		buf[0] = 0;
		bufferProcessor.processBuffer(buf, 1);
	}

	private void flushPending() {
		byte[] buf;
		// With a header, the single pending byte is wrapped in a block of length 1. Without one,
		// it is sent as a raw byte.
		if (this.headerSize > 0) {
			buf = new byte[2];
			buf[0] = 1;
			buf[1] = (byte) (this.bitBuffer & 255);
		} else {
			buf = new byte[1];
			buf[0] = (byte) (this.bitBuffer & 255);
		}

		this.bufferProcessor.processBuffer(buf, buf.length);
	}
}
