package com.belvovio.metadata.internal.core.common.base.internal.raster;

/**
 Provides sequential access to the byte data.
*/
public class ByteStream {
	/**
	 Starting X-coordinate to write or read.
	*/
	protected int originX;

	/**
	 The padding length between rows in bytes.
	*/
	protected int rowPadding;

	/**
	 The input or output data array.
	*/
	protected byte[] data;

	/**
	 The writing or reading data position in the data array.
	*/
	protected int position;

	/**
	 Creates the new writer or reader to the data.
	
	 @param dx        Starting X-coordinate to write or read.
	 @param rowPadding The padding length between rows in bytes.
	 @param data       The input data array.
	*/
	public ByteStream(int dx, int rowPadding, byte[] data) {
		// originX is kept for subclasses; BitStream uses it to size row skips.
		this.originX = dx;
		this.rowPadding = rowPadding;
		this.data = data;
	}

	/**
	 Writes the byte to the current position.
	
	 @param b Writing byte
	*/
	public void writeByte(byte b) {
		// position starts at 0 and advances one byte per call; past the array end this throws.
		data[position++] = b;
	}

	/**
	 Reads the byte from the current position.
	
	 @return The reading byte
	*/
	public byte readByte() {
		return data[position++];
	}

	/**
	 Skips the current row to the next one.
	*/
	public void skipRow() {
		// Adds only the padding, so a row's data bytes must already have been read or written.
		position += rowPadding;
	}
}
