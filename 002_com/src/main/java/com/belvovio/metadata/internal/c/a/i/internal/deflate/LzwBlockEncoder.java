/*
 * Packs variable-width LZW codes least significant bit first into sub-blocks of at most 255 data
 * bytes, each sent to the sink with a leading size byte. writeBits fills the buffer and sends a
 * block whenever it is full. The overridden writeCode first lets the base class handle the code.
 * It then appends the end code, sends any partial block and leftover bits, writes a zero-length
 * terminator, and finally passes the code to the sink.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.channels.AngleRange;

public class LzwBlockEncoder extends QrSymbol {
	private int headerLength = 1;
	private final int limit;
	
	private final byte[] buffer;
	private int bitCount;
	private int bitBuffer;
	private int bufferPos;
	private int mask;
	
	public LzwBlockEncoder(AngleRange sink, int colorDepth) {
		this(sink, colorDepth, 1, 0);
	}
	
	protected LzwBlockEncoder(AngleRange sink, int tableBitsSize, int headerLength, int earlyChange) {
		super(sink, tableBitsSize, earlyChange);
		this.headerLength = headerLength;
		// Bytes after headerLength hold code data; writeBlock writes the block size into byte 0.
		this.buffer = new byte[255 + this.headerLength];
		this.bufferPos = this.headerLength;
		// With the default headerLength of 1, a block carries up to 255 data bytes.
		this.limit = this.buffer.length;
		this.mask = (1 << this.getCodeBits()) - 1;
	}
	
	@Override
	public void writeCode(int code) {
		super.writeCode(code);
		
		
		this.writeBits(this.getEndCode());
		
		
		// bufferPos being past the header means some bytes have not been sent yet.
		if (this.bufferPos != this.headerLength) {
			if (bitCount != 0) {
				// Leftover bits go into the block as one more byte when there is room. Otherwise
				// the full block is sent first, and flushBits sends the bits as a one-byte block.
				if (this.bufferPos < limit) {
					buffer[this.bufferPos++] = (byte) (this.bitBuffer & 0xFF);
					this.writeBlock(this.bufferPos - headerLength);
				} else {
					this.writeBlock(this.bufferPos - headerLength);
					flushBits();
				}
			} else {
				this.writeBlock(this.bufferPos - headerLength);
			}
		} else {
			if (bitCount != 0) {
				flushBits();
			}
		}
		this.writeTerminator();
		
		this.getSink().writeCode(code);
	}
	
	@Override
	protected void writeBits(int code) {
		// Masking keeps only getCodeBits bits, so higher bits cannot spill into the next code.
		code &= mask;
		
		this.bitBuffer |= (code << this.bitCount);
		this.bitCount += this.getCodeBits();
		// Example with 9-bit codes: after two codes bitCount is 18, two bytes are stored and 2
		// bits remain.
		while (this.bitCount >= 8) {
			if (this.bufferPos < limit) {
				this.buffer[this.bufferPos++] = (byte) (this.bitBuffer & 0xFF);
				this.bitBuffer >>= 8;
				this.bitCount -= 8;
			} else {
				// When the buffer is full, the block is sent and bufferPos reset, and the same
				// byte is retried on the next loop pass.
				this.writeBlock(this.bufferPos - headerLength);
				this.bufferPos = headerLength;
			}
		}
	}
	
	@Override
	protected void onCodeBitsChanged() {
		this.mask = (1 << this.getCodeBits()) - 1;
		super.onCodeBitsChanged();
	}
	
	protected void writeBlock(int size) {
		this.buffer[0] = (byte) size;
		// The length of size + 1 includes the size byte at index 0.
		this.getSink().writeBytes(this.buffer, size + 1);
	}
	
	protected void writeTerminator() {
		this.getSink().writeBytes(new byte[1], 1);
	}
	
	private void flushBits() {
		byte[] data;
		
		if (headerLength > 0) {
			data = new byte[2];
			data[0] = 1; // Block size
			data[1] = (byte) (this.bitBuffer & 0xFF);
		} else {
			data = new byte[1];
			data[0] = (byte) (this.bitBuffer & 0xFF);
		}
		
		this.getSink().writeBytes(data, data.length);
		
	}
}
