/*
 * Converts RGB to YCbCr with integer arithmetic, three bytes in and three bytes out per pixel. A
 * static table, built once when the class loads, holds each coefficient already multiplied by
 * every channel value 0..255 in 16-bit fixed point, with the rounding and chroma offsets folded
 * in. convert reads byte triples into an equally long buffer, and convertPixels reads packed int
 * pixels. Both sum three table entries per output channel and shift the sum right by 16.
 */
package com.belvovio.metadata.internal.c.a.b.internal.colorconversion;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colorprofiles.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exif.ExifException;

public class YCbCrConverter extends ColorConverter {
    protected static final int[] lookupTable = buildTable();

    public YCbCrConverter( ImageSource2 source ) {
        this.source = source;
        colorModel = ColorModel2.ycbcr();
    }

    // Fixed-point (16-bit fraction) RGB to YCbCr coefficients, 256 entries per term
    private static int[] buildTable() {
        // Eight 256-entry sections. Offsets 0, 256 and 512 hold the Y terms for red, green and
        // blue, 768, 1024 and 1280 hold the Cb terms, and 1536 and 1792 hold the Cr terms for
        // green and blue.
        int[] table = new int[2048];

        for (int i = 0; i <= 255; i++) {
            table[i + 0] = toFixedPoint(0.299) * i;
            table[i + 256] = toFixedPoint(0.587) * i;
            // 32768 is half of 65536, so the later shift by 16 rounds Y instead of truncating it.
            table[i + 512] = toFixedPoint(0.114) * i + 32768;

            table[i + 768] = -toFixedPoint(0.16874) * i;
            table[i + 1024] = -toFixedPoint(0.33126) * i;
            // 8388608 is 128 << 16, the chroma midpoint, and 32767 serves as the rounding term. Cr
            // also reads this section for red, because both coefficients are 0.5, so each chroma
            // channel gets the offset exactly once.
            table[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;

            table[i + 1536] = -toFixedPoint(0.41869) * i;
            table[i + 1792] = -toFixedPoint(0.08131) * i;
        }

        return table;
    }

    /**
     * Scales by 65536 to keep 16 fractional bits and adds 0.5 before the integer conversion; 0.299
     * becomes 19595.264 plus 0.5.
     */
    private static int toFixedPoint(double value) {
        return ObjectConverter.toInt((value * 65536) + 0.5, 14);
    }

    @Override
    protected void convert(byte[] src, byte[] dst) {
        // Each pixel's three input bytes map to three output bytes, so buffers of unequal length
        // are rejected.
        if (src.length != dst.length) {
            throw new ExifException("Cannot convert colors.");
        }

        int srcIndex, dstIndex = 0;
        for (srcIndex = 0; srcIndex < src.length; srcIndex += 3) {
            int r = src[srcIndex] & 255;
            int g = src[srcIndex + 1] & 255;
            int b = src[srcIndex + 2] & 255;

            // Addition binds tighter than >>, so the three terms are summed before the shift. The
            // byte cast keeps the low 8 bits.
            dst[dstIndex++] = (byte) (lookupTable[r + 0] + lookupTable[g + 256] + lookupTable[b + 512] >> 16);
            // For a gray pixel the three Cb terms nearly cancel, which leaves the 128 offset from
            // the 1280 section.
            dst[dstIndex++] = (byte) (lookupTable[r + 768] + lookupTable[g + 1024] + lookupTable[b + 1280] >> 16);
            dst[dstIndex++] = (byte) (lookupTable[r + 1280] + lookupTable[g + 1536] + lookupTable[b + 1792] >> 16);
        }
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        byte[] buffer = new byte[pixels.length * 3];

        int dstIndex = 0;
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];

            // Alpha in the top byte is dropped.
            byte r = (byte) (pixel >> 16 & 255);
            byte g = (byte) (pixel >> 8 & 255);
            byte b = (byte) (pixel & 255);

            buffer[dstIndex++] = (byte) (lookupTable[((int)(r & 255)) + 0] + lookupTable[((int)(g & 255)) + 256] + lookupTable[((int)(b & 255)) + 512] >> 16);
            buffer[dstIndex++] = (byte) (lookupTable[((int)(r & 255)) + 768] + lookupTable[((int)(g & 255)) + 1024] + lookupTable[((int)(b & 255)) + 1280] >> 16);
            buffer[dstIndex++] = (byte) (lookupTable[((int)(r & 255)) + 1280] + lookupTable[((int)(g & 255)) + 1536] + lookupTable[((int)(b & 255)) + 1792] >> 16);
        }

        return buffer;
    }
}
