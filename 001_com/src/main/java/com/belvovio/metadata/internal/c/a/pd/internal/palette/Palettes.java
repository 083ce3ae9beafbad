/*
 * Builds indexed color tables as arrays of packed ARGB integers, wrapped in ColorMapData and
 * returned as ColorPalette2. Fixed tables are either spelled out entry by entry or computed as
 * evenly spaced gray ramps, with an option to run a ramp from white down to black. createPalette
 * derives a table from an image instead: it copies the image's own color map when there is one,
 * and otherwise streams the pixels into a private histogram. The histogram keeps one entry per
 * distinct color, sorted by color while pixels arrive, then re-sorts by frequency to hand back the
 * most common colors. Each call builds its own entries array, and no state is shared between
 * calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PaletteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.awt.Color;
import java.util.Comparator;

import static com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorHelper.fromArgb;
import static com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorHelper.toArgb;

/**
 * Holds only static factories; each one fills a fresh int array and wraps it in a new ColorMapData
 * on every call.
 */
public class Palettes
{
    /**
     * Two entries: index 0 holds the ARGB value of java.awt.Color.BLACK and index 1 that of
     * Color.WHITE.
     */
    public static ColorPalette2 createBlackWhitePalette()
    {
        int[] entries = new int[] { toArgb(Color.BLACK), toArgb(Color.WHITE)};
        return new ColorMapData(entries);
    }
    
    public static ColorPalette2 createStandardPalette()
    {
        // Sixteen entries, each with 255 as its first component. Indices 0 to 7 use channel levels
        // 0 and 128, with bit 0 of the index selecting red, bit 1 green and bit 2 blue (index 5,
        // binary 101, is red 128 and blue 128). Index 8 is gray 192, and indices 9 to 15 repeat
        // the bit pattern of index minus 8 at level 255, ending in white.
        int[] entries = new int[] {
            toArgb(fromArgb(255, 0, 0, 0)),
            toArgb(fromArgb(255, 128, 0, 0)),
            toArgb(fromArgb(255, 0, 128, 0)),
            toArgb(fromArgb(255, 128, 128, 0)),
            toArgb(fromArgb(255, 0, 0, 128)),
            toArgb(fromArgb(255, 128, 0, 128)),
            toArgb(fromArgb(255, 0, 128, 128)),
            toArgb(fromArgb(255, 128, 128, 128)),
            toArgb(fromArgb(255, 192, 192, 192)),
            toArgb(fromArgb(255, 255, 0, 0)),
            toArgb(fromArgb(255, 0, 255, 0)),
            toArgb(fromArgb(255, 255, 255, 0)),
            toArgb(fromArgb(255, 0, 0, 255)),
            toArgb(fromArgb(255, 255, 0, 255)),
            toArgb(fromArgb(255, 0, 255, 255)),
            toArgb(fromArgb(255, 255, 255, 255))
        };
        return new ColorMapData(entries);
    }
    
    public static ColorPalette2 createGrayscale16Palette(boolean invertGrayscale)
    {
        // Only indices 0 to 15 are written below, one per loop pass.
        int[] entries = ArrayCloner.createArray(16);
        int value = 0;
        // 17 is 255 divided by 15, so sixteen steps land exactly on 255: the levels run 0, 17, 34
        // up to 255, and index 3 gets 51.
        int delta = 17;
        // Inverted, the ramp starts at 255 and steps down by 17, so index 3 gets 204 and index 15
        // gets 0.
        if (invertGrayscale)
        {
            value = 255;
            delta = -17;
        }
        for (int i = 0; i < 16; i++)
        {
            // Passing the same value for all three channels yields a gray of that level.
            entries[i] = toArgb(fromArgb(value, value, value));
            value += delta;
        }
        return new ColorMapData(entries);
    }
    
    /**
     * Produces 256 entries, the same count as the 256-level gray palette, each built with 255 as
     * its first component.
     */
    public static ColorPalette2 createSystemPalette()
    {
        // Indices 0 to 6 match the standard palette, followed by grays 192, 160 and 240. The
        // middle 236 entries walk a grid where red steps 0 to 224 by 32 fastest, green 0 to 224 by
        // 32 next, and blue 0, 64, 128, 192 slowest; the walk starts at red 64, green 32, blue 0
        // and stops at red 160, green 192, blue 192. The last ten are (255, 251, 240), (160, 160,
        // 164), gray 128, and the seven 255-level colors of standard indices 9 to 15.
        int[] entries = new int[] {
            toArgb(fromArgb(255, 0, 0, 0)),
            toArgb(fromArgb(255, 128, 0, 0)),
            toArgb(fromArgb(255, 0, 128, 0)),
            toArgb(fromArgb(255, 128, 128, 0)),
            toArgb(fromArgb(255, 0, 0, 128)),
            toArgb(fromArgb(255, 128, 0, 128)),
            toArgb(fromArgb(255, 0, 128, 128)),
            toArgb(fromArgb(255, 192, 192, 192)),
            toArgb(fromArgb(255, 160, 160, 160)),
            toArgb(fromArgb(255, 240, 240, 240)),
            toArgb(fromArgb(255, 64, 32, 0)),
            toArgb(fromArgb(255, 96, 32, 0)),
            toArgb(fromArgb(255, 128, 32, 0)),
            toArgb(fromArgb(255, 160, 32, 0)),
            toArgb(fromArgb(255, 192, 32, 0)),
            toArgb(fromArgb(255, 224, 32, 0)),
            toArgb(fromArgb(255, 0, 64, 0)),
            toArgb(fromArgb(255, 32, 64, 0)),
            toArgb(fromArgb(255, 64, 64, 0)),
            toArgb(fromArgb(255, 96, 64, 0)),
            toArgb(fromArgb(255, 128, 64, 0)),
            toArgb(fromArgb(255, 160, 64, 0)),
            toArgb(fromArgb(255, 192, 64, 0)),
            toArgb(fromArgb(255, 224, 64, 0)),
            toArgb(fromArgb(255, 0, 96, 0)),
            toArgb(fromArgb(255, 32, 96, 0)),
            toArgb(fromArgb(255, 64, 96, 0)),
            toArgb(fromArgb(255, 96, 96, 0)),
            toArgb(fromArgb(255, 128, 96, 0)),
            toArgb(fromArgb(255, 160, 96, 0)),
            toArgb(fromArgb(255, 192, 96, 0)),
            toArgb(fromArgb(255, 224, 96, 0)),
            toArgb(fromArgb(255, 0, 128, 0)),
            toArgb(fromArgb(255, 32, 128, 0)),
            toArgb(fromArgb(255, 64, 128, 0)),
            toArgb(fromArgb(255, 96, 128, 0)),
            toArgb(fromArgb(255, 128, 128, 0)),
            toArgb(fromArgb(255, 160, 128, 0)),
            toArgb(fromArgb(255, 192, 128, 0)),
            toArgb(fromArgb(255, 224, 128, 0)),
            toArgb(fromArgb(255, 0, 160, 0)),
            toArgb(fromArgb(255, 32, 160, 0)),
            toArgb(fromArgb(255, 64, 160, 0)),
            toArgb(fromArgb(255, 96, 160, 0)),
            toArgb(fromArgb(255, 128, 160, 0)),
            toArgb(fromArgb(255, 160, 160, 0)),
            toArgb(fromArgb(255, 192, 160, 0)),
            toArgb(fromArgb(255, 224, 160, 0)),
            toArgb(fromArgb(255, 0, 192, 0)),
            toArgb(fromArgb(255, 32, 192, 0)),
            toArgb(fromArgb(255, 64, 192, 0)),
            toArgb(fromArgb(255, 96, 192, 0)),
            toArgb(fromArgb(255, 128, 192, 0)),
            toArgb(fromArgb(255, 160, 192, 0)),
            toArgb(fromArgb(255, 192, 192, 0)),
            toArgb(fromArgb(255, 224, 192, 0)),
            toArgb(fromArgb(255, 0, 224, 0)),
            toArgb(fromArgb(255, 32, 224, 0)),
            toArgb(fromArgb(255, 64, 224, 0)),
            toArgb(fromArgb(255, 96, 224, 0)),
            toArgb(fromArgb(255, 128, 224, 0)),
            toArgb(fromArgb(255, 160, 224, 0)),
            toArgb(fromArgb(255, 192, 224, 0)),
            toArgb(fromArgb(255, 224, 224, 0)),
            toArgb(fromArgb(255, 0, 0, 64)),
            toArgb(fromArgb(255, 32, 0, 64)),
            toArgb(fromArgb(255, 64, 0, 64)),
            toArgb(fromArgb(255, 96, 0, 64)),
            toArgb(fromArgb(255, 128, 0, 64)),
            toArgb(fromArgb(255, 160, 0, 64)),
            toArgb(fromArgb(255, 192, 0, 64)),
            toArgb(fromArgb(255, 224, 0, 64)),
            toArgb(fromArgb(255, 0, 32, 64)),
            toArgb(fromArgb(255, 32, 32, 64)),
            toArgb(fromArgb(255, 64, 32, 64)),
            toArgb(fromArgb(255, 96, 32, 64)),
            toArgb(fromArgb(255, 128, 32, 64)),
            toArgb(fromArgb(255, 160, 32, 64)),
            toArgb(fromArgb(255, 192, 32, 64)),
            toArgb(fromArgb(255, 224, 32, 64)),
            toArgb(fromArgb(255, 0, 64, 64)),
            toArgb(fromArgb(255, 32, 64, 64)),
            toArgb(fromArgb(255, 64, 64, 64)),
            toArgb(fromArgb(255, 96, 64, 64)),
            toArgb(fromArgb(255, 128, 64, 64)),
            toArgb(fromArgb(255, 160, 64, 64)),
            toArgb(fromArgb(255, 192, 64, 64)),
            toArgb(fromArgb(255, 224, 64, 64)),
            toArgb(fromArgb(255, 0, 96, 64)),
            toArgb(fromArgb(255, 32, 96, 64)),
            toArgb(fromArgb(255, 64, 96, 64)),
            toArgb(fromArgb(255, 96, 96, 64)),
            toArgb(fromArgb(255, 128, 96, 64)),
            toArgb(fromArgb(255, 160, 96, 64)),
            toArgb(fromArgb(255, 192, 96, 64)),
            toArgb(fromArgb(255, 224, 96, 64)),
            toArgb(fromArgb(255, 0, 128, 64)),
            toArgb(fromArgb(255, 32, 128, 64)),
            toArgb(fromArgb(255, 64, 128, 64)),
            toArgb(fromArgb(255, 96, 128, 64)),
            toArgb(fromArgb(255, 128, 128, 64)),
            toArgb(fromArgb(255, 160, 128, 64)),
            toArgb(fromArgb(255, 192, 128, 64)),
            toArgb(fromArgb(255, 224, 128, 64)),
            toArgb(fromArgb(255, 0, 160, 64)),
            toArgb(fromArgb(255, 32, 160, 64)),
            toArgb(fromArgb(255, 64, 160, 64)),
            toArgb(fromArgb(255, 96, 160, 64)),
            toArgb(fromArgb(255, 128, 160, 64)),
            toArgb(fromArgb(255, 160, 160, 64)),
            toArgb(fromArgb(255, 192, 160, 64)),
            toArgb(fromArgb(255, 224, 160, 64)),
            toArgb(fromArgb(255, 0, 192, 64)),
            toArgb(fromArgb(255, 32, 192, 64)),
            toArgb(fromArgb(255, 64, 192, 64)),
            toArgb(fromArgb(255, 96, 192, 64)),
            toArgb(fromArgb(255, 128, 192, 64)),
            toArgb(fromArgb(255, 160, 192, 64)),
            toArgb(fromArgb(255, 192, 192, 64)),
            toArgb(fromArgb(255, 224, 192, 64)),
            toArgb(fromArgb(255, 0, 224, 64)),
            toArgb(fromArgb(255, 32, 224, 64)),
            toArgb(fromArgb(255, 64, 224, 64)),
            toArgb(fromArgb(255, 96, 224, 64)),
            toArgb(fromArgb(255, 128, 224, 64)),
            toArgb(fromArgb(255, 160, 224, 64)),
            toArgb(fromArgb(255, 192, 224, 64)),
            toArgb(fromArgb(255, 224, 224, 64)),
            toArgb(fromArgb(255, 0, 0, 128)),
            toArgb(fromArgb(255, 32, 0, 128)),
            toArgb(fromArgb(255, 64, 0, 128)),
            toArgb(fromArgb(255, 96, 0, 128)),
            toArgb(fromArgb(255, 128, 0, 128)),
            toArgb(fromArgb(255, 160, 0, 128)),
            toArgb(fromArgb(255, 192, 0, 128)),
            toArgb(fromArgb(255, 224, 0, 128)),
            toArgb(fromArgb(255, 0, 32, 128)),
            toArgb(fromArgb(255, 32, 32, 128)),
            toArgb(fromArgb(255, 64, 32, 128)),
            toArgb(fromArgb(255, 96, 32, 128)),
            toArgb(fromArgb(255, 128, 32, 128)),
            toArgb(fromArgb(255, 160, 32, 128)),
            toArgb(fromArgb(255, 192, 32, 128)),
            toArgb(fromArgb(255, 224, 32, 128)),
            toArgb(fromArgb(255, 0, 64, 128)),
            toArgb(fromArgb(255, 32, 64, 128)),
            toArgb(fromArgb(255, 64, 64, 128)),
            toArgb(fromArgb(255, 96, 64, 128)),
            toArgb(fromArgb(255, 128, 64, 128)),
            toArgb(fromArgb(255, 160, 64, 128)),
            toArgb(fromArgb(255, 192, 64, 128)),
            toArgb(fromArgb(255, 224, 64, 128)),
            toArgb(fromArgb(255, 0, 96, 128)),
            toArgb(fromArgb(255, 32, 96, 128)),
            toArgb(fromArgb(255, 64, 96, 128)),
            toArgb(fromArgb(255, 96, 96, 128)),
            toArgb(fromArgb(255, 128, 96, 128)),
            toArgb(fromArgb(255, 160, 96, 128)),
            toArgb(fromArgb(255, 192, 96, 128)),
            toArgb(fromArgb(255, 224, 96, 128)),
            toArgb(fromArgb(255, 0, 128, 128)),
            toArgb(fromArgb(255, 32, 128, 128)),
            toArgb(fromArgb(255, 64, 128, 128)),
            toArgb(fromArgb(255, 96, 128, 128)),
            toArgb(fromArgb(255, 128, 128, 128)),
            toArgb(fromArgb(255, 160, 128, 128)),
            toArgb(fromArgb(255, 192, 128, 128)),
            toArgb(fromArgb(255, 224, 128, 128)),
            toArgb(fromArgb(255, 0, 160, 128)),
            toArgb(fromArgb(255, 32, 160, 128)),
            toArgb(fromArgb(255, 64, 160, 128)),
            toArgb(fromArgb(255, 96, 160, 128)),
            toArgb(fromArgb(255, 128, 160, 128)),
            toArgb(fromArgb(255, 160, 160, 128)),
            toArgb(fromArgb(255, 192, 160, 128)),
            toArgb(fromArgb(255, 224, 160, 128)),
            toArgb(fromArgb(255, 0, 192, 128)),
            toArgb(fromArgb(255, 32, 192, 128)),
            toArgb(fromArgb(255, 64, 192, 128)),
            toArgb(fromArgb(255, 96, 192, 128)),
            toArgb(fromArgb(255, 128, 192, 128)),
            toArgb(fromArgb(255, 160, 192, 128)),
            toArgb(fromArgb(255, 192, 192, 128)),
            toArgb(fromArgb(255, 224, 192, 128)),
            toArgb(fromArgb(255, 0, 224, 128)),
            toArgb(fromArgb(255, 32, 224, 128)),
            toArgb(fromArgb(255, 64, 224, 128)),
            toArgb(fromArgb(255, 96, 224, 128)),
            toArgb(fromArgb(255, 128, 224, 128)),
            toArgb(fromArgb(255, 160, 224, 128)),
            toArgb(fromArgb(255, 192, 224, 128)),
            toArgb(fromArgb(255, 224, 224, 128)),
            toArgb(fromArgb(255, 0, 0, 192)),
            toArgb(fromArgb(255, 32, 0, 192)),
            toArgb(fromArgb(255, 64, 0, 192)),
            toArgb(fromArgb(255, 96, 0, 192)),
            toArgb(fromArgb(255, 128, 0, 192)),
            toArgb(fromArgb(255, 160, 0, 192)),
            toArgb(fromArgb(255, 192, 0, 192)),
            toArgb(fromArgb(255, 224, 0, 192)),
            toArgb(fromArgb(255, 0, 32, 192)),
            toArgb(fromArgb(255, 32, 32, 192)),
            toArgb(fromArgb(255, 64, 32, 192)),
            toArgb(fromArgb(255, 96, 32, 192)),
            toArgb(fromArgb(255, 128, 32, 192)),
            toArgb(fromArgb(255, 160, 32, 192)),
            toArgb(fromArgb(255, 192, 32, 192)),
            toArgb(fromArgb(255, 224, 32, 192)),
            toArgb(fromArgb(255, 0, 64, 192)),
            toArgb(fromArgb(255, 32, 64, 192)),
            toArgb(fromArgb(255, 64, 64, 192)),
            toArgb(fromArgb(255, 96, 64, 192)),
            toArgb(fromArgb(255, 128, 64, 192)),
            toArgb(fromArgb(255, 160, 64, 192)),
            toArgb(fromArgb(255, 192, 64, 192)),
            toArgb(fromArgb(255, 224, 64, 192)),
            toArgb(fromArgb(255, 0, 96, 192)),
            toArgb(fromArgb(255, 32, 96, 192)),
            toArgb(fromArgb(255, 64, 96, 192)),
            toArgb(fromArgb(255, 96, 96, 192)),
            toArgb(fromArgb(255, 128, 96, 192)),
            toArgb(fromArgb(255, 160, 96, 192)),
            toArgb(fromArgb(255, 192, 96, 192)),
            toArgb(fromArgb(255, 224, 96, 192)),
            toArgb(fromArgb(255, 0, 128, 192)),
            toArgb(fromArgb(255, 32, 128, 192)),
            toArgb(fromArgb(255, 64, 128, 192)),
            toArgb(fromArgb(255, 96, 128, 192)),
            toArgb(fromArgb(255, 128, 128, 192)),
            toArgb(fromArgb(255, 160, 128, 192)),
            toArgb(fromArgb(255, 192, 128, 192)),
            toArgb(fromArgb(255, 224, 128, 192)),
            toArgb(fromArgb(255, 0, 160, 192)),
            toArgb(fromArgb(255, 32, 160, 192)),
            toArgb(fromArgb(255, 64, 160, 192)),
            toArgb(fromArgb(255, 96, 160, 192)),
            toArgb(fromArgb(255, 128, 160, 192)),
            toArgb(fromArgb(255, 160, 160, 192)),
            toArgb(fromArgb(255, 192, 160, 192)),
            toArgb(fromArgb(255, 224, 160, 192)),
            toArgb(fromArgb(255, 0, 192, 192)),
            toArgb(fromArgb(255, 32, 192, 192)),
            toArgb(fromArgb(255, 64, 192, 192)),
            toArgb(fromArgb(255, 96, 192, 192)),
            toArgb(fromArgb(255, 128, 192, 192)),
            toArgb(fromArgb(255, 160, 192, 192)),
            toArgb(fromArgb(255, 255, 251, 240)),
            toArgb(fromArgb(255, 160, 160, 164)),
            toArgb(fromArgb(255, 128, 128, 128)),
            toArgb(fromArgb(255, 255, 0, 0)),
            toArgb(fromArgb(255, 0, 255, 0)),
            toArgb(fromArgb(255, 255, 255, 0)),
            toArgb(fromArgb(255, 0, 0, 255)),
            toArgb(fromArgb(255, 255, 0, 255)),
            toArgb(fromArgb(255, 0, 255, 255)),
            toArgb(fromArgb(255, 255, 255, 255))
        };
        return new ColorMapData(entries);
    }
    
    public static ColorPalette2 createGrayscale256Palette(boolean invertGrayscale)
    {
        // Filled for all 256 indices by whichever branch runs below.
        int[] entries = ArrayCloner.createArray(256);
        if (invertGrayscale)
        {
            // Index i gets level 255 minus i here, so index 0 is white and index 255 is black.
            int value = 255;
            for (int i = 0; i < 256; i++)
            {
                entries[i] = toArgb(fromArgb(value, value, value));
                value--;
            }
        }
        else
        {
            // The loop counter doubles as the index and the gray level, so index i gets level i
            // and index 0 is black.
            for (int value = 0; value < 256; value++)
            {
                entries[value] = toArgb(fromArgb(value, value, value));
            }
        }
        return new ColorMapData(entries);
    }
    
    /**
     * Returns a table of exactly entriesCount entries. If the image carries a color map, its
     * leading entries are copied; otherwise the image's pixels are counted and the most frequent
     * colors are taken, in descending order of occurrence.
     */
    public static ColorPalette2 createPalette(RasterImage2 image, int entriesCount)
    {
        if (image == null)
        {
            throw new ArgumentNullException3("image");
        }

        // Zero or a negative count is rejected before any pixel is read or any array is allocated.
        if (entriesCount <= 0)
        {
            throw new ArgumentOutOfRangeException2("entriesCount", "The entries count should be a positive number.");
        }

        ColorMapData palette;
        if (image.getColorMap() != null)
        {
            // The array is sized to the request even when the map is smaller; Java zero-fills new
            // int arrays, so a map of 4 colors asked for 16 entries leaves indices 4 to 15 as 0.
            int[] entries = new int[entriesCount];
            // Taking the minimum keeps the copy inside both arrays: a 256-entry map asked for 16
            // entries copies only its first 16, and a 4-entry map copies 4.
            int curEntriesCount = MathHelper.min(entriesCount, image.getColorMap().getEntryCount());
            ManagedArray.copy(ManagedArray.wrap(image.getColorMap().getEntries()), ManagedArray.wrap(entries), curEntriesCount);
            palette = new ColorMapData(entries);
        }
        else
        {
            ColorHistogram histogram = new ColorHistogram();
            // The histogram is passed as the pixel consumer, so reading the whole bounds region is
            // what fills it through its process callback; it must complete before takeMostFrequent
            // is asked for results.
            image.readRegionPixels(image.getBounds().getRegion(), histogram);
            // With fewer distinct colors than requested, the tail of the returned array stays 0,
            // just as in the color map branch.
            palette = new ColorMapData(histogram.takeMostFrequent(entriesCount));
        }

        return palette;
    }
    
    /**
     * Counts how often each ARGB value occurs in the pixel blocks handed to process, then reports
     * the commonest values. The list must be in color order for process to work, and
     * takeMostFrequent reorders it by count, so process calls after takeMostFrequent would search
     * a list that is no longer in color order.
     */
    private static class ColorHistogram implements PaletteBuilder
    {
        /**
         * One entry per distinct ARGB value seen so far; while pixels arrive it is kept in
         * ascending color order so the binary search in process can find or place each color.
         */
        private final GenericList<ColorEntry> colorCounts = new GenericList<ColorEntry>();

        /**
         * Sorts the entries by count, largest first, and copies the first maxCount colors into a
         * new array of exactly maxCount slots. Equal counts come out in whatever order the sort
         * leaves them.
         */
        public int[] takeMostFrequent(int maxCount)
        {
            // Sorting happens in place, which destroys the color order that process depends on.
            colorCounts.sort(new CountDescendingComparator());
            int[] entries = new int[maxCount];
            // Bounds the copy by the number of distinct colors, so asking for 16 when only 3
            // colors were seen writes indices 0 to 2 and leaves the rest 0.
            int actualMaxCount = MathHelper.min(maxCount, colorCounts.size());
            for (int i = 0; i < actualMaxCount; i++)
            {
                entries[i] = colorCounts.get_Item(i).argb;
            }

            return entries;
        }

        /**
         * Counts every value in pixels; the rectangle, region and ignoreRegion arguments are not
         * consulted, so any filtering must happen before the pixels are passed in.
         */
        @Override
        public void process(
            ImageRectangle rectangle,
            int[] pixels,
            ImageRegion region,
            ImageRegion ignoreRegion)
        {
            for (int i = 0; i < pixels.length; i++)
            {
                int argb = pixels[i];
                // A fresh entry is made for each pixel because, when the color is new, this very
                // object is inserted into the list and must not be reused.
                ColorEntry searchKey = new ColorEntry();
                searchKey.argb = argb;
                // Starting the count at 1 means an inserted entry already accounts for the pixel
                // that created it.
                searchKey.count = 1;
                // the list stays sorted by color; a negative result is the complement of the insertion point
                int entryIndex = colorCounts.binarySearch(searchKey, searchKey);
                if (entryIndex < 0)
                {
                    // Example: with stored colors 10 and 30, a pixel of 20 gives a search result
                    // of -2, whose complement 1 places it between them and keeps the list sorted.
                    colorCounts.insertItem(~entryIndex, searchKey);
                }
                else
                {
                    // The existing entry is updated in place; the new key is simply dropped.
                    colorCounts.get_Item(entryIndex).count++;
                }
            }
        }
        
        /**
         * Orders entries by count, largest first, for takeMostFrequent.
         */
        private static class CountDescendingComparator implements Comparator
        {
            public int compareCounts(ColorEntry a, ColorEntry b)
            {
                // Both counts start at 1 and only grow, so they are positive and their difference
                // cannot overflow; with counts 5 and 2 the result is -3, placing the count of 5
                // first.
                return b.count - a.count;
            }
    
            @Override
            public int compare(Object object1, Object object2)
            {
                return compareCounts((ColorEntry) object1, (ColorEntry) object2);
            }
        }
        
        // also serves as the comparator that orders entries by color value
        private static class ColorEntry implements Comparator
        {
            /**
             * The packed color; the only field the color comparison looks at.
             */
            public int argb;
            /**
             * Number of pixels seen with this color, at least 1 once stored.
             */
            public int count;

            public int compareArgb(ColorEntry a, ColorEntry b)
            {
                // Integer.compare is used rather than subtraction because ARGB values with a high
                // alpha byte are negative as signed ints, and subtracting values such as
                // 0xFF000000 and 0x00FFFFFF can overflow and give the wrong sign.
                return Integer.compare(a.argb, b.argb);
            }
            
            @Override
            public int compare(Object object1, Object object2)
            {
                return compareArgb((ColorEntry) object1, (ColorEntry) object2);
            }
        }
    }
}
