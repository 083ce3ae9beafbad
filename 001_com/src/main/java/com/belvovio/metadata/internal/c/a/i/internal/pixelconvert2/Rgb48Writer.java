/*
 * Writes RGB bytes without alpha through PackedWriterBase: ARGB ints become three bytes per pixel,
 * and 64-bit values become six bytes, with each 16-bit channel big-endian.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;

public class Rgb48Writer extends PackedWriterBase
{
    public Rgb48Writer(BytePixelConsumer inner)
    {
        super(inner);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        byte[] data = new byte[values.length * 3];
        int j = 0;
        for (int val : values)
        {
            int r = (val >> 16) & 0xff;
            int g = (val >> 8) & 0xff;
            int b = val & 0xff;

            data[j] = (byte)r;
            data[j + 1] = (byte)g;
            data[j + 2] = (byte)b;
            j += 3;
        }
        return data;
    }

    @Override
    protected byte[] toBytesLong(long[] values)
    {
        byte[] data = new byte[values.length * 3 * 2];
        int j = 0;
        for (long val : values)
        {
            // Masking with 0xffff drops the alpha in the top 16 bits and any sign bits left by the
            // shift.
            long r = (val >> 32) & 0xffff;
            long g = (val >> 16) & 0xffff;
            long b = val & 0xffff;

            // The high byte goes first, so 0xFFFF123456789ABC gives 12 34 56 78 9A BC.
            data[j] = (byte)((r >> 8) & 0xff);
            data[j + 1] = (byte)(r & 0xff);

            data[j + 2] = (byte)((g >> 8) & 0xff);
            data[j + 3] = (byte)(g & 0xff);

            data[j + 4] = (byte)((b >> 8) & 0xff);
            data[j + 5] = (byte)(b & 0xff);
            j += 6;
        }
        return data;
    }
}
