package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;

/**
 * Converts primitive values to and from big-endian byte arrays.
 *
 */
public class BigEndianConverter {
    /**
     * <b>Converts Float To Bytes Array</b>
     *
     * @param value float
     * @return byte[]
     */
    public static byte[] floatToBytes(float value) {
        // The bytes are reversed, which assumes BitConverter returns them least-significant first.
        byte[] baseArray = BitConverter.getBytes(value);
        byte[] result = new byte[4];

        result[0] = baseArray[3];
        result[1] = baseArray[2];
        result[2] = baseArray[1];
        result[3] = baseArray[0];

        return result;
    }

    /**
     * <b>Converts Double To Bytes Array</b>
     *
     * @param value double
     * @return byte[]
     */
    public static byte[] doubleToBytes(double value) {
        byte[] baseArray = BitConverter.getBytes(value);
        byte[] result = new byte[8];

        result[0] = baseArray[7];
        result[1] = baseArray[6];
        result[2] = baseArray[5];
        result[3] = baseArray[4];
        result[4] = baseArray[3];
        result[5] = baseArray[2];
        result[6] = baseArray[1];
        result[7] = baseArray[0];

        return result;
    }

    /**
     * <b>Converts Long To Bytes Array</b>
     *
     * @param value long
     * @return byte[]
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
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
     * Produces the same output as longToBytes.
     */
    public static byte[] longToBytesCompat(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((value >> 56) & 0xff);
        bytes[1] = (byte) ((value >> 48) & 0xff);
        bytes[2] = (byte) ((value >> 40) & 0xff);
        bytes[3] = (byte) ((value >> 32) & 0xff);
        bytes[4] = (byte) ((value >> 24) & 0xff);
        bytes[5] = (byte) ((value >> 16) & 0xff);
        bytes[6] = (byte) ((value >> 8) & 0xff);
        bytes[7] = (byte) (value & 0xff);
        return bytes;
    }

    /**
     * <b>Converts Int To Bytes Array</b>
     *
     * @param value int
     * @return byte[]
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (((value) >> 24) & 0xff);
        bytes[1] = (byte) (((value) >> 16) & 0xff);
        bytes[2] = (byte) (((value) >> 8) & 0xff);
        bytes[3] = (byte) (value & 0xff);
        return bytes;
    }

    /**
     * <b>Converts Low Int To Bytes Array</b>
     *
     * @param value The low 32 bits of the long
     * @return byte[]
     */
    public static byte[] lowIntToBytes(long value) {
        byte[] bytes = new byte[4];
        // The mask keeps only the low 32 bits, so a value of 0x1_0000_0002 yields 00 00 00 02.
        bytes[0] = (byte) ((((value & 0xffffffffL)) >> 24) & 0xFF);
        bytes[1] = (byte) ((((value & 0xffffffffL)) >> 16) & 0xFF);
        bytes[2] = (byte) ((((value & 0xffffffffL)) >> 8) & 0xFF);
        bytes[3] = (byte) ((value & 0xffffffffL) & 0xFF);
        return bytes;
    }

    /**
     * <b>Converts Short To Bytes Array</b>
     *
     * @param value short
     * @return byte[]
     */
    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        // The arithmetic shift keeps the sign, but the byte cast drops the extra bits, so -2 gives
        // FF FE.
        bytes[0] = (byte) (((value) >> 8));
        bytes[1] = (byte) (value & 0xff);
        return bytes;
    }

    /**
     * <b>Converts Low Short To Bytes Array</b>
     *
     * @param value The low 16 bits of the int
     * @return byte[]
     */
    public static byte[] lowShortToBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((((value & 0xffff))) >> 8);
        bytes[1] = (byte) ((value & 0xffff));
        return bytes;
    }

    /**
     * <b>Writes Long To Bytes Array (MSB)</b>
     *
     * @param value long value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeLong(long value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 56) & 0xFF);
        bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[index + 7] = (byte) (value & 0xFF);
    }

    public static void writeLongCompat(long value, byte[] bytes, int index) {
        bytes[index] = (byte) ((value >> 56) & 0xff);
        bytes[index + 1] = (byte) ((value >> 48) & 0xff);
        bytes[index + 2] = (byte) ((value >> 40) & 0xff);
        bytes[index + 3] = (byte) ((value >> 32) & 0xff);
        bytes[index + 4] = (byte) ((value >> 24) & 0xff);
        bytes[index + 5] = (byte) ((value >> 16) & 0xff);
        bytes[index + 6] = (byte) ((value >> 8) & 0xff);
        bytes[index + 7] = (byte) (value & 0xff);
    }

    /**
     * <b>Writes Int To Bytes Array (MSB)</b>
     *
     * @param value integer value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeInt(int value, byte[] bytes, int index) {
        bytes[index] = (byte) (((value) >> 24) & 0xff);
        bytes[index + 1] = (byte) (((value) >> 16) & 0xff);
        bytes[index + 2] = (byte) (((value) >> 8) & 0xff);
        bytes[index + 3] = (byte) (value & 0xff);
    }

    /**
     * <b>Writes Low Int To Bytes Array (MSB)</b>
     *
     * @param value long value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeLowInt(long value, byte[] bytes, int index) {
        bytes[index] = (byte) ((((value & 0xffffffffL)) >> 24) & 0xFF);
        bytes[index + 1] = (byte) ((((value & 0xffffffffL)) >> 16) & 0xFF);
        bytes[index + 2] = (byte) ((((value & 0xffffffffL)) >> 8) & 0xFF);
        bytes[index + 3] = (byte) ((value & 0xffffffffL) & 0xFF);
    }

    /**
     * <b>Writes Float To Bytes Array (MSB)</b>
     *
     * @param value float value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeFloat(float value, byte[] bytes, int index) {
        byte[] numArray = BitConverter.getBytes(value);

        bytes[index] = numArray[3];
        bytes[index + 1] = numArray[2];
        bytes[index + 2] = numArray[1];
        bytes[index + 3] = numArray[0];
    }

    /**
     * <b>Writes Double To Bytes Array (MSB)</b>
     *
     * @param value double value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeDouble(double value, byte[] bytes, int index) {
        byte[] numArray = BitConverter.getBytes(value);

        bytes[index + 0] = numArray[7];
        bytes[index + 1] = numArray[6];
        bytes[index + 2] = numArray[5];
        bytes[index + 3] = numArray[4];
        bytes[index + 4] = numArray[3];
        bytes[index + 5] = numArray[2];
        bytes[index + 6] = numArray[1];
        bytes[index + 7] = numArray[0];
    }

    /**
     * <b>Writes Short To Bytes Array (MSB)</b>
     *
     * @param value short value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeShort(short value, byte[] bytes, int index) {
        bytes[index] = (byte) (value >> 8);
        bytes[index + 1] = (byte) (value & 0xff);
    }

    /**
     * <b>Writes Low Short To Bytes Array (MSB)</b>
     *
     * @param value int value to write
     * @param bytes byte[] to write to
     * @param index The location in the byte[] to write at.
     */
    public static void writeLowShort(int value, byte[] bytes, int index) {
        bytes[index] = (byte) ((((value & 0xffff))) >> 8);
        bytes[index + 1] = (byte) ((value & 0xffff));
    }

    /**
     * <b>Converts Bytes Array To Long</b>
     *
     * @param bytes bytes array
     * @param index The location in the byte[] to start read at.
     * @return long
     */
    public static long readLong(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // The range check allows index + 8 == length, meaning the last 8 bytes can be read.
        if ((index < 0) || ((index + 8) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        // Masking with 0xFF stops sign extension; without it, the byte 0x80 would fill the upper
        // bits with ones.
        return ((long) (bytes[index] & 0xFF) << 56)
                | ((long) (bytes[index + 1] & 0xFF) << 48)
                | ((long) (bytes[index + 2] & 0xFF) << 40)
                | ((long) (bytes[index + 3] & 0xFF) << 32)
                | ((long) (bytes[index + 4] & 0xFF) << 24)
                | ((long) (bytes[index + 5] & 0xFF) << 16)
                | ((long) (bytes[index + 6] & 0xFF) << 8)
                | ((long) (bytes[index + 7] & 0xFF));

    }

    /**
     * Produces the same result as readLong.
     */
    public static long readLongCompat(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 8) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return (((long) bytes[index] & 0xFF) << 56)
                | (((long) bytes[index + 1] & 0xFF) << 48)
                | (((long) bytes[index + 2] & 0xFF) << 40)
                | (((long) bytes[index + 3] & 0xFF) << 32)
                | (((long) bytes[index + 4] & 0xFF) << 24)
                | (((long) bytes[index + 5] & 0xFF) << 16)
                | (((long) bytes[index + 6] & 0xFF) << 8)
                | (((long) bytes[index + 7] & 0xFF));

    }

    /**
     * <b>Converts Bytes Array To Int</b>
     *
     * @param bytes bytes array
     * @param index The location in the byte[] to start read at.
     * @return int
     */
    public static int readInt(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 4) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        // When the top byte is 0x80 or higher, the result is negative; use readUInt for the
        // unsigned value.
        return ((bytes[index] & 0xFF) << 24)
                | ((bytes[index + 1] & 0xFF) << 16)
                | ((bytes[index + 2] & 0xFF) << 8)
                | (bytes[index + 3] & 0xFF);
    }

    /**
     * <b>Converts Bytes Array To Float</b>
     *
     * @param bytes bytes array
     * @param index  The location in the byte[] to start read at.
     * @return float
     */
    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 4) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        byte[] numArray = new byte[4];
        // Bytes are reversed into the order BitConverter expects, the same way writeFloat reverses
        // them on output.
        numArray[0] = bytes[index + 3];
        numArray[1] = bytes[index + 2];
        numArray[2] = bytes[index + 1];
        numArray[3] = bytes[index + 0];

        return BitConverter.toSingle(numArray, 0);
    }

    /**
     * <b>Converts Bytes Array To Double</b>
     *
     * @param bytes bytes array
     * @param index  The location in the byte[] to start read at.
     * @return double
     */
    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 8) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        byte[] numArray = new byte[8];
        numArray[0] = bytes[index + 7];
        numArray[1] = bytes[index + 6];
        numArray[2] = bytes[index + 5];
        numArray[3] = bytes[index + 4];
        numArray[4] = bytes[index + 3];
        numArray[5] = bytes[index + 2];
        numArray[6] = bytes[index + 1];
        numArray[7] = bytes[index + 0];

        return BitConverter.toDouble(numArray, 0);
    }

    /**
     * <b>Converts Bytes Array To UInt (Unsigned)</b>
     *
     * @param bytes bytes array
     * @param index  The location in the byte[] to start read at.
     * @return long
     */
    public static long readUInt(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 4) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        // Masking the int with 0xffffffffL widens it without sign, so FF FF FF FF yields
        // 4294967295.
        return ((((bytes[index] & 0xFF) << 24)
                | ((bytes[index + 1] & 0xFF) << 16)
                | ((bytes[index + 2] & 0xFF) << 8)
                | (bytes[index + 3] & 0xFF))) & 0xffffffffL;
    }

    /**
     * <b>Converts Bytes Array To Short</b>
     *
     * @param bytes bytes array
     * @param index The location in the byte[] to start read at.
     * @return short
     */
    public static short readShort(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 2) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        // The cast to short makes 0x80 0x00 read as -32768, while readUShort gives 32768 for the
        // same bytes.
        return (short) (((bytes[index] & 0xFF) << 8)
                | (bytes[index + 1] & 0xFF));
    }

    /**
     * <b>Converts Bytes Array To UShort (Unsigned)</b>
     *
     * @param bytes bytes array
     * @param index The location in the byte[] to start read at.
     * @return int
     */
    public static int readUShort(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((index < 0) || ((index + 2) > bytes.length))
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return (((bytes[index] & 0xFF) << 8)
                | (bytes[index + 1] & 0xFF));
    }
}
