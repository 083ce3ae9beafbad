/*
 * Maps an ARGB colour to the index of the closest entry in a fixed palette and remembers each
 * answer per colour. findNearestIndex checks the cache first; on a miss it runs a linear search
 * that stops adding channels once a partial distance is too large, then stores the result so later
 * lookups of that colour skip the search.
 */
package com.belvovio.metadata.internal.pixels;

import com.belvovio.metadata.internal.imaging.core.bridge.internal.palette.AbsFunction;

import java.util.HashMap;
import java.util.Map;

public class PaletteIndexMapper extends AbsFunction {

    private final int[] palette;
    /**
     * Keyed by the full 32-bit colour, so colours that differ only in alpha get separate entries;
     * it gains one entry per distinct colour looked up.
     */
    private final Map<Integer, Integer> indexCache = new HashMap<>();

    public PaletteIndexMapper(final int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int findNearestIndex(final int c) {
        Integer result = this.indexCache.get(c);
        if (result == null) {
            result = this.searchNearestIndex(c);
            this.indexCache.put(c, result);
        }
        return result;
    }

    private int searchNearestIndex(final int c) {
        int targetA = ((c >> 24) & 0xFF);
        int targetR = ((c >> 16) & 0xFF);
        int targetG = ((c >> 8) & 0xFF);
        int targetB = ((c) & 0xFF);

        int minDistance = Integer.MAX_VALUE;
        // An empty palette returns 0 without any comparison.
        int minIndex = 0;
        for (int i = 0; i < this.palette.length; i++) {
            int paletteC = this.palette[i];
            if (paletteC == c) {
                return i;
            }
            int x = ((paletteC >> 16) & 0xFF) - targetR;
            int distance = x * x;
            // A partial sum already at or above the best cannot win because the remaining terms
            // are non-negative, so later channels are skipped. Ties keep the earlier index.
            // Example: target 0xFF102030 against 0xFF102035 gives 0 + 0 + 25 + 0 = 25.
            if (distance < minDistance) {
                x = ((paletteC >> 8) & 0xFF) - targetG;
                distance += x * x;
                if (distance < minDistance) {
                    x = ((paletteC) & 0xFF) - targetB;
                    distance += x * x;
                    if (distance < minDistance) {
                        x = ((paletteC >>> 24)) - targetA;
                        distance += x * x;
                        if (distance < minDistance) {
                            minDistance = distance;
                            minIndex = i;
                        }
                    }
                }
            }
        }
        return minIndex;
    }
}
