/*
 * Builds and holds an indexed color palette made of a flags value and an array of ArgbColor
 * entries. Instances come only from the static factories: one wraps a caller's array, one fills a
 * grayscale ramp, and one returns a palette with no entries that is marked as not mutable. Two int
 * tables of packed ARGB values, one of 16 entries and one of 256, are also exposed for callers to
 * use as fixed palettes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;

public final class ColorPalette2
{
	/**
	 * Flags kept with the palette; each factory shown either sets this to zero or copies the
	 * caller's value.
	 */
	private int flags;

	/**
	 * Palette colors in index order; this is null for a palette from createEmpty and is the
	 * caller's own array for a palette from create.
	 */
	private ArgbColor[] entries;

	/**
	 * Starts as true; createEmpty is the only code shown that sets it to false.
	 */
	private boolean mutable = true;
	/**
	 * Sixteen packed ARGB ints; these same sixteen values open PALETTE_256.
	 */
	public static final int[] PALETTE_16 =
	{
		0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000,
		0xFF000080, 0xFF800080, 0xFF008080, 0xFF808080,
		0xFFC0C0C0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
		0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF
	};

	/**
	 * Laid out as the 16 values of PALETTE_16, then 24 zero entries, then 216 entries, so 16 + 24
	 * + 216 = 256 in all.
	 */
	public static final int[] PALETTE_256 =
	{
		0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000, 0xFF000080, 0xFF800080, 0xFF008080, 0xFF808080,
		0xFFC0C0C0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF,

		0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,

		0xFF000000, 0xFF000033, 0xFF000066, 0xFF000099,
		0xFF0000CC, 0xFF0000FF, 0xFF003300, 0xFF003333,
		0xFF003366, 0xFF003399, 0xFF0033CC, 0xFF0033FF,
		0xFF006600, 0xFF006633, 0xFF006666, 0xFF006699,
		0xFF0066CC, 0xFF0066FF, 0xFF009900, 0xFF009933,
		0xFF009966, 0xFF009999, 0xFF0099CC, 0xFF0099FF,
		0xFF00CC00, 0xFF00CC33, 0xFF00CC66, 0xFF00CC99,
		0xFF00CCCC, 0xFF00CCFF, 0xFF00FF00, 0xFF00FF33,
		0xFF00FF66, 0xFF00FF99, 0xFF00FFCC, 0xFF00FFFF,
		0xFF330000, 0xFF330033, 0xFF330066, 0xFF330099,
		0xFF3300CC, 0xFF3300FF, 0xFF333300, 0xFF333333,
		0xFF333366, 0xFF333399, 0xFF3333CC, 0xFF3333FF,
		0xFF336600, 0xFF336633, 0xFF336666, 0xFF336699,
		0xFF3366CC, 0xFF3366FF, 0xFF339900, 0xFF339933,
		0xFF339966, 0xFF339999, 0xFF3399CC, 0xFF3399FF,
		0xFF33CC00, 0xFF33CC33, 0xFF33CC66, 0xFF33CC99,
		0xFF33CCCC, 0xFF33CCFF, 0xFF33FF00, 0xFF33FF33,
		0xFF33FF66, 0xFF33FF99, 0xFF33FFCC, 0xFF33FFFF,
		0xFF660000, 0xFF660033, 0xFF660066, 0xFF660099,
		0xFF6600CC, 0xFF6600FF, 0xFF663300, 0xFF663333,
		0xFF663366, 0xFF663399, 0xFF6633CC, 0xFF6633FF,
		0xFF666600, 0xFF666633, 0xFF666666, 0xFF666699,
		0xFF6666CC, 0xFF6666FF, 0xFF669900, 0xFF669933,
		0xFF669966, 0xFF669999, 0xFF6699CC, 0xFF6699FF,
		0xFF66CC00, 0xFF66CC33, 0xFF66CC66, 0xFF66CC99,
		0xFF66CCCC, 0xFF66CCFF, 0xFF66FF00, 0xFF66FF33,
		0xFF66FF66, 0xFF66FF99, 0xFF66FFCC, 0xFF66FFFF,
		0xFF990000, 0xFF990033, 0xFF990066, 0xFF990099,
		0xFF9900CC, 0xFF9900FF, 0xFF993300, 0xFF993333,
		0xFF993366, 0xFF993399, 0xFF9933CC, 0xFF9933FF,
		0xFF996600, 0xFF996633, 0xFF996666, 0xFF996699,
		0xFF9966CC, 0xFF9966FF, 0xFF999900, 0xFF999933,
		0xFF999966, 0xFF999999, 0xFF9999CC, 0xFF9999FF,
		0xFF99CC00, 0xFF99CC33, 0xFF99CC66, 0xFF99CC99,
		0xFF99CCCC, 0xFF99CCFF, 0xFF99FF00, 0xFF99FF33,
		0xFF99FF66, 0xFF99FF99, 0xFF99FFCC, 0xFF99FFFF,
		0xFFCC0000, 0xFFCC0033, 0xFFCC0066, 0xFFCC0099,
		0xFFCC00CC, 0xFFCC00FF, 0xFFCC3300, 0xFFCC3333,
		0xFFCC3366, 0xFFCC3399, 0xFFCC33CC, 0xFFCC33FF,
		0xFFCC6600, 0xFFCC6633, 0xFFCC6666, 0xFFCC6699,
		0xFFCC66CC, 0xFFCC66FF, 0xFFCC9900, 0xFFCC9933,
		0xFFCC9966, 0xFFCC9999, 0xFFCC99CC, 0xFFCC99FF,
		0xFFCCCC00, 0xFFCCCC33, 0xFFCCCC66, 0xFFCCCC99,
		0xFFCCCCCC, 0xFFCCCCFF, 0xFFCCFF00, 0xFFCCFF33,
		0xFFCCFF66, 0xFFCCFF99, 0xFFCCFFCC, 0xFFCCFFFF,
		0xFFFF0000, 0xFFFF0033, 0xFFFF0066, 0xFFFF0099,
		0xFFFF00CC, 0xFFFF00FF, 0xFFFF3300, 0xFFFF3333,
		0xFFFF3366, 0xFFFF3399, 0xFFFF33CC, 0xFFFF33FF,
		0xFFFF6600, 0xFFFF6633, 0xFFFF6666, 0xFFFF6699,
		0xFFFF66CC, 0xFFFF66FF, 0xFFFF9900, 0xFFFF9933,
		0xFFFF9966, 0xFFFF9999, 0xFFFF99CC, 0xFFFF99FF,
		0xFFFFCC00, 0xFFFFCC33, 0xFFFFCC66, 0xFFFFCC99,
		0xFFFFCCCC, 0xFFFFCCFF, 0xFFFFFF00, 0xFFFFFF33,
		0xFFFFFF66, 0xFFFFFF99, 0xFFFFFFCC, 0xFFFFFFFF
	};

	/**
	 * Leaves entries null, flags zero and mutable true, so each factory fills in what it needs.
	 */
	private ColorPalette2() {
	}

	private ColorPalette2(int flags, ArgbColor[] entries)
	{
		this.flags = flags;
		this.entries = entries;
	}

	public ArgbColor[] getEntries()
	{
		return this.entries;
	}

	public int getFlags()
	{
		return this.flags;
	}

	/**
	 * Stores the given array without copying it, so later changes to the caller's array show up in
	 * the palette.
	 */
	public static ColorPalette2 create(int flags, ArgbColor[] entries)
	{
		return new ColorPalette2(flags, entries);
	}

	/**
	 * Returns null when nEntries is below 0 or above 256. Each entry is an opaque gray: with 256
	 * entries, entry i has level i; otherwise the levels spread from 0 to 255 by integer division,
	 * so 4 entries give 0, 85, 170 and 255.
	 */
	public static ColorPalette2 createGrayscale(int nEntries) {
		int i;
		ColorPalette2 palette = null;
		if (nEntries >= 0 && nEntries <= 256) {
			palette = new ColorPalette2();

			palette.entries = new ArgbColor[nEntries];
			if (palette.entries == null) {
				return null;
			}

			palette.flags = 0;

			if (nEntries == 256) {
				for (i = 0; i < 256; i++) {
					palette.entries[i] = ArgbColor.fromArgb(0xff, i, i, i);
				}
			}
			else {
				for (i = 0; i < nEntries; i++) {
					// A single entry would divide by zero, so its level is set to 0 instead; zero
					// entries skip the loop and leave an empty array.
					int val = nEntries > 1 ? 255 * i / (nEntries - 1) : 0;
					palette.entries[i] = ArgbColor.fromArgb(0xff, val, val, val);
				}
			}
		}

		return palette;
	}

	/**
	 * Returns a palette whose entries are null, whose flags are zero and whose mutable field is
	 * false.
	 */
	public static ColorPalette2 createEmpty()
	{
		ColorPalette2 colorPalette2 = new ColorPalette2();
		colorPalette2.mutable = false;
		return colorPalette2;
	}
}
