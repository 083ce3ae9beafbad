/*
 * Converts packed int colors into a byte array of R, G, B per color, dropping alpha. rgbShifts is
 * package-visible and also holds alpha's shift of 24. The gray and float unpackers that extend
 * this class use that table to place samples into any of the four channels.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.core.api.imaging.PixelFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.ModuleMapper;

/**
 * RgbPacker
 */
public class RgbPacker implements ModuleMapper
{
    /**
     * Bit shifts of the R, G, B and A channels.
     */
    static final int[] rgbShifts = new int[]{16, 8, 0, 24};

    @Override
    public byte[] toBytes(final int[] colors, int index, int count)
    {
        if (colors == null)
        {
            throw new ArgumentNullException("colors");
        }

        // Throws when the range runs past the end, for example index 5 with count 6 on 10 colors.
        if (index + count > colors.length)
        {
            throw new ArgumentException2("colorIndex");
        }

        // The stride is the RGB format's channel count, so color i starts at i times that count.
        int bytesPerColor = PixelFormat.getRgb().getChannelsCount();
        byte[] retVal = new byte[count * bytesPerColor];

        for (int i = 0; i < count; i++)
        {
            int colorOffset = i * bytesPerColor;
            int color = colors[index + i];
            // 0x80FF4020 yields FF, 40 and 20; the 0x80 alpha byte is discarded.
            byte r = (byte) ((color >> 16) & 0xFF);
            byte g = (byte) ((color >> 8) & 0xFF);
            byte b = (byte) ((color >> 0) & 0xFF);

            retVal[colorOffset++] = r;
            retVal[colorOffset++] = g;
            retVal[colorOffset] = b;
        }

        return retVal;
    }
}
