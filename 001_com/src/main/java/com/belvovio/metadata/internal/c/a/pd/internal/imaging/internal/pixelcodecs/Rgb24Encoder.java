/*
 * Writes each ARGB pixel as three bytes (red, green, blue) and drops alpha. This is the layout
 * Rgb24Decoder reads at 8 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;

public class Rgb24Encoder extends PixelEncoderBase {
    public Rgb24Encoder(BytePixelProcessor sink) {
        super(sink);
    }

    @Override
    protected byte[] encodeToBytes(int[] pixels) {
        byte[] data = new byte[pixels.length * 3];

        for (int i = 0, j = 0; i < pixels.length; i++) {
            final int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = (pixel) & 0xff;
            data[j] = (byte)r;
            data[j + 1] = (byte)g;
            data[j + 2] = (byte)b;
            // j advances by 3 per pixel, so 0x800A141E becomes 10, 20, 30 and its 0x80 alpha is
            // lost.
            j += 3;
        }
        
        return data;
    }
}
