package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

/**
 * Used where no pixel data should be produced; all arguments are ignored, including
 * bytesStartShift, and nothing is written.
 */
public class NullPixelConverter implements PixelWriter
{
    /**
     * NO-OP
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
    }
}
