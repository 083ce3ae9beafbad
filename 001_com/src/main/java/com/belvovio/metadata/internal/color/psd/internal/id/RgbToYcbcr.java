/*
 * Converts packed ARGB pixels into interleaved Y, Cb, Cr bytes for a YCbCr-mode PSD decoder.
 * Per-channel weight products are precomputed as 16.16 fixed-point values, so each component is
 * three lookups summed and shifted right by 16, then clamped.
 */
package com.belvovio.metadata.internal.color.psd.internal.id;

import com.belvovio.metadata.internal.imaging.formats.psd.ColorModes;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imagedata.PsdDecoder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteRounder;

public class RgbToYcbcr extends PsdDecoder {

    private static final int[] ycbcrTable = buildTable();

    public RgbToYcbcr(ImageSource image) {
        delegate = image;
        header = ColorModes.ycbcr();
    }

    private static int[] buildTable() {
        double cbRed = 0.16873589164785552;
        double cbGreen = 0.3312641083521444;
        double cbBlue = 0.5;
        double crRed = 0.5;
        double crGreen = 0.41868758915834514;
        double crBlue = 0.08131241084165478;

        // Nine 256-entry blocks: luma R, G, B at 0, 256, 512; Cr R, G, B at 768, 1024, 1280; Cb R,
        // G, B at 1536, 1792, 2048.
        int[] table = new int[2304];
        for (int i = 0; i < 256; i++) {
            table[0 + i] = toFixed(0.299) * i;
            table[256 + i] = toFixed(0.587) * i;
            table[512 + i] = toFixed(0.114) * i;

            table[1536 + i] = -toFixed(cbRed) * i;
            table[1792 + i] = -toFixed(cbGreen) * i;
            // 0x800000 is 128 in 16.16 form; it sits in the blue block of each chroma so the sum
            // gains the 128 bias once.
            table[2048 + i] = toFixed(cbBlue) * i + 0x800000;

            table[768 + i] = toFixed(crRed) * i;
            table[1024 + i] = -toFixed(crGreen) * i;
            table[1280 + i] = -toFixed(crBlue) * i + 0x800000;
        }

        return table;
    }

    private static int toFixed(double value) {
        return ByteRounder.toInt(value * 65536 + 0.5);
    }

    @Override
    protected byte[] decodeIndexedRows(int[] data) {
        int idx = 0;
        final int max = 255;

        byte[] dst = new byte[data.length * 3];
        int dstIdx = 0;
        int[] table = ycbcrTable;

        for (int i = 0; i < data.length; i++) {
            int argb = data[i];

            int r = argb >> 16 & 0xff;
            int g = argb >> 8 & 0xff;
            int b = argb & 0xff;

            // No rounding offset is added, so the shift floors: pure green (0, 255, 0) gives luma
            // 149, cb 43 and cr 21.
            int luma = (table[r + 0] + table[g + 256] + table[b + 512]) >> 16;
            int cb = (table[r + 1536] + table[g + 1792] + table[b + 2048]) >> 16;
            int cr = (table[r + 768] + table[g + 1024] + table[b + 1280]) >> 16;

            // Clamp each component to the byte range.
            if (luma < 0) {
                luma = 0;
            } else if (luma > 255) {
                luma = 255;
            }

            // Clamping before the byte cast keeps a sum that strays outside 0..255 from wrapping.
            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            // Output order is Y, Cb, Cr, although the table stores the Cr blocks before the Cb
            // blocks.
            dst[dstIdx++] = (byte)luma;
            dst[dstIdx++] = (byte)cb;
            dst[dstIdx++] = (byte)cr;
        }

        return dst;
    }
}
