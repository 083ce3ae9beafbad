package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Each entry is available both as a packed 32-bit ARGB int and as a Color. Index lookups and
 * nearest-match searches come in both forms.
 */
public interface IColorPalette {

    /**
     * Gets the entries count.
     */
    int getEntriesCount();

    /**
     * Gets the argb32 entries.
     */
    int[] getArgb32Entries();

    /**
     * Gets the entries.
     */
    Color[] getEntries();

    /**
     * Gets a value indicating whether this instance is compact palette.
     */
    boolean isCompactPalette();

    /**
     * Gets the index of the nearest color.
     *
     * @param argb The argb.
     */
    int getNearestColorIndex(int argb);

    /**
     * Gets the index of the nearest color.
     *
     * @param color The color.
     */
    int getNearestColorIndex(Color color);

    /**
     * Gets the argb32 color.
     *
     * @param index The index.
     */
    int getArgb32Color(int index);

    /**
     * Gets the color.
     *
     * @param index The index.
     */
    Color getColor(int index);
}
