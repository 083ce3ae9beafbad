package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorIndexer;

/**
 * Contains information on colors used within an <see cref=
 * "Aspose.Imaging.Image"/>
 */
public final class ColorPalette implements IColorPalette {
    /**
     * The indexed color entries.
     */
    private int[] argb32Entries;

    /**
     * The color indexer.
     */
    private ColorIndexer colorIndexer;

    /**
     * Indicates whether the palette contains only indexed entries for better
     * performance or a full palette
     * containing more than 256 colors
     */
    private final boolean compactPalette;

    /**
     * Initializes a new instance of the class
     *
     * @param argb32Entries  The color entries.
     * @param compactPalette Indicates whether the palette contains only indexed entries for
     *                       better performance or a full palette containing more than 256
     *                       colors
     */
    public ColorPalette(int[] argb32Entries, boolean compactPalette) {
        // A null array is rejected before the indexer is built from it.
        if (argb32Entries == null) {
            throw new ArgumentNullException("argb32Entries");
        }

        // The array is stored without a copy and shared with the indexer, so later changes by the
        // caller affect both.
        this.argb32Entries = argb32Entries;
        this.colorIndexer = new ColorIndexer(argb32Entries);
        this.compactPalette = compactPalette;
    }

    /**
     * Initializes a new instance of the class as a full (non-compact) palette.
     *
     * @param argb32Entries The color entries.
     */
    public ColorPalette(int[] argb32Entries) {
        this(argb32Entries, false);
    }

    /**
     * Initializes a new instance of the class
     *
     * @param colorEntries   The color entries.
     * @param compactPalette Indicates whether the palette contains only indexed entries for
     *                       better performance or a full palette containing more than 256
     *                       colors
     */
    public ColorPalette(Color[] colorEntries, boolean compactPalette) {
        // The colors are converted to packed ARGB values once, and the integer constructor does
        // the rest.
        this(ColorConverter.toArgb32(colorEntries), compactPalette);
    }

    /**
     * Initializes a new instance of the class as a full (non-compact) palette.
     *
     * @param colorEntries The color entries.
     */
    public ColorPalette(Color[] colorEntries) {
        this(colorEntries, false);
    }

    /**
     * Gets the number of color entries.
     */
    public int getEntriesCount() {
        return this.argb32Entries.length;
    }

    /**
     * Gets the indexed color entries.
     */
    public int[] getArgb32Entries() {
        // Returns a copy, so callers cannot change the palette through the result.
        return this.argb32Entries.clone();
    }

    /**
     * Gets the indexed color entries.
     */
    public Color[] getEntries() {
        // A new Color is built for each entry on every call.
        Color[] entries = new Color[this.argb32Entries.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = Color.fromArgb(this.argb32Entries[i]);
        }

        return entries;
    }

    /**
     * Gets the value indicating whether the palette contains only indexed entries for better
     * performance or a full
     * palette containing more than 256 colors
     */
    public boolean isCompactPalette() {
        return compactPalette;
    }

    /**
     * Creates a copy of the palette
     */
    public static ColorPalette copyPalette(IColorPalette sourcePalette, boolean compactPalette) {
        // A null source gives a null result instead of an exception.
        ColorPalette newPalette = null;
        if (sourcePalette != null) {
            // The entry count sizes the copy; arraycopy throws if the source's entries array is
            // shorter than that count.
            int[] entries = new int[sourcePalette.getEntriesCount()];
            System.arraycopy(sourcePalette.getArgb32Entries(), 0, entries, 0, entries.length);
            newPalette = new ColorPalette(entries, compactPalette);
        }
        return newPalette;
    }

    /**
     * Creates a copy of the palette
     */
    public static ColorPalette copyPalette(IColorPalette sourcePalette) {
        // Keeps the source's compact flag, checking for null first so a null source still returns
        // null.
        return copyPalette(sourcePalette, sourcePalette != null && sourcePalette.isCompactPalette());
    }

    /**
     * Returns nearest index for a specified color in palette
     *
     * @param alphaArgbColor The source color as ARGB32 (32 bit).
     */
    public int getNearestColorIndex(int alphaArgbColor) {
        return this.colorIndexer.getNearestIndex(alphaArgbColor);
    }

    /**
     * Returns nearest index for a specified color in palette
     *
     * @param color The source color.
     */
    public int getNearestColorIndex(Color color) {
        return this.colorIndexer.getNearestIndex(color.toArgb());
    }

    /**
     * Gets argb-32 color at index position
     *
     * @param index The index of color.
     */
    public int getArgb32Color(int index) {
        // Accepts zero up to one less than the entry count; an empty palette rejects every index.
        if (index >= this.argb32Entries.length || index < 0) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        return this.argb32Entries[index];
    }

    /**
     * Gets argb-32 color at index position
     *
     * @param index The index of color.
     */
    public Color getColor(int index) {
        return Color.fromArgb(this.getArgb32Color(index));
    }
}
