package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.ext.lib.imaging.Color;
import com.belvovio.metadata.internal.ext.lib.imaging.ColorMap;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.util.NearestColorLookup;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.util.Palette;

/**
 * Raw entries are planar: all N red bytes, then all N green bytes, then all N blue bytes. N is
 * length / 3, and any one or two extra bytes are never read.
 */
public class ColorPalette implements Palette {
    /**
     * Gets length of internal color palette data.
     *
     * @return The length of internal color palette data.
     */
    @Override
    public int getDataLength() {
        return this.entries.length;
    }

    /**
     * Gets the count of color entries.
     *
     * @return The count of color entries.
     */
    @Override
    public int getEntriesCount() {
        return entries.length / 3; // R,G,B
    }

    /**
     * Gets color entries.
     *
     * @return Returns int [] color entries.
     */
    @Override
    public int[] getArgb32Entries() {
        // Alpha is always 255 here, even for the transparent index. The & 0xFF stops bytes of 0x80
        // and above from sign-extending. With N=2, entry 1 is taken from bytes 1, 3 and 5.
        int entriesCount = this.entries.length / 3;
        int[] colorPaletteArgb32Entries = new int[entriesCount];

        for (int i = 0; i < colorPaletteArgb32Entries.length; i++) {
            colorPaletteArgb32Entries[i] =
                    (255 << 24) // A
                            | (((int) this.entries[i] & 0xFF) << 16) // R
                            | (((int) this.entries[entriesCount + i] & 0xFF) << 8) // G
                            | ((int) this.entries[2 * entriesCount + i] & 0xFF);   // B
        }

        return colorPaletteArgb32Entries;
    }

    /**
     * Gets the transparent color index.
     *
     * @return The transparent color index.
     */
    @Override
    public short getTransparentIndex() {
        return this.transparentIndex;
    }

    /**
     * Gets a value indicating whether the palette has a transparent index.
     *
     * @return The value indicating whether the palette has a transparent index.
     */
    @Override
    public boolean hasTransparency() {
        return this.hasTransparency;
    }

    /**
     * Gets raw color entries.
     *
     * @return Returns byte[] with color entries.
     */
    @Override
    public byte[] getRawEntries() {
        return this.entries;
    }

    /**
     * The value indicating whether the palette is in compact form.
     *
     * @return returns true if compact; false otherwise.
     */
    @Override
    public boolean isCompactPalette() {
        return this.compactPalette;
    }

    private final byte[] entries;
    private final NearestColorLookup nearestLookup;
    private final boolean compactPalette;

    private short transparentIndex;
    private boolean hasTransparency;


    public ColorPalette(byte[] rawEntriesData, boolean compactPalette) {
        if (rawEntriesData == null) {
            throw new ArgumentNullException("rawEntriesData");
        }

        // The array is kept without copying, and getRawEntries returns this same array.
        this.entries = rawEntriesData;
        // This must run after entries is assigned, because getArgb32Entries reads it. The lookup
        // is built only once, so later edits to the raw array do not reach it.
        this.nearestLookup = new NearestColorLookup(this.getArgb32Entries());
        this.compactPalette = compactPalette;
    }

    public ColorPalette(byte[] rawEntriesData, short transparentIndex, boolean compactPalette) {
        this(rawEntriesData, compactPalette);

        // An out-of-range index is ignored: hasTransparency stays false and transparentIndex stays
        // 0.
        boolean isTransparentIndexValid = isValidIndex(transparentIndex, this.entries);

        if (isTransparentIndexValid) {
            this.transparentIndex = transparentIndex;
            this.hasTransparency = true;
        }
    }

    public ColorPalette(int[] colorPaletteArgb32Entries, boolean compactPalette) {
        if (colorPaletteArgb32Entries == null) {
            throw new ArgumentNullException("colorPaletteArgb32Entries");
        }

        this.entries = toRawEntries(colorPaletteArgb32Entries);
        // The lookup is built from the given ARGB values, alpha included, while the raw entries
        // keep only RGB.
        this.nearestLookup = new NearestColorLookup(colorPaletteArgb32Entries);
        this.compactPalette = compactPalette;
    }

    public static ColorPalette fromSource(ColorMap imagePalette, boolean compactPalette) {
        ColorPalette colorPalette = null;

        if (imagePalette instanceof Palette) {
            Palette colorPaletteSource = (Palette) imagePalette;
            // The source's raw array is cloned, so the new palette never shares it.
            byte[] rawEntriesData = colorPaletteSource.getRawEntries().clone();

            if (colorPaletteSource.hasTransparency()) {
                colorPalette = new ColorPalette(
                        rawEntriesData,
                        colorPaletteSource.getTransparentIndex(),
                        compactPalette);
            } else {
                colorPalette = new ColorPalette(rawEntriesData, compactPalette);
            }
        } else if (imagePalette != null) {
            colorPalette = new ColorPalette(
                    imagePalette.getArgb32Entries(),
                    compactPalette);
        }

        // This is null when imagePalette is null.
        return colorPalette;
    }

    public static ColorPalette fromCompactSource(ColorMap imagePalette) {
        return fromSource(imagePalette, imagePalette != null && imagePalette.isCompactPalette());
    }

    /**
     * Gets index of the nearest color.
     *
     * @param color The color.
     * @return Index of the nearest color.
     */
    @Override
    public int getNearestColorIndex(int color) {
        // Only the exact value 0 maps to the transparent index. Other colors with zero alpha go
        // through the nearest-color search.
        return this.hasTransparency && color == 0
                ? this.transparentIndex
                : this.nearestLookup.findNearest(color);
    }

    /**
     * Gets nearest color index in the indexed image.
     *
     * @param color Nearest color.
     * @return Nearest color index in the indexed image.
     */
    @Override
    public int findNearestIndex(Color color) {
        return getNearestColorIndex(color.toArgb());
    }

    /**
     * Gets color entry by specified position; the transparent index yields a fully transparent color.
     *
     * @param index Index of the entry.
     * @return Returns the color entry that corresponds to the specified index.
     */
    @Override
    public int getArgb32Color(int index) {
        int entriesCount = this.entries.length / 3;

        if (index >= entriesCount || index < 0) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        // The transparent index yields 0, which has alpha 0. Every other index gets alpha 255.
        int color = this.hasTransparency && this.transparentIndex == index
                ? 0x00000000
                : 255 << 24 // A
                | (((int) this.entries[index] & 0xFF) << 16)             // R
                | ((this.entries[entriesCount + index] & 0xFF) << 8)      // G
                | ((this.entries[2 * entriesCount + index]) & 0xFF);      // B

        return color;
    }

    /**
     * Gets color entry by specified position; the transparent index yields a fully transparent color.
     *
     * @param index Index of the entry.
     * @return Returns the color entry that corresponds to the specified index.
     */
    @Override
    public Color getColor(int index) {
        return Color.fromArgb(this.getArgb32Color(index));
    }

    private static boolean isValidIndex(short transparentIndex, byte[] rawEntriesData) {
        int entriesCount = rawEntriesData.length / 3;
        // Negative short values are rejected, as are indices at or beyond N.
        return transparentIndex >= 0 && transparentIndex < entriesCount;
    }

    /**
     * Converts from array of 32-bit ARGB integers to sequence of three separate colors:
     * R1 R2 R3 ...RN G1 G2 G3 ...GN B1 B2 B3 ...BN
     *
     * @param argb32Entries Array of 32-bit ARGB integers.
     * @return Sequence of three separate colors.
     */
    private static byte[] toRawEntries(int[] argb32Entries) {
        // Alpha is dropped. For example, 0x80123456 stores 0x12 at i, 0x34 at i+N and 0x56 at
        // i+2N.
        byte[] entries = new byte[argb32Entries.length * 3];

        int colorsCount = argb32Entries.length;
        int gIndex = colorsCount;
        int bIndex = colorsCount * 2;

        for (int i = 0; i < argb32Entries.length; i++) {
            int rgb = argb32Entries[i];
            byte r = (byte) ((rgb >> 16) & 0xFF);
            byte g = (byte) ((rgb >> 8) & 0xFF);
            byte b = (byte) (rgb & 0xFF);

            entries[i] = r;
            entries[i + gIndex] = g;
            entries[i + bIndex] = b;
        }

        return entries;
    }
}
