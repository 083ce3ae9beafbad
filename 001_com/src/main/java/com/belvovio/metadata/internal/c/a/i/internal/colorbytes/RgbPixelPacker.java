/*
 * Packs a slice of int colors into bytes, taking bits 16–23, 8–15 and 0–7 of each color as red,
 * green and blue. Each color gets a slot as wide as the channel count of the current pixel format,
 * and its three bytes fill the start of that slot.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorbytes;

import com.belvovio.metadata.internal.c.a.i.BitUtils;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.i.internal.converters.BitOrFunction;

public class RgbPixelPacker implements BitOrFunction
{
    static final int[] channelShifts = new int[] { 16, 8, 0, 24 };

    @Override
    public byte[] pack(int[] colors, int colorIndex, int length)
    {
        if (colors == null)
        {
            throw new ArgumentNullException2("colors");
        }

        // Rejects a slice that runs past the end of colors; for example, colorIndex 8 with length
        // 3 on a 10-element array throws.
        if (colorIndex + length > colors.length)
        {
            throw new ArgumentException2("colorIndex");
        }

        int colorLength = BitUtils.getPixelFormat().getChannelsCount();
        byte[] result = new byte[length * colorLength];
        
        for (int index = 0; index < length; index++)
        {
            int resultIndex = index * colorLength;
            int color = colors[colorIndex + index];

            byte red = (byte)((color >> 16) & 255);
            byte green = (byte)((color >> 8) & 255);
            byte blue = (byte)((color >> 0) & 255);

            result[resultIndex++] = red;
            result[resultIndex++] = green;
            result[resultIndex] = blue;
        }

        return result;
    }
}
