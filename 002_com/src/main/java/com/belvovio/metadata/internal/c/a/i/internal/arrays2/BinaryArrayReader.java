/*
 * Reads fixed-length arrays of 16-bit integers, floats and UTF-16 text from a BinaryReader, and
 * turns a short array back into text; each read consumes its values in order from the reader's
 * current position.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays2;

import com.belvovio.metadata.internal.c.a.i.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.text.Encoding;

public class BinaryArrayReader {
	public static short[] readShorts(int length, BinaryReader reader) {
		short[] result = new short[length];
		for (int i = 0; i < result.length; ++i) {
			result[i] = reader.readInt16();
		}


		return result;
	}

	public static float[] readFloats(int length, BinaryReader reader) {
		float[] result = new float[length];
		for (int i = 0; i < result.length; ++i) {
			result[i] = reader.readSingle();
		}


		return result;
	}

	public static String readString(int length, BinaryReader reader) {
		// Length counts 16-bit units, so a length of 5 reads 10 bytes.
		byte[] buffer = reader.readBytes(length << 1);
		return Encoding.getUnicode().getString(buffer);
	}

	public static String shortsToString(short[] array) {
		byte[] buffer = new byte[array.length << 1];
		for (int i = 0; i < array.length; ++i) {
			// Low byte first: 0x0041 becomes 0x41, then 0x00.
			buffer[i << 1] = (byte) (array[i]);
			buffer[(i << 1) + 1] = (byte) (array[i] >> 8);
		}


		return Encoding.getUnicode().getString(buffer);
	}
}
