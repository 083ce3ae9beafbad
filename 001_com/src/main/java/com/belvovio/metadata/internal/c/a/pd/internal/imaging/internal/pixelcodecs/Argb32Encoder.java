/*
 * Does the reverse of Argb32Decoder's 8-bit path: each packed ARGB int becomes four bytes in red,
 * green, blue, alpha order, and PixelEncoderBase forwards them to its sink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;

public class Argb32Encoder extends PixelEncoderBase {

    public Argb32Encoder(BytePixelProcessor sink) {
        super(sink);
    }

    @Override
    protected byte[] encodeToBytes(int[] pixels) {
        byte[] codes = new byte[pixels.length << 2];

        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            final int pixel = pixels[i];
            int color32 = pixel;
            int a = (color32 >> 24) & 0xff;
            int r = (color32 >> 16) & 0xff;
            int g = (color32 >> 8) & 0xff;
            int b = (color32) & 0xff;

            // Alpha is written last, so 0x280A141E becomes the bytes 10, 20, 30, 40.
            codes[j + 3] = (byte)a;
            codes[j] = (byte)r;
            codes[j + 1] = (byte)g;
            codes[j + 2] = (byte)b;
        }

        return codes;
    }
}
