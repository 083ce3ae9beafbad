/*
 * Converts single primitive values to and from little-endian byte order inside a caller-supplied
 * byte array at a given offset, as the Endianness.ByteConverter implementation. Each write puts
 * the least significant byte at offset and higher bytes at rising indices, and each read rebuilds
 * the value from the same positions, so a value written by one method reads back unchanged through
 * the matching read. The class holds no fields, so one instance can serve any number of callers.
 * Callers must leave the full width of 2, 4 or 8 bytes after offset.
 */
package com.belvovio.metadata.internal.bytes2;

final class LittleEndianCodec implements Endianness.ByteConverter {
    @Override
    public void writeChar(char value, byte[] buffer, int offset) {
        // The high byte is stored first, at offset + 1, so a buffer one byte too short throws
        // before offset is touched; 'A' (0x0041) becomes 0x41, 0x00.
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset] = (byte) value;
    }

    @Override
    public void writeShort(short value, byte[] buffer, int offset) {
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset] = (byte) value;
    }

    @Override
    public void writeShortFromInt(int value, byte[] buffer, int offset) {
        // Only the low 16 bits of value are stored: 0x12345 writes 0x45, 0x23 and bit 16 is
        // dropped.
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset] = (byte) value;
    }

    @Override
    public void writeInt(int value, byte[] buffer, int offset) {
        buffer[offset + 3] = (byte) (value >>> 24);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset] = (byte) value;
    }

    @Override
    public void writeIntFromLong(long value, byte[] buffer, int offset) {
        // Only the low 32 bits of the long are stored, so anything above 0xFFFFFFFF loses its
        // upper half.
        buffer[offset + 3] = (byte) (value >>> 24);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset] = (byte) value;
    }

    @Override
    public void writeLong(long value, byte[] buffer, int offset) {
        buffer[offset + 7] = (byte) (value >>> 56);
        buffer[offset + 6] = (byte) (value >>> 48);
        buffer[offset + 5] = (byte) (value >>> 40);
        buffer[offset + 4] = (byte) (value >>> 32);
        buffer[offset + 3] = (byte) (value >>> 24);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset] = (byte) value;
    }

    @Override
    public void writeFloat(float value, byte[] buffer, int offset) {
        // Raw bits keep each NaN's exact bit pattern instead of folding it into the canonical NaN,
        // so readFloat returns identical bits.
        int bits = Float.floatToRawIntBits(value);
        buffer[offset + 3] = (byte) (bits >>> 24);
        buffer[offset + 2] = (byte) (bits >>> 16);
        buffer[offset + 1] = (byte) (bits >>> 8);
        buffer[offset] = (byte) bits;
    }

    @Override
    public void writeDouble(double value, byte[] buffer, int offset) {
        // Raw bits are used for the same reason as in writeFloat, eight bytes low first.
        long bits = Double.doubleToRawLongBits(value);
        buffer[offset + 7] = (byte) (bits >>> 56);
        buffer[offset + 6] = (byte) (bits >>> 48);
        buffer[offset + 5] = (byte) (bits >>> 40);
        buffer[offset + 4] = (byte) (bits >>> 32);
        buffer[offset + 3] = (byte) (bits >>> 24);
        buffer[offset + 2] = (byte) (bits >>> 16);
        buffer[offset + 1] = (byte) (bits >>> 8);
        buffer[offset] = (byte) bits;
    }

    @Override
    public char readChar(byte[] buffer, int offset) {
        // Masking each byte with 0xff stops sign extension: bytes 0xFF, 0xFF give char 0xFFFF
        // here, -1 from readShort and 65535 from readUnsignedShort.
        return (char) ((buffer[offset + 1] & 0xff) << 8 |
                (buffer[offset] & 0xff));
    }

    @Override
    public short readShort(byte[] buffer, int offset) {
        return (short) ((buffer[offset + 1] & 0xff) << 8 |
                (buffer[offset] & 0xff));
    }

    @Override
    public int readUnsignedShort(byte[] buffer, int offset) {
        return (buffer[offset + 1] & 0xff) << 8 |
                (buffer[offset] & 0xff);
    }

    @Override
    public int readInt(byte[] buffer, int offset) {
        return (buffer[offset + 3] & 0xff) << 24 |
                (buffer[offset + 2] & 0xff) << 16 |
                (buffer[offset + 1] & 0xff) << 8 |
                (buffer[offset] & 0xff);
    }

    @Override
    public long readUnsignedInt(byte[] buffer, int offset) {
        // Only the top byte is widened with 0xffL; the lower three shift by at most 16 and stay
        // below the int sign bit, so bytes FF FF FF FF give 4294967295 where readInt gives -1.
        return (buffer[offset + 3] & 0xffL) << 24 |
                (buffer[offset + 2] & 0xff) << 16 |
                (buffer[offset + 1] & 0xff) << 8 |
                (buffer[offset] & 0xff);
    }

    @Override
    public long readLong(byte[] buffer, int offset) {
        // Each byte is cast to long before shifting because an int shift uses its count modulo 32,
        // so an int shifted by 32 would come back unchanged.
        return ((long) (buffer[offset + 7] & 0xff)) << 56 |
                ((long) (buffer[offset + 6] & 0xff)) << 48 |
                ((long) (buffer[offset + 5] & 0xff)) << 40 |
                ((long) (buffer[offset + 4] & 0xff)) << 32 |
                ((long) (buffer[offset + 3] & 0xff)) << 24 |
                ((long) (buffer[offset + 2] & 0xff)) << 16 |
                ((long) (buffer[offset + 1] & 0xff)) << 8 |
                ((long) (buffer[offset] & 0xff));
    }

    @Override
    public long readLongValue(byte[] buffer, int offset) {
        // Same byte order and same result as readLong.
        return ((long) (buffer[offset + 7] & 0xff)) << 56 |
                ((long) (buffer[offset + 6] & 0xff)) << 48 |
                ((long) (buffer[offset + 5] & 0xff)) << 40 |
                ((long) (buffer[offset + 4] & 0xff)) << 32 |
                ((long) (buffer[offset + 3] & 0xff)) << 24 |
                ((long) (buffer[offset + 2] & 0xff)) << 16 |
                ((long) (buffer[offset + 1] & 0xff)) << 8 |
                ((long) (buffer[offset] & 0xff));
    }

    @Override
    public float readFloat(byte[] buffer, int offset) {
        // The four bytes are assembled exactly as in readInt, then reinterpreted as float bits.
        return Float.intBitsToFloat(
                (buffer[offset + 3] & 0xff) << 24 |
                        (buffer[offset + 2] & 0xff) << 16 |
                        (buffer[offset + 1] & 0xff) << 8 |
                        (buffer[offset] & 0xff));
    }

    @Override
    public double readDouble(byte[] buffer, int offset) {
        return Double.longBitsToDouble(
                ((long) (buffer[offset + 7] & 0xff)) << 56 |
                        ((long) (buffer[offset + 6] & 0xff)) << 48 |
                        ((long) (buffer[offset + 5] & 0xff)) << 40 |
                        ((long) (buffer[offset + 4] & 0xff)) << 32 |
                        ((long) (buffer[offset + 3] & 0xff)) << 24 |
                        ((long) (buffer[offset + 2] & 0xff)) << 16 |
                        ((long) (buffer[offset + 1] & 0xff)) << 8 |
                        ((long) (buffer[offset] & 0xff)));
    }
}
