package com.belvovio.metadata.internal.shaded.ported.imaging.internal.palette;

import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.ColorPalette;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Describes entries of color palette in ARGB format.
/// Allows to find an <see cref="T:System.Int32" /> component of ARGB format in color palette including alpha channel.
/// </summary>
public class NearestColorPalette extends ColorPalette {
    private final int[] palette;
    private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

    public NearestColorPalette(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    /// <summary>
    /// Returns index of color in palette.
    /// </summary>
    /// <param name="component">Color component in ARGB format including alpha channel.</param>
    /// <returns>Index of color in palette.</returns>
    @Override
    public int getColorIndex(int component) {
        // The cache grows with each distinct component seen and is never cleared, so memory is
        // bounded only by the number of distinct ARGB values looked up.
        Integer cached = cache.get(component);
        if (cached == null) {
            cached = nearestIndex(component);
            cache.put(component, cached);
        }
        return cached;
    }

    // Squared-distance search; each channel is added only while the partial sum is still below the best.
    private int nearestIndex(int component) {
        int a = (component >> 24) & 0xFF;
        int r = (component >> 16) & 0xFF;
        int g = (component >> 8) & 0xFF;
        int b = component & 0xFF;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;

        for (int i = 0; i < palette.length; i++) {
            int p = palette[i];
            // An exact match returns at once, so a duplicate palette entry always resolves to its
            // first index.
            if (p == component) {
                return i;
            }
            // Red, green and blue are summed before alpha. Because the sum only grows, a partial
            // sum already at or above the best can be dropped early. Example: best 100, dr = 11
            // gives 121, so green is never read.
            int dr = ((p >> 16) & 0xFF) - r;
            int d2 = dr * dr;
            if (d2 < bestDistance) {
                int dg = ((p >> 8) & 0xFF) - g;
                d2 += dg * dg;
                if (d2 < bestDistance) {
                    int db = (p & 0xFF) - b;
                    d2 += db * db;
                    if (d2 < bestDistance) {
                        // Unsigned shift, since alpha in the top byte would otherwise sign-extend
                        // for values of 128 and above.
                        int da = (p >>> 24) - a;
                        d2 += da * da;
                        if (d2 < bestDistance) {
                            best = i;
                            bestDistance = d2;
                        }
                    }
                }
            }
        }

        // An empty palette returns index 0.
        return best;
    }
}
