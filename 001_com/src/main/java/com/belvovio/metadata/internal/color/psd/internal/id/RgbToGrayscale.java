/*
 * Converts packed ARGB pixels into one luma byte each for a grayscale-mode PSD decoder. It uses
 * precomputed 16.16 fixed-point products, so each pixel costs three lookups and a shift.
 */
package com.belvovio.metadata.internal.color.psd.internal.id;

import com.belvovio.metadata.internal.imaging.formats.psd.ColorModes;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imagedata.PsdDecoder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteRounder;

public class RgbToGrayscale extends PsdDecoder {

    /**
     * Eight 256-entry blocks are filled once in the static block; the decoder reads only red at 0,
     * green at 256 and blue at 512.
     */
    private static final int[] luminanceTable = new int[2048];

    public RgbToGrayscale(ImageSource image) {
        delegate = image;
        header = ColorModes.grayscale();
    }

    @Override
    protected byte[] decodeIndexedRows(int[] data) {
        byte[] dst = new byte[data.length];
        int idx = 0;
        int[] table = luminanceTable; // To speed up.

        for (int argb : data) {
            int r = (argb >> 16) & 0xff;
            int g = (argb >> 8) & 0xff;
            int b = argb & 0xff;

            // The three weights sum to about 65536, so the sum stays within 0..255 after the
            // shift: black gives 32768 >> 16 = 0 and white about 255.
            dst[idx++] = (byte)((table[r + 0] + table[g + 256] + table[b + 512]) >> 16);
        }

        return dst;
    }

    static {
        for (int i = 0; i <= 255; ++i) {
            luminanceTable[0 + i] = toFixed(0.299) * i;
            luminanceTable[256 + i] = toFixed(0.587) * i;
            luminanceTable[512 + i] = toFixed(0.114) * i + 32768; // Rounding offset for the final shift by 16.
            luminanceTable[768 + i] = -toFixed(0.16874) * i;
            luminanceTable[1024 + i] = -toFixed(0.33126) * i;
            luminanceTable[1280 + i] = toFixed(0.5) * i + (8388608 + 32768 - 1);
            luminanceTable[1536 + i] = -toFixed(0.41869) * i;
            luminanceTable[1792 + i] = -toFixed(0.08131) * i;
        }
    }

    /**
     * Scales a weight by 65536 and adds 0.5 before conversion, so 0.299 becomes about 19595.
     */
    private static int toFixed(double value) {
        return ByteRounder.toInt(value * 65536 + 0.5);
    }
}
