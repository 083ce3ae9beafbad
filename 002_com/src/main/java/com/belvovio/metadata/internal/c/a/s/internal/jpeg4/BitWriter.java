package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

/**
 * 
 *	Bit writer class.
 */
public class BitWriter {
	private final DecodeResult output;

	private int bitBuffer;
	private int bitCount;

	/**
	 * Creates a new bit writer.
	 * 
	 * @param output Stream.
	 */
	public BitWriter(DecodeResult output) {
		this.output = output;
		this.bitCount = 0;
		this.bitBuffer = 0;
	}

	/**
	 * Gets the stream.
	 * 
	 * @return The stream.
	 */
	public final DecodeResult getOutput() {
		return this.output;
	}

	/**
	 * Writes the bits.
	 * 
	 * @param data Bits to write.
	 * @param nbits Number of bits.
	 */
	public final void writeBits(int data, int nbits) {
		// Reject empty write requests.
		if (nbits == 0) { 
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Attempt to write 0 bits"); }

		// Concatenate new data to previously unwritten bits.
		int d = data;
		int n = this.bitCount;
		int r = d & ((1 << nbits) - 1);
		n += nbits;
		// Bits are kept left-aligned in a 24-bit window, with the next output byte at bits 16..23.
		r <<= (24 - n);
		r |= this.bitBuffer;

		// Output complete bytes.
		while (n >= 8) {
			int p = r >> 16 & 255;
			writeByte((byte) p);
			// A 0x00 is stuffed after every 0xFF data byte so the decoder does not read it as a
			// marker.
			if (p == 255) {
				writeByte((byte) 0);
			}

			r <<= 8;
			n -= 8;
		}

		// Save untransmitted bits.
		this.bitBuffer = r;
		this.bitCount = n;
	}

	/**
	 * Writes the byte.
	 * 
	 * @param value Byte to write.
	 */
	public final void writeByte(byte value) {
		this.output.writeByte(value);
	}

	/**
	 * Flushes the bits.
	 */
	public final void flush() {
		// Pad the last partial byte with 1-bits.
		writeBits(127, 7);

		// Discard unwritten junk.
		this.bitBuffer = 0;
		this.bitCount = 0;
	}
}
