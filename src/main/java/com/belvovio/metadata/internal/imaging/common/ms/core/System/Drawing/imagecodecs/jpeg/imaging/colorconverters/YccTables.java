/*
 * Builds four 256-entry tables of chroma offsets once, at class load, indexed by sample value.
 * Index i stands for i minus 128.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

/**
 * Fixed-point lookup tables for YCbCr to RGB conversion.
 */
public class YccTables {

    public static int[] crToR;

    public static int[] cbToB;

    public static int[] crToG;

    public static int[] cbToG;

    static {
        buildTables();
    }

    private static int toFixed(double W) {
        return (int) (W * (1 << 13) + 0.5);
    }

    private static void buildTables() {
        crToR = new int[256];
        cbToB = new int[256];
        crToG = new int[256];
        cbToG = new int[256];

        int k = -128;

        for (int i = 0; i <= 255; i++, k++) {
            // Red and blue offsets are rounded to whole values; for example, crToR[255] is
            // (11485*127+4096)>>13 = 178. The green ones stay scaled by 2^13.
            crToR[i] = (toFixed(1.40200) * k + (1 << 12)) >> 13;
            cbToB[i] = (toFixed(1.77200) * k + (1 << 12)) >> 13;
            crToG[i] = -toFixed(0.71414) * k;
            cbToG[i] = (-toFixed(0.34414) * k) + (1 << 12);
        }
    }
}
