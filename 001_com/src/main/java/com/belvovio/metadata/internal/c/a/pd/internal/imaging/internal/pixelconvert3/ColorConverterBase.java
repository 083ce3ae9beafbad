/*
 * Builds, once at class load, four 256-entry fixed-point tables that turn a chroma byte into its
 * red, green or blue contribution; every instance and subclass shares them. Each instance also
 * holds a color table that initialize() replaces with one from ColorTables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.ColorTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.ColorTables;

public abstract class ColorConverterBase extends PixelConverter {
    public static final int FixedShift = 16;
    protected ColorTable colorTable = new ColorTable();
    protected static int[] cbToB;
    protected static int[] cbToG;
    protected static int[] crToG;
    protected static int[] crToR;
    private static final int RoundHalf = 32768;

    static {
        initTables();
    }

    @Override
    protected void initialize() {
        colorTable = ColorTables.create();
    }

    // 16.16 fixed-point lookup tables for the chroma contributions to R, G and B
    private static void initTables() {
        int index = 0;
        crToR = new int[256];
        cbToB = new int[256];
        crToG = new int[256];
        cbToG = new int[256];
        int value = -128;
        while (index < 256) {
            // Index 0 stands for chroma -128. Adding 32768 before the arithmetic shift rounds the
            // result, so entry 0 is -179 and entry 255 is 178.
            crToR[index] = ((32768 + (toFixed(1.402d) * value)) + 0) >> 16;
            cbToB[index] = ((32768 + (toFixed(1.772d) * value)) + 0) >> 16;
            // Both green tables stay in 16.16 form, and only cbToG carries the 32768 rounding
            // term, so a caller adds one entry from each and shifts once.
            crToG[index] = (toFixed(0.71414d) * value) * -1;
            cbToG[index] = ((toFixed(0.34414d) * value) * -1) + 32768;
            value++;
            index++;
        }
    }

    static int toFixed(double value) {
        return ValueConverter.doubleToInt((65536.0d * value) + 0.5d);
    }
}
