/*
 * Performs the same single-value reads and writes as the big-endian value converter, but puts the
 * least significant byte at offset and the most significant at the highest index. Each call
 * touches only the 2, 4 or 8 bytes from offset and keeps no state. Bytes written here round-trip
 * only when read back with this converter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.byteorder;

final class LittleEndianValueConverter implements ValueConverters.ValueConverter {

    /**
     * Stores the low 16 bits, low byte first, so 0x1234 becomes 0x34 0x12. The order of the
     * assignments does not matter, because each targets a different index.
     */
    @Override
    public void writeInt16(int value, byte[] bytes, int offset) {
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) value;
    }

    /**
     * 0x12345678 becomes 0x78 0x56 0x34 0x12.
     */
    @Override
    public void writeInt32(int value, byte[] bytes, int offset) {
        bytes[offset + 3] = (byte) (value >>> 24);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) value;
    }

    // Writes all 64 bits of the value.
    @Override
    public void writeInt64(long value, byte[] bytes, int offset) {
        bytes[offset + 7] = (byte) (value >>> 56);
        bytes[offset + 6] = (byte) (value >>> 48);
        bytes[offset + 5] = (byte) (value >>> 40);
        bytes[offset + 4] = (byte) (value >>> 32);
        bytes[offset + 3] = (byte) (value >>> 24);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) value;
    }

    @Override
    public void writeFloat(float value, byte[] bytes, int offset) {
        int tmp = Float.floatToRawIntBits(value);

        bytes[offset + 3] = (byte) (tmp >>> 24);
        bytes[offset + 2] = (byte) (tmp >>> 16);
        bytes[offset + 1] = (byte) (tmp >>> 8);
        bytes[offset] = (byte) tmp;
    }

    @Override
    public void writeDouble(double value, byte[] bytes, int offset) {
        long tmp = Double.doubleToRawLongBits(value);

        bytes[offset + 7] = (byte) (tmp >>> 56);
        bytes[offset + 6] = (byte) (tmp >>> 48);
        bytes[offset + 5] = (byte) (tmp >>> 40);
        bytes[offset + 4] = (byte) (tmp >>> 32);
        bytes[offset + 3] = (byte) (tmp >>> 24);
        bytes[offset + 2] = (byte) (tmp >>> 16);
        bytes[offset + 1] = (byte) (tmp >>> 8);
        bytes[offset] = (byte) tmp;
    }

    /**
     * The byte at offset + 1 is the high byte, and the cast to short makes 0xFE 0xFF read as -2.
     */
    @Override
    public short readInt16(byte[] bytes, int offset) {
        return (short) (
                ((bytes[offset + 1] & 0xFF) << 8) |
                        (bytes[offset] & 0xFF));
    }

    /**
     * 0x78 0x56 0x34 0x12 reads as 0x12345678.
     */
    @Override
    public int readInt32(byte[] bytes, int offset) {
        return (((bytes[offset + 3] & 0xFF) << 24) |
                ((bytes[offset + 2] & 0xFF) << 16) |
                ((bytes[offset + 1] & 0xFF) << 8) |
                (bytes[offset] & 0xFF));
    }

    /**
     * Bytes 0x00 0x00 0x80 0x3F give 1.0f, the reverse of the big-endian layout.
     */
    @Override
    public float readFloat(byte[] bytes, int offset) {
        return Float.intBitsToFloat(((bytes[offset + 3] & 0xFF) << 24) |
                ((bytes[offset + 2] & 0xFF) << 16) |
                ((bytes[offset + 1] & 0xFF) << 8) |
                (bytes[offset] & 0xFF));
    }

    /**
     * The long masks keep each of the eight bytes at its own 8-bit position, with the byte at
     * offset + 7 ending up highest.
     */
    @Override
    public double readDouble(byte[] bytes, int offset) {
        return Double.longBitsToDouble(
                ((bytes[offset + 7] & 0xFFL) << 56) |
                        ((bytes[offset + 6] & 0xFFL) << 48) |
                        ((bytes[offset + 5] & 0xFFL) << 40) |
                        ((bytes[offset + 4] & 0xFFL) << 32) |
                        ((bytes[offset + 3] & 0xFFL) << 24) |
                        ((bytes[offset + 2] & 0xFFL) << 16) |
                        ((bytes[offset + 1] & 0xFFL) << 8) |
                        (bytes[offset] & 0xFFL));
    }
}
