/*
 * Converts packed RGB pixels to one gray byte each. It uses precomputed fixed-point products of
 * each channel with its luma weight, so the per-pixel work is three table lookups, two additions
 * and a 16-bit shift.
 */
package com.belvovio.metadata.internal.mime.internal.colorconverters;

import com.belvovio.metadata.internal.mime.internal.colorspaces.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.mime.internal.pixels.PixelSink;

/**
 * Represents converter for <strong>RGB</strong> to <strong>Grayscale</strong> color format.
 */
public class RgbToGrayConverter extends ColorConverter {
    //  Fields
    // Fixed-point lookup tables for the RGB to YCbCr coefficients.
    private final int[] table;

    /**
     * Initializes a new instance of the {@link RgbToGrayConverter} class.
     *
     * @param sink The pixel stream.
     */
    public RgbToGrayConverter(PixelSink sink) {
        super();
        this.sink = sink;
        pixelFormat = PixelFormat.getGrayscale();
        table = new int[2048];

        // Each block of 256 entries holds one coefficient times every channel value in 16.16 fixed
        // point. The 32768 in the blue block adds one half exactly once per sum, so the final
        // shift rounds to the nearest value.
        for (int index = 0; index <= 255; index++) {
            table[index + 0] = toFixedPoint(0.299) * index;
            table[index + 256] = toFixedPoint(0.587) * index;
            table[index + 512] = toFixedPoint(0.114) * index + 32768;
            table[index + 768] = -toFixedPoint(0.16874) * index;
            table[index + 1024] = -toFixedPoint(0.33126) * index;
            table[index + 1280] = toFixedPoint(0.5) * index + (128 << 16) + 32768 - 1;
            table[index + 1536] = -toFixedPoint(0.41869) * index;
            table[index + 1792] = -toFixedPoint(0.08131) * index;
        }
    }

    //  Methods
    @Override
    protected void convert(int[] input, byte[] output) {
        int index = 0;
        for (int offset = 0; offset < input.length; offset++) {
            int pixel = input[offset];
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);

            // The three luma weights are 19595, 38470 and 7471, which sum to exactly 65536. White
            // gives 255 * 65536 + 32768, which shifts to 255; pure red gives 19595 * 255 + 32768,
            // which shifts to 76.
            output[index++] = (byte) ((table[0 + (r & 0xff)]
                + table[256 + (g & 0xff)]
                + table[512 + (b & 0xff)]
            ) >> 16);
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * 65536 + 0.5);
    }
}
