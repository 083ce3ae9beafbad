package com.belvovio.metadata.internal.core.common.base.internal.raster;

/**
 Provides sequential access to the half-byte data.
*/
public class NibbleStream extends ByteStream {
	/**
	 Whether the next access uses the high half of the current byte.
	*/
	private boolean highNibble = true;

	/**
	 Creates the new writer or reader to the data.
	
	 @param width     The width of the data array.
	 @param rowPadding The padding length between rows in the data array.
	 @param data       The input data array.
	*/
	public NibbleStream(int width, int rowPadding, byte[] data) {
		super(width, rowPadding, data);
	}

	/**
	 Writes the byte to the current hi-position.
	
	 @param b Writing byte
	*/
	@Override
	public void writeByte(byte b) {
		if (highNibble) {
			// The high half overwrites the whole byte and clears its low half, so writes must go
			// high then low. Example: 0x3 then 0xA gives 0x3A.
			data[position] = (byte)((b & 0x0F) << 4);
		}
		else {
			data[position] |= b & 0x0F;
			position++;

		}

		highNibble = !highNibble;
	}

	/**
	 Reads the half-byte from the current hi-position.
	
	 @return The reading half-byte
	*/
	@Override
	public byte readByte() {
		byte b = data[position];
		if (highNibble) {
			b = (byte)((b >> 4) & 0x0F);
		}
		else {
			b &= 0x0F;
			position++;
		}

		highNibble = !highNibble;
		return b;
	}

	/**
	 Skips the current row to the next one.
	*/
	@Override
	public void skipRow() {
		if (!highNibble) {
			// A row that ended on a high half leaves a partly used byte, which the extra 1 skips.
			position += rowPadding + 1;
		}
		else {
			position += rowPadding;
		}

		// Each row starts at a high half.
		highNibble = true;
	}
}
