/*
 * Decodes packed RGB bytes into opaque pixels: three bytes per pixel into ARGB ints, or six bytes
 * with 16-bit big-endian channels into 64-bit values, as chosen by PixelReaderBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.PixelFormatInfo;

public class RgbReader extends PixelReaderBase
{
    public RgbReader(ArgbPixelConsumer inner, PixelFormatInfo format)
    {
        super(inner, format);
    }

    @Override
    protected int[] toInts(byte[] pixelData)
    {
        // The length must be a multiple of three, because trailing bytes past the last whole pixel
        // make the loop read past the end of the array.
        int[] ints = new int[pixelData.length / 3];
        for (int i = 0, j = 0, n = pixelData.length; i < n; i += 3, j++)
        {
            int r = pixelData[i] & 0xff;
            int g = pixelData[i + 1] & 0xff;
            int b = pixelData[i + 2] & 0xff;
            int a = 0xff;
            ints[j] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        return ints;
    }

    @Override
    protected long[] toLongs(byte[] bytes)
    {
        int n = bytes.length;
        long[] resultPixels = new long[n / 6];
        for (int i = 0, j = 0; i < n; i += 6, j++)
        {
            long r = ((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff);
            long g = ((bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff);
            long b = ((bytes[i + 4] & 0xff) << 8) | (bytes[i + 5] & 0xff);
            // Alpha is fixed at 0xFFFF in the top 16 bits, so bytes 00 10 00 20 00 30 give
            // 0xFFFF001000200030.
            long a = (((long) 0xffff) << 48);
            resultPixels[j] = (a | (r << 32) | (g << 16) | b);
        }

        return resultPixels;
    }
}
