/*
 * Wraps a BinaryReader over a Stream: multi-byte integers pass through EndianUtil before they are
 * returned, while single bytes, byte arrays and chars come back as read, and all reads share one
 * stream position.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.runtime.io.BinaryReader;
import com.belvovio.metadata.internal.runtime.io.Stream;

public class FontDataReader {

	private BinaryReader input;

	private FontDataReader() {
	}

	public FontDataReader(Stream stream) throws Exception {
		input = new BinaryReader(stream);
	}

	public Stream getStream() throws Exception {
		return input.getBaseStream();
	}

	public int readInt() throws Exception {
		return EndianUtil.swap(input.readInt32());
	}

	public long readLong() throws Exception {
		return EndianUtil.swap(input.readUInt32());
	}

	public short readShort() throws Exception {
		return EndianUtil.swap(input.readInt16());
	}

	public int readUShort() throws Exception {
		return EndianUtil.swapUShort(input.readUInt16());
	}

	public byte readByte() throws Exception {
		return input.readByte();
	}

	public byte[] readBytes(int count) throws Exception {
		return input.readBytes(count);
	}

	public char[] readChars(int count) throws Exception {
		char[] chars = new char[count];
		for (int i = 0; i < chars.length; ++i) {
			// Masking with 0xff widens each byte to 0..255, so byte -1 becomes char 255 rather
			// than 0xFFFF; one byte always yields one char.
			chars[i] = (char) (input.readByte() & 0xff);
		}

		return chars;
	}
}
