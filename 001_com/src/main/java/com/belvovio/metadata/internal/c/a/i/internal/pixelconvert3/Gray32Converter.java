/*
 * Turns each color into a rounded 0–255 luma value and writes that one byte into all four bytes of
 * a 4-byte slot.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

import java.util.Arrays;

public class Gray32Converter implements PixelWriter
{
    @Override
    public void write(int workColorBits, int[] workColors, int workStartIndex, int workLength, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int index = bytesStartIndex;
        for (int i = 0; i < workLength; i++)
        {
            int color = workColors[workStartIndex++];
            // White gives 2549745: whole is 254, and the remainder 9745 rounds it up to 255, so
            // the slot becomes four 0xFF bytes.
            long gray = 2989 * ((color >> 16) & 255) + 5870 * ((color >> 8) & 255) + 1140 * (color & 255);
            long whole = gray / 10000;
            boolean rem = gray % 10000 >= 5000;
            long value = whole + (rem ? 1 : 0);
            Arrays.fill(bytes, index, index + 4, (byte) value);
            index += 4;
        }
    }
}
