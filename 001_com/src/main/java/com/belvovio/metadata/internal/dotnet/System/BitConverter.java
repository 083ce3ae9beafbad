package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteCodec;

/// Converts base data types to an array of bytes and an array of bytes to base
/// data types. All conversions use little-endian byte order.


public class BitConverter {
    /**
     * Fixed at true; every reader and writer below passes little-endian order.
     */
    public static final boolean littleEndian = true;

    /// Returns the low 16 bits of the value read at the specified byte offset,
    /// as an unsigned integer.

    public static int toUInt16(byte[] data, int offset) {

        // Only the two bytes at the offset are read, combined in little-endian order (low byte
        // first).
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
    }

    // unsigned
    public static long toUInt32(byte[] data, int offset) {

        // The mask keeps the 32 bits as a non-negative long. For example, bytes FF FF FF FF give
        // 4294967295.
        return 0xFFFFFFFFL & (ByteCodec.readUInt(data, offset * 8, littleEndian));
    }

    public static long toInt64(byte[] data, int offset) {

        return ByteCodec.readLong(data, offset * 8, littleEndian);
    }

    /// Returns a 32-bit signed integer read at the specified byte offset.

    public static int toInt32(byte[] data, int offset) {

        return ByteCodec.readInt(data, offset * 8, littleEndian);
    }

    // unsigned 32-bit value kept in an int
    public static int toUInt32AsInt(byte[] data, int index) {
        // The unsigned value stays in an int, so values of 2^31 and above come back negative.
        return ByteCodec.readUInt(data, index * 8, littleEndian);
    }

    public static long toUInt64(byte[] data, int offset) {

        // Identical to toInt64: the 64 bits come back unchanged, and values of 2^63 and above are
        // negative.
        return ByteCodec.readLong(data, offset * 8, littleEndian);
    }

    public static boolean toBoolean(byte[] data, int offset) {

        // Any non-zero byte reads as true, not only 1.
        return data[offset] != 0;
    }

    /// Returns a character read at the specified byte offset.

    public static char toChar(byte[] data, int offset) {
        return (char) toUInt16(data, offset);
    }

    /// Returns a single-precision floating point number read at the specified byte offset.

    public static float toSingle(byte[] data, int offset) {
        return ByteCodec.readFloat(data, offset * 8, littleEndian);
    }

    /// Returns a double-precision floating point number read at the specified byte offset.

    public static double toDouble(byte[] data, int offset) {
        return ByteCodec.readDouble(data, offset * 8, littleEndian);
    }

    /// Returns an array of bytes with a length of 1.

    public static byte[] getBytes(byte value) {
        return new byte[]{value};
    }

    /// Returns an array of bytes with a length of 1: 1 for `true`, 0 for `false`.

    public static byte[] getBytes(Boolean value) {
        byte[] buf = new byte[1];
        buf[0] = (byte) (value ? 1 : 0);
        return buf;
    }

    /// Returns the bytes of a character, converted as a 16-bit integer.

    public static byte[] getBytes(char value) {
        // The char becomes 2 bytes in little-endian order. For example, 'A' (0x41) becomes 41 00.
        return getBytes((short) value);
    }

    /// Returns the bytes of a double-precision floating point number.

    public static byte[] getBytes(double value) {
        return ByteCodec.toBytes(value, true);
    }

    /// Returns the bytes of a single-precision floating point number.

    public static byte[] getBytes(float value) {
        return ByteCodec.toBytes(value, true);
    }

    /// Returns the bytes of a 16-bit signed integer.

    public static byte[] getBytes(short value) {
        return ByteCodec.toBytes(value, true);
    }

    /// Returns the bytes of a 16-bit unsigned integer.

    public static byte[] getBytesUInt16(int value) {
        // Only the low 16 bits are kept. For example, 0x12345 becomes 45 23.
        return ByteCodec.toBytes((short) (value & 0xFFFF), true);
    }

    /// Returns the bytes of a 32-bit signed integer.

    public static byte[] getBytesInt32(int value) {
        return ByteCodec.toBytes(value, true);
    }

    /// Returns the bytes of a 32-bit unsigned integer.

    public static byte[] getBytesUInt32(long value) {
        // Only the low 32 bits of the long are written, giving 4 bytes.
        return ByteCodec.toBytes((int) (value & 0xFFFFFFFFL), true);
    }

    /// Returns the bytes of a 64-bit signed integer.

    public static byte[] getBytesInt64(long value) {
        return ByteCodec.toBytes(value, true);
    }

    /// Returns the bytes of a 64-bit unsigned integer.

    public static byte[] getBytesUInt64(long value) {
        return ByteCodec.toBytes(value, true);
    }

    /// Converts each element of an array of bytes to its hexadecimal string representation.
    ///
    /// ## Returns
    ///  A string of uppercase hexadecimal pairs separated by hyphens; for example, "7F-2C-4A-00".

    public static String toHexString(byte[] value) {
        return toHexString(value, 0);
    }

    /// Converts the bytes from `startIndex` to the end of the array to their
    /// hexadecimal string representation.

    public static String toHexString(byte[] value, int startIndex) {
        return toHexString(value, startIndex, value.length - startIndex);
    }


    /// Converts `length` bytes starting at `startIndex` to their hexadecimal
    /// string representation, as uppercase pairs separated by hyphens.

    public static String toHexString(byte[] value, int startIndex, int length) {
        // Copies the range first. A startIndex or length outside the array throws from arraycopy
        // before any formatting.
        byte[] tmp = new byte[length];
        System.arraycopy(value, startIndex, tmp, 0, length);
        return ByteCodec.toHexString(tmp,
                ByteCodec.HexCase.UPPER,
                ByteCodec.Separator.HYPHEN,
                false,
                ByteCodec.FormatFlags.NONE);
    }

    public static double bitsToDouble(long data) {
        // Writes the long as 8 little-endian bytes and reads them back as a double, so the bits
        // are reinterpreted, not converted numerically.
        return BitConverter.toDouble(BitConverter.getBytesInt64(data), 0);
    }

    public static long doubleToBits(double data) {
        return BitConverter.toUInt64(BitConverter.getBytes(data), 0);
    }

}
