/*
 * Reads and writes single char, short, int, long, float and double values at a given position in a
 * byte array, least significant byte first, as the EndianConverter.ByteCodec interface requires.
 * Each write stores the value's width in bytes from pos upward and touches nothing else. Each read
 * puts the same bytes back together, so an in-range value written and then read at the same pos
 * comes back unchanged. No method checks bounds, and the class holds no state.
 */
package com.belvovio.metadata.internal.endian;

/// <summary>
/// Methods for reading and writing various types of data in a byte buffer. Data is serialized in little-endian mode.
/// </summary>

final class LittleEndianCodec implements EndianConverter.ByteCodec
{
    //#region Serialization

    @Override
    public void writeChar(char value, byte[] buffer, int pos)
    {
        // The high byte goes to pos + 1 and the low byte to pos; the byte cast keeps only the
        // lowest eight bits, so no mask is needed.
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte)value;
    }

    @Override
    public void writeShort(short value, byte[] buffer, int pos)
    {
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte)value;
    }

    @Override
    public void writeUnsignedShort(int value, byte[] buffer, int pos)
    {
        // Only the low 16 bits of value are stored: 70000 (0x11170) is written as 70 11 and reads
        // back as 4464.
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte)value;
    }

    @Override
    public void writeInt(int value, byte[] buffer, int pos)
    {
        // 0x12345678 is written as 78 56 34 12 at pos to pos + 3.
        buffer[pos + 3] = (byte)(value >>> 24);
        buffer[pos + 2] = (byte)(value >>> 16);
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte)value;
    }

    @Override
    public void writeUnsignedInt(long value, byte[] buffer, int pos)
    {
        // Only the low 32 bits of the long are stored, so values from 0 to 4294967295 come back
        // unchanged through readUnsignedInt.
        buffer[pos + 3] = (byte)(value >>> 24);
        buffer[pos + 2] = (byte)(value >>> 16);
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte) value;
    }

    @Override
    public void writeLong(long value, byte[] buffer, int pos)
    {
        buffer[pos + 7] = (byte)(value >>> 56);
        buffer[pos + 6] = (byte)(value >>> 48);
        buffer[pos + 5] = (byte)(value >>> 40);
        buffer[pos + 4] = (byte)(value >>> 32);
        buffer[pos + 3] = (byte)(value >>> 24);
        buffer[pos + 2] = (byte)(value >>> 16);
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte)value;
    }

    @Override
    public void writeLongAlt(long value, byte[] buffer, int pos)
    {
        // Writes the same eight bytes as writeLong.
        buffer[pos + 7] = (byte)(value >>> 56);
        buffer[pos + 6] = (byte)(value >>> 48);
        buffer[pos + 5] = (byte)(value >>> 40);
        buffer[pos + 4] = (byte)(value >>> 32);
        buffer[pos + 3] = (byte)(value >>> 24);
        buffer[pos + 2] = (byte)(value >>> 16);
        buffer[pos + 1] = (byte)(value >>> 8);
        buffer[pos] = (byte) value;
    }

    @Override
    public void writeFloat(float value, byte[] buffer, int pos)
    {
        // Raw bits keep NaN payloads unchanged; 1.0f is written as 00 00 80 3F.
        int v = Float.floatToRawIntBits(value);
        buffer[pos + 3] = (byte)(v >>> 24);
        buffer[pos + 2] = (byte)(v >>> 16);
        buffer[pos + 1] = (byte)(v >>> 8);
        buffer[pos] = (byte)v;
    }

    @Override
    public void writeDouble(double value, byte[] buffer, int pos)
    {
        // 1.0 is written as 00 00 00 00 00 00 F0 3F.
        long v = Double.doubleToRawLongBits(value);
        buffer[pos + 7] = (byte) (v >>> 56);
        buffer[pos + 6] = (byte)(v >>> 48);
        buffer[pos + 5] = (byte)(v >>> 40);
        buffer[pos + 4] = (byte)(v >>> 32);
        buffer[pos + 3] = (byte)(v >>> 24);
        buffer[pos + 2] = (byte)(v >>> 16);
        buffer[pos + 1] = (byte)(v >>> 8);
        buffer[pos] = (byte) v;
    }
    //#endregion

    //#region Deserialization

    @Override
    public char readChar(byte[] buffer, int pos)
    {
        // The 0xFF mask turns each signed byte into 0 to 255 before the two are combined.
        int ch1 = buffer[pos + 1] & 0xFF;
        int ch2 = buffer[pos] & 0xFF;

        return (char)(ch1 << 8 | ch2);
    }

    @Override
    public short readShort(byte[] buffer, int pos)
    {
        int ch1 = buffer[pos + 1] & 0xFF;
        int ch2 = buffer[pos] & 0xFF;

        // The short cast makes FF FF read as -1, while readUnsignedShort returns 65535 for the
        // same bytes.
        return (short)(ch1 << 8 | ch2);
    }

    @Override
    public int readUnsignedShort(byte[] buffer, int pos)
    {
        int ch1 = buffer[pos + 1] & 0xFF;
        int ch2 = buffer[pos] & 0xFF;

        return ch1 << 8 | ch2;
    }

    @Override
    public int readInt(byte[] buffer, int pos)
    {
        int ch1 = buffer[pos + 3] & 0xFF;
        int ch2 = buffer[pos + 2] & 0xFF;
        int ch3 = buffer[pos + 1] & 0xFF;
        int ch4 = buffer[pos] & 0xFF;

        // The byte from pos + 3, shifted by 24, sets the sign bit when it is 0x80 or more, so FF
        // FF FF FF reads as -1.
        return ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4;
    }

    @Override
    public long readUnsignedInt(byte[] buffer, int pos)
    {
        // Long operands keep the result non-negative, so FF FF FF FF reads as 4294967295.
        long v1 = buffer[pos + 3] & 0xFF;
        long v2 = buffer[pos + 2] & 0xFF;
        long v3 = buffer[pos + 1] & 0xFF;
        long v4 = buffer[pos] & 0xFF;

        return v1 << 24 | v2 << 16 | v3 << 8 | v4;
    }

    @Override
    public long readLong(byte[] buffer, int pos)
    {
        // Each byte is widened to long first; an int shift by 56 would move it by only 24.
        long v1 = buffer[pos + 7] & 0xFF;
        long v2 = buffer[pos + 6] & 0xFF;
        long v3 = buffer[pos + 5] & 0xFF;
        long v4 = buffer[pos + 4] & 0xFF;
        long v5 = buffer[pos + 3] & 0xFF;
        long v6 = buffer[pos + 2] & 0xFF;
        long v7 = buffer[pos + 1] & 0xFF;
        long v8 = buffer[pos] & 0xFF;

        return v1 << 56 | v2 << 48 | v3 << 40 | v4 << 32 | v5 << 24 | v6 << 16 | v7 << 8 | v8;
    }

    @Override
    public long readLongAlt(byte[] buffer, int pos)
    {
        long v1 = buffer[pos + 7] & 0xFF;
        long v2 = buffer[pos + 6] & 0xFF;
        long v3 = buffer[pos + 5] & 0xFF;
        long v4 = buffer[pos + 4] & 0xFF;
        long v5 = buffer[pos + 3] & 0xFF;
        long v6 = buffer[pos + 2] & 0xFF;
        long v7 = buffer[pos + 1] & 0xFF;
        long v8 = buffer[pos] & 0xFF;

        // The grouping does not change the result because OR is associative, so this returns the
        // same value as readLong.
        return v1 << 56 | v2 << 48 | v3 << 40 | v4 << 32 | (v5 << 24 | v6 << 16 | v7 << 8 | v8);
    }

    @Override
    public float readFloat(byte[] buffer, int pos)
    {
        int ch1 = buffer[pos + 3] & 0xFF;
        int ch2 = buffer[pos + 2] & 0xFF;
        int ch3 = buffer[pos + 1] & 0xFF;
        int ch4 = buffer[pos] & 0xFF;

        // Bytes 00 00 80 3F read as 1.0f.
        return Float.intBitsToFloat(ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4);
    }

    @Override
    public double readDouble(byte[] buffer, int pos)
    {
        long v1 = buffer[pos + 7] & 0xFF;
        long v2 = buffer[pos + 6] & 0xFF;
        long v3 = buffer[pos + 5] & 0xFF;
        long v4 = buffer[pos + 4] & 0xFF;
        long v5 = buffer[pos + 3] & 0xFF;
        long v6 = buffer[pos + 2] & 0xFF;
        long v7 = buffer[pos + 1] & 0xFF;
        long v8 = buffer[pos] & 0xFF;

        return Double.longBitsToDouble(v1 << 56 | v2 << 48 | v3 << 40 | v4 << 32 | v5 << 24 | v6 << 16 | v7 << 8 | v8);
    }
    //#endregion
}
