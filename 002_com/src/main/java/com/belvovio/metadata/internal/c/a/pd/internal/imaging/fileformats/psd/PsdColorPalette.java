/*
 * Holds a color palette as one byte array in planar order, every red value, then every green, then
 * every blue, and builds opaque ARGB colors from it on demand. Constructors accept another
 * palette, raw planar bytes, ARGB ints or Color objects, and each builds a z5 matcher once from
 * the entries for nearest-color lookups. An optional transparent entry is kept as an index plus a
 * flag: a lookup of ARGB 0 goes straight to it and getArgb32Color reports it as 0, while the other
 * accessors return its stored opaque color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPsdColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z165;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z5;

public class PsdColorPalette implements IPsdColorPalette {
    /**
     * Length is three times the entry count; readers that compute count as length / 3 ignore any
     * bytes beyond a multiple of three.
     */
    private final byte[] rawEntries;
    private final z5 colorMatcher;
    private final boolean compactPalette;

    /**
     * Meaningful only while transparentSet is true; it stays 0 otherwise.
     */
    private short transparentIndex;
    private boolean transparentSet;

    public PsdColorPalette(IColorPalette colorPalette) {
        if (colorPalette == null) {
            throw new ArgumentNullException("colorPalette");
        }

        int[] argb32Entries = colorPalette.getArgb32Entries();
        // The alpha of the source entries is dropped; only red, green and blue are stored.
        rawEntries = toRawEntries(argb32Entries);

        IPsdColorPalette psdPalette = (colorPalette instanceof IPsdColorPalette) ? (IPsdColorPalette) colorPalette : null;

        // Transparency is carried over only from IPsdColorPalette sources, and that index is taken
        // as is, without the range check the other constructors apply.
        if (psdPalette != null && psdPalette.hasTransparentColor()) {
            transparentIndex = psdPalette.getTransparentIndex();
            transparentSet = true;
        }

        colorMatcher = new z5(argb32Entries);
        compactPalette = colorPalette.isCompactPalette();
    }

    public PsdColorPalette(IColorPalette colorPalette, short transparentIndex) {
        this(colorPalette);

        // An out-of-range index is ignored, leaving the palette without transparency instead of
        // throwing; with 4 entries, index 4 or -1 leaves hasTransparentColor false.
        if (isValidIndex(transparentIndex, rawEntries)) {
            this.transparentIndex = transparentIndex;
            transparentSet = true;
        }
    }

    public PsdColorPalette(byte[] rawEntriesData, boolean compactPalette) {
        if (rawEntriesData == null) {
            throw new ArgumentNullException("rawEntriesData");
        }

        // The caller's array is kept, not copied, so later writes to it change the colors this
        // palette reports.
        rawEntries = rawEntriesData;
        // getArgb32Entries works here because rawEntries was assigned on the line before.
        colorMatcher = new z5(getArgb32Entries());

        this.compactPalette = compactPalette;
    }

    public PsdColorPalette(byte[] rawEntriesData) {
        this(rawEntriesData, false);
    }

    public PsdColorPalette(byte[] rawEntriesData, short transparentIndex, boolean compactPalette) {
        this(rawEntriesData, compactPalette);

        if (isValidIndex(transparentIndex, rawEntries)) {
            this.transparentIndex = transparentIndex;
            transparentSet = true;
        }
    }

    public PsdColorPalette(byte[] rawEntriesData, short transparentIndex) {
        this(rawEntriesData, transparentIndex, false);
    }

    public PsdColorPalette(int[] colorPaletteArgb32Entries, boolean compactPalette) {
        if (colorPaletteArgb32Entries == null) {
            throw new ArgumentNullException("colorPaletteArgb32Entries");
        }

        rawEntries = toRawEntries(colorPaletteArgb32Entries);
        colorMatcher = new z5(colorPaletteArgb32Entries);

        this.compactPalette = compactPalette;
    }

    public PsdColorPalette(Color[] colors, boolean compactPalette) {
        // Colors go through z165.m1 to the ARGB int constructor.
        this(z165.m1(colors), compactPalette);
    }

    public PsdColorPalette(Color[] colors) {
        this(colors, false);
    }

    public PsdColorPalette(Color[] colors, short transparentIndex, boolean compactPalette) {
        this(colors, compactPalette);

        if (isValidIndex(transparentIndex, rawEntries)) {
            this.transparentIndex = transparentIndex;
            transparentSet = true;
        }
    }

    public PsdColorPalette(Color[] colors, short transparentIndex) {
        this(colors, transparentIndex, false);
    }

    @Override
    public int getRawEntriesCount() {
        return rawEntries.length;
    }

    @Override
    public int getEntriesCount() {
        return rawEntries.length / 3;
    }

    @Override
    public int[] getArgb32Entries() {
        int count = rawEntries.length / 3;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Entry i reads bytes i, i+count and i+2*count; raw bytes 11 44 22 55 33 66 (hex) give
            // count 2 and entries 0xFF112233 and 0xFF445566.
            result[i] =
                    0xff000000 | (rawEntries[i] & 0xff) << 16 | (rawEntries[i + count] & 0xff) << 8 | (rawEntries[i + 2 * count] & 0xff);
        }
        return result;
    }

    @Override
    public Color[] getEntries() {
        int count = rawEntries.length / 3;
        Color[] result = new Color[count];
        for (int i = 0; i < count; i++) {
            result[i] = Color.fromArgb(rawEntries[i] & 0xff, rawEntries[i + count] & 0xff, rawEntries[i + 2 * count] & 0xff);
        }
        return result;
    }

    @Override
    public short getTransparentIndex() {
        return transparentIndex;
    }

    @Override
    public boolean hasTransparentColor() {
        return transparentSet;
    }

    @Override
    public Color getTransparentColor() {
        // Color.getEmpty() is returned when no transparent entry is set.
        Color result = Color.getEmpty();
        if (transparentSet) {
            int count = rawEntries.length / 3;
            result = Color.fromArgb(
                    rawEntries[transparentIndex] & 0xff,
                    rawEntries[transparentIndex + count] & 0xff,
                    rawEntries[transparentIndex + 2 * count] & 0xff);
        }

        return result;
    }

    @Override
    public byte[] getRawEntries() {
        // The internal array itself is returned, so edits by the caller change this palette.
        return rawEntries;
    }

    @Override
    public boolean isCompactPalette() {
        return compactPalette;
    }

    public static PsdColorPalette copyPalette(IColorPalette colorPalette, boolean compactPalette) {
        // Stays null when colorPalette is null, so a null source yields null instead of throwing.
        PsdColorPalette result = null;
        if (colorPalette instanceof IPsdColorPalette) {
            IPsdColorPalette psdPal = (IPsdColorPalette) colorPalette;
            // The raw bytes are cloned so the copy does not share storage with the source.
            byte[] entries = psdPal.getRawEntries().clone();
            if (psdPal.hasTransparentColor()) {
                result = new PsdColorPalette(entries, psdPal.getTransparentIndex(), compactPalette);
            } else {
                result = new PsdColorPalette(entries, compactPalette);
            }
        } else if (colorPalette != null) {
            int[] entries = colorPalette.getArgb32Entries();
            result = new PsdColorPalette(entries, compactPalette);
        }

        return result;
    }

    public static PsdColorPalette copyPalette(IColorPalette colorPalette) {
        // Compactness follows the source; a null source gives false and then a null result.
        boolean compact = colorPalette != null && colorPalette.isCompactPalette();
        return copyPalette(colorPalette, compact);
    }

    @Override
    public int getNearestColorIndex(int argb32color) {
        int result;
        // Only the exact value 0, fully transparent black, maps to the transparent index; other
        // values, even with zero alpha, go to colorMatcher.m1.
        if (transparentSet && argb32color == 0) {
            result = transparentIndex;
        } else {
            result = colorMatcher.m1(argb32color);
        }

        return result;
    }

    @Override
    public int getNearestColorIndex(Color color) {
        return getNearestColorIndex(color.toArgb());
    }

    @Override
    public int getArgb32Color(int index) {
        int count = rawEntries.length / 3;
        // Bounds are checked against the entry count, not the raw length; with 256 entries, index
        // 256 throws.
        if (index >= count || index < 0) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        int result;
        // The transparent entry reads as 0 here although its raw bytes are kept;
        // getTransparentArgbColor returns those bytes as an opaque color.
        if (transparentSet && transparentIndex == index) {
            result = 0;
        } else {
            result = 0xff000000 | (rawEntries[index] & 0xff) << 16 | (rawEntries[index + count] & 0xff) << 8 | (rawEntries[index + 2 * count] & 0xff);
        }

        return result;
    }

    @Override
    public Color getColor(int index) {
        return Color.fromArgb(getArgb32Color(index));
    }

    @Override
    public int getTransparentArgbColor() {
        // Stays 0 when no transparent entry is set; otherwise it is the stored color with alpha
        // 0xFF.
        int result = 0;
        if (transparentSet) {
            int count = rawEntries.length / 3;
            result =
                    0xff000000 | (rawEntries[transparentIndex] & 0xff) << 16 | (rawEntries[transparentIndex + count] & 0xff) << 8 | (rawEntries[transparentIndex + 2
                            * count] & 0xff);
        }

        return result;
    }

    private static boolean isValidIndex(short index, byte[] rawEntries) {
        // An array shorter than 3 bytes gives count 0, so it accepts no index.
        int count = rawEntries.length / 3;
        return index >= 0 && index < count;
    }

    private static byte[] toRawEntries(int[] entriesArgb32) {
        // planar layout: all red values first, then all green, then all blue
        byte[] rawEntries = new byte[entriesArgb32.length * 3];
        // Green starts at offset count and blue at 2*count; 3 entries give a 9-byte array with
        // green at 3 to 5 and blue at 6 to 8.
        int count = entriesArgb32.length;
        for (int i = 0; i < entriesArgb32.length; i++) {
            int argb32 = entriesArgb32[i];
            byte r = (byte) ((argb32 >> 16) & 0xff);
            byte g = (byte) ((argb32 >> 8) & 0xff);
            byte b = (byte) (argb32 & 0xff);

            rawEntries[i] = r;
            rawEntries[i + count] = g;
            rawEntries[i + 2 * count] = b;
        }

        return rawEntries;
    }
}
