/*
 * Holds a fixed list of ARGB palette entries and answers index lookups and nearest-color queries.
 * Each constructor goes through initialize, which picks a nearest-color strategy from the entries'
 * alpha bytes and keeps the array. findNearest delegates to that strategy, while getEntry,
 * getColor and the array views read the array directly. The hasAlpha flag is stored as given and
 * plays no part in choosing the strategy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.PaletteColorMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.SystemArray;

public final class ArrayPalette implements Palette {
    private ColorPaletteBase lookup;
    private int[] entries;
    private boolean hasAlpha;

    public ArrayPalette(int[] entries, boolean hasAlpha) {
        initialize(entries, hasAlpha);
    }

    public ArrayPalette(int[] entries) {
        this(entries, false);
    }

    /**
     * Color entries are packed with toInt, and on this path hasAlpha is always false.
     */
    public ArrayPalette(Color[] entries) {
        int[] colors = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            colors[i] = entries[i].toInt();
        }
        initialize(colors, false);
    }

    /**
     * The scan stops at the first entry whose top byte isn't 255. An empty array counts as opaque
     * and then fails in the ColorPaletteBase constructor; a null array fails in the loop itself.
     */
    private void initialize(int[] entries, boolean hasAlpha) {
        boolean opaque = true;
        for (int argb : entries) {
            if ((argb >> 24 & 0xFF) != 255) {
                opaque = false;
                break;
            }
        }

        // Fully opaque palettes use the plain RGB lookup; others need the alpha-aware matcher.
        lookup = opaque ? new ColorPaletteBase(entries) : new PaletteColorMatcher(entries);
        // The caller's array is kept as is, not copied, whereas toArray hands out a copy.
        this.entries = entries;
        this.hasAlpha = hasAlpha;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public int[] toArray() {
        int[] copy = ArrayHelper.createIntArray(entries.length);
        System.arraycopy(entries, 0, copy, 0, entries.length);
        return copy;
    }

    @Override
    public Color[] getColors() {
        Color[] colors = new Color[entries.length];
        for (int i = 0; i < entries.length; i++) {
            colors[i] = Color.fromInt(entries[i]);
        }
        return colors;
    }

    @Override
    public boolean hasAlpha() {
        return hasAlpha;
    }

    /**
     * A null palette gives null. Otherwise the entries are copied into a fresh array, and hasAlpha
     * comes from the argument rather than the source.
     */
    public static ArrayPalette copyWithAlpha(Palette palette, boolean hasAlpha) {
        ArrayPalette result = null;
        if (palette != null) {
            int[] entries = ArrayHelper.createIntArray(palette.getCount());
            SystemArray.wrap(palette.toArray()).copyTo(SystemArray.wrap(entries), 0);
            result = new ArrayPalette(entries, hasAlpha);
        }

        return result;
    }

    public static ArrayPalette copyOf(Palette palette) {
        // Keeps the source's own hasAlpha flag.
        return copyWithAlpha(palette, palette != null ? palette.hasAlpha() : false);
    }

    @Override
    public int findNearest(int rgb) {
        return lookup.findNearest(rgb);
    }

    @Override
    public int findNearest(Color color) {
        return findNearest(color.toInt());
    }

    @Override
    public int getEntry(int index) {
        // Valid indexes run from 0 to getCount() - 1; anything else throws.
        if (index >= entries.length || index < 0) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        return entries[index];
    }

    @Override
    public Color getColor(int index) {
        return Color.fromInt(getEntry(index));
    }
}
