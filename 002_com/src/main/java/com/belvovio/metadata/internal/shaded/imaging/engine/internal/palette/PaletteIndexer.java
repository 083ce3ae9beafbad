/*
 * Finds the index of the closest palette entry for an ARGB color and remembers each answer.
 * nearestIndex looks in a HashMap keyed by the full ARGB value and calls searchNearest only on a
 * miss. searchNearest scans the palette in order and stops at an exact match. Otherwise it keeps
 * the entry with the smallest sum of squared differences over red, green, blue and alpha. The
 * palette array is kept by reference and is also passed to the superclass.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.palette;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.MathUtil2;

import java.util.HashMap;
import java.util.Map;

public class PaletteIndexer extends MathUtil2 {
    private final int[] palette;
    /**
     * Holds one entry for each distinct ARGB value ever asked for, and nothing in this class
     * removes entries. A cached answer therefore stays even if the palette array's contents change
     * later.
     */
    private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

    public PaletteIndexer(int[] palette) {
        super(palette);

        this.palette = palette;
    }

    @Override
    public int nearestIndex(int argb) {
        Integer result = cache.get(argb);
        if (result == null) {
            result = searchNearest(argb);
            cache.put(argb, result);
        }
        return result;
    }

    /**
     * Returns the nearest palette index for the supplied ARGB value.
     */
    private int searchNearest(int value) {
        int a = (value >> 24) & 0xff;
        int r = (value >> 16) & 0xff;
        int g = (value >> 8) & 0xff;
        int b = (value)&0xff;

        // Because the search starts at index 0, an empty palette yields 0.
        int result = 0;
        int distance = Integer.MAX_VALUE;

        for (int i = 0; i < this.palette.length; i++) {
            int palettePixel = this.palette[i];
            if (palettePixel == value) {
                result = i;
                break;
            }

            int palettePlusBit1 = (palettePixel >> 16) & 0xFF;
            int deltaPlusBit1 = palettePlusBit1 - r;
            // Channels are added in the order red, green, blue, alpha, and the sum is checked
            // after each one, so an entry is dropped as soon as its partial sum reaches the best
            // so far. Strict less-than keeps the earliest entry on ties. Example for 0xFF102030:
            // 0xFF000000 scores 256+1024+2304+0 = 3584, while 0xFF102031 scores 1 and wins.
            int currentDistance = deltaPlusBit1 * deltaPlusBit1;
            if (currentDistance < distance) {
                int palettePlusBit2 = (palettePixel >> 8) & 0xFF;
                int deltaPlusBit2 = palettePlusBit2 - g;
                currentDistance += deltaPlusBit2 * deltaPlusBit2;
                if (currentDistance < distance) {
                    int palettePlusBit3 = (palettePixel) & 0xFF;
                    int deltaPlusBit3 = palettePlusBit3 - b;
                    currentDistance += deltaPlusBit3 * deltaPlusBit3;
                    if (currentDistance < distance) {
                        // The unsigned shift gives alpha in 0..255, matching the masked a above.
                        int palettePlusBit4 = palettePixel >>> 24;
                        int deltaPlusBit4 = palettePlusBit4 - a;
                        currentDistance += deltaPlusBit4 * deltaPlusBit4;
                        if (currentDistance < distance) {
                            result = i;
                            distance = currentDistance;
                        }
                    }
                }
            }
        }

        return result;
    }
}
