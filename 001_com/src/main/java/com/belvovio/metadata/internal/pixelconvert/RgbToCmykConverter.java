/*
 * Turns 3-byte pixels into 4-byte pixels by inverting each channel to the 0..1 range, taking the
 * smallest inverse as the black level, and scaling the rest against what black leaves. Output
 * bytes per pixel are, in order, the value derived from the third source byte, the second, the
 * first, then black. Rows start at the inherited sourceLineSize on the source side and at
 * targetStride on the target side.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class RgbToCmykConverter extends PixelConverter {
    public RgbToCmykConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                              Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] target, int targetStart, int targetStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetStart;

            {
                for (int col = 0; col < width; ++col) {
                    double d255 = 255;
                    // Each value is 1 minus the byte over 255, so byte 0 gives 1.0 and byte 255
                    // gives 0.0.
                    double r = 1D - (source[srcIndex++] & 255) / d255;
                    double g = 1D - (source[srcIndex++] & 255) / d255;
                    double b = 1D - (source[srcIndex++] & 255) / d255;

                    // The cap at 1 leaves the minimum unchanged, because each inverse is already
                    // at most 1.
                    double mk = MathUtils.min(MathUtils.min(MathUtils.min(1D, b), g), r);
                    double md = 1D - mk;

                    double c, y, m;
                    // A pixel of three zero bytes gives mk = 1 and md = 0, so this branch writes 0
                    // for the three colour bytes and 255 for black.
                    if (MathUtils.abs(mk - 1D) < 0.001D) {
                                        /* k == 1, don't want to divide by zero */
                        c = 0D;
                        y = 0D;
                        m = 0D;
                    } else {
                                    /* Now will compute CMY values. */
                        y = (b - mk) / md;
                        m = (g - mk) / md;
                        c = (r - mk) / md;
                    }
                    // Clamped to 0..255 before the byte cast; e.g. source bytes 255, 0, 0 give r =
                    // 0, g = b = 1 and mk = 0, so the output is 255, 255, 0, 0.
                    target[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, d255 * y));
                    target[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, d255 * m));
                    target[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, d255 * c));
                    target[dstIndex++] = (byte) MathUtils.max(0, MathUtils.min(255, d255 * mk));
                }
            }
        }
    }
}
