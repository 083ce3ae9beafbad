package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.shaded.lib.core.internal.colors.ArrayHelper;
import com.belvovio.metadata.internal.shaded.lib.core.internal.colors.ColorMapper;
import com.belvovio.metadata.internal.shaded.lib.core.internal.palettes.Palette;
import com.belvovio.metadata.internal.shaded.lib.core.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a color palette with nearest color lookup.
 */
public final class Rgb4BitPaletteConverter implements Palette
{
    private int[] palette;
    private ColorLookup lookup;
    private boolean hasAlpha;

    /**
     * Initializes a new instance of the Rgb4BitPaletteConverter class using the specified palette entries
     * and alpha flag.
     *
     * @param entries The palette entries.
     * @param hasAlpha The alpha flag.
     */
    public Rgb4BitPaletteConverter(int[] entries, boolean hasAlpha)
    {
        init(entries, hasAlpha);
    }

    /**
     * Initializes a new instance of the Rgb4BitPaletteConverter class using the specified palette entries.
     *
     * @param entries The palette entries.
     */
    public Rgb4BitPaletteConverter(int[] entries)
    {
        this(entries, false);
    }

    private void init(int[] entries, boolean hasAlpha)
    {
        // fully opaque palettes use the plain lookup
        boolean useTwoColor = true;
        for (int entry : entries)
        {
            if (((entry >> 24) & 0xFF) != 0xFF)
            {
                useTwoColor = false;
                break;
            }
        }

        lookup = useTwoColor ? new ColorLookup(entries) : new ColorMapper(entries);
        // The array passed in is kept as given, while getEntries hands out a copy.
        this.palette = entries;
        this.hasAlpha = hasAlpha;
    }

    /**
     * Gets the number of colors in this palette.
     *
     * @return Colors count
     */
    @Override
    public int getEntriesCount()
    {
        return palette.length;
    }

    /**
     * Gets the alpha flag.
     *
     * @return The alpha flag.
     */
    @Override
    public boolean hasAlpha()
    {
        return hasAlpha;
    }

    /**
     * Finds the closest palette index for the specified color.
     *
     * @param color A color value.
     * @return Closest palette index.
     */
    @Override
    public int getNearestColorIndex(int color)
    {
        return lookup.findColor(color);
    }

    /**
     * Gets a color for specified index.
     *
     * @return Color.
     */
    @Override
    public int getColor(int index)
    {
        if (index >= palette.length || index < 0)
        {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        return palette[index];
    }

    @Override
    public int[] getEntries()
    {
        // The entries are copied with System.arraycopy into an array of the same length.
        int[] result = ArrayHelper.createIntArray(palette.length);
        System.arraycopy(palette, 0, result, 0, palette.length);
        return result;
    }
}
