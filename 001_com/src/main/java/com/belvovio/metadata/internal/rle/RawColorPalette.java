/*
 * Keeps an opaque colour palette as a planar byte array: all red bytes first, then all green, then
 * all blue, one byte per entry in each plane, so the entry count is the array length divided by
 * three. Constructors accept another palette, raw planar bytes, ARGB integers or Color values, and
 * may record one index as transparent. A nearest-colour finder is built from the same entries.
 * Lookups rebuild ARGB values with alpha 0xff, except that the transparent entry maps to and from
 * the ARGB value 0.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.codec2.ColorArrayUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorPalette2;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.codec2.IIndexedPalette;

public class RawColorPalette implements IIndexedPalette
{
    /**
     * Planar RGB data; the byte[] constructors store the caller's array, and getRawEntries returns
     * this same array.
     */
    private final byte[] rawEntries;
    /**
     * Only meaningful while hasTransparent is set; otherwise it stays 0.
     */
    private short transparentIndex;
    private boolean hasTransparent;
    /**
     * Built once from the ARGB entries and asked for every colour except the transparent zero
     * value.
     */
    private final ColorPalette2 nearestFinder;
    private final boolean compact;

    public RawColorPalette(final IColorPalette colorPalette)
    {
        if (colorPalette == null)
            throw new ArgumentNullException("colorPalette");

        int[] baseEntries = colorPalette.getArgb32Entries();
        this.rawEntries = toRawEntries(baseEntries);

        // Only an indexed source palette can carry its transparent index over.
        IIndexedPalette indexedPalette = (IIndexedPalette)((colorPalette instanceof IIndexedPalette) ? colorPalette : null);
        if (indexedPalette != null && indexedPalette.hasTransparentIndex())
        {
            transparentIndex = indexedPalette.getTransparentIndex();
            hasTransparent = true;
        }
        this.nearestFinder = new ColorPalette2(baseEntries);
        this.compact = colorPalette.isCompactPalette();
    }

    public RawColorPalette(final IColorPalette colorPalette, short transparentColorIndex)
    {
        this(colorPalette);

        // An index outside 0 to entry count minus one is ignored, keeping any transparent index
        // taken from the source palette.
        if (isValidIndex(transparentColorIndex, rawEntries))
        {
            transparentIndex = transparentColorIndex;
            hasTransparent = true;
        }
    }

    public RawColorPalette(final byte[] rawEntriesData, boolean isCompact)
    {
        if (rawEntriesData == null)
            throw new ArgumentNullException("rawEntriesData");

        // Stored without copying; nearestFinder is built from the values present at this point.
        this.rawEntries = rawEntriesData;
        this.nearestFinder = new ColorPalette2(getArgb32Entries());
        this.compact = isCompact;
    }

    public RawColorPalette(final byte[] rawEntriesData)
    {
        this(rawEntriesData, false);
    }

    public RawColorPalette(final byte[] rawEntriesData, short transparentColorIndex, boolean isCompact)
    {
        this(rawEntriesData, isCompact);
        if (isValidIndex(transparentColorIndex, this.rawEntries))
        {
            transparentIndex = transparentColorIndex;
            hasTransparent = true;
        }
    }

    public RawColorPalette(final byte[] rawEntriesData, short transparentColorIndex)
    {
        this(rawEntriesData, transparentColorIndex, false);
    }

    public RawColorPalette(final int[] colorPaletteArgb32Entries, boolean isCompact)
    {
        if (colorPaletteArgb32Entries == null)
            throw new ArgumentNullException("colorPaletteArgb32Entries");

        this.rawEntries = toRawEntries(colorPaletteArgb32Entries);
        this.nearestFinder = new ColorPalette2(colorPaletteArgb32Entries);
        this.compact = isCompact;
    }

    public RawColorPalette(final Color[] entries, boolean isCompact)
    {
        this(ColorArrayUtils.toArgb32Entries(entries), isCompact);
    }

    public RawColorPalette(final Color[] entries)
    {
        this(entries, false);
    }

    public RawColorPalette(final Color[] entries, short transparentColorIndex, boolean isCompact)
    {
        this(entries, isCompact);

        if (isValidIndex(transparentColorIndex, this.rawEntries))
        {
            transparentIndex = transparentColorIndex;
            hasTransparent = true;
        }
    }

    public RawColorPalette(final Color[] entries, short transparentColorIndex)
    {
        this(entries, transparentColorIndex, false);
    }

    @Override
    public int getRawLength()
    {
        return rawEntries.length;
    }

    @Override
    public int getEntriesCount()
    {
        return rawEntries.length / 3;
    }

    /**
     * Rebuilds each entry from its three planes with alpha forced to 0xff, the transparent entry
     * included; bytes beyond a multiple of three are ignored.
     */
    @Override
    public int[] getArgb32Entries()
    {
        int len = rawEntries.length / 3;
        int[] entries = new int[len];

        for (int i = 0; i < len; i++)
        {
            entries[i] = 0xff000000 |
                    (rawEntries[i] & 0xff) << 16 |
                    (rawEntries[len + i] & 0xff) << 8 |
                    (rawEntries[len * 2 + i] & 0xff);
        }

        return entries;
    }

    @Override
    public Color[] getEntries()
    {
        int len = rawEntries.length / 3;
        Color[] entries = new Color[len];

        for (int i = 0; i < len; i++)
        {
            entries[i] = Color.fromArgb(
                    rawEntries[i] & 0xff,
                    rawEntries[len + i] & 0xff,
                    rawEntries[len * 2 + i] & 0xff);
        }

        return entries;
    }

    @Override
    public short getTransparentIndex()
    {
        return transparentIndex;
    }

    @Override
    public boolean hasTransparentIndex()
    {
        return hasTransparent;
    }

    /**
     * Color.getEmpty() when no transparent index is set, else that entry's colour.
     */
    @Override
    public Color getTransparentColor()
    {
        Color result = Color.getEmpty();

        if (hasTransparent)
        {
            int len = rawEntries.length / 3;
            result = Color.fromArgb(rawEntries[transparentIndex] & 0xff,
                    rawEntries[len + transparentIndex] & 0xff,
                    rawEntries[len * 2 + transparentIndex] & 0xff);
        }

        return result;
    }

    @Override
    public byte[] getRawEntries()
    {
        return rawEntries;
    }

    @Override
    public boolean isCompactPalette()
    {
        return compact;
    }

    /**
     * Builds a palette that does not share the source's raw array: raw bytes from an indexed
     * palette are cloned and its transparent index kept, and other palettes go through their ARGB
     * entries. A null palette gives null.
     */
    public static RawColorPalette fromPalette(final IColorPalette palette, boolean compact)
    {
        RawColorPalette result = null;
        if (palette instanceof IIndexedPalette)
        {
            IIndexedPalette indexedPalette = (IIndexedPalette)palette;
            byte[] rawEntries = indexedPalette.getRawEntries().clone();
            if (indexedPalette.hasTransparentIndex())
                result = new RawColorPalette(rawEntries, indexedPalette.getTransparentIndex(), compact);
            else
                result = new RawColorPalette(rawEntries, compact);
        }
        else if (palette != null)
        {
            int[] entries = palette.getArgb32Entries();
            result = new RawColorPalette(entries, compact);
        }
        return result;
    }

    /**
     * Takes the compact flag from the source palette, false for null.
     */
    public static RawColorPalette fromPaletteAuto(final IColorPalette palette)
    {
        return fromPalette(palette, palette != null && palette.isCompactPalette());
    }

    @Override
    public int getNearestColorIndex(int argb32Color)
    {
        // ARGB 0 goes to the transparent entry only when one is set; every other value, including
        // 0 without a transparent entry, goes to the nearest-colour search.
        int index = hasTransparent && (argb32Color == 0) ? transparentIndex : nearestFinder.findIndex(argb32Color);
        return index;
    }

    @Override
    public int getNearestColorIndex(Color color)
    {
        return getNearestColorIndex(color.toArgb());
    }

    @Override
    public int getArgb32Color(int index)
    {
        int len = rawEntries.length / 3;
        // Checked against the entry count, not the raw array length.
        if (index >= len || index < 0)
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");

        // The transparent entry reads back as 0, matching the value getNearestColorIndex maps to
        // it.
        int result = (hasTransparent && transparentIndex == index) ? 0
                : 0xff000000 |
                (rawEntries[index] & 0xff) << 16 |
                (rawEntries[len + index] & 0xff) << 8 |
                (rawEntries[len * 2 + index] & 0xff);
        return result;
    }

    @Override
    public int getColor(int index)
    {
        return getArgb32Color(index);
    }

    /**
     * Unlike getArgb32Color, this returns the transparent entry's opaque colour, and 0 only when
     * no transparent index is set.
     */
    @Override
    public int getTransparentArgb32()
    {
        int result = 0;
        if (hasTransparent)
        {
            int len = rawEntries.length / 3;
            result = 0xff000000 |
                    (rawEntries[transparentIndex] & 0xff) << 16 |
                    (rawEntries[len + transparentIndex] & 0xff) << 8 |
                    (rawEntries[len * 2 + transparentIndex] & 0xff);
        }
        return result;
    }

    private static boolean isValidIndex(short index, byte[] rawEntries)
    {
        int maxEntriesCount = rawEntries.length / 3;
        return (index >= 0 && index < maxEntriesCount);
    }

    /**
     * Splits ARGB values into the three planes and drops alpha: with two entries, 0xFF112233 at
     * index 0 puts 0x11 at byte 0, 0x22 at byte 2 and 0x33 at byte 4.
     */
    private static byte[] toRawEntries(int[] baseEntries)
    {
        byte[] result = new byte[baseEntries.length * 3];
        int r = 0, g = baseEntries.length, b = g * 2;

        for (int i = 0; i < baseEntries.length; i++)
        {
            int color = baseEntries[i];
            byte red = (byte)((color >> 16) & 0xff);
            byte green = (byte)((color >> 8) & 0xff);
            byte blue = (byte)(color & 0xff);
            result[i + r] = red;
            result[i + g] = green;
            result[i + b] = blue;
        }
        return result;
    }
}
