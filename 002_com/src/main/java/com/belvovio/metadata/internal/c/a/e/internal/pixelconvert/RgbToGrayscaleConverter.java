/*
 * Reduces 3-byte pixels to one byte each by a weighted sum: 0.2126 times the third byte, 0.7152
 * times the second and 0.0722 times the first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;

public class RgbToGrayscaleConverter extends PixelConverter {
    public RgbToGrayscaleConverter(int srcStride, int srcFlags, int flags, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstFlags) {
        super(srcStride, srcFlags, flags, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstFlags);
    }

    @Override
    protected void convert(byte[] srcColorData, int srcIndex, int srcY, int width, int height, byte[] dstColorData,
                           int dstIndex, int dstStride) {
        byte r, g, b;

        for (int py = 0; py < height; py++) {
            // Source rows advance by srcStride and target rows by dstStride, with one output byte
            // per pixel.
            int srcPosition = srcIndex + srcStride * py;
            int destPosition = py * dstStride + dstIndex;
            for (int px = 0; px < width; px++) {
                r = srcColorData[srcPosition++];
                g = srcColorData[srcPosition++];
                b = srcColorData[srcPosition++];
                // The weights sum to 1, so the result stays within 0..255 and the cast drops the
                // fraction; for example, bytes 0, 255, 0 give 182.376, which is written as 182.
                dstColorData[destPosition++] = (byte) (0.2126 * (b & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (r & 0xff));
            }
        }
    }
}
