/*
 * Holds a fixed list of ARGB palette entries and serves index lookups, copies and nearest-color
 * queries for ColorPalette2. Each constructor funnels into initialize, which stores the array and
 * picks the matcher once: ColorMatcher when every entry has alpha 255, otherwise
 * AlphaColorMatcher. findNearest delegates to that matcher, while the indexed flag is only stored
 * and reported.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.util.AlphaColorMatcher;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.util.IntArrayFactory;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.runtime.SystemArray;

public final class IntColorPalette implements ColorPalette2 {
    /**
     * Chosen and built in initialize; nothing in this class rebuilds it later.
     */
    private ColorMatcher lookup;
    /**
     * Kept by reference, not copied; toArray hands out copies instead.
     */
    private int[] entries;
    private boolean indexed;

    public IntColorPalette(int[] entries, boolean isIndexed) {
        initialize(entries, isIndexed);
    }

    public IntColorPalette(final int[] palette) {
        this(palette, false);
    }

    public IntColorPalette(final Color2[] palette) {
        // A null array throws on palette.length; each element is packed to its ARGB int in the
        // same order.
        int[] entries = new int[palette.length];
        for (int sourceIndex = 0; sourceIndex < palette.length; sourceIndex++) {
            entries[sourceIndex] = palette[sourceIndex].toArgb();
        }
        initialize(entries, false);
    }

    private void initialize(int[] entries, boolean isIndexed) {
        // Palettes whose entries are all fully opaque use the plain RGB matcher.
        boolean translucency = true;
        for (int argb : entries) {
            if (((argb >> 24) & 0xFF) != 255) {
                translucency = false;
                break;
            }
        }

        this.lookup = translucency ? new ColorMatcher(entries) : new AlphaColorMatcher(entries);
        this.entries = entries;
        this.indexed = isIndexed;
    }

    @Override
    public int size() {
        return entries.length;
    }

    @Override
    public int[] toArray() {
        // Returns a fresh copy so that callers cannot change the stored entries.
        int[] target = IntArrayFactory.create(entries.length);
        System.arraycopy(entries, 0, target, 0, entries.length);
        return target;
    }

    @Override
    public Color2[] toColors() {
        Color2[] result = new Color2[entries.length];
        for (int sourceIndex = 0; sourceIndex < entries.length; sourceIndex++) {
            result[sourceIndex] = Color2.fromArgb(entries[sourceIndex]);
        }
        return result;
    }

    @Override
    public boolean isIndexed() {
        return indexed;
    }

    /**
     * Returns null for a null palette; otherwise it copies the source's toArray into a new array
     * of size() entries and builds a palette with its own matcher under the given indexed flag.
     */
    public static IntColorPalette copyPalette(ColorPalette2 palette, boolean isIndexed) {
        IntColorPalette result = null;
        if (palette != null) {
            int[] entries = IntArrayFactory.create(palette.size());
            SystemArray.getElement(palette.toArray()).copyTo(SystemArray.getElement(entries), 0);
            result = new IntColorPalette(entries, isIndexed);
        }

        return result;
    }

    public static IntColorPalette clonePalette(ColorPalette2 palette) {
        // Keeps the source's indexed flag; a null source yields null.
        return copyPalette(palette, palette != null ? palette.isIndexed() : false);
    }

    @Override
    public int findNearest(int argb) {
        return this.lookup.findNearest(argb);
    }

    @Override
    public int findNearest(Color2 color) {
        return findNearest(color.toArgb());
    }

    @Override
    public int getEntry(int index) {
        // Valid indexes run from 0 to size() - 1.
        if ((index >= entries.length) || (index < 0)) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        return entries[index];
    }

    @Override
    public Color2 getColor(int index) {
        return Color2.fromArgb(getEntry(index));
    }
}
