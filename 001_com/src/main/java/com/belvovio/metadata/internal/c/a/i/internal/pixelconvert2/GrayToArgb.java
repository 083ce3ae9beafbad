/*
 * Expands gray samples into opaque ARGB pixels, either one byte per pixel into ints or one 16-bit
 * big-endian pair per pixel into 64-bit values, as chosen by PixelReaderBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.PixelFormatInfo;

public class GrayToArgb extends PixelReaderBase
{
    public GrayToArgb(ArgbPixelConsumer inner, PixelFormatInfo srcFormat)
    {
        super(inner, srcFormat);
    }

    @Override
    protected int[] toInts(byte[] bytes)
    {
        int n = bytes.length;
        int[] result = new int[n];
        for (int i = 0; i < n; i++)
        {
            int r = bytes[i] & 0xff;
            int g = bytes[i] & 0xff;
            int b = bytes[i] & 0xff;
            int alpha = 255;
            // Gray 0x40 becomes 0xFF404040.
            result[i] = (alpha << 24) | (r << 16) | (g << 8) | (b);
        }
        return result;
    }

    @Override
    protected long[] toLongs(byte[] bytes)
    {
        int n = bytes.length;
        long[] result = new long[n / 2];
        int j = 0;
        for (int i = 0; i < n; i += 2)
        {
            long r = ((bytes[i] & 0xff) << 8 | (bytes[i + 1] & 0xff));
            // The cast to long comes before the shift, because shifting the int 65535 by 48 would
            // shift by only 16: int shifts use just the low five bits of the count.
            long alpha = ((long)65535) << 48;
            // Bytes 0x01, 0x02 give 0xFFFF010201020102.
            result[j++] = alpha | (r << 32) | (r << 16) | r;
        }

        return result;
    }
}
