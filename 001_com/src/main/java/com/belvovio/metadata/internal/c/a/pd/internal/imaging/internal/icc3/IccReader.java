/*
 * Wraps a DataStream in a BinaryReader and reverses the byte order of each 16-, 32- and 64-bit
 * value it reads. It adds array helpers for normalised and fixed-point values. The constructor
 * rewinds the stream to 0, so reading starts at the profile start. The position accessors let
 * IccProfile jump to tag offsets on the same stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class IccReader
{
    private final BinaryReader reader;

    public IccReader(DataStream stream)
    {
        stream.setPosition(0);
        this.reader = new BinaryReader(stream);
    }

    public byte readByte()
    {
        return this.reader.readByte();
    }

    public int readUInt16()
    {
        return IccReader.swapUInt16(this.reader.readUInt16());
    }

    public long readUInt32()
    {
        return swapUInt32(this.reader.readUInt32());
    }

    public long readUInt64()
    {
        return swapUInt64(this.reader.readUInt64());
    }

    public byte[] readBytes(int count)
    {
        return this.reader.readBytes(count);
    }

    public float[] readUInt8Fractions(int count)
    {
        float[] results = new float[count];
        for (int i = 0; i < count; i++)
        {
            // Scales to [0, 1]: 0xFF gives 1.0 and 0x80 gives 128 / 255 ≈ 0.502.
            results[i] = (this.readByte() & 0xFF) / 255.0f;
        }

        return results;
    }

    public float[] readUInt16Fractions(int count)
    {
        float[] results = new float[count];
        for (int i = 0; i < count; i++)
        {
            // 0xFFFF gives 1.0 and 0x8000 gives about 0.50001.
            results[i] = (this.readUInt16() & 0xFFFF) / 65535.0f;
        }

        return results;
    }

    public float[] readS15Fixed16Array(int count)
    {
        float[] results = new float[count];
        for (int i = 0; i < count; i++)
        {
            // The cast to int makes the value signed: 0x00018000 gives 1.5 and 0xFFFF0000 gives
            // -1.0.
            results[i] = (int)this.readUInt32() / 65536.0f;
        }

        return results;
    }

    public long[] readUInt32Array(int count)
    {
        long[] results = new long[count];
        for (int i = 0; i < count; i++)
        {
            results[i] = this.readUInt32();
        }

        return results;
    }

    public void flush()
    {
        this.reader.close();
    }

    // ICC data is big-endian; the swaps reverse the byte order of the values read.
    private static int swapUInt16(int value)
    {
        int source = value & 0xFFFF;
        // Example: 0x1234 becomes 0x3412.
        return ((source & 0xFF) << 8) | ((source >> 8) & 0x00FF);
    }

    private static long swapUInt32(long value)
    {
        long source = value & 0xFFFFFFFFL;
        // Example: 0x11223344 becomes 0x44332211; the input is masked first so that sign bits
        // cannot leak in.
        return ((source >> 24) & 0xFFL) |
                ((source >> 8)  & 0xFF00L) |
                ((source << 8)  & 0xFF0000L) |
                ((source & 0xFFL) << 24);
    }

    private static long swapUInt64(long value)
    {
        long source = value;
        // Each shifted term is masked to one byte, so sign extension from the arithmetic shift
        // does not reach the result.
        return ((source >> 56) & 0xFFL) |
                ((source >> 40) & 0xFF00L) |
                ((source >> 24) & 0xFF0000L) |
                ((source >> 8) & 0xFF000000L) |
                ((source << 8)  & 0xFF00000000L) |
                ((source << 24) & 0xFF0000000000L) |
                ((source << 40) & 0xFF000000000000L) |
                ((source & 0xFFL) << 56);
    }

    public long getPosition4()
    {
        // Reads the underlying stream's position directly; IccProfile seeks tags through the
        // matching setter.
        return this.reader.getBaseStream().getPosition();
    }

    public void setPosition4(long value)
    {
        this.reader.getBaseStream().setPosition(value);
    }
}
