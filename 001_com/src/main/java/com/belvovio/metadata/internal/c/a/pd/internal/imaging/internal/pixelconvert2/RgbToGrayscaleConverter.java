/*
 * Reduces each 3-byte pixel to one gray byte, row by row. The gray value is a weighted sum of the
 * channels, read in blue, green, red order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

public class RgbToGrayscaleConverter extends PixelConverterBase {

    private static final int MAX_5BIT = 0x1F;
    private static final int CHANNELS = 3;

    public RgbToGrayscaleConverter(int srcComponentCount, int destComponentCount, int srcLineSize, PixelFormat srcFormat, Rectangle srcRectangle, PixelFormat destFormat, int destLineBits) {
        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(), destFormat, destLineBits);
    }

    @Override
    protected void convertLine(
            byte[] data, int offset, int stride,
            int pixelCount, int lines,
            byte[] outData, int outOffset, int outStride) {
        // for each scan line..
        for (int y = 0; y < lines; y++) {
            // for each pixel..
            int p = offset + y * srcRowStride;
            // The destination gets one byte per pixel, and each row starts at outOffset plus y
            // times outStride.
            int p_ = y * outStride + outOffset;
            int i = p;
            for (int x = 0; x < pixelCount; x++) {
                // R/G/B colors
                byte bBlue = data[i++];
                byte bGreen = data[i++];
                byte bRed = data[i++];
                // The weights 0.2126, 0.7152 and 0.0722 add up to 1, so the result stays within
                // 0..255 and the cast simply truncates it. Example: red 255, green 0, blue 0 gives
                // 54.213, which is stored as 54.
                outData[p_++] = (byte) (0.2126 * (bRed & 0xFF) + 0.7152 * (bGreen & 0xFF) + 0.0722 * (bBlue & 0xFF));
            }
        }
    }

}
