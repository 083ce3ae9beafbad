/*
 * Holds a byte array with inclusive start and end bounds. The one-argument form covers the whole
 * array, so an empty array gets end -1. byteAt takes an absolute index into data, not one relative
 * to start.
 */
package com.belvovio.metadata.internal.font.woff;

class ByteRange {
	private byte[] data;

	private int start;

	private int end;

	public ByteRange(byte[] data) {
		this.data = data;
		this.start = 0;
		this.end = data.length - 1;
	}

	public ByteRange(byte[] data, int start, int end) {
		this.data = data;
		this.start = start;
		this.end = end;
	}

	public byte byteAt(int index) {
		return data[index];
	}

	public byte[] getData() {
		return data;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
