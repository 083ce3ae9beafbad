package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.LayoutBase;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

/**
 * Copies one channel per color into its own byte; channel index 0 is red, 1 green, 2 blue, 3
 * alpha, and any other value writes nothing.
 */
public class RgbByteChannelWriter implements PixelWriter
{
    /**
     * Converts colors to pixel bytes
     *
     * @param workColorBits Channel index
     * @param workColors Colors to convert
     * @param workStartIndex Index of workColors to start from
     * @param workLength Length of workColors
     * @param bytes Array of bytes to put result to
     * @param bytesStartIndex Index of bytes to start from
     * @param bytesStartShift Shift to apply to first byte
     */
    @Override
    public final void write(int workColorBits, int[] workColors, int workStartIndex, int workLength, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int[] colors = LayoutBase.toIntArray(workColors);
        int index = bytesStartIndex;

        if (workColorBits == 0)
        {
            for (int i = 0; i < workLength; i++)
            {
                int color = colors[workStartIndex++];
                bytes[index++] = (byte)((color >> 16) & 255);
            }
        }
        else if (workColorBits == 1)
        {
            for (int i = 0; i < workLength; i++)
            {
                int color = colors[workStartIndex++];
                bytes[index++] = (byte)((color >> 8) & 255);
            }
        }
        else if (workColorBits == 2)
        {
            for (int i = 0; i < workLength; i++)
            {
                int color = colors[workStartIndex++];
                bytes[index++] = (byte)((color) & 255);
            }
        }
        else if (workColorBits == 3)
        {
            for (int i = 0; i < workLength; i++)
            {
                int color = colors[workStartIndex++];
                // The mask removes sign extension from the signed shift, so alpha 0xFF gives byte
                // 0xFF.
                bytes[index++] = (byte)((color >> 24) & 255);
            }
        }
    }
}
