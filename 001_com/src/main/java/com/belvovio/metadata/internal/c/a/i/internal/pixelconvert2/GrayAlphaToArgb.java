/*
 * Expands gray-with-alpha pixel bytes into ARGB values and copies the gray level into red, green
 * and blue. PixelReaderBase calls toLongs when the format has 16 bits per channel and the consumer
 * is an EmfRecord, and toInts otherwise.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.PixelFormatInfo;

public class GrayAlphaToArgb extends PixelReaderBase
{
    public GrayAlphaToArgb(ArgbPixelConsumer inner, PixelFormatInfo srcFormat)
    {
        super(inner, srcFormat);
    }

    @Override
    protected int[] toInts(byte[] bytes)
    {
        // Each pixel is a gray byte followed by an alpha byte, so the length must be even; an odd
        // trailing byte makes bytes[i + 1] run past the end.
        int count = bytes.length >> 1;
        int[] result = new int[count];
        int j = 0;
        for (int i = 0, n = bytes.length; i < n; i += 2, j++)
        {
            int alpha = bytes[i + 1] & 0xff;
            int r = bytes[i] & 0xff;
            int g = bytes[i] & 0xff;
            int b = bytes[i] & 0xff;
            // For bytes 0x80, 0xC0 the pixel is 0xC0808080.
            result[j] = (alpha << 24) | (r << 16) | (g << 8) | (b);
        }
        return result;
    }

    @Override
    protected long[] toLongs(byte[] bytes)
    {
        int n = bytes.length;
        long[] result = new long[n / 4];
        int j = 0;
        for (int i = 0; i < n; i += 4)
        {
            // Each pixel is four bytes, a 16-bit big-endian pair and then a second one; the first
            // pair becomes gray and the second becomes alpha.
            long alpha = ((bytes[i + 2] & 0xff) << 8 | (bytes[i + 3] & 0xff));
            long r = ((bytes[i] & 0xff) << 8 | (bytes[i + 1] & 0xff));
            // Alpha fills the top 16 bits and the gray value fills each 16-bit color slot, so
            // bytes 0x12, 0x34, 0xFF, 0xFF give 0xFFFF123412341234. The input length must be a
            // multiple of four.
            result[j++] = (alpha << 48) | (r << 32) | (r << 16) | r;
        }

        return result;
    }
}
