/*
 * Packs ARGB colour ints into three bytes per pixel in red, green, blue order, dropping the alpha
 * byte, and serves as an Encoder for indexed-colour output.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.indexedcolor;

import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codecs.Encoder;

class Rgb24Encoder implements Encoder
{
    static int[] shifts = new int[]{16, 8, 0, 24};

    @Override
    public final byte[] encode(int[] colors, int colorIndex, int count)
    {
        if (colors == null)
        {
            throw new ArgumentNullException("colors");
        }

        // The requested slice colorIndex to colorIndex+count must fit inside colors; a count of
        // zero returns an empty array.
        if (colorIndex + count > colors.length)
        {
            throw new ArgumentException("colorIndex");
        }

        byte[] bytes = new byte[count * PixelFormat.getRgb24().getChannelsCount()];

        for (int pixel = 0; pixel < count; pixel++)
        {
            int offset = pixel * PixelFormat.getRgb24().getChannelsCount();
            final int ch = colors[colorIndex + pixel];

            // For 0x80FF4020 the pixel becomes FF, 40, 20, and the 0x80 alpha is not written.
            byte r = (byte) ((ch >> 16) & 0xff);
            byte g = (byte) ((ch >> 8) & 0xff);
            byte b = (byte) ((ch >> 0) & 0xff);

            bytes[offset++] = r;
            bytes[offset++] = g;
            bytes[offset++] = b;
        }

        return bytes;
    }
}
