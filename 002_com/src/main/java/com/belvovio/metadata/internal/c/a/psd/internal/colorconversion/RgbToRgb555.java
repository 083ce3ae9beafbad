/*
 * Packs three-byte pixels into 16-bit 5-5-5 values written low byte first, scaling each source
 * byte from 0..255 down to 0..31 with rounding.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToRgb555 extends LineConverter {

    public RgbToRgb555(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int sourceStride,
                               int bitDepth, int pixelCnt, byte[] dest, int
                                       destOffset, int destStride) {
        for (int y = 0; y < pixelCnt; y++) {
            int idx = (srcOffset + sourceLineSize * y);
            int d = (y * destStride + destOffset);

            for (int x = 0; x < bitDepth; x++) {
                // colorIdx is recomputed from the line start for every pixel, three bytes apart,
                // so idx itself never moves within a line.
                int colorIdx = idx + (x * 3);
                // 8.2258... is 255/31, and adding 0.5 before the cast rounds to nearest: 255 gives
                // 31 and 128 gives 16.
                int r = (int)((src[colorIdx++] & 255) / 8.225806451612904 + 0.5);
                int g = (int)((src[colorIdx++] & 255) / 8.225806451612904 + 0.5);
                int b = (int)((src[colorIdx] & 255) / 8.225806451612904 + 0.5);
                // The first byte fills bits 0 to 4, the second bits 5 to 9 and the third bits 10
                // to 14, and bit 15 stays 0. White becomes 0x7FFF, written as 0xFF then 0x7F.
                int value = (0x1F & r) | ((0x1F & g) << 5) | ((0x1F & b) << 10);

                dest[d++] = (byte)(value & 255);
                dest[d++] = (byte)((value & 65280) >> 8);
            }
        }
    }
}
