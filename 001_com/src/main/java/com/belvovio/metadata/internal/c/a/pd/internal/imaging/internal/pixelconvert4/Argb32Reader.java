/*
 * Turns a buffer of four-byte R, G, B, A groups into packed ARGB ints and hands them to the
 * IntPixelSink behind PixelReader, undoing the byte layout that Argb32Writer produces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.IntPixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformat.PixelFormatInfo;

/**
 * Reads R, G, B, A byte quadruples into ARGB pixels.
 */
public class Argb32Reader extends PixelReader {
    public Argb32Reader(IntPixelSink sink, PixelFormatInfo formatInfo) {
        super(sink, formatInfo);
    }

    @Override
    protected int[] toPixels(byte[] bytes) {
        int[] pixels = new int[bytes.length / 4];
        int j = 0;
        for (int k = 0; k < bytes.length; k += 4) {
            // Alpha, the fourth byte of each group, moves to the top, so bytes 0x11 0x22 0x33 0xFF
            // give 0xFF112233. Each & 255 stops bytes at or above 0x80 from sign-extending.
            pixels[j] = ((bytes[k + 3] & 255) << 24) | ((bytes[k] & 255) << 16) | ((bytes[k + 1] & 255) << 8) | (bytes[k + 2] & 255);
            j++;
        }
        return pixels;
    }
}
