/*
 * Builds four 256-entry tables when the class loads. Each is indexed by a chroma byte and holds
 * that byte's YCbCr to RGB term in 13-bit fixed point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

/**
 * Fixed-point YCbCr to RGB conversion tables.
 */
public class YCbCrTables {
    public static final int SHIFT = 13;

    private static final int ROUNDING = 1 << (SHIFT - 1);

    public static int[] blueCbTable;
    public static int[] greenCbTable;
    public static int[] greenCrTable;
    public static int[] redCrTable;

    static {
        initTables();
    }

    /**
     * Rounds half up for non-negative values: 1.402 × 8192 = 11485.18, and adding 0.5 then
     * truncating gives 11485.
     */
    private static int toFixed(double value) {
        return (int) (value * (1 << SHIFT) + 0.5);
    }

    private static void initTables() {
        redCrTable = new int[256];
        blueCbTable = new int[256];
        greenCrTable = new int[256];
        greenCbTable = new int[256];

        // Index i stands for x = i - 128. Red and blue are rounded and shifted to whole units
        // here, while the green parts stay scaled, with ROUNDING only in greenCb so that their sum
        // is rounded once. For example, redCrTable[255] = (11485 × 127 + 4096) >> 13 = 178.
        for (int i = 0, x = -128; i <= 255; i++, x++) {
            redCrTable[i] = (toFixed(1.402) * x + ROUNDING) >> SHIFT;
            blueCbTable[i] = (toFixed(1.772) * x + ROUNDING) >> SHIFT;
            greenCrTable[i] = -toFixed(0.71414) * x;
            greenCbTable[i] = -toFixed(0.34414) * x + ROUNDING;
        }
    }
}
