/*
 * Converts 32-bit and 16-bit integers to and from big-endian byte order in arrays the caller
 * supplies; the writers do no checks of their own, while readInt validates its arguments before
 * reading.
 */
package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.codec.shared.internal.exceptions.ArgumentOutOfRangeException;

/**
 * Writes and reads big-endian integer values to and from byte arrays.
 
*/
public class ByteConverter
{
	public static void writeInt(int value, byte[] data, int offset)
	{
		// Most significant byte first, so 0x12345678 is stored as 12 34 56 78.
		data[offset] = (byte)((value >> 24) & 0xff);
		data[offset + 1] = (byte)((value >> 16) & 0xff);
		data[offset + 2] = (byte)((value >> 8) & 0xff);
		data[offset + 3] = (byte)(value & 0xff);
	}

	public static void writeLong(long value, byte[] data, int offset)
	{
		// Only the low 32 bits of value are written, as four big-endian bytes.
		data[offset] = (byte)(((value & 0xFFFFFFFFL) >> 24) & 0xff);
		data[offset + 1] = (byte)(((value & 0xFFFFFFFFL) >> 16) & 0xff);
		data[offset + 2] = (byte)(((value & 0xFFFFFFFFL) >> 8) & 0xff);
		data[offset + 3] = (byte)((value & 0xFFFFFFFFL) & 0xff);
	}

	public static void writeShort(int value, byte[] data, int offset)
	{
		// Only the low 16 bits count, so 0xABCD is stored as AB CD.
		data[offset] = (byte)((value & 0xffff) >> 8);
		data[offset + 1] = (byte)((value & 0xffff) & 0xff);
	}

	public static int readInt(byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException2("bytes");
		}

		if (startIndex < 0 || startIndex + 4 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// Masking each byte with 0xFF stops sign extension, so a byte of 0x80 contributes 128
		// rather than -128.
		return ((bytes[startIndex] & 0xFF) << 24) | ((bytes[startIndex + 1] & 0xFF) << 16) | ((bytes[startIndex + 2] & 0xFF) << 8) | (bytes[startIndex + 3] & 0xFF);
	}
}
