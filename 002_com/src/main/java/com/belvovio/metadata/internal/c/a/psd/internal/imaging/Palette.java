/*
 * Wraps an array of ARGB palette entries and provides the count, bounds-checked access, a copy of
 * the entries, and nearest-color search through a lookup chosen once at construction.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.support.ArrayFactory;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.support.LinearPaletteLookup;

public final class Palette implements ColorPalette {
    private int[] entries;
    private PaletteLookup lookup;
    private boolean alphaPalette;

    public Palette(int[] entries, boolean isAlpha) {
        initialize(entries, isAlpha);
    }

    public Palette(int[] entries) {
        this(entries, false);
    }

    private void initialize(int[] entries, boolean isAlpha) {
        // The octree PaletteLookup is used only when every entry has alpha 255, and one entry such
        // as 0x80FF0000 switches to LinearPaletteLookup. An empty array leaves hasAlpha true, so
        // PaletteLookup is built and rejects it.
        boolean hasAlpha = true;
        for (int entry : entries) {
            if (((entry >> 24) & 255) != 255) {
                hasAlpha = false;
                break;
            }
        }

        this.lookup = hasAlpha
                ? new PaletteLookup(entries)
                : new LinearPaletteLookup(entries);
        // The caller's array is stored as given, not copied.
        this.entries = entries;
        // The alpha-palette flag comes only from the argument and is independent of the alpha scan
        // above.
        this.alphaPalette = isAlpha;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public int[] getEntries() {
        // Callers get a fresh copy, so changing it does not affect the palette.
        int[] entriesCopy = ArrayFactory.create(entries.length);
        System.arraycopy(entries, 0, entriesCopy, 0, entries.length);
        return entriesCopy;
    }

    @Override
    public boolean isAlphaPalette() {
        return alphaPalette;
    }

    @Override
    public int findNearest(int color) {
        return lookup.findNearest(color);
    }

    @Override
    public int getEntry(int index) {
        // Valid indexes run from 0 to getCount() - 1, and anything else throws.
        if (index < entries.length && index >= 0) {
            return entries[index];
        }

        throw new ArgumentException("index", "The specified index lies out of the entries length.");
    }
}
