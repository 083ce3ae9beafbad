package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.system.BitConverter;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentOutOfRangeException2;

/**
 * Provides static methods to read/write values from/to byte buffers using Big-Endian convention.
 */
public class EndianConverter {
    /**
     * Stores the integer value in the specified buffer.
     *
     * @param value The value.
     * @param buffer The buffer.
     * @param startIndex The start index.
     */
    public static void writeInt32(int value, byte[] buffer, int startIndex) {
        // Most significant byte first: 0x11223344 is written as 11 22 33 44.
        buffer[startIndex + 0] = (byte)((value >> 24) & 0x000000FF);
        buffer[startIndex + 1] = (byte)((value >> 16) & 0x000000FF);
        buffer[startIndex + 2] = (byte)((value >> 8) & 0x000000FF);
        buffer[startIndex + 3] = (byte)((value >> 0) & 0x000000FF);
    }

    /**
     * Stores the long value in the specified buffer.
     *
     * @param value The value.
     * @param buffer The buffer.
     * @param startIndex The start index.
     */
    public static void writeInt64(long value, byte[] buffer, int startIndex) {
        // All 8 bytes of value are written, most significant byte first.
        buffer[startIndex + 0] = (byte)((value >> 56) & 0x000000FF);
        buffer[startIndex + 1] = (byte)((value >> 48) & 0x000000FF);
        buffer[startIndex + 2] = (byte)((value >> 40) & 0x000000FF);
        buffer[startIndex + 3] = (byte)((value >> 32) & 0x000000FF);
        buffer[startIndex + 4] = (byte)((value >> 24) & 0x000000FF);
        buffer[startIndex + 5] = (byte)((value >> 16) & 0x000000FF);
        buffer[startIndex + 6] = (byte)((value >> 8) & 0x000000FF);
        buffer[startIndex + 7] = (byte)(value & 0x000000FF);
    }

    /**
     * Stores the real value in the specified buffer.
     *
     * @param value The value.
     * @param buffer The buffer.
     * @param startIndex The start index.
     */
    public static void writeSingle(float value, byte[] buffer, int startIndex) {
        byte[] temp = BitConverter.getBytes(value);
        // The order is reversed, which assumes BitConverter returns the least significant byte
        // first.
        buffer[startIndex + 0] = temp[3];
        buffer[startIndex + 1] = temp[2];
        buffer[startIndex + 2] = temp[1];
        buffer[startIndex + 3] = temp[0];
    }

    /**
     * Stores the real value in the specified buffer.
     *
     * @param value The value.
     * @param buffer The buffer.
     * @param startIndex The start index.
     */
    public static void writeDouble(double value, byte[] buffer, int startIndex) {
        byte[] temp = BitConverter.getBytes(value);
        buffer[startIndex + 0] = temp[7];
        buffer[startIndex + 1] = temp[6];
        buffer[startIndex + 2] = temp[5];
        buffer[startIndex + 3] = temp[4];
        buffer[startIndex + 4] = temp[3];
        buffer[startIndex + 5] = temp[2];
        buffer[startIndex + 6] = temp[1];
        buffer[startIndex + 7] = temp[0];
    }

    /**
     * Stores the short value in the specified buffer.
     *
     * @param value The value.
     * @param buffer The buffer.
     * @param startIndex The start index.
     */
    public static void writeInt16(short value, byte[] buffer, int startIndex) {
        // Example: 0x1234 is written as 12 34.
        buffer[startIndex + 0] = (byte)(value >> 8);
        buffer[startIndex + 1] = (byte)value;
    }

    /**
     * Stores the unsigned short value in the specified buffer.
     *
     * @param value The value.
     * @param buffer The buffer.
     * @param startIndex The start index.
     */
    public static void writeUInt16(int value, byte[] buffer, int startIndex) {
        // Only the low 16 bits are kept, so 0x12345 is written as 23 45.
        long word = value & 0xFFFFL;
        buffer[startIndex + 0] = (byte)(word >> 8);
        buffer[startIndex + 1] = (byte)word;
    }

    /**
     * Reads the integer value from the specified buffer.
     *
     * @param bytes The buffer.
     * @param startIndex The start index.
     * @return The read value.
     */
    public static int readInt32(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        // Bounds are checked before reading, so an index too large throws this exception instead
        // of an array index error.
        if (startIndex < 0 || startIndex + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
        // Masking each byte with 0xFF stops sign extension; bytes FF FF FF FE read as -2.
        return ((bytes[startIndex] & 0xFF) << 24)
                | ((bytes[startIndex + 1] & 0xFF) << 16)
                | ((bytes[startIndex + 2] & 0xFF) << 8)
                | (bytes[startIndex + 3] & 0xFF);
    }

    /**
     * Reads the real value from the specified buffer.
     *
     * @param bytes The buffer.
     * @param startIndex The start index.
     * @return The read value.
     */
    public static float readSingle(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (startIndex < 0 || startIndex + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
        byte[] temp = new byte[4];
        // The bytes are reversed into BitConverter's byte order before decoding.
        temp[0] = bytes[startIndex + 3];
        temp[1] = bytes[startIndex + 2];
        temp[2] = bytes[startIndex + 1];
        temp[3] = bytes[startIndex + 0];
        return BitConverter.toSingle(temp, 0);
    }

    /**
     * Reads the real value from the specified buffer.
     *
     * @param bytes The buffer.
     * @param startIndex The start index.
     * @return The read value.
     */
    public static double readDouble(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (startIndex < 0 || startIndex + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
        byte[] temp = new byte[8];
        temp[0] = bytes[startIndex + 7];
        temp[1] = bytes[startIndex + 6];
        temp[2] = bytes[startIndex + 5];
        temp[3] = bytes[startIndex + 4];
        temp[4] = bytes[startIndex + 3];
        temp[5] = bytes[startIndex + 2];
        temp[6] = bytes[startIndex + 1];
        temp[7] = bytes[startIndex + 0];
        return BitConverter.toDouble(temp, 0);
    }

    /**
     * Reads the short value from the specified buffer.
     *
     * @param bytes The buffer.
     * @param startIndex The start index.
     * @return The read value.
     */
    public static short readInt16(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (startIndex < 0 || startIndex + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
        // The cast back to short restores the sign; FF FE reads as -2.
        return (short)(((bytes[startIndex] & 0xFF) << 8) | (bytes[startIndex + 1] & 0xFF));
    }
}
