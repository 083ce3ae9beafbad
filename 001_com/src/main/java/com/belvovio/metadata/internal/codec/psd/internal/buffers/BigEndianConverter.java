/*
 * Converts between Java numbers and big-endian byte sequences inside caller-supplied arrays, with
 * the most significant byte at the lowest index. The write methods store from index onward with no
 * argument checks, while each read method first rejects a null array or a range that runs past the
 * end. Float and double values go through ByteConverter, and their byte order is reversed on both
 * write and read so the two directions match.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.ByteConverter;

public class BigEndianConverter {

    /**
     * Each byte is shifted down to the low position, so 0x12345678 is stored as 12 34 56 78; an
     * index closer than four to the end throws ArrayIndexOutOfBoundsException after the earlier
     * bytes are already written.
     */
    public static void writeInt(int value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 3] = (byte) (value & 0xFF);
    }

    public static void writeLong(long value, byte[] bytes, int index) {
        bytes[index] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
        bytes[index + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
        bytes[index + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
        bytes[index + 3] = (byte) ((value & 0xFFFFFFFFL) & 0xFF);
    }

    /**
     * The four bytes from ByteConverter.floatToBytes are stored in reverse order, the same
     * reversal readFloat undoes.
     */
    public static void writeFloat(float value, byte[] bytes, int index) {
        byte[] floatBytes = ByteConverter.floatToBytes(value);
        bytes[index] = floatBytes[3];
        bytes[index + 1] = floatBytes[2];
        bytes[index + 2] = floatBytes[1];
        bytes[index + 3] = floatBytes[0];
    }

    public static void writeDouble(double value, byte[] bytes, int index) {
        byte[] doubleBytes = ByteConverter.doubleToBytes(value);
        bytes[index + 0] = doubleBytes[7];
        bytes[index + 1] = doubleBytes[6];
        bytes[index + 2] = doubleBytes[5];
        bytes[index + 3] = doubleBytes[4];
        bytes[index + 4] = doubleBytes[3];
        bytes[index + 5] = doubleBytes[2];
        bytes[index + 6] = doubleBytes[1];
        bytes[index + 7] = doubleBytes[0];
    }

    public static void writeShort(short value, byte[] bytes, int index) {
        bytes[index] = (byte) (value >> 8);
        bytes[index + 1] = (byte) (value);
    }

    /**
     * Only the low 16 bits are kept, so 65535 becomes FF FF and 65536 wraps to 00 00.
     */
    public static void writeUnsignedShort(int value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value & 0xFFFF) >> 8);
        bytes[index + 1] = (byte) (value & 0xFFFF);
    }

    public static int readInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        // The index + 4 bound allows a read that ends exactly at the array end; a 4-byte array,
        // for example, accepts only index 0.
        if (index < 0 || (index + 4) > bytes.length) {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }

        // Masking each byte with 0xFF stops sign extension, so bytes 00 00 01 FF give 511 rather
        // than a negative value.
        return (int) ((bytes[index] & 0xFF) << 24 | (bytes[index + 1] & 0xFF) << 16 | (bytes[index + 2] & 0xFF) << 8 | bytes[index + 3] & 0xFF);
    }

    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || (index + 4) > bytes.length) {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }

        // The big-endian bytes are copied reversed into a scratch array, mirroring writeFloat,
        // before ByteConverter.bytesToFloat decodes them.
        byte[] be = new byte[4];
        be[0] = bytes[index + 3];
        be[1] = bytes[index + 2];
        be[2] = bytes[index + 1];
        be[3] = bytes[index + 0];

        return ByteConverter.bytesToFloat(be, 0);
    }

    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || (index + 8) > bytes.length) {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }

        byte[] be = new byte[8];
        be[0] = bytes[index + 7];
        be[1] = bytes[index + 6];
        be[2] = bytes[index + 5];
        be[3] = bytes[index + 4];
        be[4] = bytes[index + 3];
        be[5] = bytes[index + 2];
        be[6] = bytes[index + 1];
        be[7] = bytes[index + 0];

        return ByteConverter.bytesToDouble(be, 0);
    }

    public static short readShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || (index + 2) > bytes.length) {
            throw new ArgumentException2("index", "The index falls outside the bytes array.");
        }

        // Bytes FF FE combine to 0xFFFE, which the cast to short turns into -2.
        return (short) ((bytes[index] & 0xFF) << 8 | bytes[index + 1] & 0xFF);
    }
}
