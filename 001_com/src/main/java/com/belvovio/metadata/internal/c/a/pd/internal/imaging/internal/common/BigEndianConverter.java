/*
 * Static helpers that convert between Java primitives and big-endian byte sequences, where the
 * most significant byte comes first. The toBytes methods return a new array, and the write methods
 * fill a caller's array starting at an index. The read methods first reject a null array with
 * ArgumentNullException, and an index whose span runs past the end with
 * ArgumentOutOfRangeException. The write methods do no checks, so a bad index surfaces as the
 * JVM's array bounds exception. Float and double encoding is delegated to
 * ByteOrderSupport.BIG_ENDIAN_CONVERTER; every integer width is assembled here with shifts and
 * masks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;

public final class BigEndianConverter {
    /**
     * Parameter names and message passed to the exceptions the read methods throw.
     */
    private static final String BYTES_PARAM = "bytes";
    private static final String INDEX_PARAM = "index";
    private static final String INDEX_OUT_OF_RANGE_MESSAGE = "The index falls outside the bytes array.";

    private BigEndianConverter() {
    }

    /**
     * Allocates exactly four bytes and lets the shared big-endian converter fill them from index
     * 0.
     */
    public static byte[] toBytes(float value) {
        byte[] bytes = new byte[4]; // Float size is 4
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeSingle(value, bytes, 0);

        return bytes;
    }

    public static byte[] toBytes(double value) {
        byte[] bytes = new byte[8]; // Double size is 8
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeDouble(value, bytes, 0);

        return bytes;
    }

    /**
     * Each shift brings the next byte, highest first, down to the low 8 bits, which the cast
     * keeps. For example, 0x0102030405060708L becomes {01,02,03,04,05,06,07,08}.
     */
    public static byte[] toBytes(long value) {
        byte[] bytes = new byte[8]; // Long size is 8

        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);

        return bytes;
    }

    /**
     * Produces the same eight-byte, most-significant-first layout as toBytes(long).
     */
    public static byte[] toBytes2(long value) {

        byte[] bytes = new byte[8]; // Long size is 8

        // 'Endian swap'
        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);

        return bytes;
    }

    /**
     * 0x12345678 becomes {12,34,56,78}. A negative value works the same way, so -2 gives
     * {FF,FF,FF,FE}.
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4]; // Int size is 4

        // 'Endian swap'
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);

        return bytes;
    }

    /**
     * Takes a long but encodes only its low 32 bits into four bytes; higher bits are dropped, so
     * 0x100000001L gives {00,00,00,01}.
     */
    public static byte[] toBytes3(long value) {

        byte[] bytes = new byte[4]; // Int size is 4

        // 'Endian swap'
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);

        return bytes;
    }

    /**
     * No mask is needed, because the byte cast keeps only the low 8 bits of the sign-extended
     * shift. -2 (0xFFFE) gives {FF,FE}.
     */
    public static byte[] toBytes(short value) {
        byte[] bytes = new byte[2]; // Short size is 2

        // 'Endian swap'
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) value;

        return bytes;
    }

    /**
     * Encodes only the low 16 bits of the int into two bytes, so 0x12345 gives {23,45}.
     */
    public static byte[] toBytes2(int value) {
        byte[] bytes = new byte[2]; // Short size is 2

        // 'Endian swap'
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) value;

        return bytes;
    }

    /**
     * Writes bytes index to index+7, so the caller must leave eight bytes of room after index.
     */
    public static void writeInt64(long value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 56) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 7] = (byte) (value & 0xFF);
    }

    /**
     * Same layout and bounds requirement as writeInt64.
     */
    public static void writeInt642(long value, byte[] bytes, int index) {
        // 'Endian swap'
        bytes[index] = (byte) ((value >> 56) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 7] = (byte) (value & 0xFF);
    }

    /**
     * Writes four bytes, index to index+3, most significant first.
     */
    public static void writeInt32(int value, byte[] bytes, int index) {
        // 'Endian swap'
        bytes[index] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 3] = (byte) (value & 0xFF);
    }

    /**
     * Only the low 32 bits of the long are written; anything above bit 31 is lost.
     */
    public static void writeInt32(long value, byte[] bytes, int index) {
        // 'Endian swap'
        bytes[index] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 3] = (byte) (value & 0xFF);
    }

    /**
     * No bounds check here either; the delegate writes four bytes at index.
     */
    public static void writeSingle(float value, byte[] bytes, int index) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeSingle(value, bytes, index);
    }

    /**
     * Writes two bytes, index and index+1.
     */
    public static void writeInt16(short value, byte[] bytes, int index) {
        // 'Endian swap'
        bytes[index] = (byte) (value >> 8);
        bytes[index + 1] = (byte) value;
    }

    /**
     * Only the low 16 bits of the int reach the array, so 0x12345 writes {23,45}.
     */
    public static void writeInt16(int value, byte[] bytes, int index) {
        // 'Endian swap'
        bytes[index] = (byte) (value >> 8);
        bytes[index + 1] = (byte) value;
    }

    public static long readInt64(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        // The span must fit entirely, so with a 10-byte array an index of 3 fails because 3 + 8 =
        // 11 > 10.
        if ((index < 0) || (index + 8 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        // Each byte is masked to 0..255 before shifting, so a byte like 0x80 adds 0x80 rather than
        // sign-extended ones that would clobber the higher bytes.
        return ((long) bytes[index] & 0xFF) << 56
                | ((long) bytes[index + 1] & 0xFF) << 48
                | ((long) bytes[index + 2] & 0xFF) << 40
                | ((long) bytes[index + 3] & 0xFF) << 32
                | ((long) bytes[index + 4] & 0xFF) << 24
                | ((long) bytes[index + 5] & 0xFF) << 16
                | ((long) bytes[index + 6] & 0xFF) << 8
                | ((long) bytes[index + 7] & 0xFF);
    }

    /**
     * Decodes the same eight-byte big-endian layout as readInt64, with the same checks.
     */
    public static long readInt642(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 8 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        // suppose MSB First
        return ((long) bytes[index] & 0xFF) << 56 |
                ((long) bytes[index + 1] & 0xFF) << 48 |
                ((long) bytes[index + 2] & 0xFF) << 40 |
                ((long) bytes[index + 3] & 0xFF) << 32 |
                ((long) bytes[index + 4] & 0xFF) << 24 |
                ((long) bytes[index + 5] & 0xFF) << 16 |
                ((long) bytes[index + 6] & 0xFF) << 8 |
                ((long) bytes[index + 7] & 0xFF);
    }

    /**
     * The top byte lands in the sign bit, so {FF,FF,FF,FE} reads as -2. Use readUInt32 for the
     * unsigned value.
     */
    public static int readInt32(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 4 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        // suppose MSB First
        return (((bytes[index] & 0xFF) << 24) |
                ((bytes[index + 1] & 0xFF) << 16) |
                ((bytes[index + 2] & 0xFF) << 8) |
                (bytes[index + 3] & 0xFF));
    }

    /**
     * Same decoding as the array overload, but bytes come through readByte and the range is
     * checked against size().
     */
    public static int readInt32(ByteStreamCollection bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 4 > bytes.size())) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        // suppose MSB First
        return (((bytes.readByte(index) & 0xFF) << 24) |
                ((bytes.readByte(index + 1) & 0xFF) << 16) |
                ((bytes.readByte(index + 2) & 0xFF) << 8) |
                (bytes.readByte(index + 3) & 0xFF));
    }

    /**
     * After the null and four-byte range checks, decoding is left to the shared big-endian
     * converter.
     */
    public static float readSingle(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 4 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.readSingle(bytes, index);
    }

    /**
     * Checks for null and an in-range index, then leaves decoding to the shared big-endian
     * converter.
     */
    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 4 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        return ByteOrderSupport.BIG_ENDIAN_CONVERTER.readDouble(bytes, index);
    }

    /**
     * The first byte is widened to long before the shift, and the result is masked with
     * 0xFFFFFFFFL, so {FF,FF,FF,FE} yields 4294967294 rather than -2. The range error here reports
     * the end offset index + 4 and the array length.
     */
    public static long readUInt32(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 4 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, String.format("The index %d falls outside the bytes array (length : %d).", index + 4, bytes.length));
        }

        return (((((long) (bytes[index] & 0xFF)) << 24) |
                ((bytes[index + 1] & 0xFF) << 16) |
                ((bytes[index + 2] & 0xFF) << 8) |
                (bytes[index + 3] & 0xFF))
                & 0xFFFFFFFFL);
    }

    /**
     * The cast to short keeps the sign, so {FF,FE} reads as -2.
     */
    public static short readInt16(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 2 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        // suppose MSB First
        return (short) ((bytes[index] & 0xFF) << 8 | (bytes[index + 1] & 0xFF));
    }

    /**
     * Returned as int without a sign, so {FF,FE} reads as 65534.
     */
    public static int readUInt16(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        if ((index < 0) || (index + 2 > bytes.length)) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }

        // suppose MSB First
        return (((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
    }
}
