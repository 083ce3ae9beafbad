/*
 * Expands 3-byte pixels into 4-byte pixels with the first and third bytes swapped and 0xFF added
 * as the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;

public class ScalingAwareElement extends PixelConverter {
    public ScalingAwareElement(int srcStride, int srcFlags, int flags, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstFlags) {
        super(srcStride, srcFlags, flags, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstFlags);
    }

    // Swaps the first and third byte of each 3-byte pixel and appends an opaque alpha byte.
    @Override
    protected void convert(byte[] srcColorData, int srcIndex, int srcY, int width, int height, byte[] dstColorData,
                           int dstIndex, int dstStride) {
        byte r, g, b;
        byte argb0, argb1, argb2, argb3;
        for (int py = 0; py < height; py++) {
            // Row bases are srcIndex + py*srcStride and dstIndex + py*dstStride. Each pixel reads
            // 3 bytes and writes 4, so dstStride must cover 4 times width.
            int srcPosition = srcIndex + srcStride * py;
            int destPosition = py * dstStride + dstIndex;
            for (int px = 0; px < width; px++) {
                r = srcColorData[srcPosition++];
                g = srcColorData[srcPosition++];
                b = srcColorData[srcPosition++];
                argb0 = b;
                argb1 = g;
                argb2 = r;
                argb3 = (byte) 0xFF;
                dstColorData[destPosition++] = argb0;
                dstColorData[destPosition++] = argb1;
                dstColorData[destPosition++] = argb2;
                // For example, bytes 10, 20, 30 become 30, 20, 10, 255.
                dstColorData[destPosition++] = argb3;
            }
        }
    }
}
