package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.colorbytes.ChannelShifts;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

/**
 * Copies one channel per color into a byte, using the bit offset that ChannelShifts gives for the
 * channel index.
 */
public class ShiftByteWriter implements PixelWriter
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
        int index = bytesStartIndex;

        // The shift is looked up once because it is the same for every color in the run.
        int shiftIndex = ChannelShifts.getShift(workChannelIndex);

        for (int i = 0; i < workLength; i++)
        {
            int color = workColors[workStartIndex++];
            // Example: with shift 8, color 0x00123456 writes 0x34.
            bytes[index++] = (byte)((color >> shiftIndex) & 255);
        }
    }
}
