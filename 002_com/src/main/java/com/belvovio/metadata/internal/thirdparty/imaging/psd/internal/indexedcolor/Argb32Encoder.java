/*
 * Packs ARGB colour ints into a byte stream of four bytes per pixel, written in red, green, blue,
 * alpha order, and serves as an Encoder for indexed-colour data.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.indexedcolor;

import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codecs.Encoder;

class Argb32Encoder implements Encoder
{
    static int[] shifts = new int[]{16, 8, 0, 24};

    @Override
    public final byte[] encode(int[] colors, int colorIndex, int count)
    {
        if (colors == null)
        {
            throw new ArgumentNullException("colors");
        }

        // The slice colorIndex to colorIndex+count must fit inside colors; a count of zero yields
        // an empty array.
        if (colorIndex + count > colors.length)
        {
            throw new ArgumentException("colorIndex");
        }

        byte[] bytes = new byte[count * shifts.length];

        for (int pixel = 0; pixel < count; pixel++)
        {
            int offset = pixel * PixelFormat.getArgb32().getChannelsCount();
            final int ch = colors[colorIndex + pixel];

            // For 0x80FF4020 the loop writes FF, 40, 20 and then 80, so alpha moves from the top
            // byte of the int to the last slot of the pixel.
            byte r = (byte) ((ch >> 16) & 0xff);
            byte g = (byte) ((ch >> 8) & 0xff);
            byte b = (byte) ((ch >> 0) & 0xff);
            byte a = (byte) ((ch >> 24) & 0xff);

            bytes[offset++] = r;
            bytes[offset++] = g;
            bytes[offset++] = b;
            bytes[offset++] = a;
        }

        return bytes;
    }
}
