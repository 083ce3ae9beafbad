/*
 * Converts packed RGB pixels to three YCbCr bytes each, using a table of 16.16 fixed-point
 * products built once when the class loads. Each output component is the sum of three lookups, one
 * for each input channel, shifted down by 16 bits and clamped to 0..255.
 */
package com.belvovio.metadata.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.BitUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.PixelRowSink;
import com.belvovio.metadata.internal.jpeg3.JpegEncoder;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.numeric.ColorMath;

public class YcbcrConverter extends JpegEncoder {

    private static final int[] ycbcrTable = buildYcbcrTable();

    public YcbcrConverter(PixelRowSink sink) {
        delegate = sink;
        pixelFormat = BitUtils.ycbcrFormat();
    }

    private static int[] buildYcbcrTable() {
        double yrFactor  = 0.299;
        double ygFactor  = 0.587;
        double ybFactor  = 0.114;
        double cbFactor  = 0.16873589164785552;
        double cbgFactor = 0.3312641083521444;
        double cbbFactor = 0.5;
        double crFactor  = 0.5;
        double crgFactor = 0.41868758915834514;
        double crbFactor = 0.08131241084165478;

        // The table has nine 256-entry segments: 0, 256 and 512 feed Y; 1536, 1792 and 2048 feed
        // Cb; 768, 1024 and 1280 feed Cr. The 8388608 term is 128 in 16.16, the chroma bias, added
        // once per component through its blue segment.
        int[] table = new int[2304];

        for (int i = 0; i < 256; i++) {
            table[0 + i] = toFixed16(yrFactor) * i;
            table[256 + i] = toFixed16(ygFactor) * i;
            table[512 + i] = toFixed16(ybFactor) * i;
            table[1536 + i] = -toFixed16(cbFactor) * i;
            table[1792 + i] = -toFixed16(cbgFactor) * i;
            table[2048 + i] = 8388608 + (toFixed16(cbbFactor) * i);
            table[768 + i] = toFixed16(crFactor) * i;
            table[1024 + i] = -toFixed16(crgFactor) * i;
            table[1280 + i] = 8388608 - (toFixed16(crbFactor) * i);
        }

        return table;
    }

    private static int toFixed16(double v) {
        return ColorMath.toInt(v * 65536.0 + 0.5);
    }

    @Override protected byte[] convertIndexed(int[] indexed) {
        byte[] d = new byte[indexed.length * 3];
        int index = 0;
        int[] table = ycbcrTable;

        for (int pixel : indexed) {
            int r = pixel >> 16 & 0xFF;
            int g = pixel >> 8 & 0xFF;
            int b = pixel & 0xFF;
            int y  = (table[0 + r] + table[256 + g] + table[512 + b]) >> 16;
            int cb = (table[1536 + r] + table[1792 + g] + table[2048 + b]) >> 16;
            int cr = (table[768 + r] + table[1024 + g] + table[1280 + b]) >> 16;

            // The arithmetic shift floors negative sums, and clamping keeps each result within a
            // byte; for pure blue (0, 0, 255), Y ≈ 29, Cb ≈ 128 + 127.5 → 255 and Cr ≈ 128 − 20.7
            // → 107.
            if (y < 0)
                y = 0;
            else if (y > 255)
                y = 255;
            if (cb < 0)
                cb = 0;
            else if (cb > 255)
                cb = 255;
            if (cr < 0)
                cr = 0;
            else if (cr > 255)
                cr = 255;

            d[index++] = (byte)y;
            d[index++] = (byte)cb;
            d[index++] = (byte)cr;
        }
        return d;
    }

}
