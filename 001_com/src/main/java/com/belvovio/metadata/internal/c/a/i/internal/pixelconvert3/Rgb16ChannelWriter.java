package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.LayoutBase;
import com.belvovio.metadata.internal.c.a.i.internal.arrayutil.ByteArrayWriter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

/**
 * Writes one channel of each color as a 16-bit value, two bytes per color; an index outside 0..3
 * writes nothing.
 */
public class Rgb16ChannelWriter implements PixelWriter
{
    /**
     * Converts colors to pixel byte array
     *
     * @param workChannelIndex Channel index
     * @param workColors Colors to convert
     * @param workStartIndex Index of workColors to start from
     * @param workLength Length of workColors
     * @param bytes Array of bytes to put result to
     * @param bytesStartIndex Index of bytes to start from
     * @param bytesStartShift Shift to apply to first byte
     */
    @Override
    public final void write(int workChannelIndex, int[] workColors, int workStartIndex, int workLength, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int[] colors = LayoutBase.toIntArray(workColors);
        int index = bytesStartIndex;

        if (workChannelIndex == 0)
        {
            for (int i = 0; i < workLength; i++)
            {
                // Multiplying by 257 spreads 0..255 over 0..65535, so 255 becomes 65535 and 1
                // becomes 257.
                ByteArrayWriter.writeShort(
                    ColorMath.round((0.5 + 257 * (((colors[workStartIndex++] >> 16) & 255)))),
                        bytes,
                        index);
                index += 2;
            }
        }
        else if (workChannelIndex == 1)
        {
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeShort(
                    ColorMath.round((0.5 + 257 * (((colors[workStartIndex++] >> 8) & 255)))),
                        bytes,
                        index);

                index += 2;
            }
        }
        else if (workChannelIndex == 2)
        {
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeShort(
                    ColorMath.round((0.5 + 257 * (((colors[workStartIndex++]) & 255)))),
                        bytes,
                        index);

                index += 2;
            }
        }
        else if (workChannelIndex == 3)
        {
            // Channel 3 uses a signed shift, but the mask keeps only the top byte.
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeShort(
                    ColorMath.round((0.5 + 257 * (((colors[workStartIndex++] >> 24) & 255)))),
                        bytes,
                        index);

                index += 2;
            }
        }
    }
}
