/*
 * Reads variable-width LZW codes from data split into sub-blocks. Each sub-block is one size byte
 * followed by that many data bytes, and a size of zero ends the data. readCode packs bytes into
 * bitBuffer least significant bit first until a whole code is there, fetching a new block through
 * readBlock whenever the current one runs out. The code width comes from getCodeBits, and
 * onCodeBitsChanged rebuilds the mask when it changes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.shared.core.streams.internal.pixels.ReadResult;

public class LzwBlockDecoder extends MemoryStream {
	
	
	private final int blockOffset;
	private final BoundedStream input;
	private byte[] buffer;
	private int bitBuffer;
	private int bitCount;
	private int bufPos;
	private int mask;
	private int blockEnd;
	private int savedBits;
	private int savedCount;
	
	public LzwBlockDecoder(BoundedStream input, int codeSize) {
		this(input, codeSize, 0, 1);
	}
	
	protected LzwBlockDecoder(BoundedStream input, int codeSize, int earlyChange, int blockOffset) {
		super(codeSize, earlyChange);
		
		if (input == null)
			throw new ArgumentNullException("streamContainer");
		
		this.input = input;
		this.blockOffset = blockOffset;
		// Holds the largest block of 255 bytes plus blockOffset bytes in front. readBlock puts the
		// size byte at index 0 and the data from index 1 on.
		this.buffer = new byte[255 + this.blockOffset];
		this.mask = (1 << this.getCodeBits()) - 1;
		
		// Setting bufPos equal to blockEnd makes the first readCode fetch a block.
		this.blockEnd = this.blockOffset;
		this.bufPos = this.blockOffset;
	}
	
	@Override
	protected ReadResult readCode() {
		ReadResult result = new ReadResult();
		result.ok = true;
		// The end code is returned when a zero-size block ends the data before a whole code has
		// been gathered.
		int code = this.getEndCode();
		while (this.bitCount < this.getCodeBits()) {
			if (this.bufPos < this.blockEnd) {
				bitBuffer |= (((int) buffer[this.bufPos++] & 0xFF) << this.bitCount);
				this.bitCount += 8;
			} else {
				ReadResult rr = readBlock();
				if (rr.ok == false)
					return rr;
				
				// A size of 0 leaves blockEnd at 0, which stops the loop and also stops
				// readCodeSkippingClear from reading further.
				this.blockEnd = rr.count;
				
				if (this.blockEnd <= 0)
					break;
				
				// Moves past the bytes at the front so the indices point at the data after the
				// size byte. Example: size 10 with offset 1 gives bufPos 1 and blockEnd 11.
				this.blockEnd += this.blockOffset;
				this.bufPos = this.blockOffset;
			}
		}
		
		if (this.blockEnd > 0) {
			code = this.bitBuffer & this.mask;
			
			// Keeps the bit state from before the code was removed, so restoreState can rewind to
			// it.
			this.savedBits = this.bitBuffer;
			// Example with 9-bit codes and 16 bits buffered: the code is the low 9 bits, and 7
			// bits remain for the next call.
			this.bitBuffer >>= this.getCodeBits();
			
			this.savedCount = this.bitCount;
			this.bitCount -= this.getCodeBits();
		}
		
		result.count = code;
		return result;
	}
	
	@Override
	protected ReadResult readCodeSkippingClear() {
		ReadResult code = this.readCode();
		// Searches for the clear code one bit at a time. restoreState rewinds to before the last
		// code and drops one bit, so each attempt starts one bit later. The loop stops at the
		// clear code, a failed read, or the end of the data.
		while (this.blockEnd != 0 && code.ok && code.count != this.getClearCode()) {
			this.restoreState();
			code = this.readCode();
		}
		return code;
	}
	
	protected void restoreState() {
		this.bitBuffer = this.savedBits;
		this.bitBuffer >>= 1;
		this.bitCount = this.savedCount;
		this.bitCount -= 1;
	}
	
	@Override
	protected void onCodeBitsChanged() {
		this.mask = (1 << this.getCodeBits()) - 1;
	}
	
	protected ReadResult readBlock() {
		ReadResult result = new ReadResult();
		result.ok = false;
		
		// On a short read, ok stays false and the error message goes back to the caller through
		// readCode.
		if (this.input.readInto(this.buffer, 0, 1) != 1) {
			result.error = "Unexpected end of stream. Cannot decompress data.";
		} else {
			int blockSize = this.buffer[0] & 0xFF;
			
			if (this.input.readInto(buffer, 1, blockSize) == blockSize) {
				result.ok = true;
				result.count = blockSize;
			} else
				result.error = "Unexpected end of stream. Cannot decompress data.";
		}
		
		return result;
	}
	
}
