package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

/**
 * Copies one channel per color into a single byte; channel 0 is red, 1 green, 2 blue, 3 alpha, and
 * any other index writes nothing.
 */
public class ChannelByteWriter implements PixelWriter
{
    /**
     * Converts colors to pixel byte array
     *
     * @param workChannelIndex Channel index
     * @param colors Colors to convert
     * @param startIndex Index of colors to start from
     * @param length Length of colors
     * @param bytes Array of bytes to put result to
     * @param bytesStartIndex Index of bytes to start from
     * @param bytesStartShift Shift to apply to first byte
     */
    @Override
    public void write(int workChannelIndex, int[] colors, int startIndex, int length, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int index = bytesStartIndex;

        if (workChannelIndex == 0)
        {
            for (int i = 0; i < length; i++)
            {
                byte bComponent = (byte)((colors[startIndex++] >> 16) & 255);
                bytes[index++] = bComponent;
            }
        }
        else if (workChannelIndex == 1)
        {
            for (int i = 0; i < length; i++)
            {
                byte bComponent = (byte)((colors[startIndex++] >> 8) & 255);
                bytes[index++] = bComponent;
            }
        }
        else if (workChannelIndex == 2)
        {
            for (int i = 0; i < length; i++)
            {
                byte bComponent = (byte)((colors[startIndex++]) & 255);
                bytes[index++] = bComponent;
            }
        }
        else if (workChannelIndex == 3)
        {
            for (int i = 0; i < length; i++)
            {
                // The unsigned shift moves alpha down without sign extension before the mask.
                byte bComponent = (byte)((colors[startIndex++] >>> 24) & 255);
                bytes[index++] = bComponent;
            }
        }
    }
}
