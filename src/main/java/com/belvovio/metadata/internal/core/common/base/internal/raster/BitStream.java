package com.belvovio.metadata.internal.core.common.base.internal.raster;

/**
 Provides sequential access to the bit data.
*/
public class BitStream extends ByteStream {

	/**
	 The writing or reading bit position in the current byte.
	*/
	private int bitIndex = 7;

	/**
	 Creates the new writer or reader to the data.
	
	 @param width     The width of the data array.
	 @param rowPadding The padding length between rows in the data array.
	 @param data       The input data array.
	*/
	public BitStream(int width, int rowPadding, byte[] data) {
		super(width, rowPadding, data);
	}

	/**
	 Writes the byte to the current bit position.
	
	 @param b Writing byte
	*/
	@Override
	public void writeByte(byte b) {
		// Bits are ORed in, most significant first, so the target must start zeroed and b must be
		// 0 or 1. Larger values spill into neighboring bits.
		data[position] |= b << bitIndex;
		bitIndex--;

		if (bitIndex == -1) {
			bitIndex = 7;
			position++;
		}
	}

	/**
	 Reads the bit from the current bit position.
	
	 @return The reading bit
	*/
	@Override
	public byte readByte() {
		byte b1 = (byte)((data[position] >> bitIndex) & 1);
		bitIndex--;

		if (bitIndex == -1) {
			bitIndex = 7;
			position++;
		}

		return b1;
	}

	/**
	 Skips the current row to the next one.
	*/
	@Override
	public void skipRow() {
		// Each row starts at the top bit of a fresh byte.
		bitIndex = 7;

		// The extra byte is chosen by originX alone, not by where the row's last bit fell.
		if (originX % 8 == 0) {
			position += rowPadding;
		}
		else {
			position += rowPadding + 1;
		}
	}
}
