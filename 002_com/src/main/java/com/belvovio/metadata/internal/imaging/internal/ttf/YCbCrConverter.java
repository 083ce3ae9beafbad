/*
 * Builds four static fixed-point tables once, when the class loads, that map each chroma byte
 * value to its red, blue or green term, and fills the per-instance row buffer from a byte lookup
 * whenever the converter is initialized.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.jpeg.LookupTables;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.BufferPool;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

/// <summary>
/// YCbCr to RGB lookup table-based color converter.
/// </summary>
public abstract class YCbCrConverter extends PixelConverter {
    protected BufferPool rowBuffer = new BufferPool();

    protected static int[] crToRed, cbToBlue, crToGreen, cbToGreen;

    static {
        initTables();
    }

    /// <summary>
    /// Performs additional initialization of the color converter.
    /// </summary>
    @Override
    protected void onInit() {
        LookupTables.createByteLookup().fill(rowBuffer);
    }

    private static void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int j = 0;
        // Index j runs 0..255 while i runs -128..127, so entry j holds the term for chroma byte j
        // centered on 128; entry 128 is always zero.
        for (int i = -128; j < 256; i++, j++) {
            // Factors carry 16 fractional bits; adding 0x8000 before the right shift rounds to the
            // nearest integer instead of flooring.
            crToRed[j] = (toFixed(1.402) * (int) i + 0x8000) >> 16;
            cbToBlue[j] = (toFixed(1.772) * (int) i + 0x8000) >> 16;
            // Green terms stay scaled by 65536 and unshifted; only cbToGreen carries the 0x8000
            // rounding half, so summing one entry of each and shifting right by 16 gives a rounded
            // result.
            crToGreen[j] = -toFixed(0.71414) * (int) i;
            cbToGreen[j] = -toFixed(0.34414) * (int) i + 0x8000;
        }
    }

    private static int toFixed(double c) {
        // Scales by 2^16 and adds 0.5 so positive factors round to nearest.
        return ObjectConverter.toInt(c * 65536.0 + 0.5, 14);
    }
}
