/*
 * Converts 4-byte Y, Cb, Cr, K pixels into four bytes. Red, green and blue are computed from the
 * first three bytes, and 255 minus each is written, clamped to 0..255. The fourth byte is copied
 * unchanged. context.prepare() runs once before any row is read, and rows advance by the inherited
 * sourceLineSize and by targetStride.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class YcckToCmykConverter extends PixelConverter {
    public YcckToCmykConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                               Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] targetStart, int targetIndex, int targetStride) {
        context.prepare();

        // The constants subtracted below fold the 128 chroma center into the factors: 179.456 is
        // 1.402 * 128 and 135.45984 is (0.34414 + 0.71414) * 128.
        double d255 = 255;
        double k0 = 1.402;
        double k1 = -0.34414;
        double k2 = -0.71414;
        double k3 = 1.7718;


        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetIndex;

            {
                for (int col = 0; col < width; ++col) {
                    byte Y = source[srcIndex++];
                    byte Cb = source[srcIndex++];
                    byte Cr = source[srcIndex++];
                    byte K = source[srcIndex++];

                    double cY = Y & 255;
                    double cCb = Cb & 255;
                    double cCr = Cr & 255;

                    // E.g. Y 255 with Cb and Cr at 128 gives R = 255, so the first output byte is
                    // 0.
                    double R = (cY + cCr * k0 - 179.456);
                    double G = (cY + k1 * cCb + k2 * cCr + 135.45984);
                    double B = (cY + cCb * k3 - 226.816);

                    double inverseR = d255 - R;
                    double inverseG = d255 - G;
                    double inverseB = d255 - B;

                    // Values outside 0..255 are clamped before the byte cast, which drops the
                    // fraction.
                    targetStart[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, inverseR));
                    targetStart[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, inverseG));
                    targetStart[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, inverseB));
                    // K is stored as read, with no inversion.
                    targetStart[dstIndex++] = K;
                }
            }
        }
    }
}
