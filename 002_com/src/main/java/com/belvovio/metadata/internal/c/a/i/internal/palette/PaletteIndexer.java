/*
 * Maps ARGB colors to the index of the nearest palette entry and caches each answer, so a repeated
 * color is looked up in the map instead of scanning the palette again. indexOf checks the cache,
 * and on a miss it calls findNearestIndex and stores the result for that color.
 */
package com.belvovio.metadata.internal.c.a.i.internal.palette;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorPalette;

import java.util.HashMap;
import java.util.Map;

public class PaletteIndexer extends ColorPalette {

    private final int[] palette;
    /**
     * Gains one entry per distinct color queried and is never cleared.
     */
    private final Map<Integer, Integer> indexCache = new HashMap<Integer, Integer>();

    public PaletteIndexer(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int indexOf(int color) {
        Integer index = indexCache.get(color);
        if (index == null) {
            index = findNearestIndex(color);
            indexCache.put(color, index);
        }

        return index;
    }

    // Squared ARGB distance; each channel is only added while the partial sum is still below the best match.
    private int findNearestIndex(int color) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // An empty palette leaves index 0.
        int nearestIndex = 0;
        int nearestDistance = Integer.MAX_VALUE;

        for (int i = 0; i < palette.length; i++) {
            int color2 = palette[i];

            // An exact match ends the scan at once.
            if (color2 == color) {
                nearestIndex = i;
                break;
            }

            // The unsigned shift gives alpha as 0 to 255 without a mask.
            int a2 = (color2 >>> 24);
            int r2 = (color2 >> 16) & 0xFF;

            int dr = r2 - r;
            int d = dr * dr;

            if (d < nearestDistance) {
                int g2 = (color2 >> 8) & 0xFF;

                int dg = g2 - g;
                d += dg * dg;

                if (d < nearestDistance) {
                    int b2 = color2 & 0xFF;

                    int db = b2 - b;
                    d += db * db;

                    if (d < nearestDistance) {
                        int da = a2 - a;
                        d += da * da;

                        // Strict less-than keeps the earlier entry on a tie; for example,
                        // 0xFF102030 against 0xFF102035 gives d = 25, from blue alone.
                        if (d < nearestDistance) {
                            nearestIndex = i;
                            nearestDistance = d;
                        }
                    }
                }
            }
        }

        return nearestIndex;
    }
}
