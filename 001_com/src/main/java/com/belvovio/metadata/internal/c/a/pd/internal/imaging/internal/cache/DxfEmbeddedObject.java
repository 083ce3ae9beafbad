/*
 * Converts between Java primitives and byte arrays with the most significant byte first, in three
 * styles: toBytes-style methods return a new array, write-style methods fill a caller's buffer
 * from startIndex, and read-style methods decode from an array at index. Integer types are built
 * by shifting and masking each byte. Float and double go through ByteConverter with their bytes
 * reversed on both write and read, so each reader undoes its matching writer. No method keeps
 * state, and the unsigned variants take or return a wider Java type so values above the signed
 * range survive.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;

// Big-endian conversions between primitive values and byte arrays.
public class DxfEmbeddedObject {

    /**
     * Returns the four bytes that ByteConverter gives for the float in reverse order; readFloat
     * reverses them back.
     */
    public static byte[] toBytes(float value) {
        byte[] bytes = ByteConverter.getBytes(value);
        return new byte[] { bytes[3], bytes[2], bytes[1], bytes[0] };
    }

    /**
     * Works like the float overload, with all eight bytes of the double reversed end to end.
     */
    public static byte[] toBytes(double value) {
        byte[] bytes = ByteConverter.getBytes(value);
        return new byte[] { bytes[7], bytes[6], bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0] };
    }

    /**
     * Each byte is the value shifted right by a multiple of 8 and masked, so 0x0102030405060708L
     * yields 01 02 03 04 05 06 07 08.
     */
    public static byte[] toBytes(long value) {
        return new byte[] { (byte) ((value >> 56) & 0xff), (byte) ((value >> 48) & 0xff), (byte) ((value >> 40) & 0xff), (byte) ((value >> 32) & 0xff),
                (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) (value & 0xff) };
    }

    /**
     * Produces exactly the same byte order as toBytes(long).
     */
    public static byte[] toBytesBe(long value) {
        return new byte[] { (byte) ((value >> 56) & 0xff), (byte) ((value >> 48) & 0xff), (byte) ((value >> 40) & 0xff), (byte) ((value >> 32) & 0xff),
                (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) (value & 0xff) };
    }

    /**
     * The highest byte comes first: -1 yields FF FF FF FF and 258 yields 00 00 01 02.
     */
    public static byte[] toBytes(int value) {
        return new byte[] { (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) (value & 0xff) };
    }

    /**
     * Only the low 32 bits count, so 4294967295 yields FF FF FF FF and 0x100000002L yields 00 00
     * 00 02.
     */
    public static byte[] toUInt32Bytes(long value) {
        value &= 0xffffffffL;
        return new byte[] { (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) (value & 0xff) };
    }

    /**
     * The cast to byte drops the upper bits, so for -2 (0xFFFE) the shifted value -1 becomes FF
     * and the second byte is FE.
     */
    public static byte[] toBytes(short value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    /**
     * An int above 65535 is written by its low 16 bits: 70000 (0x11170) becomes 0x1170, giving 11
     * 70.
     */
    public static byte[] toUInt16Bytes(int value) {
        value &= 0xffff;
        return new byte[] { (byte) (value >> 8), (byte) (value & 0xff) };
    }

    // In BigEndian order:
    public static void writeBytes(long value, byte[] buffer, int startIndex) {
        // The buffer is not checked first and must hold eight bytes from startIndex. If it is
        // shorter, the leading bytes are already written when the ArrayIndexOutOfBoundsException
        // is thrown.
        buffer[startIndex] = (byte) ((value >> 56) & 0xff);
        buffer[startIndex + 1] = (byte) ((value >> 48) & 0xff);
        buffer[startIndex + 2] = (byte) ((value >> 40) & 0xff);
        buffer[startIndex + 3] = (byte) ((value >> 32) & 0xff);
        buffer[startIndex + 4] = (byte) ((value >> 24) & 0xff);
        buffer[startIndex + 5] = (byte) ((value >> 16) & 0xff);
        buffer[startIndex + 6] = (byte) ((value >> 8) & 0xff);
        buffer[startIndex + 7] = (byte) (value & 0xff);
    }

    /**
     * Writes the same byte order as writeBytes(long, byte[], int) and needs the same eight bytes
     * of room.
     */
    public static void writeBytesBe(long value, byte[] buffer, int startIndex) {
        buffer[startIndex] = (byte) ((value >> 56) & 0xff);
        buffer[startIndex + 1] = (byte) ((value >> 48) & 0xff);
        buffer[startIndex + 2] = (byte) ((value >> 40) & 0xff);
        buffer[startIndex + 3] = (byte) ((value >> 32) & 0xff);
        buffer[startIndex + 4] = (byte) ((value >> 24) & 0xff);
        buffer[startIndex + 5] = (byte) ((value >> 16) & 0xff);
        buffer[startIndex + 6] = (byte) ((value >> 8) & 0xff);
        buffer[startIndex + 7] = (byte) (value & 0xff);
    }

    /**
     * Needs four bytes of room; the layout matches toBytes(int), so readInt32 at the same index
     * returns the value.
     */
    public static void writeBytes(int value, byte[] buffer, int startIndex) {
        buffer[startIndex] = (byte) ((value >> 24) & 0xff);
        buffer[startIndex + 1] = (byte) ((value >> 16) & 0xff);
        buffer[startIndex + 2] = (byte) ((value >> 8) & 0xff);
        buffer[startIndex + 3] = (byte) (value & 0xff);
    }

    public static void writeUInt32(long value, byte[] buffer, int startIndex) {
        // The mask keeps the unsigned 32-bit range, so readUInt32 at the same index returns any
        // value from 0 to 4294967295 unchanged.
        value &= 0xffffffffL;
        buffer[startIndex] = (byte) ((value >> 24) & 0xff);
        buffer[startIndex + 1] = (byte) ((value >> 16) & 0xff);
        buffer[startIndex + 2] = (byte) ((value >> 8) & 0xff);
        buffer[startIndex + 3] = (byte) (value & 0xff);
    }

    public static void writeBytes(float value, byte[] buffer, int startIndex) {
        // Stores the ByteConverter bytes in reverse, which is the inverse of the copy readFloat
        // makes.
        byte[] bytes = ByteConverter.getBytes(value);
        buffer[startIndex] = bytes[3];
        buffer[startIndex + 1] = bytes[2];
        buffer[startIndex + 2] = bytes[1];
        buffer[startIndex + 3] = bytes[0];
    }

    public static void writeBytes(double value, byte[] buffer, int startIndex) {
        // Eight-byte counterpart of the float writer; readDouble reverses the bytes the same way.
        byte[] bytes = ByteConverter.getBytes(value);
        buffer[startIndex + 0] = bytes[7];
        buffer[startIndex + 1] = bytes[6];
        buffer[startIndex + 2] = bytes[5];
        buffer[startIndex + 3] = bytes[4];
        buffer[startIndex + 4] = bytes[3];
        buffer[startIndex + 5] = bytes[2];
        buffer[startIndex + 6] = bytes[1];
        buffer[startIndex + 7] = bytes[0];
    }

    public static void writeBytes(short value, byte[] buffer, int startIndex) {
        buffer[startIndex] = (byte) (value >> 8);
        buffer[startIndex + 1] = (byte) value;
    }

    public static void writeUInt16(int value, byte[] buffer, int startIndex) {
        // Keeps only the low 16 bits, matching toUInt16Bytes.
        value &= 0xffff;
        buffer[startIndex] = (byte) (value >> 8);
        buffer[startIndex + 1] = (byte) (value & 0xff);
    }

    public static long readInt64(byte[] bytes, int index) {
        // Every reader rejects a null array, and then any index whose window of the value's width
        // (8 here) would run past the end. Both checks happen before the array is read, so index 0
        // on a 7-byte array fails here.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // Masking each byte with 0xff before widening keeps a byte such as 0x80 at 128 in its
        // slot, so it cannot fill the higher bits with ones.
        return (((long) (bytes[index] & 0xff)) << 56)
                | (((long) (bytes[index + 1] & 0xff)) << 48)
                | (((long) (bytes[index + 2] & 0xff)) << 40)
                | (((long) (bytes[index + 3] & 0xff)) << 32)
                | (((long) (bytes[index + 4] & 0xff)) << 24)
                | (((long) (bytes[index + 5] & 0xff)) << 16)
                | (((long) (bytes[index + 6] & 0xff)) << 8)
                | ((bytes[index + 7] & 0xff));
    }

    /**
     * Decodes exactly as readInt64 does, so it is the inverse of both toBytes(long) and toBytesBe.
     */
    public static long readInt64Be(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        return (((long) (bytes[index] & 0xff)) << 56)
                | (((long) (bytes[index + 1] & 0xff)) << 48)
                | (((long) (bytes[index + 2] & 0xff)) << 40)
                | (((long) (bytes[index + 3] & 0xff)) << 32)
                | (((long) (bytes[index + 4] & 0xff)) << 24)
                | (((long) (bytes[index + 5] & 0xff)) << 16)
                | (((long) (bytes[index + 6] & 0xff)) << 8)
                | ((bytes[index + 7] & 0xff));
    }

    public static int readInt32(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The result is signed: FF FF FF FE gives -2.
        return ((bytes[index] & 0xff) << 24)
                | ((bytes[index + 1] & 0xff) << 16)
                | ((bytes[index + 2] & 0xff) << 8)
                | (bytes[index + 3] & 0xff);
    }

    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The four bytes are copied in reverse before ByteConverter decodes them, undoing the
        // reversal done by writeBytes(float) and toBytes(float).
        byte[] value = { bytes[index + 3], bytes[index + 2], bytes[index + 1], bytes[index + 0] };
        return ByteConverter.toFloat(value, 0);
    }

    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] value =
                { bytes[index + 7], bytes[index + 6], bytes[index + 5], bytes[index + 4], bytes[index + 3], bytes[index + 2], bytes[index + 1], bytes[index + 0] };
        return ByteConverter.toDouble(value, 0);
    }

    public static long readUInt32(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The OR is computed as an int, which goes negative when the first byte is 0x80 or more,
        // and widening it to long copies that sign bit into the top 32 bits.
        long result = ((bytes[index] & 0xff) << 24)
                | ((bytes[index + 1] & 0xff) << 16)
                | ((bytes[index + 2] & 0xff) << 8)
                | (bytes[index + 3] & 0xff);
        // The mask clears those copied bits: FF 00 00 01 gives int -16777215, which becomes
        // 4278190081 after masking.
        return result & 0xffffffffL;
    }

    public static short readInt16(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The cast to short makes the result signed, so FF FE gives -2, whereas readUInt16 returns
        // 65534 for the same bytes.
        return (short) (((bytes[index] & 0xff) << 8) | (bytes[index + 1] & 0xff));
    }

    public static int readUInt16(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        return ((bytes[index] & 0xff) << 8) | (bytes[index + 1] & 0xff);
    }

}
