/*
 * Writes pixels as RGBA bytes through PackedWriterBase: ARGB ints become four bytes per pixel, and
 * 64-bit values become eight bytes with each 16-bit channel big-endian. Alpha moves last in both
 * cases.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;

public class Rgba32Writer extends PackedWriterBase
{
    public Rgba32Writer(BytePixelConsumer inner)
    {
        super(inner);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        byte[] data = new byte[values.length * 4];
        for (int i = 0, j = 0; i < values.length; i++)
        {
            int val = values[i];
            // 0x80112233 becomes 11 22 33 80, as in the basic RGBA writer.
            data[j + 3] = (byte) ((val >> 24) & 0xff);
            data[j + 0] = (byte) ((val >> 16) & 0xff);
            data[j + 1] = (byte) ((val >> 8) & 0xff);
            data[j + 2] = (byte) (val & 0xff);
            j += 4;
        }
        return data;
    }

    @Override
    protected byte[] toBytesLong(long[] values)
    {
        byte[] data = new byte[values.length * 4 * 2];

        for (int i = 0, j = 0; i < values.length; i++)
        {
            long val = values[i];

            // The top 16 bits hold alpha, and the signed shift by 56 is masked to one byte, so
            // 0xFFFF000100020003 becomes 00 01 00 02 00 03 FF FF.
            data[j + 6] = (byte) ((val >> 56) & 0xff);
            data[j + 7] = (byte) ((val >> 48) & 0xff);

            data[j + 0] = (byte) ((val >> 40) & 0xff);
            data[j + 1] = (byte) ((val >> 32) & 0xff);

            data[j + 2] = (byte) ((val >> 24) & 0xff);
            data[j + 3] = (byte) ((val >> 16) & 0xff);

            data[j + 4] = (byte) ((val >> 8) & 0xff);
            data[j + 5] = (byte) (val & 0xff);

            j += 8;
        }
        return data;
    }
}
