/*
 * Packs codes most-significant-bit first into a byte buffer and passes the filled bytes to a
 * ByteSink. The inherited position indexes the byte being filled, and freeBits counts its unused
 * low bits. Flushing writes only whole bytes, so a partly filled last byte reaches the sink only
 * if alignToByte runs before finish.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

import com.belvovio.metadata.internal.c.a.i.internal.palette.IntArrays;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ByteArrays;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Report;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ByteSink;

/// <summary>
/// Defines methods to write binaries into stream.
/// </summary>
public class BitStreamWriter extends BitStreamBase {
	private final ByteSink output;
	private final byte[] buffer;
	private final int capacity;
	private int freeBits = 8;

	public BitStreamWriter(ByteSink output, int bufferSize) {
		this.output = output;
		this.buffer = ByteArrays.allocate(bufferSize);
		this.capacity = this.buffer.length;
	}

	public void alignToByte() {
		if (this.freeBits != 8) {
			++this.position;
			this.freeBits = 8;
		}
	}

	public void finish() {
		this.flushBuffer();
		this.output.complete();
	}

	public void writeBits(RunEntry entry) {
		int length = entry.getLength();
		int colorValue = entry.getColorBit();

		// Example: with 3 free bits, a 7-bit code puts its top 3 bits here and its low 4 bits into
		// the top of the next byte, leaving 4 bits free.
		while (length > this.freeBits) {
			this.buffer[this.position] |= (byte)(colorValue >> (length - this.freeBits));
			length -= this.freeBits;
			this.position++;
			this.freeBits = 8;
		}
		this.buffer[this.position] |= (byte)((colorValue & Report.MASKS[length]) << (this.freeBits - length));
		this.freeBits -= length;
		if (this.freeBits == 0) {
			this.position++;
			this.freeBits = 8;
		}

		// Flushes early, once position is within three bytes of capacity.
		if (this.position + 3 > this.capacity) {
			this.flushBuffer();
		}
	}

	private void flushBuffer() {
		if (this.position > 0) {
			// Write the collected bytes to the output
			this.output.write(this.buffer, this.position);
			// Keep the partially filled byte at the start of the buffer
			if (this.freeBits == 8) {
				// Bytes are combined with OR, so the buffer must be zeroed before it is reused.
				IntArrays.clear(this.buffer, 0, this.buffer.length);
			}
			else {
				// The partial byte moves to index 0 so that writing resumes in it after position
				// resets.
				this.buffer[0] = this.buffer[position];
				IntArrays.clear(this.buffer, 1, (this.buffer.length - 1));
			}

			this.position = 0;
		}
	}
}
