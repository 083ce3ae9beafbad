/*
 * Packs ARGB ints into three bytes per pixel in red, green, blue order and drops alpha, for the
 * byte consumer behind IntWriterBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;

public class RgbWriter extends IntWriterBase
{
    public RgbWriter(BytePixelConsumer inner)
    {
        super(inner);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        byte[] data = new byte[values.length * 3];
        for (int i = 0, j = 0; i < values.length; i++)
        {
            int val = values[i];
            // 0x80112233 becomes bytes 11 22 33, and the alpha 0x80 is lost.
            data[j] = (byte) ((val >> 16) & 0xff);
            data[j + 1] = (byte) ((val >> 8) & 0xff);
            data[j + 2] = (byte) (val & 0xff);
            j += 3;
        }
        return data;
    }
}
