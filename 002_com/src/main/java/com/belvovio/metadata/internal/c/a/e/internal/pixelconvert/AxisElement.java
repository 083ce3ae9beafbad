/*
 * Expands 3-byte pixels into 4-byte pixels by copying the three bytes in order and adding 0xFF as
 * the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;

public class AxisElement extends PixelConverter {
    public AxisElement(int srcStride, int srcFlags, int flags, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstFlags) {
        super(srcStride, srcFlags, flags, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstFlags);
    }

    // Copies each 3-byte pixel unchanged and appends an opaque alpha byte.
    @Override
    protected void convert(byte[] srcColorData, int srcIndex, int srcY, int width, int height, byte[] dstColorData,
                           int dstIndex, int dstStride) {
        byte r, g, b;

        for (int py = 0; py < height; py++) {
            // Each row starts from its own base, with the source at srcIndex plus py times
            // srcStride and the target at dstIndex plus py times dstStride, so padding at the row
            // ends is skipped. Each pixel reads 3 bytes and writes 4, so dstStride must cover 4
            // times width.
            int srcPosition = srcIndex + srcStride * py;
            int destPosition = py * dstStride + dstIndex;
            for (int px = 0; px < width; px++) {
                r = srcColorData[srcPosition++];
                g = srcColorData[srcPosition++];
                b = srcColorData[srcPosition++];
                dstColorData[destPosition++] = r;
                dstColorData[destPosition++] = g;
                dstColorData[destPosition++] = b;
                // The byte value -1 is 0xFF; for example, source bytes 10, 20, 30 become 10, 20,
                // 30, 255.
                dstColorData[destPosition++] = -1;
            }
        }
    }
}
