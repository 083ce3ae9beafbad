package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.BitConverter;

/// Converts base data types to an array of bytes, and an array of bytes to base data types (big-endian).
public class ByteConverter {
	/// Writes the specified int value to the buffer in big-endian order.
	/// @param value The number to convert.
	/// @param buffer An array of bytes to receive the return value.
	/// @param index The index within buffer at which to begin writing.
	public static void writeInt(int value, byte[] buffer, int index) {
		// Big-endian: the most significant byte goes first. For example, 0x01020304 is stored as
		// 01 02 03 04.
		buffer[index] = (byte) ((value >> 24) & 0xff);
		buffer[index + 1] = (byte) ((value >> 16) & 0xff);
		buffer[index + 2] = (byte) ((value >> 8) & 0xff);
		buffer[index + 3] = (byte) ((value) & 0xff);
	}

	/// Writes the low 32 bits of a long to the specified byte array.
	/// @param value The long signed value to convert
	/// @param buffer A byte array to receive the output
	/// @param index The index within buffer at which to begin writing.
	public static void writeLong(long value, byte[] buffer, int index) {
		// Only the low 32 bits are written, in big-endian order. For example, 0x1_00000002L is
		// written as 00 00 00 02.
		buffer[index] = (byte) (((((int)value & 0xffffffff) >> 24) & 0xff));
		buffer[index + 1] = (byte) (((((int)value & 0xffffffff) >> 16) & 0xff));
		buffer[index + 2] = (byte) (((((int)value & 0xffffffff) >> 8) & 0xff));
		buffer[index + 3] = (byte) (((int)value & 0xffffffff) & 0xff);
	}

	/// Converts a floating-point value to the specified byte array.
	/// @param value The floating-point value to convert
	/// @param buffer A byte array to receive the output
	/// @param index The index within buffer at which to begin writing.
	public static void writeFloat(float value, byte[] buffer, int index) {
		// Byte order is reversed, which assumes BitConverter.getBytes returns little-endian bytes.
		// The result is big-endian.
		byte[] bytes = BitConverter.getBytes(value);
		buffer[index] = bytes[3];
		buffer[index + 1] = bytes[2];
		buffer[index + 2] = bytes[1];
		buffer[index + 3] = bytes[0];
	}

	/// Converts a floating-point value to the specified byte array.
	/// @param value The floating-point value to convert
	/// @param buffer A byte array to receive the output
	/// @param index The index within buffer at which to begin writing.
	public static void writeDouble(double value, byte[] buffer, int index) {
		// Same reversal as writeFloat, over all 8 bytes.
		byte[] bytes = BitConverter.getBytes(value);
		buffer[index + 0] = bytes[7];
		buffer[index + 1] = bytes[6];
		buffer[index + 2] = bytes[5];
		buffer[index + 3] = bytes[4];
		buffer[index + 4] = bytes[3];
		buffer[index + 5] = bytes[2];
		buffer[index + 6] = bytes[1];
		buffer[index + 7] = bytes[0];
	}

	/// Converts a signed short to the specified byte array.
	/// @param value The short signed value to convert
	/// @param buffer A byte array to receive the output
	/// @param index The index within buffer at which to begin writing.
	public static void writeShort(short value, byte[] buffer, int index) {
		// The cast keeps only the low 8 bits. For example, 0x1234 is written as 12 34.
		buffer[index] = (byte) (value >> 8);
		buffer[index + 1] = (byte) value;
	}

	/// Converts an unsigned short to the specified byte array.
	/// @param value The unsigned short value to convert
	/// @param buffer A byte array to receive the output
	/// @param index The index within buffer at which to begin writing.
	public static void writeUInt16(int value, byte[] buffer, int index) {
		// Masking first means a negative or larger value wraps to 16 bits. For example, -1 is
		// written as FF FF.
		value = value & 0xffff;
		buffer[index] = (byte) (value >> 8);
		buffer[index + 1] = (byte) value;
	}

	/// Returns a 32-bit integer converted from four bytes at a specified position in a byte array.
	/// @param bytes The array of bytes.
	/// @param index The starting position within bytes.
	/// @return A 32-bit integer formed by four bytes beginning at index.
	public static int readInt(byte[] bytes, int index) {
		if (bytes == null)
			throw new ArgumentNullException2("bytes");

		// The 4 bytes at index must lie inside the array. For example, with length 4 only index 0
		// is allowed.
		if (index < 0 || index + 4 > bytes.length)
			throw new ArgumentException2("index", "The index falls outside the bytes array.");


		// Masking with & 0xff stops sign extension of negative bytes. The shift into bit 31 can
		// make the result negative.
		return (((bytes[index] & 0xff) << 24) |
				((bytes[index + 1] & 0xff) << 16) |
				((bytes[index + 2] & 0xff) << 8) |
				((bytes[index + 3] & 0xff)));

	}

	/// Returns a floating-point value converted from four bytes at a specified position in a byte array.
	/// @param bytes The array of bytes.
	/// @param index The starting position within bytes.
	/// @return A floating-point value formed by four bytes beginning at index.
	public static float readFloat(byte[] bytes, int index) {
		if (bytes == null)
			throw new ArgumentNullException2("bytes");

		if (index < 0 || index + 4 > bytes.length)
			throw new ArgumentException2("index", "The index falls outside the bytes array.");

		// The big-endian input is reversed into little-endian order for BitConverter.toFloat.
		byte[] tmp = new byte[4];
		tmp[0] = bytes[index + 3]; // Reverse order
		tmp[1] = bytes[index + 2];
		tmp[2] = bytes[index + 1];
		tmp[3] = bytes[index + 0];
		return BitConverter.toFloat(tmp, 0);
	}

	/// Returns a double-precision floating-point value converted from eight bytes at a specified position in a byte array.
	/// @param bytes The array of bytes.
	/// @param index The starting position within bytes.
	/// @return A double-precision floating-point value formed by eight bytes beginning at index.
	public static double readDouble(byte[] bytes, int index) {
		if (bytes == null)
			throw new ArgumentNullException2("bytes");

		if (index < 0 || index + 8 > bytes.length)
			throw new ArgumentException2("index", "The index falls outside the bytes array.");

		byte[] tmp = new byte[8];
		tmp[0] = bytes[index + 7]; // Reverse order
		tmp[1] = bytes[index + 6]; // Reverse order
		tmp[2] = bytes[index + 5]; // Reverse order
		tmp[3] = bytes[index + 4]; // Reverse order
		tmp[4] = bytes[index + 3]; // Reverse order
		tmp[5] = bytes[index + 2]; // Reverse order
		tmp[6] = bytes[index + 1]; // Reverse order
		tmp[7] = bytes[index + 0]; // Reverse order
		return BitConverter.toDouble(tmp, 0);
	}

	/// Returns a 16-bit signed integer converted from two bytes at a specified position in a byte array.
	/// @param bytes The array of bytes.
	/// @param index The starting position within bytes.
	/// @return A 16-bit signed integer formed by two bytes beginning at index.
	public static short readShort(byte[] bytes, int index) {
		if (bytes == null)
			throw new ArgumentNullException2("bytes");

		if (index < 0 || index + 2 > bytes.length)
			throw new ArgumentException2("index", "The index falls outside the bytes array.");

		// The low bytes are masked, then the cast truncates to a signed short. For example, FF FE
		// reads as -2.
		return (short) ((bytes[index] & 0xff) << 8 | (bytes[index + 1] & 0xff));
	}
}
