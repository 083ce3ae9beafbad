/*
 * Turns packed 3-byte BGR pixels into 4-byte RGBA pixels row by row. It swaps the first and third
 * bytes and adds an opaque alpha byte. The source moves three bytes and the destination four bytes
 * per pixel, so each destination row must hold four times pixelCount bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

/**
 * Converts pixels from BGR24 to RGBA32.
 */
public class Bgr24ToRgba32Converter extends PixelConverterBase {
    private static final int CHANNELS = 3;


    public Bgr24ToRgba32Converter(int srcComponentCount, int destComponentCount, int srcLineSize,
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

        int p = 0;
        int p_ = 0;
        for (int y = 0; y < lines; y++) {
            // Row starts are worked out again for every row, from the inherited srcRowStride and
            // from outStride. Row padding is stepped over rather than read.
            p = offset + y * srcRowStride;
            p_ = y * outStride + outOffset;
            int i = p;
            for (int x = 0; x < pixelCount; x++) {
                byte bBlue = data[i++]; // blue
                byte bGreen = data[i++]; // green
                byte bRed = data[i++]; // red
                outData[p_++] = bRed; // red
                outData[p_++] = bGreen; // green
                outData[p_++] = bBlue; // blue
                // Alpha is always 255 because the source has no transparency. Example: 10, 20, 30
                // becomes 30, 20, 10, 255.
                outData[p_++] = (byte) 0xFF; // alpha
            }
        }
    }
}
