/*
 * Reorders packed 3-byte BGR pixels into RGB order, one row at a time. It swaps the first and
 * third byte of every pixel, and the middle byte stays where it is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

/**
 * Converts pixels from BGR24 to RGB24.
 */
public class Bgr24ToRgb24Converter extends PixelConverterBase {
    private static final int CHANNELS = 3;

    public Bgr24ToRgb24Converter(int srcComponentCount, int destComponentCount, int srcLineSize,
                                 PixelFormat srcFormat, Rectangle srcRectangle,
                                 PixelFormat destFormat, int destLineBits) {
        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(),
                destFormat, destLineBits);

    }

    @Override
    protected void convertLine(
            byte[] arr, int srcOffset, int srcStride,
            int pixelCount, int lines,
            byte[] outArr, int outOffset, int outStride) {
        // for each scan line..
        for (int y = 0; y < lines; y++) {
            // for each pixel..
            int p_;
            // Each source row starts at srcOffset plus y times the inherited srcRowStride, and
            // each destination row starts at outOffset plus y times outStride. Any padding at the
            // end of a row is therefore skipped.
            int p = srcOffset + y * srcRowStride;
            p_ = y * outStride + outOffset;
            int i = p;
            for (int x = 0; x < pixelCount; x++) {
                {
                    // EXCHANGE BLUE AND RED.
                    byte bBlue = arr[i++]; // blue
                    byte bGreen = arr[i++]; // green
                    byte bRed = arr[i++]; // red
                    // Example: source bytes 10, 20, 30 are written as 30, 20, 10. Each destination
                    // row needs three bytes per pixel.
                    outArr[p_++] = bRed;
                    outArr[p_++] = bGreen;
                    outArr[p_++] = bBlue;
                }

            }
        }
    }
}
