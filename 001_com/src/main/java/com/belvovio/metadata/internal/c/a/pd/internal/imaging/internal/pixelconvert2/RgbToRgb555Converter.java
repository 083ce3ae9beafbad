/*
 * Converts 3-byte pixels into 16-bit 555 values row by row. Each channel is scaled from 0..255 to
 * 0..31 with rounding. The first byte goes into bits 0..4, the second into 5..9 and the third into
 * 10..14, and the value is written low byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

public class RgbToRgb555Converter extends PixelConverterBase {

    private static final int MAX_5BIT = 0x1F;
    private static final int CHANNELS = 3;

    public RgbToRgb555Converter(int srcComponentCount, int destComponentCount, int srcLineSize, PixelFormat srcFormat, Rectangle srcRectangle, PixelFormat destFormat, int destLineBits) {
        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(), destFormat, destLineBits);
    }

    @Override
    protected void convertLine(
            byte[] data, int offset, int stride,
            int pixelCount, int lines,
            byte[] outData, int outOffset, int outStride) {
        // for each scan line..
        for (int y = 0; y < lines; y++) {
            int p = offset + y * srcRowStride;
            int p_ = y * outStride + outOffset;
            for (int x = 0; x < pixelCount; x++) {
                // The source position is worked out again from x, assuming three bytes per pixel.
                int i = x * CHANNELS + p;

                int val = 0;
                // R/G/B colors
                val |= (int) ((data[i++] & 0xFF) / (255.0 / MAX_5BIT) + 0.5) & MAX_5BIT;          // blue
                val |= (((int) ((data[i++] & 0xFF) / (255.0 / MAX_5BIT) + 0.5)) & MAX_5BIT) << 5;  // green
                val |= (((int) ((data[i] & 0xFF) / (255.0 / MAX_5BIT) + 0.5)) & MAX_5BIT) << 10;   // red

                // Example: white gives 0x7FFF, written as 0xFF and then 0x7F. Bit 15 stays 0.
                outData[p_++] = (byte) (val & 0xff);
                outData[p_++] = (byte) ((val & 0xff00) >> 8);


            }
        }
    }
}
