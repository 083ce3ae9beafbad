/*
 * Precomputes four 256-entry tables, indexed by an unsigned byte, of chroma contributions in
 * 13-bit fixed point; the tables are filled once when the class loads.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

public class YccTables {
    public static int[] crRed;
    public static int[] cbBlue;
    public static int[] crGreen;
    public static int[] cbGreen;

    // Converts to 13-bit fixed point with rounding
    private static int toFixed(double value) {
        return (int) (value * 8192 + 0.5);
    }

    private static void initialize() {
        crRed = new int[256];
        cbBlue = new int[256];
        crGreen = new int[256];
        cbGreen = new int[256];
        for (int i = 0, cr = -128; i <= 255; i++, cr++) {
            // Entries are recentred by 128 and rounded with + 4096 before the shift. For crRed,
            // toFixed(1.402) is 11485, so index 0 gives (11485 * -128 + 4096) >> 13 = -179 and
            // index 255 gives 178.
            crRed[i] = ((toFixed(1.402) * cr) + 4096) >> 13;
            cbBlue[i] = ((toFixed(1.772) * cr) + 4096) >> 13;
            // The two green tables are left unshifted, and only cbGreen holds the rounding term,
            // so a reader adds one entry from each table and shifts the sum.
            crGreen[i] = -toFixed(0.71414) * cr;
            cbGreen[i] = (-toFixed(0.34414) * cr) + 4096;
        }
    }

    static {
        initialize();
    }
}
