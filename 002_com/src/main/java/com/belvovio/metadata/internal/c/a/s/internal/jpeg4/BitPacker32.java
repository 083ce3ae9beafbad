package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.internal.validation.ArgumentValidator;

/**
 * 
 *	BitPacker32
 */
public class BitPacker32 implements TableReader {
	// Bitwise helper stuff
	private long accumulator; // A 32-bit "accumulator"
	// that we funnel bits into
	private int freeBits; // Number of vacant bits in accumulator
	private boolean lastWasFF; // Last emitted byte was 0xFF

	private DecodeResult output; // Output byte stream
	private int byteCount; // Counts output bytes emitted
	private ModuleMapper[] tables;

	/**
	 * Creates a new BitPacker32.
	 * 
	 * @param output Output stream.
	 */
	public BitPacker32(DecodeResult output) {
		this.output = output;
		freeBits = 32; // associate bitpacker with new data stream
		accumulator = 0;
		lastWasFF = false;
		byteCount = 0;
	}

	@Override
	public final void setTables(ModuleMapper[] mappings) {
		this.tables = mappings;
	}

	@Override
	public final void encodeBlock(int index, byte[] inputs, int yOffset, int yStride, int count) {
		this.tables[index].map(inputs, yOffset, yStride, count);
	}

	@Override
	public final void skipBlock(int index, byte[] inputs, int yOffset, int yStride, int count) {
	}

	@Override
	public final void finish() {
		this.flushBytes(); // there may be some bits still in accumulator
		// and they must be given to output.
		if (lastWasFF) {
			// After 0xFF only 7 data bits follow, so the padding aligns to a 7-bit boundary.
			writeBits(0, (freeBits - 1) % 8);
		} else {
			writeBits(0, freeBits % 8);
		}
		this.flushBytes();
		// check the condition: all bits in the scan has been encoded.
		ArgumentValidator.require(freeBits == 32,
				"The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
	}

	public final void writeOnes(int bits) {
		this.writeBits((1 << bits) - 1, bits);
	}

	public final void writeBits(int bits, int length) {
		ArgumentValidator.require(length < 32 && length >= 0, "The number of bits must be in range [0, 32).");
		int mask = (1 << length) - 1;
		// Bits above the given length must be zero, because they would corrupt bits already
		// queued.
		ArgumentValidator.require((bits | mask) == mask, "Not used bits must be set to zero.");
		freeBits -= length;
		if (freeBits >= 0) {
			accumulator = (accumulator |
					(((bits & 0xFFFFFFFFL) & 0xFFFFFFFFL) << (freeBits & 0x1F))) & 0xFFFFFFFFL;
		} else {
			// On overflow the high part is queued first, then flushed, and the remaining low part
			// is shifted in.
			accumulator = (accumulator |
					(((bits & 0xFFFFFFFFL) & 0xFFFFFFFFL) >> -freeBits)) & 0xFFFFFFFFL;
			this.flushBytes();
			if (freeBits < 0) {
				accumulator = (accumulator |
						(((bits & 0xFFFFFFFFL) & 0xFFFFFFFFL) >> -freeBits)) & 0xFFFFFFFFL;
				this.flushBytes();
			}
			ArgumentValidator.require(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");
			accumulator = (accumulator |
					(((bits & 0xFFFFFFFFL) & 0xFFFFFFFFL) << (freeBits & 0x1F))) & 0xFFFFFFFFL;
		}
	}

	public final void flushBytes() {
        // up to four bytes per call
        for (int i = 0; i < 4 && freeBits < 32; i++) {
            byte outByte;

            // A byte after 0xFF carries only 7 data bits and its top bit is 0, so a marker cannot
            // be formed.
            if (lastWasFF) {
                // this is complicated since stored byte has 7 bits
                outByte = (byte) ((((accumulator & 0xFFFFFFFFL) >> 25) & 0xFFFFFFFFL) & 0xFF);
                output.writeByte(outByte);

                accumulator = (((accumulator & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL);
                freeBits += 7;
            } else {
                outByte = (byte) ((((accumulator & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL) & 0xFF);
                output.writeByte(outByte);

                accumulator = (((accumulator & 0xFFFFFFFFL) << 8) & 0xFFFFFFFFL);
                freeBits += 8;
            }

            lastWasFF = (outByte & 0xFF) == 0xFF;

            byteCount++;

        }
    }
}
