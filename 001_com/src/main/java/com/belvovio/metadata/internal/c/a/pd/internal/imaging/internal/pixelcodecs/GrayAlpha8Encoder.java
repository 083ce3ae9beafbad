/*
 * Packs each ARGB pixel into two bytes, a weighted gray of red, green and blue followed by the
 * alpha. This is the layout GrayAlpha8Decoder reads back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;

public class GrayAlpha8Encoder extends PixelEncoderBase {
    public GrayAlpha8Encoder(BytePixelProcessor sink) {
        super(sink);
    }

    @Override
    protected byte[] encodeToBytes(int[] pixels) {
        byte[] codes = new byte[pixels.length << 1];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 2) {
            final int pixel = pixels[i];
            int color32 = pixel;
            int a = (color32 >> 24) & 0xff;
            int r = (color32 >> 16) & 0xff;
            int g = (color32 >> 8) & 0xff;
            int b = (color32) & 0xff;

            // Uses the same weights as Gray8Encoder. Gray is written first and alpha second, so
            // 0x80646464 yields the weighted value 99.0 and then 0x80.
            codes[j] = TypeCast.doubleToByte(r * .21 + g * .71 + b * .07);
            codes[j + 1] = (byte)a;
        }

        return codes;
    }
}
