package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.TextStreamReader;

final class ByteOps {
	private ByteOps() {
	}

	// Shifts right, treating value as unsigned 32-bit.
	public static int unsignedShiftRight(int value, int shift) {
		// Behaves like >>> for shifts 0 to 31. For example, -16 (0xFFFFFFF0) shifted by 4 gives
		// 0x0FFFFFFF.
		return (int) ((value & 0xFFFFFFFFL) >> shift);
	}

	public static long shiftRight(long value, int shift) {
		// This is an arithmetic shift, so the sign bit is kept.
		return value >> shift;
	}

	// Reads up to count chars into buffer at offset, narrowing each char to a byte.
	// Returns 0 for an empty buffer and -1 when nothing was read.
	public static int readChars(TextStreamReader streamReader, byte[] buffer, int offset, int count) {
		if (buffer.length == 0) {
			return 0;
		}

		// temp has the same size as buffer so offset indexes the same slot in both arrays. offset
		// + count must fit in buffer.
		char[] temp = new char[buffer.length];

		int numRead = streamReader.read(temp, offset, count);

		if (numRead == 0) {
			return -1;
		}

		for (int i = offset; i < (offset + numRead); i++) {
			// Each char keeps only its low 8 bits, so characters above 0xFF are altered.
			buffer[i] = (byte) temp[i];
		}

		return numRead;
	}

	/**
	 * Converts string to byte array
	 * 
	 * @param value String
	 * @return Byte array
	 */
	static byte[] toBytes(String value) {
		return Utf8Encoding.getUtf8().getBytes(value);
	}

	/**
	 * Converts a byte array to a char array
	 * 
	 * @param value Byte array
	 * @return Char array
	 */
	static char[] toChars(byte[] value) {
		return Utf8Encoding.getUtf8().getChars(value);
	}
}
