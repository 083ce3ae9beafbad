/*
 * Converts packed RGB pixels to one 8-bit luma byte each, using precomputed 16.16 fixed-point
 * products so that each pixel costs three table lookups, two adds and a shift; the constructor
 * puts the sink and the grayscale format into the inherited fields.
 */
package com.belvovio.metadata.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.BitUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.PixelRowSink;
import com.belvovio.metadata.internal.jpeg3.JpegEncoder;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.numeric.ColorMath;

public class LumaConverter extends JpegEncoder {

    private static final int[] lumaTable = new int[2048];

    public LumaConverter(PixelRowSink sink) {
        delegate = sink;
        pixelFormat = BitUtils.grayscaleFormat;
    }

    @Override protected byte[] convertIndexed(int[] indexed) {
        byte[] d = new byte[indexed.length];
        int di = 0;
        int[] lt = lumaTable;
        // Each pixel adds R, G and B weighted by 0.299, 0.587 and 0.114, and the 32768 in the blue
        // segment is one half in 16.16, so the shift rounds; for R = G = B = 128 the sum is about
        // 128·65536 + 32768, which shifts to 128.
        for (int pixel : indexed)
            d[di++] = (byte)((
                lt[0 + (pixel >> 16 & 0xff)] +
                lt[256 + (pixel >> 8 & 0xff)] +
                lt[512 + (pixel & 0xff)]
            ) >> 16);
        return d;
    }

    // 16.16 fixed-point lookup tables
    static {
        for (int i = 0; i <= 0xff; i++) {
            lumaTable[0 + i] = toFixed16(0.299) * i;
            lumaTable[256 + i] = toFixed16(0.587) * i;
            lumaTable[512 + i] = 32768 + toFixed16(0.114) * i;
            lumaTable[768 + i] = -toFixed16(0.16874) * i;
            lumaTable[1024 + i] = -toFixed16(0.33126) * i;
            lumaTable[1280 + i] = 8388607 + 32768 + toFixed16(0.5) * i;
            lumaTable[1536 + i] = -toFixed16(0.41869) * i;
            lumaTable[1792 + i] = -toFixed16(0.08131) * i;
        }
    }

    private static int toFixed16(double value) {
        return ColorMath.toInt(0.5 + value * 65536.0);
    }
}
