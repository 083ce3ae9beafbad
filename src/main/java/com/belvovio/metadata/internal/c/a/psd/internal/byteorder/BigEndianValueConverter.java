/*
 * Reads and writes single 16-, 32- and 64-bit integers, floats and doubles at a given offset in a
 * byte array, most significant byte first. Each call touches only the 2, 4 or 8 bytes starting at
 * offset and keeps no state, so one instance serves all callers. Floats and doubles are handled as
 * raw IEEE 754 bit patterns.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.byteorder;

final class BigEndianValueConverter implements ValueConverters.ValueConverter {

    /**
     * Stores only the low 16 bits of value: 0x1234 becomes 0x12 0x34, and 0x12345 is stored the
     * same way as 0x2345.
     */
    @Override
    public void writeInt16(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
    }

    @Override
    public void writeInt32(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    // Writes all 64 bits of the value.
    @Override
    public void writeInt64(long value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 56);
        bytes[offset + 1] = (byte) (value >>> 48);
        bytes[offset + 2] = (byte) (value >>> 40);
        bytes[offset + 3] = (byte) (value >>> 32);
        bytes[offset + 4] = (byte) (value >>> 24);
        bytes[offset + 5] = (byte) (value >>> 16);
        bytes[offset + 6] = (byte) (value >>> 8);
        bytes[offset + 7] = (byte) value;
    }

    /**
     * floatToRawIntBits keeps NaN payloads, so readFloat on the written bytes returns the same
     * bits.
     */
    @Override
    public void writeFloat(float value, byte[] bytes, int offset) {
        int tmp = Float.floatToRawIntBits(value);

        bytes[offset] = (byte) (tmp >>> 24);
        bytes[offset + 1] = (byte) (tmp >>> 16);
        bytes[offset + 2] = (byte) (tmp >>> 8);
        bytes[offset + 3] = (byte) tmp;
    }

    @Override
    public void writeDouble(double value, byte[] bytes, int offset) {
        long tmp = Double.doubleToRawLongBits(value);

        bytes[offset] = (byte) (tmp >>> 56);
        bytes[offset + 1] = (byte) (tmp >>> 48);
        bytes[offset + 2] = (byte) (tmp >>> 40);
        bytes[offset + 3] = (byte) (tmp >>> 32);
        bytes[offset + 4] = (byte) (tmp >>> 24);
        bytes[offset + 5] = (byte) (tmp >>> 16);
        bytes[offset + 6] = (byte) (tmp >>> 8);
        bytes[offset + 7] = (byte) tmp;
    }

    /**
     * The cast to short makes the result signed, so 0xFF 0xFE reads as -2.
     */
    @Override
    public short readInt16(byte[] bytes, int offset) {
        return (short) (
                ((bytes[offset] & 0xFF) << 8) |
                        (bytes[offset + 1] & 0xFF));
    }

    /**
     * 0x12 0x34 0x56 0x78 reads as 0x12345678, and a first byte of 0x80 or more gives a negative
     * int.
     */
    @Override
    public int readInt32(byte[] bytes, int offset) {
        return (((bytes[offset] & 0xFF) << 24) |
                ((bytes[offset + 1] & 0xFF) << 16) |
                ((bytes[offset + 2] & 0xFF) << 8) |
                (bytes[offset + 3] & 0xFF));
    }

    /**
     * The four bytes are combined as in readInt32 before the bits are reinterpreted, so 0x3F 0x80
     * 0x00 0x00 gives 1.0f.
     */
    @Override
    public float readFloat(byte[] bytes, int offset) {
        return Float.intBitsToFloat(
                ((bytes[offset] & 0xFF) << 24) |
                        ((bytes[offset + 1] & 0xFF) << 16) |
                        ((bytes[offset + 2] & 0xFF) << 8) |
                        (bytes[offset + 3] & 0xFF));
    }

    /**
     * Each byte is widened with a long mask before shifting, because an int shift of 32 or more
     * wraps around modulo 32 and would misplace the upper bytes.
     */
    @Override
    public double readDouble(byte[] bytes, int offset) {
        return Double.longBitsToDouble(
                ((bytes[offset] & 0xFFL) << 56) |
                        ((bytes[offset + 1] & 0xFFL) << 48) |
                        ((bytes[offset + 2] & 0xFFL) << 40) |
                        ((bytes[offset + 3] & 0xFFL) << 32) |
                        ((bytes[offset + 4] & 0xFFL) << 24) |
                        ((bytes[offset + 5] & 0xFFL) << 16) |
                        ((bytes[offset + 6] & 0xFFL) << 8) |
                        (bytes[offset + 7] & 0xFFL));
    }
}
