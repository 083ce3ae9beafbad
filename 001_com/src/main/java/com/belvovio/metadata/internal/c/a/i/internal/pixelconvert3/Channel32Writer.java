package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.arrayutil.ByteArrayWriter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

/**
 * Writes one channel per color as a 32-bit value, four bytes each; an index outside 0..3 writes
 * nothing.
 */
public class Channel32Writer implements PixelWriter
{
    /**
     * Converts colors to pixel bytes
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
    public void write(
        int workChannelIndex,
        int[] workColors,
        int workStartIndex,
        int workLength,
        byte[] bytes,
        int bytesStartIndex,
        int bytesStartShift)
    {
        int index = bytesStartIndex;

        if (workChannelIndex == 0)
        {
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeLong(
                    (long) (0.5 + 16843009.0 * (((workColors[workStartIndex++] >> 16) & 255))),
                        bytes,
                        index);
                index += 4;
            }
        }
        else if (workChannelIndex == 1)
        {
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeLong(
                        (long) (0.5 + 16843009.0 * (((workColors[workStartIndex++] >> 8) & 255))),
                            bytes,
                            index);

                index += 4;
            }
        }
        else if (workChannelIndex == 2)
        {
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeLong(
                        (long) (0.5 + 16843009.0 * (((workColors[workStartIndex++]) & 255))),
                            bytes,
                            index);

                index += 4;
            }
        }
        else if (workChannelIndex == 3)
        {
            for (int i = 0; i < workLength; i++)
            {
                ByteArrayWriter.writeLong(
                        (long) (0.5 + 16843009.0 * (((workColors[workStartIndex++] >>> 24) & 255))),
                            bytes,
                            index);

                index += 4;
            }
        }
    }
}
