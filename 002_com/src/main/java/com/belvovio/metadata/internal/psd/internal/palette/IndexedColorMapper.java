/*
 * Maps an ARGB color to the index of the closest entry in a fixed palette and remembers each
 * answer, so a repeated color skips the search. findNearest looks in the cache first and falls
 * back to findNearestIndex, which scans the whole palette comparing squared channel differences.
 */
package com.belvovio.metadata.internal.psd.internal.palette;

import com.belvovio.metadata.internal.imaging.core.psd.internal.color.PaletteLookup;

import java.util.HashMap;
import java.util.Map;

public class IndexedColorMapper extends PaletteLookup {

    private final int[] palette;
    /**
     * Keyed by the full ARGB int; it gains one entry for every distinct color looked up and is
     * never cleared.
     */
    private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

    public IndexedColorMapper(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int findNearest(int color) {
        Integer nearest = cache.get(color);
        if (null == nearest) {
            nearest = findNearestIndex(color);
            cache.put(color, nearest);
        }
        return nearest.intValue();
    }

    /**
     * Returns 0 for an empty palette; on equal distances the earlier index wins because only a
     * strictly smaller sum replaces the best. Example: for 0xFF102030 an entry 0xFF102035 scores 5
     * * 5 = 25.
     */
    private int findNearestIndex(int color) {
        int alpha = color >> 24 & 255;
        int red = color >> 16 & 255;
        int green = color >> 8 & 255;
        int blue = color & 255;

        int resultIndex = 0;
        int minDistance = Integer.MAX_VALUE;

        int tr;
        int tg;
        int d;
        int dd;
        int[] arr = palette;
        for (int i = 0; i < arr.length; i++) {
            int c = arr[i];

            // An exact match cannot be beaten, so the scan stops there.
            if (c == color) {
                resultIndex = i;
                break;
            }
            // squared distance is summed channel by channel and dropped as soon as it is no better
            tr = c >> 16 & 255;
            dd = tr - red;
            d = dd * dd;
            if (d < minDistance) {
                tg = c >> 8 & 255;
                dd = tg - green;
                d += dd * dd;

                if (d < minDistance) {
                    int tb = c & 255;
                    dd = tb - blue;
                    d += dd * dd;

                    if (d < minDistance) {
                        int ta = c >>> 24;
                        dd = ta - alpha;
                        d += dd * dd;

                        if (d < minDistance) {
                            resultIndex = i;
                            minDistance = d;
                        }
                    }
                }
            }
        }

        return resultIndex;
    }
}
