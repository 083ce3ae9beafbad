/*
 * Turns 4-byte CMYK-style pixels into 3-byte YCbCr. Each pixel's four bytes are inverted, combined
 * into 8-bit R, G and B, and then turned into Y, Cb and Cr through integer lookup tables that the
 * constructor builds once. The source advances by the source format's bytes per pixel, and the
 * destination by 3 bytes per pixel and destStride per row.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class CmykToRgbConverter extends PixelConverter {
    private final int[] yccWeights;

    public CmykToRgbConverter(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth);
        // Eight 256-entry slices, each holding a 16.16 fixed-point coefficient times i. Slices 0
        // to 2 give Y, 3 to 5 give Cb and 5 to 7 give Cr. Slice 5, the 0.5 weight, is shared by
        // Cb's blue term and Cr's red term and carries the 128 offset plus rounding.
        yccWeights = new int[256 * 8];

        // fixed-point lookup tables for RGB to YCbCr
        for (int i = 0; i <= 255; i++) {
            yccWeights[i + 0 * 256] = toFixed(0.299) * i;
            yccWeights[i + 1 * 256] = toFixed(0.587) * i;
            yccWeights[i + 2 * 256] = toFixed(0.114) * i + 32768;
            yccWeights[i + 3 * 256] = -toFixed(0.16874) * i;
            yccWeights[i + 4 * 256] = -toFixed(0.33126) * i;
            yccWeights[i + 5 * 256] = toFixed(0.5) * i + (128 << 16) + 32768 - 1;
            yccWeights[i + 6 * 256] = -toFixed(0.41869) * i;
            yccWeights[i + 7 * 256] = -toFixed(0.08131) * i;
        }
    }

    /**
     * Rounds to 16.16 fixed point, for example 0.299 * 65536 + 0.5 = 19595.76, which truncates to
     * 19595.
     */
    private static int toFixed(double value) {
        return (int) ((value) * (1 << 16) + 0.5);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        for (int y = 0; y < h; y++) {
            int offset = startBitPos + sourceStride * y;
            int pos = destOffset + y * destStride;
            for (int x = 0; x < w; x++) {
                int posSrc = x * sourceFormat.getBytesPerPixel() + offset;
                // get next tuple
                final double cyan = 1d - (source[posSrc++] & 0xff) / 255d;
                final double magenta = 1d - (source[posSrc++] & 0xff) / 255d;
                final double yellow = 1d - (source[posSrc++] & 0xff) / 255d;
                final double black = 1d - (source[posSrc++] & 0xff) / 255d;

                // CMYK to RGB, then RGB to YCbCr
                byte r = (byte) MathHelper.max(0d, MathHelper.min(255, 255.0 * (1 - cyan) * (1 - black)));
                byte g = (byte) MathHelper.max(0d, MathHelper.min(255, 255.0 * (1 - magenta) * (1 - black)));
                byte b = (byte) MathHelper.max(0d, MathHelper.min(255, 255.0 * (1 - yellow) * (1 - black)));

                // The Cb weights for white, -11059 - 21709 + 32768, cancel to 0, so Cb = (0 +
                // 8421375) >> 16 = 128.
                destination[pos++] = (byte) ((yccWeights[(r & 0xff) + 0 * 256] + yccWeights[(g & 0xff) + 1 * 256] + yccWeights[(b & 0xff) + 2 * 256]) >> 16);
                destination[pos++] = (byte) ((yccWeights[(r & 0xff) + 3 * 256] + yccWeights[(g & 0xff) + 4 * 256] + yccWeights[(b & 0xff) + 5 * 256]) >> 16);
                destination[pos++] = (byte) ((yccWeights[(r & 0xff) + 5 * 256] + yccWeights[(g & 0xff) + 6 * 256] + yccWeights[(b & 0xff) + 7 * 256]) >> 16);
            }
        }
    }
}
