/*
 * Writes each color as a 16-bit gray value, two bytes per color, from integer luma weights on red,
 * green and blue; the top byte of the color is ignored.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.arrayutil.ByteArrayWriter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

public class Gray16Converter implements PixelWriter
{
    @Override
    public void write(int workColorBits, int[] workColors, int workStartIndex, int workLength, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int index = bytesStartIndex;
        for (int i = 0; i < workLength; i++)
        {
            int color = workColors[workStartIndex++];
            // luma weights scaled by 10000, widened to 16 bits, rounded half up
            int gray = (2989 * ((color >> 16) & 255) + 5870 * ((color >> 8) & 255) + 1140 * (color & 255)) * 257;
            // White gives 655284465, so whole is 65528, and the remainder 4465 does not round it
            // up.
            short whole = (short)(gray / 10000);
            boolean rem = gray % 10000 >= 5000;
            ByteArrayWriter.writeShort((short)(whole + (rem ? 1 : 0)), bytes, index);
            index += 2;
        }
    }
}
