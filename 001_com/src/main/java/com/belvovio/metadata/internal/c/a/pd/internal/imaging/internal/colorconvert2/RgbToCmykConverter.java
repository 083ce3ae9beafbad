/*
 * Converts rows of packed ARGB pixels into four CMYK bytes per pixel with plain arithmetic and no
 * colour profile. Alpha is ignored, and destination must hold four bytes for each source pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sink.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;

/**
 * RGB to CMYK color converter.
 */
public class RgbToCmykConverter extends ColorConverter {
    /**
     * Initializes a new instance of the <see cref="RgbToCmykConverter"/> class.
     *
     * @param sink Pixel sink.
     */
    public RgbToCmykConverter(PixelSink2 sink) {
        this.sink = sink;
        this.outputFormat = PixelFormat2.cmyk();
    }

    /**
     * Converts ARGB row into destination pixel format.
     *
     * @param source      Source ARGB row.
     * @param destination Destination byte array.
     */
    @Override
    @SuppressWarnings("HardcodedLineSeparator")
    protected void convert(int[] source, byte[] destination) {
        int offset = 0;
        for (int index = 0; index < source.length; index++) {
            byte r = (byte) ((source[index] >> 16) & 0xFF);
            byte g = (byte) ((source[index] >> 8) & 0xFF);
            byte b = (byte) ((source[index] >> 0) & 0xFF);
            double m, y, k;
            double c = 1 - (r & 0xFF) / 255.0;
            m = 1 - (g & 0xFF) / 255.0;
            y = 1 - (b & 0xFF) / 255.0;
            // K is the ink shared by all three channels. For r=255, g=0, b=0 this gives c=0, m=1,
            // y=1 and k=0.
            k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y);
            // For black, 1 - k is zero, so the divisions below are skipped and the chromatic inks
            // are set to zero.
            if (MathUtils.abs(k - 1) < 0.001) {
                c = m = y = 0;
            } else {
                c = (c - k) / (1 - k);
                m = (m - k) / (1 - k);
                y = (y - k) / (1 - k);
            }
            // Algebraically, (1 - c)(1 - k) equals r/255, so up to truncation the first three
            // bytes give back r, g and b. The fourth byte is 255 * (1 - k). The red example above
            // writes 255, 0, 0, 255, and pure black writes four zeros.
            destination[offset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - c) * (1 - k)));
            destination[offset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - m) * (1 - k)));
            destination[offset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - y) * (1 - k)));
            destination[offset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - k)));
        }
    }
}
