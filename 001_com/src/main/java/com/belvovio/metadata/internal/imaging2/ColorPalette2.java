package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;

/**
 * Represents a color palette.
 */
public final class ColorPalette2 {

    /**
     * Size of the color palette.
     */
    private int paletteSize;

    /**
     * Color palette table.
     */
    private Color2[] palette = ArrayUtils.newArray(Color2.class, 0);

    /**
     * Indicates whether palette is default.
     */
    private boolean defaultPalette = true;

    /**
     * Gets a value indicating whether the palette is a default one.
     *
     * @return whether the palette is a default one.
     */
    boolean isDefaultPalette() {
        return this.defaultPalette;
    }

    /**
     * Initializes a new instance of the {@link ColorPalette2} class.
     */
    private ColorPalette2() {
    }

    /**
     * Initializes a new instance of the {@link ColorPalette2} class.
     *
     * @param paletteSize The palette size.
     * @param palette     The palette.
     */
    private ColorPalette2(int paletteSize, Color2[] palette) {
        // paletteSize and palette are stored independently, so nothing keeps the size equal to
        // palette.length.
        this.paletteSize = paletteSize;
        this.palette = palette;
    }

    /**
     * Gets an array of {@link Color2} structures that represent the colors in the palette.
     *
     * @return the colour table.
     */
    public Color2[] getPalette() {
        // Returns the internal array itself, so writes to it change this palette without the copy
        // that setColor makes.
        return this.palette;
    }

    /**
     * Gets the number of colors in the palette.
     *
     * @return the number of colour in the palette.
     */
    public int getPaletteSize() {
        return this.paletteSize;
    }

    /**
     * Creates the grayscale.
     *
     * @param colorsNumber Colors number
     * @return ColorPalette, or null if colorsNumber is outside 0..256
     */
    public static ColorPalette2 createGrayscale(int colorsNumber) {
        // The instance keeps defaultPalette set to true.
        ColorPalette2 p = new ColorPalette2();
        // Returns null rather than throwing for out-of-range counts. A count of 0 gives an empty
        // palette, and the loop below never divides.
        if (colorsNumber < 0 || colorsNumber > 256) {
            return null;
        }
        p.palette = new Color2[colorsNumber];
        // A Java array allocation never yields null, so this branch cannot be taken.
        if (p.palette == null) {
            return null;
        }
        // paletteSize is left at 0 here even though the array holds colorsNumber entries, so
        // callers needing the count should use getPalette().length.
        p.paletteSize = 0;
        // With 256 entries the index itself is the gray level, so the division is skipped.
        if (colorsNumber == 256) {
            for (int i = 0; i < 256; i++) {
                p.palette[i] = Color2.fromArgb(0xFF, i, i, i);
            }
        } else {
            for (int ib = 0; ib < colorsNumber; ++ib) {
                // This spreads the grays evenly from 0 to 255 with integer division, so the last
                // entry is 255. For example, with 4 colors the values are 0, 85, 170 and 255. A
                // single color gets gray 0.
                int val = colorsNumber > 1 ? ib * (256 - 1) / (colorsNumber - 1) : 0;
                p.palette[ib] = Color2.fromArgb(0xFF, val, val, val);
            }
        }

        return p;
    }

    /**
     * Creates an empty palette that is not marked as default.
     *
     * @return ColorPalette
     */
    public static ColorPalette2 createNonDefault() {
        // The palette stays the empty array from the field initializer with size 0. Only
        // defaultPalette differs from a new instance.
        ColorPalette2 p = new ColorPalette2();
        p.defaultPalette = false;
        return p;
    }

    /**
     * Creates a palette from the given colors.
     *
     * @param paletteSize The palette size.
     * @param palette     The palette.
     * @return ColorPalette
     */
    public static ColorPalette2 create(int paletteSize, Color2[] palette) {
        // The array is stored as given without a copy, and paletteSize is not checked against its
        // length.
        return new ColorPalette2(paletteSize, palette);
    }

    /**
     * Sets a copy of the color at the given palette index.
     *
     * @param index The palette index.
     * @param color The color.
     */
    void setColor(int index, Color2 color) {
        // Only slots that already exist can be set. The palette never grows, so any index outside
        // 0..length-1 throws.
        if (index >= 0 && index < this.palette.length) {
            // Stores a copy, so later changes to the caller's color do not alter the palette.
            this.palette[index] = color.copy();
            return;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    /**
     * This has the same value as FLAG_1, so code comparing flag values cannot tell the two apart.
     */
    public static final int FLAG_1_ALT = 1;
    public static final int FLAG_4096 = 0x001000;
    public static final int FLAG_8192 = 0x002000;
    public static final int FLAG_65536 = 0x010000;
    public static final int FLAG_131072 = 0x020000;
    public static final int FLAG_262144 = 0x040000;

    /**
     * Holds 16 ARGB values with full alpha.
     */
    public static final int[] PALETTE_16 =
            {
                    0xff000000, 0xff800000, 0xff008000, 0xff808000, 0xff000080, 0xff800080, 0xff008080, 0xff808080, 0xffc0c0c0,
                    0xffff0000, 0xff00ff00, 0xffffff00, 0xff0000ff, 0xffff00ff, 0xff00ffff, 0xffffffff
            };

    /**
     * Entries 16 through 39 are 0x00000000, which is fully transparent black. Entry 40 onward runs
     * through every mix of the channel steps 00, 33, 66, 99, cc and ff.
     */
    public static final int[] PALETTE_256 = {
            0xff000000, 0xff800000, 0xff008000, 0xff808000, 0xff000080, 0xff800080, 0xff008080, 0xff808080, 0xffc0c0c0,
            0xffff0000, 0xff00ff00, 0xffffff00, 0xff0000ff, 0xffff00ff, 0xff00ffff, 0xffffffff, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0xff000000, 0xff000033,
            0xff000066, 0xff000099, 0xff0000cc, 0xff0000ff, 0xff003300, 0xff003333, 0xff003366, 0xff003399, 0xff0033cc,
            0xff0033ff, 0xff006600, 0xff006633, 0xff006666, 0xff006699, 0xff0066cc, 0xff0066ff, 0xff009900, 0xff009933,
            0xff009966, 0xff009999, 0xff0099cc, 0xff0099ff, 0xff00cc00, 0xff00cc33, 0xff00cc66, 0xff00cc99, 0xff00cccc,
            0xff00ccff, 0xff00ff00, 0xff00ff33, 0xff00ff66, 0xff00ff99, 0xff00ffcc, 0xff00ffff, 0xff330000, 0xff330033,
            0xff330066, 0xff330099, 0xff3300cc, 0xff3300ff, 0xff333300, 0xff333333, 0xff333366, 0xff333399, 0xff3333cc,
            0xff3333ff, 0xff336600, 0xff336633, 0xff336666, 0xff336699, 0xff3366cc, 0xff3366ff, 0xff339900, 0xff339933,
            0xff339966, 0xff339999, 0xff3399cc, 0xff3399ff, 0xff33cc00, 0xff33cc33, 0xff33cc66, 0xff33cc99, 0xff33cccc,
            0xff33ccff, 0xff33ff00, 0xff33ff33, 0xff33ff66, 0xff33ff99, 0xff33ffcc, 0xff33ffff, 0xff660000, 0xff660033,
            0xff660066, 0xff660099, 0xff6600cc, 0xff6600ff, 0xff663300, 0xff663333, 0xff663366, 0xff663399, 0xff6633cc,
            0xff6633ff, 0xff666600, 0xff666633, 0xff666666, 0xff666699, 0xff6666cc, 0xff6666ff, 0xff669900, 0xff669933,
            0xff669966, 0xff669999, 0xff6699cc, 0xff6699ff, 0xff66cc00, 0xff66cc33, 0xff66cc66, 0xff66cc99, 0xff66cccc,
            0xff66ccff, 0xff66ff00, 0xff66ff33, 0xff66ff66, 0xff66ff99, 0xff66ffcc, 0xff66ffff, 0xff990000, 0xff990033,
            0xff990066, 0xff990099, 0xff9900cc, 0xff9900ff, 0xff993300, 0xff993333, 0xff993366, 0xff993399, 0xff9933cc,
            0xff9933ff, 0xff996600, 0xff996633, 0xff996666, 0xff996699, 0xff9966cc, 0xff9966ff, 0xff999900, 0xff999933,
            0xff999966, 0xff999999, 0xff9999cc, 0xff9999ff, 0xff99cc00, 0xff99cc33, 0xff99cc66, 0xff99cc99, 0xff99cccc,
            0xff99ccff, 0xff99ff00, 0xff99ff33, 0xff99ff66, 0xff99ff99, 0xff99ffcc, 0xff99ffff, 0xffcc0000, 0xffcc0033,
            0xffcc0066, 0xffcc0099, 0xffcc00cc, 0xffcc00ff, 0xffcc3300, 0xffcc3333, 0xffcc3366, 0xffcc3399, 0xffcc33cc,
            0xffcc33ff, 0xffcc6600, 0xffcc6633, 0xffcc6666, 0xffcc6699, 0xffcc66cc, 0xffcc66ff, 0xffcc9900, 0xffcc9933,
            0xffcc9966, 0xffcc9999, 0xffcc99cc, 0xffcc99ff, 0xffcccc00, 0xffcccc33, 0xffcccc66, 0xffcccc99, 0xffcccccc,
            0xffccccff, 0xffccff00, 0xffccff33, 0xffccff66, 0xffccff99, 0xffccffcc, 0xffccffff, 0xffff0000, 0xffff0033,
            0xffff0066, 0xffff0099, 0xffff00cc, 0xffff00ff, 0xffff3300, 0xffff3333, 0xffff3366, 0xffff3399, 0xffff33cc,
            0xffff33ff, 0xffff6600, 0xffff6633, 0xffff6666, 0xffff6699, 0xffff66cc, 0xffff66ff, 0xffff9900, 0xffff9933,
            0xffff9966, 0xffff9999, 0xffff99cc, 0xffff99ff, 0xffffcc00, 0xffffcc33, 0xffffcc66, 0xffffcc99, 0xffffcccc,
            0xffffccff, 0xffffff00, 0xffffff33, 0xffffff66, 0xffffff99, 0xffffffcc, 0xffffffff
    };
}
