/*
 * Implements every decode and encode primitive of ByteArrayConverter with the least significant
 * byte first. Each decoder walks src from srcOffset to srcOffset + byteLength in steps of the
 * value width, builds one value from that many bytes and stores it at the next dst index. Each
 * encoder takes byteLength / width values from src and writes their bytes to dst from dstOffset.
 * No method checks bounds, so the arrays must already hold the requested range, or Java throws
 * ArrayIndexOutOfBoundsException. The class holds no state.
 */
package com.belvovio.metadata.internal.endian;

/// <summary>
/// Converts between byte arrays and arrays of primitive values. Data is serialized in little-endian mode.
/// </summary>

final class LittleEndianArrayConverter extends ByteArrayConverter
{
    //#region Deserialization

    @Override
    public void decodeShorts(byte[] src, int srcOffset, short[] dst, int dstOffset, int byteLength)
    {
        // i walks bytes and j walks values; byteLength is expected to be even, since each step
        // reads both src[i] and src[i + 1].
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 2, j++)
        {
            // The byte at i + 1 is the high half. Masking with 0xFF stops a negative byte from
            // sign-extending and filling the upper bits with ones.
            int ch1 = src[i + 1] & 0xFF;
            int ch2 = src[i] & 0xFF;

            // Bytes 34 12 give 0x1234 (4660); bytes FF FF give 0xFFFF, which the short cast turns
            // into -1.
            short v = (short)(ch1 << 8 | ch2);

            dst[j] = v;
        }
    }

    /**
     * Same layout as decodeShorts, but without the short cast the int keeps the range 0 to 65535,
     * so FF FF gives 65535.
     */
    @Override
    public void decodeIntsFromShorts(byte[] src, int srcOffset, int[] dst, int dstOffset, int byteLength)
    {
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 2, j++)
        {
            int ch1 = src[i + 1] & 0xFF;
            int ch2 = src[i] & 0xFF;

            int v = ch1 << 8 | ch2;

            dst[j] = v;
        }
    }

    @Override
    public void decodeInts(byte[] src, int srcOffset, int[] dst, int dstOffset, int byteLength)
    {
        // Each step consumes four bytes, lowest first: bytes 78 56 34 12 give 0x12345678.
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 4, j++)
        {
            int ch1 = src[i + 3] & 0xFF;
            int ch2 = src[i + 2] & 0xFF;
            int ch3 = src[i + 1] & 0xFF;
            int ch4 = src[i] & 0xFF;

            // The top byte shifted by 24 can set the sign bit, so FF FF FF FF gives -1 here.
            int v = ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4;

            dst[j] = v;
        }
    }

    @Override
    public void decodeChars(byte[] src, int srcOffset, char[] dst, int dstOffset, int byteLength)
    {
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 2, j++)
        {
            int ch1 = src[i + 1] & 0xFF;
            int ch2 = src[i] & 0xFF;

            char v = (char)(ch1 << 8 | ch2);

            dst[j] = v;
        }
    }

    /**
     * The operands are longs, so the byte shifted by 24 stays positive instead of reaching the int
     * sign bit; FF FF FF FF yields 4294967295.
     */
    @Override
    public void decodeLongsFromInts(byte[] src, int srcOffset, long[] dst, int dstOffset, int byteLength)
    {
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 4, j++)
        {
            long v1 = src[i + 3] & 0xFF;
            long v2 = src[i + 2] & 0xFF;
            long v3 = src[i + 1] & 0xFF;
            long v4 = src[i] & 0xFF;
            long v = v1 << 24 | v2 << 16 | v3 << 8 | v4;

            dst[j] = v & 0xFFFFFFFFL;
        }
    }

    @Override
    public void decodeLongs(byte[] src, int srcOffset, long[] dst, int dstOffset, int byteLength)
    {
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 8, j++)
        {
            // Each byte is widened to long before shifting; in int arithmetic a shift by 56 uses
            // only the low five bits of the count and would move the byte by 24.
            long v1 = src[i + 7] & 0xFF;
            long v2 = src[i + 6] & 0xFF;
            long v3 = src[i + 5] & 0xFF;
            long v4 = src[i + 4] & 0xFF;
            long v5 = src[i + 3] & 0xFF;
            long v6 = src[i + 2] & 0xFF;
            long v7 = src[i + 1] & 0xFF;
            long v8 = src[i] & 0xFF;

            long v = v1 << 56 | v2 << 48 | v3 << 40 | v4 << 32 | v5 << 24 | v6 << 16 | v7 << 8 | v8;

            dst[j] = v;
        }
    }

    @Override
    public void decodeFloats(byte[] src, int srcOffset, float[] dst, int dstOffset, int byteLength)
    {
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 4, j++)
        {
            int ch1 = src[i + 3] & 0xFF;
            int ch2 = src[i + 2] & 0xFF;
            int ch3 = src[i + 1] & 0xFF;
            int ch4 = src[i] & 0xFF;

            int intBits = ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4;

            // intBitsToFloat reinterprets the assembled bits, so bytes 00 00 80 3F give 1.0f.
            float v = Float.intBitsToFloat(intBits);

            dst[j] = v;
        }
    }

    @Override
    public void decodeDoubles(byte[] src, int srcOffset, double[] dst, int dstOffset, int byteLength)
    {
        for (int i = srcOffset, j = dstOffset, end = i + byteLength; i < end; i += 8, j++)
        {
            long v1 = src[i + 7] & 0xFF;
            long v2 = src[i + 6] & 0xFF;
            long v3 = src[i + 5] & 0xFF;
            long v4 = src[i + 4] & 0xFF;
            long v5 = src[i + 3] & 0xFF;
            long v6 = src[i + 2] & 0xFF;
            long v7 = src[i + 1] & 0xFF;
            long v8 = src[i] & 0xFF;

            long bits = v1 << 56 | v2 << 48 | v3 << 40 | v4 << 32 | v5 << 24 | v6 << 16 | v7 << 8 | v8;

            // Bytes 00 00 00 00 00 00 F0 3F give 1.0.
            double v = Double.longBitsToDouble(bits);

            dst[j] = v;
        }
    }
    //#endregion

    //#region Serialization

    @Override
    public void encodeShorts(short[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        // The loop counts values, not bytes: end is srcOffset + byteLength / 2, so an odd
        // byteLength drops its last byte, and j advances by two per value.
        for (int i = srcOffset, end = i + byteLength / 2; i < end; i++)
        {
            short v = src[i];

            // The low byte goes first, so 0x1234 is written as 34 12.
            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >>> 8) & 0xFF);
        }
    }

    @Override
    public void encodeIntsAsShorts(int[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 2; i < end; i++)
        {
            int v = src[i];

            // Only the low 16 bits reach dst: 0x12345678 is written as 78 56, and the upper half
            // is dropped.
            dst[j++] = (byte)v;
            dst[j++] = (byte)(v >>> 8);
        }
    }

    @Override
    public void encodeInts(int[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 4; i < end; i++)
        {
            int v = src[i];

            // Bytes go from least to most significant, so 0x12345678 is written as 78 56 34 12.
            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >> 8) & 0xFF);
            dst[j++] = (byte)((v >> 16) & 0xFF);
            dst[j++] = (byte)(v >>> 24 & 0xFF);
        }
    }

    @Override
    public void encodeChars(char[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 2; i < end; i++)
        {
            char v = src[i];

            // char is unsigned, so >> and >>> give the same result here.
            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >> 8) & 0xFF);
        }
    }

    @Override
    public void encodeLongsAsInts(long[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 4; i < end; i++)
        {
            long v = src[i];

            // Only four bytes per long are written, so the upper 32 bits are dropped: 0x100000002L
            // is written as 02 00 00 00.
            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >> 8) & 0xFF);
            dst[j++] = (byte)((v >> 16) & 0xFF);
            dst[j++] = (byte)((v >> 24) & 0xFF);
        }
    }

    @Override
    public void encodeLongs(long[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 8; i < end; i++)
        {
            long v = src[i];

            // All eight bytes go from lowest to highest; the final >>> 56 with mask 0xFF yields
            // the top byte whatever the sign.
            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >> 8) & 0xFF);
            dst[j++] = (byte)((v >> 16) & 0xFF);
            dst[j++] = (byte)((v >> 24) & 0xFF);
            dst[j++] = (byte)((v >> 32) & 0xFF);
            dst[j++] = (byte)((v >> 40) & 0xFF);
            dst[j++] = (byte)((v >> 48) & 0xFF);
            dst[j++] = (byte)((v >>> 56) & 0xFF);
        }
    }

    @Override
    public void encodeFloats(float[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 4; i < end; i++)
        {
            // floatToRawIntBits keeps NaN bit patterns unchanged, so decodeFloats gets back
            // exactly the same bits.
            int v = Float.floatToRawIntBits(src[i]);

            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >> 8) & 0xFF);
            dst[j++] = (byte)((v >> 16) & 0xFF);
            dst[j++] = (byte)(v >>> 24 & 0xFF);
        }
    }

    @Override
    public void encodeDoubles(double[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength)
    {
        int j = dstOffset;

        for (int i = srcOffset, end = i + byteLength / 8; i < end; i++)
        {
            // doubleToRawLongBits also keeps the exact bit pattern, so 1.0 is written as 00 00 00
            // 00 00 00 F0 3F.
            long v = Double.doubleToRawLongBits(src[i]);

            dst[j++] = (byte)(v & 0xFF);
            dst[j++] = (byte)((v >> 8) & 0xFF);
            dst[j++] = (byte)((v >> 16) & 0xFF);
            dst[j++] = (byte)((v >> 24) & 0xFF);
            dst[j++] = (byte)((v >> 32) & 0xFF);
            dst[j++] = (byte)((v >> 40) & 0xFF);
            dst[j++] = (byte)((v >> 48) & 0xFF);
            dst[j++] = (byte)((v >>> 56) & 0xFF);
        }
    }
    //#endregion
}
