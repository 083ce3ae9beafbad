/*
 * Converts RGB to three bytes per pixel of luma, blue chroma and red chroma using 16.16
 * fixed-point lookups. The static table is built once; each channel value indexes a 256-entry
 * block for one coefficient, and the three looked-up products are summed and shifted right by 16.
 * The byte path and the packed int path share this arithmetic, and the packed path ignores alpha.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.engine.core.internal.processing.ConversionException;
import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

public class YccConverter extends ColorConverter {
    // Fixed-point coefficient table: eight blocks of 256 entries, one block per coefficient.
    protected static final int[] yccTable = buildTable();

    public YccConverter(PixelDataSink target) {
        source = target;
        colorModel = ColorModel2.ycc();
    }

    private static int[] buildTable() {
        int[] table = new int[2048];
        int i = 0;
        while (i <= 255) {
            table[i + 0] = toFixed(0.299d) * i;
            table[i + 256] = toFixed(0.587d) * i;
            // Adding 32768, half of 65536, to one of the three luma terms makes the >> 16 round to
            // nearest instead of truncating.
            table[i + 512] = (toFixed(0.114d) * i) + 32768;
            table[i + 768] = (-toFixed(0.16874d)) * i;
            table[i + 1024] = (-toFixed(0.33126d)) * i;
            // 8388608 is 128 << 16, the chroma offset, and 32767 rounds. Both chroma formulas use
            // the coefficient 0.5, so this one block gives blue's term for blue chroma and red's
            // term for red chroma.
            table[i + 1280] = ((toFixed(0.5d) * i) + 8388608) + 32768 - 1;
            table[i + 1536] = (-toFixed(0.41869d)) * i;
            table[i + 1792] = (-toFixed(0.08131d)) * i;
            i++;
        }
        return table;
    }

    private static int toFixed(double value) {
        return TypeConverter.toInt32(((value * 65536.0d) + 0.5d), 14);
    }

    @Override
    protected void decode(byte[] input, byte[] output) {
        // Input and output must be the same length, since both hold three bytes per pixel.
        if (input.length != output.length) {
            throw new ConversionException("Cannot convert colors.");
        }
        int j = 0;
        int i = 0;
        while (i < input.length) {
            int red = input[i] & 255;
            int green = input[i + 1] & 255;
            int blue = input[i + 2] & 255;
            i += 3;
            // For pure red (255, 0, 0), luma comes out about 76, blue chroma about 128 - 43 = 85
            // and red chroma 255.
            output[j++] = (byte) ((yccTable[red + 0] + yccTable[green + 256] + yccTable[blue + 512]) >> 16);
            output[j++] = (byte) ((yccTable[red + 768] + yccTable[green + 1024] + yccTable[blue + 1280]) >> 16);
            output[j++] = (byte) ((yccTable[red + 1280] + yccTable[green + 1536] + yccTable[blue + 1792]) >> 16);
        }
    }

    @Override
    protected byte[] encode(int[] pixels) {
        int j = 0;
        byte[] array = new byte[(pixels.length * 3)];
        int i = 0;
        while (i < pixels.length) {
            int pixel = pixels[i];
            byte red = (byte) ((pixel >> 16) & 255);
            byte green = (byte) ((pixel >> 8) & 255);
            byte blue = (byte) (pixel & 255);
            array[j++] = (byte) ((yccTable[(red & 255) + 0] + yccTable[(green & 255) + 256] + yccTable[(blue & 255) + 512]) >> 16);
            array[j++] = (byte) ((yccTable[(red & 255) + 768] + yccTable[(green & 255) + 1024] + yccTable[(blue & 255) + 1280]) >> 16);
            array[j++] = (byte) ((yccTable[(red & 255) + 1280] + yccTable[(green & 255) + 1536] + yccTable[(blue & 255) + 1792]) >> 16);
            i++;
        }
        return array;
    }
}
