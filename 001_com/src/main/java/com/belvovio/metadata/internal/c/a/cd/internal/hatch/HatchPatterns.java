/*
 * Builds hatch brushes from a fixed set of 32-byte pattern tables. Both public factories go
 * through buildHatch, which maps a numeric index onto one table and copies it. It then configures
 * a HatchBrush with a 16 by 16 size, the copied pixels, an optional BrushImage and a solid flag,
 * and keeps the index as the brush size.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Predefined hatch patterns and a factory for hatch brushes built from them.
 * 
 */
public class HatchPatterns {

    /**
     * Used as both the width and the height of every brush built here.
     */
    static final int DEFAULT_SPACING = 16;
    public static final byte[] BLANK_PATTERN = new byte[] { 0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0
    };
    public static final byte[] PATTERN_SMALL = new byte[] { 0, 0, 0, 0, 64, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final byte[] PATTERN_MEDIUM = new byte[] { 0, 0, 0, 0, 64, 64, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 64, 64, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0 };
    public static final byte[] PATTERN_WIDE = new byte[] { 0, 0, 96, 96, 96, 96, 0, 0, 0, 0, 6, 6, 6, 6, 0, 0, 0, 0, 96, 96, 96, 96, 0, 0, 0, 0, 6, 6, 6, 6, 0, 0 };
    public static final byte[] PATTERN_LINES = new byte[] { -63, -63, -63, -63, -128, -128, 8, 8, 28, 28, 28, 28, 8, 8, -128, -128, -63, -63, -63, -63, -128, -128, 8, 8, 28, 28, 28,
            28, 8, 8, -128, -128 };
    public static final byte[] PATTERN_DOTS = new byte[] { -63, -63, -21, -21, -63, -63, -120, -120, 28, 28, -66, -66, 28, 28, -120, -120, -63, -63, -21, -21, -63, -63, -120, -120, 28,
            28, -66, -66, 28, 28, -120, -120 };
    public static final byte[] PATTERN_CHECKER = new byte[] { -29, -29, -29, -29, -29, -29, -1, -1, -29, -29, -29, -29, -29, -29, -1, -1, -29, -29, -29, -29, -29, -29, -1, -1, -29, -29,
            -29, -29, -29, -29, -1, -1 };
    public static final byte[] PATTERN_BOLD = new byte[] { -9, -9, -29, -29, -9, -9, -1, -1, 127, 127, 62, 62, 127, 127, -1, -1, -9, -9, -29, -29, -9, -9, -1, -1, 127, 127, 62, 62,
            127, 127, -1, -1 };
    public static final byte[] PATTERN_FULL = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1 };

    public static HatchBrush createHatch(int index) {
        return buildHatch(index, null);
    }

    public static HatchBrush createHatchWithImage(int index, com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage image) {
        return buildHatch(index, image);
    }

    /**
     * The pixels parameter is a BrushImage stored with setImage, not the pattern data; it is null
     * when called from createHatch.
     */
    private static HatchBrush buildHatch(int index, com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage pixels) {
        byte[] src = null;
        boolean solid = false;

        // the index range picks the pattern; 100 and above gives a solid brush
        if (index < 1) {
            // An index of 0 or below leaves the pattern null and solid false, so the resulting
            // brush's createImage returns null.
            src = null;
        } else if (index > 0 && index < 3) {
            // Bands are inclusive: 1 to 2 gives PATTERN_SMALL, 3 to 10 PATTERN_MEDIUM, 11 to 20
            // PATTERN_WIDE, 21 to 35 PATTERN_LINES, 36 to 55 PATTERN_DOTS, 56 to 80
            // PATTERN_CHECKER and 81 to 99 PATTERN_BOLD; for example, index 40 selects
            // PATTERN_DOTS.
            src = PATTERN_SMALL;
        } else if (index > 2 && index < 11) {
            src = PATTERN_MEDIUM;
        } else if (index > 10 && index < 21) {
            src = PATTERN_WIDE;
        } else if (index > 20 && index < 36) {
            src = PATTERN_LINES;
        } else if (index > 35 && index < 56) {
            src = PATTERN_DOTS;
        } else if (index > 55 && index < 81) {
            src = PATTERN_CHECKER;
        } else if (index > 80 && index < 100) {
            src = PATTERN_BOLD;
        } else {
            // Solid brushes keep null pixels, which HatchBrush.createImage never reaches because
            // it checks the solid flag first.
            solid = true;
        }

        byte[] map = null;
        // The table is copied so that changes made through the brush's pixel array do not alter
        // the shared static table.
        if (src != null) {
            map = new byte[src.length];
            com.belvovio.metadata.internal.arrays.SystemArray.copy(src, 0, map, 0, src.length);
        }

        // Passing the index to this constructor stores it as the brush size; for example, index 40
        // gives size 40.
        HatchBrush hatch = new HatchBrush(index);
        hatch.setWidth(DEFAULT_SPACING);
        hatch.setHeight(DEFAULT_SPACING);
        hatch.setPixels(map);
        hatch.setImage(pixels);
        hatch.setSolid(solid);

        return hatch;
    }
}
