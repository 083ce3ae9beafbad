/*
 * Wraps an array of 32-bit ARGB colors as a palette. Count, copy and per-index lookups are served
 * straight from the array. The nearest-color search is handed to a matcher that is chosen once, at
 * construction, by scanning the alpha bytes: if every entry has alpha 0xff an OpaquePalette is
 * built, otherwise an AlphaPalette is built over the same array.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.AlphaPalette;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.ImageArrays;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;

public final class ArgbPalette implements Palette {
    /**
     * Holds the caller's array by reference, not a copy, and the matcher is built from that same
     * array.
     */
    private int[] argbEntries;
    private OpaquePalette nearestMatcher;
    private boolean compact;

    public ArgbPalette(int[] entries, boolean compactPalette) {
        this.initialize(entries, compactPalette);
    }

    public ArgbPalette(int[] entries) {
        this(entries, false);
    }

    private void initialize(int[] entries, boolean compactPalette) {
        boolean opaque = true;

        for (int entry : entries) {
            // The shift right by 24 is arithmetic, so the 0xff mask is needed to get alpha in
            // 0..255. For example, 0x80FF0000 >> 24 is 0xFFFFFF80, which the mask turns into 0x80.
            int alpha = (entry >> 24) & 0xff;
            if (alpha != 0xff) {
                opaque = false;
                // One non-opaque entry is enough to pick AlphaPalette, so the scan stops there. An
                // empty array leaves opaque true and selects OpaquePalette.
                break;
            }
        }

        this.nearestMatcher = opaque ? new OpaquePalette(entries) : new AlphaPalette(entries);
        this.argbEntries = entries;
        this.compact = compactPalette;
    }

    @Override
    public int getEntriesCount() {
        return this.argbEntries.length;
    }

    @Override
    public int[] getArgb32Entries() {
        // Returns a fresh copy, so callers cannot change the stored entries through the result.
        int[] dst = ImageArrays.allocateInts(this.argbEntries.length);
        System.arraycopy(this.argbEntries, 0, dst, 0, this.argbEntries.length);
        return dst;
    }

    @Override
    public boolean isCompactPalette() {
        return this.compact;
    }

    @Override
    public int getNearestColorIndex(int argb) {
        return this.nearestMatcher.getNearestColorIndex(argb);
    }

    @Override
    public int getArgb32Color(int index) {
        // Valid indexes are 0 to length-1. Any other index, including a negative one, throws
        // ArgumentOutOfRangeException before the array is touched.
        if (index < this.argbEntries.length && index >= 0) {
            return this.argbEntries[index];
        }
        throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
    }
}
