/*
 * Converts packed int ARGB colors into a flat byte array with four bytes per color, in R, G, B, A
 * order. The argbShifts table is package-visible, so the inverted unpackers that extend this class
 * use it to place a byte back into a channel.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.core.api.imaging.PixelFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.ModuleMapper;

/**
 * ArgbPacker
 */
public class ArgbPacker implements ModuleMapper
{
    /**
     * Bit shifts of the R, G, B and A channels.
     */
    static final int[] argbShifts = {16, 8, 0, 24};

    @Override
    public byte[] toBytes(final int[] colors, int index, int count)
    {
        if (colors == null)
        {
            throw new ArgumentNullException("colors");
        }

        // The requested range must fit in the array; with 10 colors, index 8 and count 3 reaches
        // 11 and throws.
        if (index + count > colors.length)
        {
            throw new ArgumentException2("colorIndex");
        }

        byte[] retVal = new byte[count * argbShifts.length];
        // Each color's stride is the ARGB format's channel count, so color i starts at i times
        // that count.
        int bytesPerColor = PixelFormat.getArgb().getChannelsCount();
        for (int i = 0; i < count; i++)
        {
            int colorOffset = i * bytesPerColor;
            int color = colors[index + i];
            // For 0x80FF4020 the four bytes written are FF, 40, 20 and then 80, with alpha placed
            // last.
            byte r = (byte) ((color >> 16) & 0xFF);
            byte g = (byte) ((color >> 8) & 0xFF);
            byte b = (byte) ((color >> 0) & 0xFF);
            byte a = (byte) ((color >> 24) & 0xFF);

            retVal[colorOffset++] = r;
            retVal[colorOffset++] = g;
            retVal[colorOffset++] = b;
            retVal[colorOffset] = a;
        }

        return retVal;
    }
}
