/*
 * Reorders ARGB ints into four bytes per pixel in red, green, blue, alpha order for the byte
 * consumer behind IntWriterBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;

public class Rgba32BasicWriter extends IntWriterBase
{
    public Rgba32BasicWriter(BytePixelConsumer inner)
    {
        super(inner);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        byte[] data = new byte[values.length * 4];
        int j = 0;
        for (int val : values)
        {
            // Alpha goes last even though it is written first, so 0x80112233 becomes 11 22 33 80.
            data[j + 3] = (byte) ((val >> 24) & 0xff);
            data[j + 0] = (byte) ((val >> 16) & 0xff);
            data[j + 1] = (byte) ((val >> 8) & 0xff);
            data[j + 2] = (byte) (val & 0xff);
            j += 4;
        }
        return data;
    }
}
