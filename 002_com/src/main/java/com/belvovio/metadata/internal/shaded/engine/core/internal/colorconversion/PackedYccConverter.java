/*
 * Reduces RGB pixels to one luma byte each, using a precomputed fixed-point table so each pixel
 * costs three lookups, two additions and a shift. The byte path reads three bytes per pixel, the
 * packed int path ignores alpha, and both read only the three luma blocks of the table.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

public class PackedYccConverter extends ColorConverter {
    // Fixed-point coefficient table: eight blocks of 256 entries, one block per coefficient.
    private static final int[] yccTable = buildTable();

    public PackedYccConverter(PixelDataSink target) {
        source = target;
        colorModel = ColorModel2.gray();
    }

    /**
     * Each entry is a coefficient scaled by 65536 and multiplied by the channel value i. Block 512
     * adds 32768 so the final >> 16 rounds to nearest, and block 1280 adds 128 in the high half
     * plus a rounding term.
     */
    private static int[] buildTable() {
        int[] table = new int[2048];
        int i = 0;
        while (i <= 255) {
            table[i + 0] = toFixed(0.299d) * i;
            table[i + 256] = toFixed(0.587d) * i;
            table[i + 512] = (toFixed(0.114d) * i) + 32768;
            table[i + 768] = (-toFixed(0.16874d)) * i;
            table[i + 1024] = (-toFixed(0.33126d)) * i;
            table[i + 1280] = ((toFixed(0.5d) * i) + 8388608) + 32768 - 1;
            table[i + 1536] = (-toFixed(0.41869d)) * i;
            table[i + 1792] = (-toFixed(0.08131d)) * i;
            i++;
        }
        return table;
    }

    /**
     * Scales a coefficient to 16.16 fixed point, so 0.299 becomes about 19595.
     */
    private static int toFixed(double value) {
        return TypeConverter.toInt32(((value * 65536.0d) + 0.5d), 14);
    }

    @Override
    protected void decode(byte[] input, byte[] output) {
        int j = 0;
        int[] table = yccTable;
        int i = 0;
        while (i < input.length) {
            byte red = input[i];
            byte green = input[i + 1];
            byte blue = input[i + 2];
            // For pure red (255, 0, 0) the sum is about 19595 * 255 + 32768, which shifts down to
            // 76.
            output[j++] = (byte) ((table[(red & 255) + 0] + table[(green & 255) + 256] + table[(blue & 255) + 512]) >> 16);
            i += 3;
        }
    }

    @Override
    protected byte[] encode(int[] pixels) {
        int j = 0;
        byte[] array = new byte[pixels.length];
        int[] table = yccTable;
        int i = 0;
        while (i < pixels.length) {
            int pixel = pixels[i];
            // Same sum as decode, with the three channels taken from bits 16..23, 8..15 and 0..7
            // of the packed pixel.
            array[j++] = (byte) ((table[((byte) ((pixel >> 16) & 255) & 255) + 0] + table[((byte) ((pixel >> 8) & 255) & 255) + 256]
                    + table[((byte) (pixel & 255) & 255) + 512]) >> 16);
            i++;
        }
        return array;
    }
}
