/*
 * Converts packed ARGB ints into one gray byte per pixel, as the int-to-byte step that
 * IntWriterBase runs before handing the bytes to its wrapped consumer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.util.Operators;

public class ArgbToGray extends IntWriterBase
{
    public ArgbToGray(BytePixelConsumer inner)
    {
        super(inner);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        byte[] bytes = new byte[values.length];
        for (int i = 0, n = values.length; i < n; i++)
        {
            int v = values[i];
            // alpha is omitted
            int r = v >> 16 & 0xff;
            int g = v >> 8 & 0xff;
            int b = v & 0xff;
            // The weighted channel sum goes to Operators.castToByte; for r=200, g=100, b=50 it is
            // 42 + 71 + 3.5 = 116.5.
            bytes[i] = Operators.castToByte(0.21d * r + 0.71d * g + 0.07d * b);
        }
        return bytes;
    }
}
