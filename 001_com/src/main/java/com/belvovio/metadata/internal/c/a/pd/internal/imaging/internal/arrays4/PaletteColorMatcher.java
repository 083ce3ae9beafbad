/*
 * Maps an ARGB colour to the index of the closest entry in the palette given to the constructor.
 * Every answer is memoised, so a repeated colour costs one hash lookup instead of a scan over the
 * palette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorPaletteBase;

import java.util.HashMap;
import java.util.Map;

public class PaletteColorMatcher extends ColorPaletteBase {
    /**
     * Holds one entry per distinct value ever queried and is never cleared, so it grows with the
     * number of distinct colours looked up.
     */
    private final Map<Integer, Integer> indexCache = new HashMap<>();
    private final int[] colorIndexes;

    public PaletteColorMatcher(int[] colorIndexes) {
        super(colorIndexes);
        this.colorIndexes = colorIndexes;
    }

    @Override
    public int findIndex(int value) {
        Integer result = indexCache.get(value);
        if (result == null) {
            result = findNearestIndex(value);
            indexCache.put(value, result);
        }

        return result;
    }

    // Exact match wins; otherwise the entry with the smallest squared ARGB distance.
    private int findNearestIndex(int value) {
        // Starts at index 0, which is also the answer for an empty palette.
        int resultIndex = 0;
        int resultDistance = Integer.MAX_VALUE;
        int a = (value >> 24) & 0xff;
        int r = (value >> 16) & 0xff;
        int g = (value >> 8) & 0xff;
        int b = value & 0xff;
        int index = 0;
        for (int colorIndex : this.colorIndexes) {
            if (colorIndex == value) {
                resultIndex = index;
                break;
            }

            // Channels are added one at a time, and each partial sum is compared with the best
            // distance so far, so an entry is dropped as soon as it cannot win. The strict
            // comparison keeps the earliest entry on ties. Example: for 0xFF102030, entry
            // 0xFF102031 scores 1.
            int distance = (((colorIndex >> 16) & 0xff) - r) * (((colorIndex >> 16) & 0xff) - r);
            if (distance < resultDistance) {
                distance += (((colorIndex >> 8) & 0xff) - g) * (((colorIndex >> 8) & 0xff) - g);
                if (distance < resultDistance) {
                    distance += ((colorIndex & 0xff) - b) * ((colorIndex & 0xff) - b);
                    if (distance < resultDistance) {
                        // The unsigned shift already yields alpha in 0..255, so no mask is needed
                        // here.
                        distance += ((colorIndex >>> 24) - a) * ((colorIndex >>> 24) - a);
                        if (distance < resultDistance) {
                            resultDistance = distance;
                            resultIndex = index;
                        }
                    }
                }
            }

            index++;
        }

        return resultIndex;
    }
}
