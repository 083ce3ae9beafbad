/*
 * Unpacks three-byte R, G, B groups into fully opaque ARGB ints for the IntPixelSink behind
 * PixelReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.IntPixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformat.PixelFormatInfo;

/**
 * Reads R, G, B byte triples into opaque ARGB pixels.
 */
public class Rgb24Reader extends PixelReader {


    public Rgb24Reader(IntPixelSink sink, PixelFormatInfo formatInfo) {
        super(sink, formatInfo);
    }

    @Override
    protected int[] toPixels(byte[] bytes) {
        int[] pixels = new int[bytes.length / 3];
        int j = 0;
        for (int k = 0; k < bytes.length; k += 3) {
            // Alpha is fixed at 255 because the input has none, so bytes 0x11 0x22 0x33 give
            // 0xFF112233. A length not divisible by three fails on the last group.
            pixels[j] = (255 << 24) | ((bytes[k] & 255) << 16) | ((bytes[k + 1] & 255) << 8) | (bytes[k + 2] & 255);
            j++;
        }
        return pixels;
    }

}
