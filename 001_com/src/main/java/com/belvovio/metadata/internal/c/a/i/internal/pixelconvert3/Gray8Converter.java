/*
 * Writes one rounded 0–255 luma byte per color, weighting red, green and blue by 2989, 5870 and
 * 1140 out of 10000.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

public class Gray8Converter implements PixelWriter
{
    @Override
    public void write(int workColorBits, int[] workColors, int workStartIndex, int workLength, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int index = bytesStartIndex;
        for (int i = 0; i < workLength; i++)
        {
            int color = workColors[workStartIndex++];
            int gray = 2989 * ((color >> 16) & 255) + 5870 * ((color >> 8) & 255) + 1140 * (color & 255);
            int whole = gray / 10000;
            // Remainders of 5000 or more round up; pure red gives 762195, which stays 76.
            boolean rem = gray % 10000 >= 5000;
            bytes[index++] = (byte)(whole + (rem ? 1 : 0));
        }
    }
}
