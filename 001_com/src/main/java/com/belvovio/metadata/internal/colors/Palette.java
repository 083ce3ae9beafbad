package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.support.util.collections.ColorTable;

/**
 * Color palette whose entries are looked up by index.
 */
class Palette
{

	private ColorTable colorTable = new ColorTable();

	/**
	 * Creates the palette, optionally starting with the 14 standard colors, followed by the given colors or, if there are none, by the default values.
	 */
	Palette(ColorTable colorTable, boolean useDefaultPalette)
	{
		// Entries are packed with red in the low byte, green in the next byte and blue in the
		// third, matching what getColor unpacks.
		int index = 0;

		if (useDefaultPalette)
		{
			this.colorTable.put(index++, (255));
			this.colorTable.put(index++, (255 * 256));
			this.colorTable.put(index++, (255 * 256 * 256));
			this.colorTable.put(index++, (255 + 255 * 256));
			this.colorTable.put(index++, (255 + 255 * 256 * 256));
			this.colorTable.put(index++, (255 * 256 + 255 * 256 * 256));
			this.colorTable.put(index++, (128));
			this.colorTable.put(index++, (128 * 256));
			this.colorTable.put(index++, (128 * 256 * 256));
			this.colorTable.put(index++, (128 + 128 * 256));
			this.colorTable.put(index++, (128 + 128 * 256 * 256));
			this.colorTable.put(index++, (128 * 256 + 128 * 256 * 256));
			this.colorTable.put(index++, (192 + 192 * 256 + 192 * 256 * 256));
			this.colorTable.put(index++, (128 + 128 * 256 + 128 * 256 * 256));
		}

		// The given table is copied after the standard colors if those were added, so its first
		// entry lands at index 14 in that case.
		if (colorTable != null && colorTable.size() != 0)
		{
			for (int i = 0; i < colorTable.size(); i++)
			{
				this.colorTable.put(index++, colorTable.get(i));
			}
		}
		else
		{
			// The default entries are stored as written, in the same low-byte-red packing that
			// getColor reads.
			this.colorTable.put(index++, 0x00FF9999);
			this.colorTable.put(index++, 0x00663399);
			this.colorTable.put(index++, 0x00CCFFFF);
			this.colorTable.put(index++, 0x00FFFFCC);
			this.colorTable.put(index++, 0x00660066);
			this.colorTable.put(index++, 0x008080FF);
			this.colorTable.put(index++, 0x00CC6600);
			this.colorTable.put(index++, 0x00FFCCCC);
			this.colorTable.put(index++, 0x00800000);
			this.colorTable.put(index++, 0x00FF00FF);
			this.colorTable.put(index++, 0x0000FFFF);
			this.colorTable.put(index++, 0x00FFFF00);
			this.colorTable.put(index++, 0x00800080);
			this.colorTable.put(index++, 0x00000080);
			this.colorTable.put(index++, 0x00808000);
			this.colorTable.put(index++, 0x00FF0000);
			this.colorTable.put(index++, 0x00FFCC00);
			this.colorTable.put(index++, 0x00FFFFCC);
			this.colorTable.put(index++, 0x00CCFFCC);
			this.colorTable.put(index++, 0x0099FFFF);
			this.colorTable.put(index++, 0x00FFCC99);
			this.colorTable.put(index++, 0x00CC99FF);
			this.colorTable.put(index++, 0x00FF99CC);
			this.colorTable.put(index++, 0x0099CCFF);
			this.colorTable.put(index++, 0x00FF6633);
			this.colorTable.put(index++, 0x00CCCC33);
			this.colorTable.put(index++, 0x0000CC99);
			this.colorTable.put(index++, 0x0000CCFF);
			this.colorTable.put(index++, 0x000099FF);
			this.colorTable.put(index++, 0x000066FF);
			this.colorTable.put(index++, 0x00996666);
			this.colorTable.put(index++, 0x00969696);
			this.colorTable.put(index++, 0x00663300);
			this.colorTable.put(index++, 0x00669933);
			this.colorTable.put(index++, 0x00003300);
			this.colorTable.put(index++, 0x00003333);
			this.colorTable.put(index++, 0x00003399);
			this.colorTable.put(index++, 0x00663399);
			this.colorTable.put(index++, 0x00993333);
			this.colorTable.put(index++, 0x00333333);
			this.colorTable.put(index++, 0x00000000);
			this.colorTable.put(index++, 0x00FFFFFF);
			this.colorTable.put(index++, 0x000000FF);
			this.colorTable.put(index++, 0x0000FF00);
			this.colorTable.put(index++, 0x00FF0000);
			this.colorTable.put(index++, 0x0000FFFF);
			this.colorTable.put(index++, 0x00FF00FF);
			this.colorTable.put(index++, 0x00FFFF00);
			this.colorTable.put(index++, 0x00000080);
			this.colorTable.put(index++, 0x00008000);
			this.colorTable.put(index++, 0x00800000);
			this.colorTable.put(index++, 0x00008080);
			this.colorTable.put(index++, 0x00800080);
			this.colorTable.put(index++, 0x00808000);
			this.colorTable.put(index++, 0x00C0C0C0);
			this.colorTable.put(index++, 0x00808080);
		}

	}

	/**
	 * Gets the color from the palette by the index.
	 * 
	 * @param i
	 *            The index.
	 * @return Returns the color.
	 */
	Color2 getColor(int i)
	{
		// The index wraps modulo the table size, so any non-negative index yields a color; a
		// negative index gives a negative key.
		int color = ((Integer) colorTable.get(i % colorTable.size()));
		return Color2.fromRgb(color & 0xFF, (color & 0xFF00) >> 8, (color & 0xFF0000) >> 16);
	}

	/**
	 * Adds the new color into the palette at the concrete position
	 * 
	 * @param color
	 *            The color
	 * @param index
	 *            The index
	 */
	private void putEntry(int color, int index)
	{
		colorTable.put(index, color);
	}

	/**
	 * Puts the specified colors into the palette, starting at the first entry, or at the entry after the 14 standard colors if the rewritePalette parameter is true.
	 * 
	 * @param colors
	 *            The colors.
	 * @param rewritePalette
	 *            <code>true</code> to keep the 14 standard colors and start after them.
	 */
	void loadColors(Color2 colors[], boolean rewritePalette)
	{
		if (colors == null || colors.length == 0)
		{
			return;
		}

		int index = 0;
		// With the flag set, the first 14 slots are left untouched and loading starts right after
		// them.
		if (rewritePalette)
		{
			index = 14;

		}

		for (int i = 0; i < colors.length; i++)
		{
			// Packs each color with red in the low byte, the layout getColor unpacks; alpha is
			// dropped.
			this.putEntry((colors[i].getR() & 0xFF) + ((colors[i].getG() & 0xFF) << 8) + ((colors[i].getB() & 0xFF) << 16), index++);
		}
	}
}
