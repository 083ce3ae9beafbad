/*
 * Reduces each ARGB pixel to one gray byte by taking a weighted sum of red, green and blue, and
 * drops alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;

public class Gray8Encoder extends PixelEncoderBase {
    public Gray8Encoder(BytePixelProcessor sink) {
        super(sink);
    }

    @Override
    protected byte[] encodeToBytes(int[] pixels) {
        byte[] codes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            final int pixel = pixels[i];

            int color32 = pixel;
            int r = (color32 >> 16) & 0xff;
            int g = (color32 >> 8) & 0xff;
            int b = (color32) & 0xff;

            // The weights sum to 0.99, so a pixel with all three channels at 100 gives 99.0 before
            // TypeCast.doubleToByte converts it.
            codes[i] = TypeCast.doubleToByte(r * .21 + g * .71 + b * .07);
        }

        return codes;
    }
}
