/*
 * Expands two-byte gray/alpha samples into ARGB ints, repeating the gray byte into red, green and
 * blue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.IntPixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformat.PixelFormatInfo;

/**
 * Reads byte pairs (gray, alpha) into ARGB pixels.
 */
public class Gray16Reader extends PixelReader {
    public Gray16Reader(IntPixelSink sink, PixelFormatInfo formatInfo) {
        super(sink, formatInfo);
    }

    @Override
    protected int[] toPixels(byte[] bytes) {
        int[] pixels = new int[bytes.length / 2];
        int j = 0;
        for (int k = 0; k < bytes.length; k += 2) {
            // Byte k is gray and byte k+1 is alpha, so gray 0x80 with alpha 0xFF gives 0xFF808080.
            // An odd byte count makes the last read throw ArrayIndexOutOfBoundsException.
            pixels[j] = ((bytes[k + 1] & 255) << 24) | ((bytes[k] & 255) << 16) | ((bytes[k] & 255) << 8) | (bytes[k] & 255);
            j++;
        }
        return pixels;
    }
}
