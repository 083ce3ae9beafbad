/*
 * Builds color palettes as ColorPalette2 objects over arrays of packed ARGB ints, and returns them
 * as ColorConverter. Fixed tables are written out in full, grayscale ramps are produced by loops,
 * and createQuantizedPalette either copies an image's own palette or counts the colors of its
 * pixels. For counting, the image's loadPixels pushes pixel values into the nested
 * ColorFrequencyTable. Its accumulate keeps one entry per distinct color in color order, and
 * topColors then re-sorts by count and reads off the most frequent colors. That re-sort must come
 * after every accumulate call, because accumulate's binary search depends on the list staying in
 * color order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.PixelWriter;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

import java.awt.Color;
import java.util.Comparator;

/**
 * Manages palette.
 */
public class PaletteFactory {
    /**
     * Create monochrome palette.
     *
     * @return The palette.
     */
    public static ColorConverter monochromePalette() {
        // Index 0 is black and index 1 is white, so a pixel index of 0 selects black and 1 selects
        // white.
        int[] arr = {
                ColorUtils.toArgb(Color.BLACK),
                ColorUtils.toArgb(Color.WHITE)};

        // The palette wraps this two-entry array as is, so swapping the two lines would swap what
        // each index means.
        return new ColorPalette2(arr);
    }

    /**
     * Create vgaPalette16 palette.
     *
     * @return The palette.
     */
    public static ColorConverter vgaPalette16() {
        // Sixteen opaque entries, all with alpha 0xff. For indices 1 to 6 the low three bits pick
        // channels at half intensity 0x80: bit 0 is red, bit 1 is green and bit 2 is blue, so
        // index 5 is (0x80, 0, 0x80). Index 7 is gray 0x80 and index 8 is light gray 0xc0. Indices
        // 9 to 15 repeat the bit pattern of the index minus 8 at full intensity 0xff, so index 12
        // is pure blue and index 15 is white.
        int[] arr = {
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0x80, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0xff, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0xff, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0, 0xff)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0, 0xff)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0xff, 0xff)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0xff, 0xff))};
        // Entries are looked up by position, so reordering the table changes the color of every
        // index that refers to a moved entry.
        return new ColorPalette2(arr);
    }

    /**
     * Create grayscale palette with 16 gray scale colors.
     *
     * @param inverseOrder If is set to <c>true</c> gray scale colors will be created in linear descending order: 255, 238, 221, ..., 17, 0;
     *                     otherwise in linear ascending order: 0, 17, 34, ..., 238, 255.
     * @return The palette.
     */
    public static ColorConverter grayscalePalette16(boolean inverseOrder) {
        // The loop below writes exactly sixteen slots, indices 0 through 15.
        int[] arr = ArrayUtils.createIntArray(16);

        // 17 times 15 is 255, so sixteen equal steps cover the whole range from 0 to 255 and
        // include both ends.
        int step = 17;
        int value = 0;
        // Descending order starts at white and negates the step, which gives 255, 238, 221, down
        // to 17 and 0.
        if (inverseOrder) {
            value = 255;
            step = -step;
        }

        // The index and the level advance together. After the last pass the level is 272 ascending
        // or -17 descending, but it is not read again.
        for (int i = 0; i < 16; i++, value += step) {
            // Each entry puts the same level in red, green and blue. For example, the ascending
            // ramp at i = 3 gives level 51, and the descending ramp at i = 3 gives 204.
            arr[i] = ColorUtils.toArgb(ColorUtils.fromRgb(value, value, value));
        }

        // The ramp order is the index order, so index 0 is black ascending and white descending.
        return new ColorPalette2(arr);
    }

    /**
     * Create standard palette for 256 colors.
     *
     * @return The palette.
     */
    public static ColorConverter standardPalette256() {
        // 256 opaque entries. Indices 0 to 9 and 246 to 255 are fixed colors. Indices 10 to 245
        // walk a grid in which red steps by 0x20 fastest, then green by 0x20, then blue by 0x40.
        // Under blue 0x00 the grid starts at (0x40, 0x20, 0x00). Under blue 0xc0 it ends at (0xa0,
        // 0xc0, 0xc0). That gives 54 + 64 + 64 + 54 = 236 grid entries. For example, index 17 is
        // (0x20, 0x40, 0x00) and index 64 is (0x00, 0x00, 0x40).
        int[] arr = {
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x00, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x00, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xa0, 0xa0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xf0, 0xf0, 0xf0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x20, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x20, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x20, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x20, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xC0, 0x20, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x20, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x40, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x60, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x80, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xa0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xc0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xe0, 0x00)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x00, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x20, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x40, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x60, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x80, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xa0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xc0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xe0, 0x40)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x00, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x20, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x40, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x60, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xa0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xc0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xe0, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x00, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x20, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x40, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x60, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0x80, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xc0, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xe0, 0xa0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x00, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x20, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x40, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x60, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xc0, 0xc0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0xfb, 0xf0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xa0, 0xa0, 0xa4)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0x80, 0x80, 0x80)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0xff, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0xff, 0)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0, 0xff)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0, 0xff)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0, 0xff, 0xff)),
                ColorUtils.toArgb(ColorUtils.fromArgb(0xff, 0xff, 0xff, 0xff))};

        // The fixed order of the table above decides which color each index from 0 to 255 selects.
        return new ColorPalette2(arr);
    }

    /**
     * Create grayscale palette with 256 gray scale colors.
     *
     * @param inverseOrder If is set to <c>true</c> gray scale colors will be created in linear descending order: 255, 254, 253, ..., 1, 0;
     *                     otherwise in linear ascending order: 0, 1, 2, ..., 254, 255.
     * @return The palette.
     */
    public static ColorConverter grayscalePalette256(boolean inverseOrder) {
        // Both branches fill all 256 slots, so every gray level from 0 to 255 appears exactly
        // once.
        int[] arr = ArrayUtils.createIntArray(256);

        // With a step of one, the descending level is simply 255 minus the index, so each
        // direction gets its own plain loop.
        if (inverseOrder) {
            int value = 255;
            // i = 0 gives 255 and i = 255 gives 0; the index and the level move in opposite
            // directions.
            for (int i = 0; i < 256; i++, value--) {
                arr[i] = ColorUtils.toArgb(ColorUtils.fromRgb(value, value, value));
            }
        } else {
            for (int i = 0; i < 256; i++) {
                // In ascending order the index is itself the gray level, so palette index i maps
                // to (i, i, i).
                arr[i] = ColorUtils.toArgb(ColorUtils.fromRgb(i, i, i));
            }
        }

        return new ColorPalette2(arr);
    }

    /**
     * Get palette from the image's own palette or, if it has none, with the most frequent colors of the bitmap data.
     *
     * @param image        The source image.
     * @param entriesCount Target colors count.
     * @return The palette.
     */
    public static ColorConverter createQuantizedPalette(ImageSession image, int entriesCount) {
        // The image is checked before anything else, so a null image never reaches getPalette or
        // loadPixels.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // Zero and negative counts are rejected because both branches allocate an array of exactly
        // entriesCount slots; 1 is the smallest size accepted.
        if (entriesCount <= 0) {
            throw new ArgumentOutOfRangeException("entriesCount", "The entries count should be a positive number.");
        }

        ColorPalette2 target;

        // An existing palette takes priority over pixel counting, and its entries are kept in
        // their stored order rather than ranked by frequency.
        if (image.getPalette() != null) {
            // The result always has entriesCount slots, and any slot past the copied length keeps
            // Java's default int value 0.
            int[] entries = new int[entriesCount];
            // For example, entriesCount 4 with a two-entry palette copies 2 entries and gives [p0,
            // p1, 0, 0]. With entriesCount 2 and a 256-entry palette, only the first two entries
            // are kept.
            int length = MathUtils.min(entriesCount, image.getPalette().getEntriesCount());
            // Copies length ARGB values from the start of the source palette into the start of the
            // new array.
            SystemArray.copy(SystemArray.wrap(image.getPalette().getArgb32Entries()), SystemArray.wrap(entries), length);
            target = new ColorPalette2(entries);
        } else {
            // A new table is made on each call, so counts never carry over from one image to
            // another.
            ColorFrequencyTable table = new ColorFrequencyTable();
            // The table is passed as the pixel writer for the full image bounds. It is read only
            // after loadPixels returns, which keeps all counting ahead of the count sort in
            // topColors.
            image.loadPixels(image.getBounds().toRectangle(), table);
            // If the image has fewer distinct colors than entriesCount, the trailing slots are
            // left at 0.
            target = new ColorPalette2(table.topColors(entriesCount));
        }

        return target;
    }

    /**
     * Counts how often each distinct pixel value occurs. It implements PixelWriter so that
     * loadPixels can push pixel values into it.
     */
    private static class ColorFrequencyTable implements PixelWriter {
        /**
         * Holds one ColorEntry per distinct color. While pixels are being counted, the list stays
         * sorted in ascending signed color order, which the binary search in accumulate needs.
         * topColors later reorders it by count.
         */
        private final List<ColorEntry> entries;

        public ColorFrequencyTable() {
            // Starts empty, so topColors on a table that received no pixels returns entriesCount
            // slots that are all 0.
            entries = new List<ColorEntry>();
        }

        public int[] topColors(int entriesCount) {
            // The sort works in place and replaces color order with descending count order, so
            // accumulate must not be called on this table afterwards.
            entries.sort(new CountDescending());

            // The array is sized to the request, not to the number of distinct colors.
            int[] arr = new int[entriesCount];
            // For example, counts {A: 5, B: 9, C: 2} give [B, A] for entriesCount 2 and [B, A, C,
            // 0, 0] for entriesCount 5.
            int length = MathUtils.min(entriesCount, entries.size());
            for (int i = 0; i < length; i++) {
                // Only the color is copied out; the counts are used just for the ranking.
                arr[i] = entries.get_Item(i).color;
            }

            return arr;
        }

        /**
         * Only values is read; the sink, palette and alpha arguments play no part in the counting.
         */
        @Override
        public void accumulate(ByteSink sink, int[] values, PixelBuffer palette, PixelBuffer alpha) {
            // Declared outside the loop and reassigned for each pixel.
            ColorEntry entry;
            int idx;

            // Each element of values counts as one pixel. An empty array changes nothing.
            for (int i = 0; i < values.length; i++) {
                int v = values[i];

                // A new entry is built for every pixel to serve as the search key. It is stored
                // only when its color is new; otherwise the matching stored entry's count is
                // raised and this one is dropped.
                entry = new ColorEntry();
                entry.color = v;
                // A count of 1 is correct only if the entry is inserted as a new color; on a match
                // this field is ignored.
                entry.count = 1;

                // The entry is both the key and the comparator, so the search compares colors
                // alone through compareByValue and ignores counts.
                idx = entries.binarySearch(entry, entry);
                // A negative result is the bitwise complement of the insertion point, and
                // inserting there keeps the list sorted. For example, with stored colors [3, 5]
                // and value 4 the search returns -2, and ~(-2) is 1, so 4 goes between 3 and 5.
                if (idx < 0) {
                    entries.insertItem(~idx, entry);
                } else {
                    // A repeated color only raises its count, so the list never holds two entries
                    // with the same color.
                    entries.get_Item(idx).count++;
                }
            }
        }

        /**
         * Serves both as the stored record and as the comparator that orders records by color.
         */
        private static class ColorEntry implements Comparator {
            /**
             * The packed ARGB pixel value exactly as received in accumulate.
             */
            public int color;
            /**
             * Number of times this color has been seen since the table was created; always at
             * least 1 once stored.
             */
            public int count;

            /**
             * Integer.compare treats the values as signed, so any color whose alpha is 0x80 or
             * higher, which is a negative int, sorts before colors with lower alpha. For example,
             * opaque black 0xff000000 comes before 0x7fffffff. The order only has to be consistent
             * between insertions and searches.
             */
            public int compareByValue(ColorEntry x, ColorEntry y) {
                // Subtracting full 32-bit ARGB values can overflow; for example, 0x7fffffff minus
                // 0xff000000 wraps negative, so the values are compared directly. This ordering is
                // the one the binary search must agree with.
                return Integer.compare(x.color, y.color);
            }

            /**
             * Casts both arguments, so passing anything other than a ColorEntry fails with a
             * ClassCastException.
             */
            @Override
            public int compare(Object o1, Object o2) {
                return compareByValue((ColorEntry) o1, (ColorEntry) o2);
            }
        }

        /**
         * Puts higher counts first; it is used only by topColors, after all counting is done.
         */
        private static class CountDescending implements Comparator {
            public int compareByCountDesc(ColorEntry x, ColorEntry y) {
                // Both counts are positive, so the difference stays within int range. For example,
                // x with count 9 and y with count 5 give -4, which places x first. Equal counts
                // give 0, so their relative order depends on the sort.
                return y.count - x.count;
            }

            @Override
            public int compare(Object o1, Object o2) {
                // Casts the same way as ColorEntry.compare and then applies the count ordering.
                return compareByCountDesc((ColorEntry) o1, (ColorEntry) o2);
            }
        }
    }
}
