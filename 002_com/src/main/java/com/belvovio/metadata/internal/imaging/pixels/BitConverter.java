/*
 * Converts between primitive numbers and big-endian byte sequences, writing either into a new
 * array or at an offset in a caller's array. The integer helpers place the most significant byte
 * first. The readers check for null and for an index that lets the value fit, then reassemble the
 * value with shifts. Float and double work is handed to EndianConverter.INSTANCE, so their byte
 * order is set by that converter.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.EndianConverter;

public final class BitConverter {

    /**
     * Uses the shared EndianConverter rather than explicit shifts, so the byte layout follows that
     * converter.
     */
    public static byte[] doubleToBytes(double value) {
        byte[] buff = new byte[8];
        EndianConverter.INSTANCE.putDouble(value, buff, 0);
        return buff;
    }


    /**
     * Shifts each byte out from the top down, so 0x0102030405060708L becomes 01 02 03 04 05 06 07
     * 08.
     */
    public static byte[] longToBytes(long value) {
        byte[] buff = new byte[8];

        buff[0] = (byte) ((value >> 56) & 0xFF);
        buff[1] = (byte) ((value >> 48) & 0xFF);
        buff[2] = (byte) ((value >> 40) & 0xFF);
        buff[3] = (byte) ((value >> 32) & 0xFF);
        buff[4] = (byte) ((value >> 24) & 0xFF);
        buff[5] = (byte) ((value >> 16) & 0xFF);
        buff[6] = (byte) ((value >> 8) & 0xFF);
        buff[7] = (byte) (value & 0xFF);

        return buff;
    }

    public static byte[] intToBytes(int value) {
        byte[] buff = new byte[4];
        buff[0] = (byte) ((value >> 24) & 0xFF);
        buff[1] = (byte) ((value >> 16) & 0xFF);
        buff[2] = (byte) ((value >> 8) & 0xFF);
        buff[3] = (byte) (value & 0xFF);
        return buff;
    }

    /**
     * Takes a long so unsigned values up to 0xFFFFFFFF fit. Only the low 32 bits are written, so
     * 0x100000005L yields 00 00 00 05.
     */
    public static byte[] uint32ToBytes(long value) {
        byte[] buff = new byte[4];

        buff[0] = (byte) ((value >> 24) & 0xFF);
        buff[1] = (byte) ((value >> 16) & 0xFF);
        buff[2] = (byte) ((value >> 8) & 0xFF);
        buff[3] = (byte) (value & 0xFF);

        return buff;
    }

    /**
     * The byte casts keep only the low bits of each shift, so -2 (0xFFFE) gives FF FE.
     */
    public static byte[] shortToBytes(short value) {
        byte[] buff = new byte[2];
        buff[0] = (byte) (value >> 8);
        buff[1] = (byte) value;
        return buff;
    }

    /**
     * Only the low 16 bits survive, so 65535 gives FF FF and 65536 gives 00 00.
     */
    public static byte[] uint16ToBytes(int value) {
        byte[] buff = new byte[2];
        buff[0] = (byte) ((value >> 8) & 0xFF);
        buff[1] = (byte) value;
        return buff;
    }

    /**
     * There is no bounds check: the caller must ensure offset + 8 <= buffer.length. Otherwise an
     * ArrayIndexOutOfBoundsException is thrown after the earlier bytes have already been written.
     */
    public static void writeLong(long value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 56) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 48) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 40) & 0xFF);
        buffer[offset + 3] = (byte) ((value >> 32) & 0xFF);
        buffer[offset + 4] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 5] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 6] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 7] = (byte) (value & 0xFF);
    }

    /**
     * Same layout as intToBytes. The caller must leave four bytes from offset.
     */
    public static void writeInt(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 3] = (byte) (value & 0xFF);
    }

    /**
     * Writes only the low 32 bits of the long, most significant first.
     */
    public static void writeUint32(long value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 3] = (byte) (value & 0xFF);
    }

    /**
     * Delegates to EndianConverter, so the byte order matches readFloat rather than writeInt's
     * explicit shifts.
     */
    public static void writeFloat(float value, byte[] buffer, int offset) {
        EndianConverter.INSTANCE.putFloat(value, buffer, offset);
    }

    public static void writeShort(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    /**
     * Same bytes as writeShort. Taking an int lets callers pass unsigned values 0 to 65535.
     */
    public static void writeUint16(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    
    /**
     * Each byte is masked with 0xFFL before shifting to stop sign extension. Without the mask, a
     * byte such as 0x80 would set every higher bit of the result.
     */
    public static long readLong(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 8 > bytes.length))
		{
			throw new ArgumentException2("index", "The index falls outside the bytes array.");
		}
		return ((bytes[index] & 0xFFL)) << 56 | ((bytes[index + 1] & 0xFFL)) << 48 | ((bytes[index + 2] & 0xFFL)) << 40 |
			((bytes[index + 3] & 0xFFL)) << 32 | ((bytes[index + 4] & 0xFFL)) << 24 | ((bytes[index + 5] & 0xFFL)) << 16 |
			((bytes[index + 6] & 0xFFL)) << 8 | (bytes[index + 7] & 0xFFL);
    }
    

	/**
	 * The result is signed: bytes 80 00 00 00 read as Integer.MIN_VALUE, while readUint32 gives
	 * the unsigned value.
	 */
	public static int readInt(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 4 > bytes.length))
		{
			throw new ArgumentException2("index", "The index falls outside the bytes array.");
		}
		return ((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16) | ((bytes[index + 2] & 0xFF) << 8) |
			(bytes[index + 3] & 0xFF);
	}

	/**
	 * After the null and four-byte range checks, decoding is left to EndianConverter.
	 */
	public static float readFloat(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 4 > data.length))
		{
			throw new ArgumentException2("index", "The index falls outside the bytes array.");
		}

		return EndianConverter.INSTANCE.getFloat(data, index);
	}

	/**
	 * Decoding is left to EndianConverter after the null and index checks.
	 */
	public static double readDouble(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 4 > data.length))
		{
			throw new ArgumentException2("index", "The index falls outside the bytes array.");
		}

		return EndianConverter.INSTANCE.getDouble(data, index);
	}

	public static long readUint32(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 4 > data.length))
		{
			// This message reports the end position index + 4, not the index itself.
			throw new ArgumentException2(
				"index",
				String.format("The index %d falls outside the bytes array (length : %d).", index + 4, data.length));
		}

		// The int built from the four bytes may be negative, so it is widened and masked. FF FF FF
		// FF becomes 4294967295 rather than -1.
		return (long) (((data[index] & 0xFF) << 24) | ((data[index + 1] & 0xFF) << 16) |
			((data[index + 2] & 0xFF) << 8) | (data[index + 3] & 0xFF)) &
			0xffffffffL;
	}

	public static short readShort(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 2 > data.length))
		{
			throw new ArgumentException2("index", "The index falls outside the bytes array.");
		}

		return (short) (((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF));
	}

	/**
	 * Returns 0 to 65535. The same bytes FF FF read through readShort give -1 instead.
	 */
	public static int readUint16(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || (index + 2 > data.length))
		{
			throw new ArgumentException2("index", "The index falls outside the bytes array.");
		}

		return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
	}
}
