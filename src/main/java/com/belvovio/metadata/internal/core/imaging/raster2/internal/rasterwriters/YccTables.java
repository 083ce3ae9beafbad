/*
 * Builds fixed-point YCbCr-to-RGB offset tables with 13 fractional bits, once, in the static
 * initialiser. Each of the four tables has 256 entries, indexed by a chroma sample.
 */
package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

/**
 * The Class YccTables.
 */
public class YccTables {

    public static int[] cbToBlue;

    public static int[] cbToGreen;

    public static int[] crToGreen;

    public static int[] crToRed;

    static {
        initTables();
    }

    /**
     * To fixed.
     *
     * @param val the val
     * @return the int
     */
    private static int toFixed(double val) {
        // Scales by 8192 (2^13) and rounds, so 1.402 becomes 11485.
        return (int) (val * 8192 + 0.5);
    }

    private static void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        // tables initialization
        for (int i = 0, yy = -128; i <= 255; i++, yy++) {
            // i is the sample value and yy is i − 128, so entry 128 is 0. Adding 4096 rounds
            // before the shift.
            crToRed[i] = (toFixed(1.402) * yy + 4096) >> 13;

            cbToBlue[i] = (toFixed(1.772) * yy + 4096) >> 13; // 4096 = 0.5 * (1<<13)

            // The green tables stay unshifted. The caller adds them and shifts once, and only
            // cbToGreen carries the 4096 rounding term, so rounding happens exactly once.
            crToGreen[i] = -toFixed(0.71414) * yy;

            cbToGreen[i] = -toFixed(0.34414) * yy + 4096;
        }
    }
}
