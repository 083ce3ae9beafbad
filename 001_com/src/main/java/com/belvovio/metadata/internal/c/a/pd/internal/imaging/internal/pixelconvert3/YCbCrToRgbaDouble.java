/*
 * Turns four-byte pixels into four bytes. Red, green and blue are each 255 minus a linear
 * combination of the first three unsigned bytes, clamped to 0..255 and truncated to an integer,
 * and the fourth byte is copied unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/// <summary>
/// Inverted ycbcr to rgb conversion, the fourth byte is copied as is
/// </summary>
public class YCbCrToRgbaDouble extends PixelConverter {
    @Override
    protected void convert(byte[] srcArr, int srcOffset, int srcStep, int width, int height, byte[] dstArr, int dstOffset, int dstStep) {
        for (int y = 0; y < height; y++) {
            int srcOff = srcOffset + (srcStride * y);
            int dstOff = dstOffset + (dstStep * y);

            int srcIdx = srcOff;
            for (int x = 0; x < width; x++) {
                int y_ = srcArr[srcIdx++] & 0xff;
                int cb = srcArr[srcIdx++] & 0xff;
                int cr = srcArr[srcIdx++] & 0xff;
                byte alpha = srcArr[srcIdx++];

                // The constants offset the chroma around 128. So y_ = 255 with cb = cr = 128 gives
                // r = g = 0 and b about 0.03, and y_ = 0 gives 255 in every channel, with b
                // clamped from about 255.03.
                double r = 255 - ((1 * y_) + (1.402 * cr) - 179.456);
                double g = 255 - ((1 * y_) - (0.34414 * cb) - (0.71414 * cr) + 135.45984);
                double b = 255 - ((1 * y_) + (1.7718 * cb) - 226.816);

                // The int cast truncates, so 0.03 becomes 0.
                dstArr[dstOff++] = (byte)(((int)MathUtils.max(0, MathUtils.min(255, r))) & 0xff);
                dstArr[dstOff++] = (byte)(((int)MathUtils.max(0, MathUtils.min(255, g))) & 0xff);
                dstArr[dstOff++] = (byte)(((int)MathUtils.max(0, MathUtils.min(255, b))) & 0xff);
                dstArr[dstOff++] = alpha;
            }
        }
    }
}
