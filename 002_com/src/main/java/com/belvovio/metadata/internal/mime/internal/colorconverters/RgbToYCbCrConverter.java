/*
 * Converts packed RGB pixels to three bytes each, Y, Cb and Cr. Each byte comes from summing three
 * precomputed 16.16 fixed-point products from one 2048-entry lookup table and shifting the sum
 * down by 16 bits.
 */
package com.belvovio.metadata.internal.mime.internal.colorconverters;

import com.belvovio.metadata.internal.mime.internal.colorspaces.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.mime.internal.pixels.PixelSink;

/**
 * Represents converter for <strong>RGB</strong> to <strong>YCbCr</strong> component format.
 */
public class RgbToYCbCrConverter extends ColorConverter {
    //  Fields
    // Fixed-point lookup tables for the RGB to YCbCr coefficients.
    private final int[] table;

    //  Constructors
    /**
     * Initializes a new instance of the {@link RgbToYCbCrConverter} class.
     *
     * @param sink The pixel stream.
     */
    public RgbToYCbCrConverter(PixelSink sink) {
        super();

        this.sink = sink;
        pixelFormat = PixelFormat.getYCbCr();
        table = new int[2048];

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
        // Exactly three output bytes are required per input pixel; any other length is rejected
        // before anything is written.
        if ((input.length * 3) != output.length) {
            throw new IllegalArgumentException("Cannot convert colors.");
        }

        int index = 0;
        for (int offset = 0; offset < input.length; offset++) {
            int pixel = input[offset];
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);

            output[index++] = (byte) ((this.table[0 + (r & 0xff)]
                + this.table[256 + (g & 0xff)]
                + this.table[512 + (b & 0xff)]
            ) >> 16);
            // The 1280 block carries the 0.5 weight plus 128 << 16 and 32767, which centres chroma
            // at 128. The chroma weights in each row cancel exactly, so any gray pixel gives Cb
            // and Cr of 128.
            output[index++] = (byte) ((this.table[768 + (r & 0xff)]
                + this.table[1024 + (g & 0xff)]
                + this.table[1280 + (b & 0xff)]
            ) >> 16);
            // Cr reuses the 1280 block for red, since red's Cr weight equals blue's Cb weight. The
            // minus one keeps the largest sum, pure red here or pure blue for Cb, at 16777215,
            // which shifts to 255 instead of 256.
            output[index++] = (byte) ((this.table[1280 + (r & 0xff)]
                + this.table[1536 + (g & 0xff)]
                + this.table[1792 + (b & 0xff)]
            ) >> 16);
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * 65536 + 0.5);
    }
}
