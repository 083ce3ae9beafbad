/*
 * Converts packed ARGB ints into two bytes per pixel, gray then alpha, for the byte consumer
 * wrapped by IntWriterBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.util.Operators;

public class ArgbToGrayAlpha extends IntWriterBase
{
    public ArgbToGrayAlpha(BytePixelConsumer inner)
    {
        super(inner);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        int n = values.length;
        // The output is twice the pixel count, and j advances by two, so pixel i fills bytes 2i
        // and 2i+1.
        byte[] bytes = new byte[n << 1];
        for (int i = 0, j = 0; i < n; i++, j += 2)
        {
            int v = values[i];
            int a = v >> 24 & 0xff;
            int r = v >> 16 & 0xff;
            int g = v >> 8 & 0xff;
            int b = v & 0xff;
            // Uses the same channel weights as the gray-only writer; 0x80C86432 gives gray 116.5
            // before the cast and alpha 0x80.
            bytes[j] = Operators.castToByte(0.21d * r + 0.71d * g + 0.07d * b);

            // put alpha at the higher byte
            bytes[j+1] = (byte)a;
        }
        return bytes;
    }
}
