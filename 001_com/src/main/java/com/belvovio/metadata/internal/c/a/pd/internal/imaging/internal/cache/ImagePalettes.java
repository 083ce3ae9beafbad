/*
 * Builds fixed indexed palettes as arrays of packed ARGB ints wrapped in ArrayPalette, and derives
 * a palette from a raster image. The fixed factories fill a new array on every call, either from a
 * literal table of opaque colors or by stepping a gray level in a loop. paletteFromImage copies
 * the image's own palette entries when it has a palette. Otherwise it streams the pixels into the
 * private PaletteHistogram, which keeps a color-sorted list of counts and then re-sorts it by
 * frequency to pick the most common colors. All counting must finish before topColors is called,
 * because that call replaces the color order the lookups rely on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.awt.Color;
import java.util.Comparator;

/**
 * Holds set of standard palettes.
 */

public class ImagePalettes {
    /** Creates the following palette:
     * <list type="number">
     * <item>
     * <description>Black</description>
     * </item>
     * <item>
     * <description>White</description>
     * </item>
     * </list>
     */

    public static Palette blackAndWhitePalette() {
        // Index 0 holds black and index 1 holds white, each packed by colorToArgb. The order
        // matters to any code that reads a pixel value as an index into this palette.
        int[] blackAndWhitePalette =
                new int[]
                {
                        ColorUtils.colorToArgb(Color.BLACK),
                        ColorUtils.colorToArgb(Color.WHITE)
                };
        // A fresh array and palette are built on each call, so two calls never share one array.
        return new ArrayPalette(blackAndWhitePalette);
    }

    /** Creates the following palette:
     * <list type="bullet">
     * <item>
     * <description>black</description>
     * </item>
     * <item>
     * <description>darkRed</description>
     * </item>
     * <item>
     * <description>green</description>
     * </item>
     * <item>
     * <description>darkYellow</description>
     * </item>
     * <item>
     * <description>darkBlue</description>
     * </item>
     * <item>
     * <description>darkMagenta</description>
     * </item>
     * <item>
     * <description>teal</description>
     * </item>
     * <item>
     * <description>darkGray</description>
     * </item>
     * <item>
     * <description>gray</description>
     * </item>
     * <item>
     * <description>red</description>
     * </item>
     * <item>
     * <description>lime</description>
     * </item>
     * <item>
     * <description>yellow</description>
     * </item>
     * <item>
     * <description>blue</description>
     * </item>
     * <item>
     * <description>magenta</description>
     * </item>
     * <item>
     * <description>aqua</description>
     * </item>
     * <item>
     * <description>white</description>
     * </item>
     * </list>
     */
    public static Palette standardPalette() {
        // Sixteen opaque entries, with the leading argument 255 throughout. Indices 0 to 7 take
        // each channel from {0,128}: bit 0 of the index selects red, bit 1 green and bit 2 blue,
        // so index 5 (binary 101) is (128,0,128). Index 8 is the light gray (192,192,192). Indices
        // 9 to 15 repeat the bit pattern of index minus 8, using 255 in place of 128. For example,
        // index 12 (12-8=4, the blue bit) is (0,0,255), and index 15 (bits 111) is white.
        int[] indexedPalette =
                new int[]
                {
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 0, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 255, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 255, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 255)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 0, 255)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 255, 255)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 255, 255))
                };

        // The returned palette has exactly sixteen entries, in the order of the table above.
        return new ArrayPalette(indexedPalette);
    }

    /** Creates a 16 colors grayscale palette.
     * @param startFromWhite If <c>true</c>, then the 16 colors grayscale palette starts from white,
     * otherwise, starts from black.*/
    public static Palette grayscalePalette16(boolean startFromWhite) {
        // Each of the sixteen slots is written exactly once by the loop below, so the result does
        // not depend on what createIntArray puts in the array.
        int[] grayscaleColors = ArrayHelper.createIntArray(16);

        // These are the starting values for the white-first case. Fifteen steps of 17 cover
        // exactly 255, so the ramp ends precisely at the opposite extreme without clamping: 255,
        // 238, 221, ..., 17, 0.
        int intensity = 0xFF;
        int step = -17;

        // The black-first case only swaps the start and the sign of the step, giving 0, 17, 34,
        // ..., 255. Index 5 is therefore 85 here and 170 in the white-first ramp.
        if (!startFromWhite) {
            intensity = 0x00;
            step = 17;
        }

        for (int z = 0; z < 16; z++) {
            // Equal red, green and blue values make every entry a neutral gray. Intensity stays
            // within 0 to 255 for all sixteen reads.
            grayscaleColors[z] = ColorUtils.colorToArgb(ColorUtils.colorFromRgb(intensity, intensity, intensity));
            // After the sixteenth entry, intensity moves one step past the range (to -17 or 272),
            // but that value is never read.
            intensity += step;
        }

        // Entry 0 is the starting extreme and entry 15 is the opposite one.
        return new ArrayPalette(grayscaleColors);
    }

    /** Creates the extended palette: <see>the standart palette</see> with extended set of colors.*/

    public static Palette extendedPalette() {
        // 256 opaque entries in three runs. Indices 0 to 9 are a fixed head of dark colors and
        // light grays, indices 10 to 245 form a regular grid, and indices 246 to 255 are a fixed
        // tail ending in the bright primaries and white. In the grid, index i has red 32*(i%8),
        // green 32*((i/8)%8) and blue 64*(i/64). For index 100 that gives red 32*4=128, green
        // 32*(12%8)=128 and blue 64*1=64, so (128,128,64). The head and tail fill the ten grid
        // slots absent at each end.
        int[] indexedPalette =
                new int[]
                {
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 160, 160)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 240, 240, 240)),

                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 32, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 32, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 32, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 32, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 32, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 32, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 64, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 96, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 128, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 160, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 192, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 224, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 0, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 32, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 64, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 96, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 128, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 160, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 192, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 224, 64)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 0, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 32, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 64, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 96, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 160, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 192, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 224, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 0, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 32, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 64, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 96, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 128, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 192, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 224, 160, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 32, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 64, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 96, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 192, 192)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 192, 192)),

                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 251, 240)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 160, 160, 164)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 128, 128, 128)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 0, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 255, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 255, 0)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 0, 255)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 0, 255)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 0, 255, 255)),
                        ColorUtils.colorToArgb(ColorUtils.colorFromArgb(255, 255, 255, 255))
                };

        // Entries are not unique. (0,128,0) appears at head index 2 and at grid index 32, and
        // (128,128,128) appears at tail index 248 and at grid index 164. Any color-to-index lookup
        // over this palette can therefore match more than one slot.
        return new ArrayPalette(indexedPalette);
    }

    /** Creates a 256 colors grayscale palette.
     * @param startFromWhite If <c>true</c>, then the 256 colors grayscale palette starts from white,
     *                       otherwise, starts from black.*/
    public static Palette grayscalePalette256(boolean startFromWhite) {
        // All 256 slots are written by exactly one of the two branches below.
        int[] grayscaleColors = ArrayHelper.createIntArray(256);

        if (startFromWhite) {
            // White-first: intensity starts at 255 and drops by one per entry, so entry z is 255 -
            // z. Entry 0 is white, entry 255 is black and entry 100 is 155.
            int intensity = 0xFF;

            for (int z = 0; z < 256; z++) {
                grayscaleColors[z] = ColorUtils.colorToArgb(ColorUtils.colorFromRgb(intensity, intensity, intensity));
                // The final decrement leaves intensity at -1 after entry 255, but that value is
                // never read.
                intensity--;
            }
        } else {
            for (int z = 0; z < 256; z++) {
                // Black-first: the index is itself the gray level, so entry 128 is (128,128,128).
                // Pixel value and brightness coincide.
                grayscaleColors[z] = ColorUtils.colorToArgb(ColorUtils.colorFromRgb(z, z, z));
            }
        }

        // The returned palette always has 256 entries, so any byte-sized index is in range.
        return new ArrayPalette(grayscaleColors);
    }

    /**
     * Extracts palette of entriesCount entries from a source image data.
     * @param image The source image.
     * @param entriesCount Palette limit.
     * @return A palette extracted from the image.
     */
    public static Palette paletteFromImage(RasterImage2 image, int entriesCount) {

        // A null image is rejected before any palette or pixel access.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // Zero or a negative count is rejected because the count sizes the output array. A count
        // of 1 is allowed and yields a single-entry palette.
        if (entriesCount <= 0) {
            throw new ArgumentOutOfRangeException(
                    "entriesCount", "The entries count should be a positive number.");
        }

        // An image that already has a palette is not scanned. Its entries are copied in their own
        // index order, not ranked by how often pixels use them.
        if (image.getPalette() != null) {
            // The result always holds exactly entriesCount values. Slots past the copied range
            // keep 0, the default for a new Java int array. For example, entriesCount 256 with a
            // 16-entry image palette gives entries 0 to 15 copied and 16 to 255 set to 0.
            int[] palette = new int[entriesCount];

            // Taking the smaller count keeps the copy inside both arrays. With entriesCount 4 and
            // a 16-entry palette, only the first four entries survive. This assumes getEntries()
            // holds at least getCount() values; otherwise arraycopy throws
            // IndexOutOfBoundsException.
            int paletteCount = MathUtils.min(entriesCount, image.getPalette().getCount());
            System.arraycopy(image.getPalette().getEntries(), 0, palette, 0, paletteCount);

            return new ArrayPalette(palette);
        }

        // A new local histogram is used per call, so counts never carry over between images or
        // calls.
        PaletteHistogram histogram = new PaletteHistogram();
        // The image's full bounds are requested, with the histogram passed as the PixelDestination
        // that receives the pixel data. Counting is complete once readPixels returns.
        image.readPixels(image.getBounds().copy(), histogram);

        // topColors is called only after reading finishes. Like the copy branch, it returns
        // exactly entriesCount values, padded with 0 when the image has fewer distinct colors.
        return new ArrayPalette(histogram.topColors(entriesCount));
    }

    /**
     * Counts how often each int pixel value occurs. While pixels are counted, entries stays sorted
     * ascending by color, so each lookup is a binary search followed by either an increment or a
     * sorted insert. topColors re-sorts the same list by count, so every countPixels call must
     * come before it.
     */
    private static class PaletteHistogram implements PixelDestination {

        /**
         * One object serves two roles: the record of a color and its count, and the comparator
         * that orders such records by color. countPixels passes the same instance as both the
         * search key and the comparator. Comparator is implemented raw, so compare receives Object
         * and casts.
         */
        private static class HistogramEntry implements Comparator
        {
            public int compareByColor(HistogramEntry x, HistogramEntry y)
            {
                // Integer.compare orders by signed value, so colors whose top bit is set sort
                // before the others. Unlike a subtraction, it cannot overflow when the two values
                // have opposite signs.
                return Integer.compare(x.color, y.color);
            }

            @Override
            public int compare(Object x, Object y)
            {
                // Any argument that is not a HistogramEntry fails here with ClassCastException.
                return compareByColor((HistogramEntry) x, (HistogramEntry) y);
            }

            /**
             * The packed pixel value, which is the key that keeps the list in order during
             * counting.
             */
            public int color;
            /**
             * Number of pixels seen with this color. It starts at 1 when the entry is inserted for
             * its first pixel.
             */
            public int count;
        }

        /**
         * Orders records most frequent first. topColors uses it to rank colors.
         */
        private static class CountDescending implements Comparator
        {
            public int compareByCountDesc(HistogramEntry x, HistogramEntry y)
            {
                // Reversed operands give descending order. For x.count 7 and y.count 3 this
                // returns 3-7=-4, so x comes first. Counts are positive and bounded by the number
                // of pixels read, so the subtraction does not overflow for realistic images.
                return y.count - x.count;
            }

            @Override
            public int compare(Object x, Object y)
            {
                // As with HistogramEntry, passing a non-HistogramEntry throws ClassCastException.
                return compareByCountDesc((HistogramEntry) x, (HistogramEntry) y);
            }
        }

        public PaletteHistogram() {
            // The histogram starts empty. Calling topColors with no pixels counted returns an
            // all-zero array of the requested size.
            entries = new ObjectList<HistogramEntry>();
        }

        /**
         * Sorted ascending by color until topColors runs, holding one entry per distinct pixel
         * value.
         */
        private final ObjectList<HistogramEntry> entries;

        public int[] topColors(int entriesCount)
        {
            // Sorting in place by count discards the color order that countPixels relies on for
            // its binary search.
            entries.sort(new CountDescending());
            // A new Java int array starts as all zeros, which pads the result when there are fewer
            // distinct colors than requested.
            int[] colors = new int[entriesCount];
            // Limits the loop to the available entries. With three distinct colors and
            // entriesCount 5, the result is {most frequent, second, third, 0, 0}.
            int count = MathUtils.min(entriesCount, entries.size());
            for (int z = 0; z < count; z++)
            {
                // Only colors are returned. Counts are not part of the result.
                colors[z] = entries.get_Item(z).color;
            }

            return colors;
        }

        /**
         * Receives pixel values as a flat int array from the reading code.
         */
        @Override
        public void countPixels(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end)
        {
            // The loop runs over the full pixels array. The bounds, start and end arguments are
            // not consulted, so every element of the array is counted.
            for (int z = 0; z < pixels.length; z++)
            {
                int color = pixels[z];
                // A probe entry is built for every pixel. When its color is new, this same object
                // is inserted, so no second allocation is needed.
                HistogramEntry entry = new HistogramEntry();
                entry.color = color;
                entry.count = 1;
                // The probe is both the key and the comparator, so the search compares by color
                // against a list that is ascending by color.
                int pos = entries.binarySearch(entry, entry);
                // A negative result means the color is absent. Its bitwise complement is the
                // insertion point: for pos -3, ~pos is 2, and inserting at index 2 keeps the list
                // sorted for the next search.
                if (pos < 0)
                {
                    // The list grows by one entry per distinct color. A later pixel with the same
                    // value then finds this entry rather than adding another.
                    entries.insertItem(~pos, entry);
                }
                else
                {
                    // For a color already present, only the stored entry's count is incremented.
                    // The probe is discarded, and the list order is unchanged.
                    entries.get_Item(pos).count++;
                }
            }
        }
    }

}
