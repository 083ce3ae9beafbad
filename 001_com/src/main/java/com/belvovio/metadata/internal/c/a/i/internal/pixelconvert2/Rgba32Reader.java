/*
 * Decodes RGBA pixel bytes and moves alpha from last to first: four bytes per pixel into ARGB
 * ints, or eight bytes of 16-bit big-endian channels into 64-bit values, as chosen by
 * PixelReaderBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.PixelFormatInfo;

public class Rgba32Reader extends PixelReaderBase
{
    public Rgba32Reader(ArgbPixelConsumer inner, PixelFormatInfo format)
    {
        super(inner, format);
    }

    @Override
    protected int[] toInts(byte[] pixelData)
    {
        int[] ints = new int[pixelData.length / 4];
        for (int i = 0, j = 0, n = pixelData.length; i < n; i += 4, j++)
        {
            int r = pixelData[i] & 0xff;
            int g = pixelData[i + 1] & 0xff;
            int b = pixelData[i + 2] & 0xff;
            int alpha = pixelData[i + 3] & 0xff;
            // Bytes 11 22 33 80 become 0x80112233.
            ints[j] = (alpha << 24) | (r << 16) | (g << 8) | b;
        }
        return ints;
    }

    @Override
    protected long[] toLongs(byte[] bytes)
    {
        int n = bytes.length;
        // Each 64-bit pixel holds alpha, red, green and blue in 16-bit slots from high to low. The
        // input length must be a multiple of eight, because trailing bytes make the loop read past
        // the end.
        long[] result = new long[n / 8];
        int j = 0;
        for (int i = 0; i < n; i += 8)
        {
            long r = ((bytes[i] & 0xff) << 8 | (bytes[i + 1] & 0xff));
            long g = ((bytes[i + 2] & 0xff) << 8 | (bytes[i + 3] & 0xff));
            long b = ((bytes[i + 4] & 0xff) << 8 | (bytes[i + 5] & 0xff));
            long a = ((bytes[i + 6] & 0xff) << 8 | (bytes[i + 7] & 0xff));
            result[j++] = (a << 48) | (r << 32) | (g << 16) | b;
        }

        return result;
    }
}
