package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Conversions between base types and their bytes (System.BitConverter), little-endian as .NET
 * lays them out.
 */
public final class BitConverter {
    private BitConverter() {
    }

    public static int toInt32(byte[] value, int startIndex) {
        return (value[startIndex] & 0xFF) | (value[startIndex + 1] & 0xFF) << 8
                | (value[startIndex + 2] & 0xFF) << 16 | (value[startIndex + 3] & 0xFF) << 24;
    }

    public static byte[] getBytes(short value) {
        return bytes(value, 2);
    }

    public static byte[] getBytes(int value) {
        return bytes(value, 4);
    }

    public static byte[] getBytes(long value) {
        return bytes(value, 8);
    }

    /** The two bytes of an unsigned 16-bit value held in an int. */
    public static byte[] getBytesUInt16(int value) {
        return bytes(value, 2);
    }

    /** The four bytes of an unsigned 32-bit value held in a long. */
    public static byte[] getBytesUInt32(long value) {
        return bytes(value, 4);
    }

    private static byte[] bytes(long value, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (value >>> (8 * i));
        }
        return result;
    }
}
