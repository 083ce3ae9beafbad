/*
 * Widens packed 3-byte RGB pixels into 4-byte RGBA pixels row by row. It keeps the channel order
 * and adds an opaque alpha byte. Reads move three bytes and writes four bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

/**
 * Converts pixels from RGB24 to RGBA32.
 */
public class Rgb24ToRgba32Converter extends PixelConverterBase {
    private static final int CHANNELS = 3;


    public Rgb24ToRgba32Converter(int srcComponentCount, int destComponentCount, int srcLineSize,
                                  PixelFormat srcFormat, Rectangle srcRectangle,
                                  PixelFormat destFormat, int destLineBits) {
        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(),
                destFormat, destLineBits);

    }


    @Override
    protected void convertLine(byte[] data, int offset, int stride,
                               int pixelCount, int lines,
                               byte[] outData,
                               int outOffset, int outStride) {
        int p;
        int p_;
        for (int y = 0; y < lines; y++) {
            // Row starts come from the inherited srcRowStride for the source and from outStride
            // for the destination, so padding at the end of a row is never touched.
            p = offset + y * srcRowStride;
            p_ = y * outStride + outOffset;
            int i = p;
            for (int x = 0; x < pixelCount; x++) {
                byte bRed = data[i++]; // red
                byte bGreen = data[i++]; // green
                byte bBlue = data[i++]; // blue
                outData[p_++] = bRed; // red
                outData[p_++] = bGreen; // green
                outData[p_++] = bBlue; // blue
                // Example: 10, 20, 30 becomes 10, 20, 30, 255. Every output pixel is fully opaque.
                outData[p_++] = (byte) 0xFF; // alpha
            }
        }
    }
}
