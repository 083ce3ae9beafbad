/*
 * Packs 3-byte pixels into 2-byte 15-bit values, five bits per channel, stored low byte first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;

public class RgbToRgb555Converter extends PixelConverter {
    public RgbToRgb555Converter(int srcStride, int srcFlags, int flags, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstFlags) {
        super(srcStride, srcFlags, flags, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstFlags);
    }

    @Override
    protected void convert(byte[] srcColorData, int srcIndex, int srcY, int width, int height, byte[] dstColorData,
                           int dstIndex, int dstStride) {
        byte r, g, b;
        byte argb0, argb1;

        for (int py = 0; py < height; py++) {
            int destPosition = py * dstStride + dstIndex;
            for (int j = 0, bytesWidth = width * 3; j < bytesWidth; ) {
                // j counts source bytes within the row, three per pixel, so the position is
                // rebuilt from the row base for each pixel.
                int srcPosition = srcIndex + (srcStride * py) + j;
                r = srcColorData[srcPosition++];
                g = srcColorData[srcPosition++];
                b = srcColorData[srcPosition];
                // Dividing by 255/31 and adding 0.5 rounds 0..255 to 0..31. The first byte fills
                // bits 0-4, the second bits 5-9 and the third bits 10-14, and bit 15 stays 0. For
                // example, 255, 128, 0 give 31, 16, 0, so the value is 0x021F, written as 0x1F
                // then 0x02.
                int rgb555 = (0x1F & (int) ((r & 0xff) / 8.225806451612904 + 0.5)) | ((0x1F & (int) ((g & 0xff) / 8.225806451612904 + 0.5)) << 5) | ((0x1F & (int) ((b & 0xff) / 8.225806451612904 + 0.5)) << 10);
                argb0 = (byte) (rgb555 & 0xff);
                argb1 = (byte) ((rgb555 & 0xff00) >> 8);
                dstColorData[destPosition++] = argb0;
                dstColorData[destPosition++] = argb1;
                j += 3;
            }
        }
    }
}
