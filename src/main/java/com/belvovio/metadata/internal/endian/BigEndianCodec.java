/*
 * Implements EndianConverter.ByteCodec for big-endian data. Each write method stores a value's
 * bytes from arr[pos] onward, most significant byte first, and the matching read method rebuilds
 * the value from the same positions. The class has no fields, so calls do not affect one another.
 * The caller must leave room for the full width: 2 bytes for chars and shorts, 4 for ints and
 * floats, 8 for longs and doubles.
 */
package com.belvovio.metadata.internal.endian;

final class BigEndianCodec implements EndianConverter.ByteCodec {

    /**
     * Stores the high byte first; the (byte) cast keeps the low eight bits of each shifted value,
     * so no mask is needed.
     */
    @Override
    public void writeChar(char value, byte[] arr, int pos) {
        arr[pos] = (byte) (value >>> 8);
        arr[pos + 1] = (byte) value;
    }

    @Override
    public void writeShort(short value, byte[] arr, int pos) {
        arr[pos] = (byte) (value >>> 8);
        arr[pos + 1] = (byte) value;
    }

    /**
     * Takes an int but writes only its low 16 bits, so 65535 becomes 0xFF, 0xFF and 65536 writes
     * the same bytes as 0.
     */
    @Override
    public void writeUnsignedShort(int value, byte[] arr, int pos) {
        arr[pos] = (byte) (value >>> 8);
        arr[pos + 1] = (byte) value;
    }

    @Override
    public void writeInt(int value, byte[] arr, int pos) {
        arr[pos] = (byte) (value >>> 24);
        arr[pos + 1] = (byte) (value >>> 16);
        arr[pos + 2] = (byte) (value >>> 8);
        arr[pos + 3] = (byte) value;
    }

    /**
     * Only the low 32 bits of the long are written. 4294967295 becomes four 0xFF bytes, which
     * readUnsignedInt turns back into 4294967295 while readInt returns -1.
     */
    @Override
    public void writeUnsignedInt(long value, byte[] arr, int pos) {
        arr[pos] = (byte) (value >>> 24);
        arr[pos + 1] = (byte) (value >>> 16);
        arr[pos + 2] = (byte) (value >>> 8);
        arr[pos + 3] = (byte) value;
    }

    @Override
    public void writeLong(long value, byte[] arr, int pos) {
        arr[pos] = (byte) (value >>> 56);
        arr[pos + 1] = (byte) (value >>> 48);
        arr[pos + 2] = (byte) (value >>> 40);
        arr[pos + 3] = (byte) (value >>> 32);
        arr[pos + 4] = (byte) (value >>> 24);
        arr[pos + 5] = (byte) (value >>> 16);
        arr[pos + 6] = (byte) (value >>> 8);
        arr[pos + 7] = (byte) value;
    }

    /**
     * Writes the same eight bytes as writeLong; the shift is written as (7 - n) * 8 for the byte
     * at pos + n.
     */
    @Override
    public void writeLongAlt(long value, byte[] arr, int pos) {
        arr[pos + 0] = (byte) (value >>> (7 * 8));
        arr[pos + 1] = (byte) (value >>> (6 * 8));
        arr[pos + 2] = (byte) (value >>> (5 * 8));
        arr[pos + 3] = (byte) (value >>> (4 * 8));
        arr[pos + 4] = (byte) (value >>> (3 * 8));
        arr[pos + 5] = (byte) (value >>> (2 * 8));
        arr[pos + 6] = (byte) (value >>> (1 * 8));
        arr[pos + 7] = (byte) (value >>> (0 * 8));
    }

    @Override
    public void writeFloat(float value, byte[] arr, int pos) {
        // floatToRawIntBits keeps the exact bits, including a non-canonical NaN, so readFloat gets
        // back the same pattern.
        int iValue = Float.floatToRawIntBits(value);
        arr[pos] = (byte) (iValue >>> 24);
        arr[pos + 1] = (byte) (iValue >>> 16);
        arr[pos + 2] = (byte) (iValue >>> 8);
        arr[pos + 3] = (byte) iValue;
    }

    @Override
    public void writeDouble(double value, byte[] arr, int pos) {
        long lValue = Double.doubleToRawLongBits(value);
        arr[pos] = (byte) (lValue >>> 56);
        arr[pos + 1] = (byte) (lValue >>> 48);
        arr[pos + 2] = (byte) (lValue >>> 40);
        arr[pos + 3] = (byte) (lValue >>> 32);
        arr[pos + 4] = (byte) (lValue >>> 24);
        arr[pos + 5] = (byte) (lValue >>> 16);
        arr[pos + 6] = (byte) (lValue >>> 8);
        arr[pos + 7] = (byte) lValue;
    }

    /**
     * Reads the same bits as readShort, but char is unsigned, so 0xFF, 0xFF reads as 65535 here
     * and as -1 from readShort.
     */
    @Override
    public char readChar(byte[] arr, int pos) {
        return (char) (((arr[pos] & 0xFF) << 8) | (arr[pos + 1] & 0xFF));
    }

    @Override
    public short readShort(byte[] arr, int pos) {
        return (short) (((arr[pos] & 0xFF) << 8) | (arr[pos + 1] & 0xFF));
    }

    @Override
    public int readUnsignedShort(byte[] arr, int pos) {
        // The result is not cast to short, so it stays within 0 to 65535.
        return ((arr[pos] & 0xFF) << 8) | (arr[pos + 1] & 0xFF);
    }

    @Override
    public int readInt(byte[] arr, int pos) {
        return ((arr[pos] & 0xFF) << 24) |
                ((arr[pos + 1] & 0xFF) << 16) |
                ((arr[pos + 2] & 0xFF) << 8) |
                (arr[pos + 3] & 0xFF);
    }

    @Override
    public long readUnsignedInt(byte[] arr, int pos) {
        // Each byte is widened to long before the mask and the shift, so a top byte shifted by 24
        // lands in bit 31 of a positive long instead of the int sign bit.
        return (((long) arr[pos] & 0xFF) << 24) |
                (((long) arr[pos + 1] & 0xFF) << 16) |
                (((long) arr[pos + 2] & 0xFF) << 8) |
                ((long) arr[pos + 3] & 0xFF);
    }

    @Override
    public long readLong(byte[] arr, int pos) {
        // The bytes must be long before the shift, because Java uses only the low five bits of an
        // int shift count, and 56 would act as 24.
        return (((long) arr[pos] & 0xFF) << 56) |
                (((long) arr[pos + 1] & 0xFF) << 48) |
                (((long) arr[pos + 2] & 0xFF) << 40) |
                (((long) arr[pos + 3] & 0xFF) << 32) |
                (((long) arr[pos + 4] & 0xFF) << 24) |
                (((long) arr[pos + 5] & 0xFF) << 16) |
                (((long) arr[pos + 6] & 0xFF) << 8) |
                (((long) arr[pos + 7] & 0xFF));
    }

    @Override
    public long readLongAlt(byte[] arr, int pos) {
        // Masks in int and then widens; the masked value lies between 0 and 255, so the result
        // matches readLong.
        return ((long) (arr[pos + 0] & 0xFF) << (7 * 8)) |
                ((long) (arr[pos + 1] & 0xFF) << (6 * 8)) |
                ((long) (arr[pos + 2] & 0xFF) << (5 * 8)) |
                ((long) (arr[pos + 3] & 0xFF) << (4 * 8)) |
                ((long) (arr[pos + 4] & 0xFF) << (3 * 8)) |
                ((long) (arr[pos + 5] & 0xFF) << (2 * 8)) |
                ((long) (arr[pos + 6] & 0xFF) << (1 * 8)) |
                ((long) (arr[pos + 7] & 0xFF) << (0 * 8));
    }

    @Override
    public float readFloat(byte[] arr, int pos) {
        int iValue = ((arr[pos] & 0xFF) << 24) |
                ((arr[pos + 1] & 0xFF) << 16) |
                ((arr[pos + 2] & 0xFF) << 8) |
                (arr[pos + 3] & 0xFF);
        return Float.intBitsToFloat(iValue);
    }

    @Override
    public double readDouble(byte[] arr, int pos) {
        long lValue = (((long) arr[pos] & 0xFF) << 56) |
                (((long) arr[pos + 1] & 0xFF) << 48) |
                (((long) arr[pos + 2] & 0xFF) << 40) |
                (((long) arr[pos + 3] & 0xFF) << 32) |
                (((long) arr[pos + 4] & 0xFF) << 24) |
                (((long) arr[pos + 5] & 0xFF) << 16) |
                (((long) arr[pos + 6] & 0xFF) << 8) |
                (((long) arr[pos + 7] & 0xFF));
        return Double.longBitsToDouble(lValue);
    }
}
