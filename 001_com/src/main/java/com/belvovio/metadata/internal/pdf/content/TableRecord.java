/*
 * A directory entry made of a 4-character tag and three ints (checksum, offset, length), read and
 * written in the same order. The static helper computes the word-sum checksum of a byte range.
 */
package com.belvovio.metadata.internal.pdf.content;

public class TableRecord {
	public final String tag;

	private int checksum;

	public int getChecksum() {
		return this.checksum;
	}

	public void setChecksum(int value) {
		this.checksum = value;
	}

	private int offset;

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(int value) {
		this.offset = value;
	}

	private int length;

	public int getLength() {
		return this.length;
	}

	public void setLength(int value) {
		this.length = value;
	}

	public TableRecord(StreamReader2 reader) throws Exception {
		// The tag is four characters from readChars, stored as a String.
		this.tag = new String(reader.readChars(4));
		this.setChecksum(reader.readInt());
		this.setOffset(reader.readInt());
		this.setLength(reader.readInt());
	}

	public void writeTo(ByteWriter byteWriter) throws Exception {
		for (int i = 0; i < tag.length(); i++)
			byteWriter.writeByte((byte) tag.charAt(i));
		byteWriter.writeInt(this.getChecksum());
		byteWriter.writeInt(this.getOffset());
		byteWriter.writeInt(this.getLength());
	}

	/*
	 * Sums the data as big-endian 32-bit words; a partial last word is padded with zeros.
	 */
	public static int calculateChecksum(byte[] data, int offset, int length) {
		int i, sum, b1, b2, b3, b4;
		sum = 0;
		i = offset;
		int longCount = length / 4;
		for (int c = 0; c < longCount; c++) {
			b1 = data[i++] & 0xff;
			b2 = data[i++] & 0xff;
			b3 = data[i++] & 0xff;
			b4 = data[i++] & 0xff;
			// Int addition wraps on overflow, so the result is the sum modulo 2^32.
			sum += (b1 << 24) | (b2 << 16) | (b3 << 8) | (b4 << 0);
		}
		// Example with length 6: one full word is summed, then bytes 5 and 6 go into b1 and b2 and
		// b3 becomes 0.
		b1 = i < offset + length ? (data[i++] & 0xff) : 0;
		b2 = i < offset + length ? (data[i++] & 0xff) : 0;
		b3 = i < offset + length ? (data[i++] & 0xff) : 0;
		// b4 is always 0 because a tail has at most three bytes. When the length is a multiple of
		// 4, all four are 0 and this step adds nothing.
		b4 = 0;
		sum += (b1 << 24) | (b2 << 16) | (b3 << 8) | (b4 << 0);
		return sum;
	}

}
