/*
 * Converts between primitive numbers and byte arrays by delegating to BitConversion, passing the
 * same true flag on every call. The read methods shift the given index left by 3, multiplying it
 * by 8, and hand that to BitConversion as the position. The unsigned read variants widen and mask
 * the signed read so the result is never negative. The write methods mask unsigned inputs down to
 * their width before encoding, and toHexString formats a slice of bytes as hyphen-separated hex.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.parsing.BitConversion;

public class ByteConverter {
    public ByteConverter() {
    }

    /**
     * Masks the signed 16-bit read with 0xFFFF, so a read of -1 becomes 65535.
     */
    public static int toUInt16(byte[] array, int startIndex) {
        return BitConversion.readInt16(array, startIndex << 3, true) & '\uffff';
    }

    /**
     * Widens to long before masking with 0xFFFFFFFF, so a read of -1 becomes 4294967295 instead of
     * staying negative.
     */
    public static long toUInt32(byte[] array, int startIndex) {
        return (long) BitConversion.readInt32(array, startIndex << 3, true) & 4294967295L;
    }

    public static long toInt64(byte[] array, int startIndex) {
        return BitConversion.readInt64(array, startIndex << 3, true);
    }

    public static int toInt32(byte[] array, int startIndex) {
        return BitConversion.readInt16(array, startIndex << 3, true);
    }

    public static int toInt32Unchecked(byte[] array, int startIndex) {
        return BitConversion.readInt32(array, startIndex << 3, true);
    }

    public static long toInt64Alt(byte[] array, int startIndex) {
        return BitConversion.readInt64(array, startIndex << 3, true);
    }

    public static float toSingle(byte[] array, int startIndex) {
        return BitConversion.readSingle(array, startIndex << 3, true);
    }

    public static double toDouble(byte[] array, int startIndex) {
        return BitConversion.readDouble(array, startIndex << 3, true);
    }

    public static byte[] getBytesDouble(double value) {
        return BitConversion.getBytes(value, true);
    }

    public static byte[] getBytesSingle(float value) {
        return BitConversion.getBytes(value, true);
    }

    public static byte[] getBytesInt16(short value) {
        return BitConversion.getBytes(value, true);
    }

    /**
     * Keeps only the low 16 bits; 65535 casts to the short -1, so both values produce the same
     * bytes.
     */
    public static byte[] getBytesUInt16(int value) {
        return BitConversion.getBytes((short) (value & '\uffff'), true);
    }

    public static byte[] getBytesInt32(int value) {
        return BitConversion.getBytes(value, true);
    }

    /**
     * Keeps only the low 32 bits of the long; 4294967295 encodes exactly as the int -1 does.
     */
    public static byte[] getBytesUInt32(long value) {
        return BitConversion.getBytes((int) (value & 4294967295L), true);
    }

    public static byte[] getBytesInt64(long value) {
        return BitConversion.getBytes(value, true);
    }

    public static byte[] getBytesUInt64(long value) {
        return BitConversion.getBytes(value, true);
    }

    public static String toHexString(byte[] byteArray) {
        return toHexString(byteArray, 0);
    }

    /**
     * Covers the rest of the array from offset, so a 10-byte array with offset 4 formats 6 bytes.
     */
    public static String toHexString(byte[] byteArray, int offset) {
        return toHexString(byteArray, offset, byteArray.length - offset);
    }

    public static String toHexString(byte[] byteArray, int offset, int length) {
        // Copies the slice first so only those bytes are formatted; a negative length fails at the
        // allocation, and a slice running past the end fails in System.arraycopy.
        byte[] b = new byte[length];
        System.arraycopy(byteArray, offset, b, 0, length);
        return BitConversion.toHex(b, BitConversion.HexDigits.STANDARD, BitConversion.Separator.HYPHEN, false, BitConversion.HexLayout.STANDARD);
    }
}
