/*
 * Converts packed RGB pixels into three-byte YCbCr samples for the JPEG writer. Lookup tables,
 * filled once in the constructor with 16.16 fixed-point products, turn each channel into a sum of
 * three table reads shifted right by 16.
 */
package com.belvovio.metadata.internal.streams2.internal.converters;

import com.belvovio.metadata.internal.streams2.internal.output.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegPixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToYCbCrConverter extends JpegPixelWriter {

    private final int[] yCbCrTable;

    // 16.16 fixed-point value, rounded
    private static int toFixed(double d) {
        return (int) (d * (1 << 16) + 0.5);
    }

    public RgbToYCbCrConverter(ImageTarget output) {
        this.output = output;
        this.pixelFormat = ColorModel2.getYCbCr();

        // There are eight 256-entry sections: the Y terms for R, G and B at 0, 256 and 512; the Cb
        // terms at 768, 1024 and 1280; and the Cr terms for G and B at 1536 and 1792.
        yCbCrTable = new int[256 * 8];

        final int scaleBits = 16;
        final int oneHalf = 1 << (scaleBits - 1);

        for (int p = 0; p <= 255; ++p) {
            yCbCrTable[p + 0] = toFixed(0.299) * p;
            yCbCrTable[p + 256] = toFixed(0.587) * p;
            yCbCrTable[p + 512] = toFixed(0.114) * p + oneHalf;

            yCbCrTable[p + 768] = -toFixed(0.16874) * p;
            yCbCrTable[p + 1024] = -toFixed(0.33126) * p;
            // The 0.5 coefficient with the 128 offset serves both Cb's blue term and Cr's red
            // term. Adding oneHalf - 1 rather than oneHalf keeps the top value at 255: pure blue
            // gives 8355840 + 8388608 + 32767 = 16777215, which shifts to 255 instead of 256
            // wrapping to 0.
            yCbCrTable[p + 1280] = toFixed(0.5) * p + (128 << scaleBits) + oneHalf - 1;

            yCbCrTable[p + 1536] = -toFixed(0.41869) * p;
            yCbCrTable[p + 1792] = -toFixed(0.08131) * p;
        }
    }

    @Override
    protected void convertToBytes(int[] colors, byte[] data) {
        // Output is exactly three bytes per pixel, so any other data length is rejected before
        // anything is written.
        if (colors.length * 3 != data.length) {
            throw new IllegalArgumentException("Cannot convert colors.");
        }

        int i = 0;
        for (int col : colors) {
            byte r = (byte) ((col >> 16) & 0xff);
            byte g = (byte) ((col >> 8) & 0xff);
            byte b = (byte) (col & 0xff);
            data[i++] = (byte) ((yCbCrTable[(r & 0xff) + 0] + yCbCrTable[(g & 0xff) + 256] + yCbCrTable[(b & 0xff) + 512]) >> 16);
            data[i++] = (byte) ((yCbCrTable[(r & 0xff) + 768] + yCbCrTable[(g & 0xff) + 1024] + yCbCrTable[(b & 0xff) + 1280]) >> 16);
            data[i++] = (byte) ((yCbCrTable[(r & 0xff) + 1280] + yCbCrTable[(g & 0xff) + 1536] + yCbCrTable[(b & 0xff) + 1792]) >> 16);
        }
    }
}
