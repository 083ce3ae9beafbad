/*
 * Converts numbers to and from big-endian byte sequences, with the most significant byte at the
 * given index. Integer writers shift and mask by hand. The float and double methods reverse the
 * byte order that BitConverter produces or expects. Write methods do no argument checks, so a null
 * or too-short array fails with the JVM's own exceptions. Read methods validate first and throw
 * ArgumentNullException or ArgumentOutOfRangeException.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.BitConverter;

public class EndianConverter {
    /**
     * Example: writing 0x12345678 at index 0 stores 12 34 56 78.
     */
    public static void writeInt32(int data, byte[] bytes, int index) {
        bytes[index] = (byte) ((data >> 24) & 0xff);
        bytes[index + 1] = (byte) ((data >> 16) & 0xff);
        bytes[index + 2] = (byte) ((data >> 8) & 0xff);
        bytes[index + 3] = (byte) (data & 0xff);
    }


    public static void writeUInt32(long data, byte[] bytes, int index) {//long 32 bit

        // The long carries an unsigned 32-bit value, and the mask drops any higher bits. So
        // 4294967295 writes FF FF FF FF, and 0x100000001 writes 00 00 00 01.
        bytes[index] = (byte) ((data & 0xFFFFFFFFl) >> 24 & 0xFF);
        bytes[index + 1] = (byte) ((data & 0xFFFFFFFFl) >> 16 & 0xFF);
        bytes[index + 2] = (byte) ((data & 0xFFFFFFFFl) >> 8 & 0xFF);
        bytes[index + 3] = (byte) ((data & 0xFFFFFFFFl) & 0xFF);
    }

    public static void writeFloat(float data, byte[] bytes, int index) {
        byte[] floatBytes = BitConverter.floatToBytes(data);
        // BitConverter's four bytes are stored in reverse order; readFloat undoes exactly this
        // reversal.
        bytes[index] = floatBytes[3];
        bytes[index + 1] = floatBytes[2];
        bytes[index + 2] = floatBytes[1];
        bytes[index + 3] = floatBytes[0];
    }

    public static void writeDouble(double data, byte[] bytes, int index) {
        byte[] doubleBytes = BitConverter.doubleToBytes(data);
        // Same reversal as writeFloat, over eight bytes; readDouble mirrors it.
        bytes[index + 0] = doubleBytes[7];
        bytes[index + 1] = doubleBytes[6];
        bytes[index + 2] = doubleBytes[5];
        bytes[index + 3] = doubleBytes[4];
        bytes[index + 4] = doubleBytes[3];
        bytes[index + 5] = doubleBytes[2];
        bytes[index + 6] = doubleBytes[1];
        bytes[index + 7] = doubleBytes[0];
    }

    public static void writeInt16(short data, byte[] bytes, int index) {
        // The byte casts keep the low 8 bits. So 0x1234 writes 12 34, and -2 (0xFFFE) writes FF
        // FE.
        bytes[index] = (byte) (data >> 8);
        bytes[index + 1] = (byte) data;
    }

    public static void writeUInt16(int data, byte[] bytes, int index) {
        // Only the low 16 bits are written, so 0x12345 stores 23 45.
        bytes[index] = (byte) (((data & 0xffff) >> 8));
        bytes[index + 1] = (byte) ((data & 0xffff));
    }

    public static int readInt32(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        // Four bytes must be available from startIndex. For example, a 6-byte array with
        // startIndex 3 is rejected because 3 + 4 > 6.
        if (startIndex < 0 || startIndex + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // Each byte is masked with 0xff to stop sign extension. Bytes 80 00 00 01 give 0x80000001,
        // a negative int.
        return ((bytes[startIndex] & 0xff) << 24) | ((bytes[startIndex + 1] & 0xff) << 16) |
                ((bytes[startIndex + 2] & 0xff) << 8) | (bytes[startIndex + 3] & 0xff);
    }

    public static float readFloat(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (startIndex < 0 || startIndex + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] floatBytes = new byte[4];
        // The bytes are reversed into a temporary array, so BitConverter receives the order that
        // writeFloat took from it.
        floatBytes[0] = bytes[startIndex + 3];
        floatBytes[1] = bytes[startIndex + 2];
        floatBytes[2] = bytes[startIndex + 1];
        floatBytes[3] = bytes[startIndex + 0];

        return BitConverter.bytesToFloat(floatBytes, 0);
    }

    public static double readDouble(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (startIndex < 0 || startIndex + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] doubleBytes = new byte[8];
        // The eight bytes are reversed as the mirror of writeDouble.
        doubleBytes[0] = bytes[startIndex + 7];
        doubleBytes[1] = bytes[startIndex + 6];
        doubleBytes[2] = bytes[startIndex + 5];
        doubleBytes[3] = bytes[startIndex + 4];
        doubleBytes[4] = bytes[startIndex + 3];
        doubleBytes[5] = bytes[startIndex + 2];
        doubleBytes[6] = bytes[startIndex + 1];
        doubleBytes[7] = bytes[startIndex + 0];

        return BitConverter.bytesToDouble(doubleBytes, 0);
    }

    public static short readInt16(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (startIndex < 0 || startIndex + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The cast to short restores the sign, so bytes FF FE read as -2.
        return (short) (((bytes[startIndex] & 0xff) << 8) | (bytes[startIndex + 1] & 0xff));
    }

}
