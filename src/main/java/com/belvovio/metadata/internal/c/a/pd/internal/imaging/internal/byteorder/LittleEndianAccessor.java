/*
 * Reads and writes single primitive values at a given offset of a byte array in little-endian
 * order, lowest byte at the lowest index, as the ByteOrderSupport.Converter for that order. Each
 * write splits the value with unsigned right shifts and byte casts. Each read masks every byte
 * with 0xFF before shifting so sign extension cannot leak into higher bits. The unsigned 16- and
 * 32-bit reads return a wider type so the value stays non-negative. Writes fill the highest index
 * first, so an offset too close to the end of the array throws before any byte is changed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder;

final class LittleEndianAccessor implements ByteOrderSupport.Converter {
    @Override
    public void writeChar(char value, byte[] dest, int offset) {
        dest[offset + 1] = (byte) (value >>> 8);
        dest[offset] = (byte) value;
    }

    @Override
    public void writeShort(short value, byte[] dest, int offset) {
        dest[offset + 1] = (byte) (value >>> 8);
        dest[offset] = (byte) value;
    }

    /**
     * Only the low 16 bits of value are stored, so 65535 and -1 produce the same bytes, FF FF.
     */
    @Override
    public void writeUShort(int value, byte[] dest, int offset) {
        dest[offset + 1] = (byte) (value >>> 8);
        dest[offset] = (byte) value;
    }

    @Override
    public void writeInt(int value, byte[] dest, int offset) {
        dest[offset + 3] = (byte) (value >>> 24);
        dest[offset + 2] = (byte) (value >>> 16);
        dest[offset + 1] = (byte) (value >>> 8);
        dest[offset] = (byte) value;
    }

    /**
     * Casting to int first keeps the low 32 bits. 4294967295L becomes int -1 and is stored as FF
     * FF FF FF; any bits above bit 31 are dropped.
     */
    @Override
    public void writeUInt(long value, byte[] dest, int offset) {
        dest[offset + 3] = (byte) ((int) value >>> 24);
        dest[offset + 2] = (byte) ((int) value >>> 16);
        dest[offset + 1] = (byte) ((int) value >>> 8);
        dest[offset] = (byte) (int) value;
    }

    /**
     * The upper four bytes are shifted as a long. The lower four use the int cast, which gives the
     * same bits because only the low 32 bits matter there.
     */
    @Override
    public void writeLong(long value, byte[] dest, int offset) {
        dest[offset + 7] = (byte) (value >>> 56);
        dest[offset + 6] = (byte) (value >>> 48);
        dest[offset + 5] = (byte) (value >>> 40);
        dest[offset + 4] = (byte) (value >>> 32);
        dest[offset + 3] = (byte) ((int) value >>> 24);
        dest[offset + 2] = (byte) ((int) value >>> 16);
        dest[offset + 1] = (byte) ((int) value >>> 8);
        dest[offset] = (byte) (int) value;
    }

    /**
     * Produces the same bytes as writeLong, since a long already holds all 64 bits and signed and
     * unsigned values share one layout.
     */
    @Override
    public void writeULong(long value, byte[] dest, int offset) {
        dest[offset + 7] = (byte) (value >>> 56);
        dest[offset + 6] = (byte) (value >>> 48);
        dest[offset + 5] = (byte) (value >>> 40);
        dest[offset + 4] = (byte) (value >>> 32);
        dest[offset + 3] = (byte) ((int) value >>> 24);
        dest[offset + 2] = (byte) ((int) value >>> 16);
        dest[offset + 1] = (byte) ((int) value >>> 8);
        dest[offset] = (byte) (int) value;
    }

    /**
     * Stores the raw IEEE 754 bits, so NaN bit patterns survive a write followed by readFloat.
     */
    @Override
    public void writeFloat(float value, byte[] dest, int offset) {
        int temp = Float.floatToRawIntBits(value);

        dest[offset + 3] = (byte) (temp >>> 24);
        dest[offset + 2] = (byte) (temp >>> 16);
        dest[offset + 1] = (byte) (temp >>> 8);
        dest[offset] = (byte) temp;
    }

    /**
     * Uses the raw bits from Double.doubleToRawLongBits, so 1.0 is stored as 00 00 00 00 00 00 F0
     * 3F.
     */
    @Override
    public void writeDouble(double value, byte[] dest, int offset) {
        long temp = Double.doubleToRawLongBits(value);

        dest[offset + 7] = (byte) (temp >>> 56);
        dest[offset + 6] = (byte) (temp >>> 48);
        dest[offset + 5] = (byte) (temp >>> 40);
        dest[offset + 4] = (byte) (temp >>> 32);
        dest[offset + 3] = (byte) ((int) temp >>> 24);
        dest[offset + 2] = (byte) ((int) temp >>> 16);
        dest[offset + 1] = (byte) ((int) temp >>> 8);
        dest[offset] = (byte) (int) temp;
    }

    /**
     * Reads two bytes as an unsigned code unit, so 41 00 gives 'A'.
     */
    @Override
    public char readChar(byte[] src, int offset) {
        int byte1 = src[offset] & 0xFF;
        int byte2 = src[offset + 1] & 0xFF;

        return (char) ((byte2 << 8) | byte1);
    }

    /**
     * The cast to short turns bit 15 into the sign, so FF FF reads as -1, while readUShort gives
     * 65535 for the same bytes.
     */
    @Override
    public short readShort(byte[] src, int offset) {
        int byte1 = src[offset] & 0xFF;
        int byte2 = src[offset + 1] & 0xFF;

        return (short) ((byte2 << 8) | byte1);
    }

    @Override
    public int readUShort(byte[] src, int offset) {
        int byte1 = src[offset] & 0xFF;
        int byte2 = src[offset + 1] & 0xFF;

        return (byte2 << 8) | byte1;
    }

    /**
     * Each byte is masked before shifting, so 78 56 34 12 reads as 0x12345678, and a top byte of
     * 0x80 or more gives a negative int.
     */
    @Override
    public int readInt(byte[] src, int offset) {
        int byte1 = src[offset] & 0xFF;
        int byte2 = src[offset + 1] & 0xFF;
        int byte3 = src[offset + 2] & 0xFF;
        int byte4 = src[offset + 3] & 0xFF;

        return (byte4 << 24) | (byte3 << 16) | (byte2 << 8) | byte1;
    }

    /**
     * The bytes are held in longs before shifting, so byte4 << 24 cannot become negative. FF FF FF
     * FF reads as 4294967295, not -1.
     */
    @Override
    public long readUInt(byte[] src, int offset) {
        long byte1 = src[offset] & 0xFF;
        long byte2 = src[offset + 1] & 0xFF;
        long byte3 = src[offset + 2] & 0xFF;
        long byte4 = src[offset + 3] & 0xFF;
        long retVal = ((byte4 << 24) | (byte3 << 16) | (byte2 << 8) | byte1);

        return retVal;
    }

    /**
     * Each byte is a long, so shifts of 32 and more move it to the right position. 01 00 00 00 00
     * 00 00 00 reads as 1.
     */
    @Override
    public long readLong(byte[] src, int offset) {
        long byte1 = src[offset] & 0xFF;
        long byte2 = src[offset + 1] & 0xFF;
        long byte3 = src[offset + 2] & 0xFF;
        long byte4 = src[offset + 3] & 0xFF;
        long byte5 = src[offset + 4] & 0xFF;
        long byte6 = src[offset + 5] & 0xFF;
        long byte7 = src[offset + 6] & 0xFF;
        long byte8 = src[offset + 7] & 0xFF;

        return (byte8 << 56) | (byte7 << 48) | (byte6 << 40) |
                (byte5 << 32) | (byte4 << 24) | (byte3 << 16) |
                (byte2 << 8) | byte1;
    }

    /**
     * Same computation as readLong. A top byte of 0x80 or more comes back as a negative long,
     * because long has no unsigned form.
     */
    @Override
    public long readULong(byte[] src, int offset) {
        long byte1 = src[offset] & 0xFF;
        long byte2 = src[offset + 1] & 0xFF;
        long byte3 = src[offset + 2] & 0xFF;
        long byte4 = src[offset + 3] & 0xFF;
        long byte5 = src[offset + 4] & 0xFF;
        long byte6 = src[offset + 5] & 0xFF;
        long byte7 = src[offset + 6] & 0xFF;
        long byte8 = src[offset + 7] & 0xFF;
        long retVal = (byte8 << 56) | (byte7 << 48) | (byte6 << 40) |
                (byte5 << 32) | (byte4 << 24) | (byte3 << 16) |
                (byte2 << 8) | byte1;

        return retVal;
    }

    /**
     * Assembles the int bits as readInt does and reinterprets them, so 00 00 80 3F gives 1.0f.
     */
    @Override
    public float readFloat(byte[] src, int offset) {
        int byte1 = src[offset] & 0xFF;
        int byte2 = src[offset + 1] & 0xFF;
        int byte3 = src[offset + 2] & 0xFF;
        int byte4 = src[offset + 3] & 0xFF;

        return Float.intBitsToFloat((byte4 << 24) | (byte3 << 16) | (byte2 << 8) | byte1);
    }

    /**
     * Works like readLong followed by Double.longBitsToDouble, so 00 00 00 00 00 00 F0 3F gives
     * 1.0.
     */
    @Override
    public double readDouble(byte[] src, int offset) {
        long byte1 = src[offset] & 0xFF;
        long byte2 = src[offset + 1] & 0xFF;
        long byte3 = src[offset + 2] & 0xFF;
        long byte4 = src[offset + 3] & 0xFF;
        long byte5 = src[offset + 4] & 0xFF;
        long byte6 = src[offset + 5] & 0xFF;
        long byte7 = src[offset + 6] & 0xFF;
        long byte8 = src[offset + 7] & 0xFF;

        return Double.longBitsToDouble((byte8 << 56) | (byte7 << 48) | (byte6 << 40) |
                (byte5 << 32) | (byte4 << 24) | (byte3 << 16) |
                (byte2 << 8) | byte1);
    }
}
