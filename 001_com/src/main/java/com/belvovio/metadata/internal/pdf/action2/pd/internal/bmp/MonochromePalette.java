/*
 * Supplies a one-bit palette of two colors, white at index 0 then black.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.bmp;

import java.awt.Color;

/**
 * Monochrome Color Palette
 */
public class MonochromePalette extends ColorPalette2 {
	private final int BITS_PER_PIXEL = 1;
	private Color[] colors = new Color[] { new Color(255, 255, 255), new Color(0, 0, 0) };

	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
	}

	public int getBitsPerPixel() {
		return BITS_PER_PIXEL;
	}

	/**
	 * Gives the clone its own copy of the colors array.
	 */
	public Object clone() {
		MonochromePalette creator = new MonochromePalette();
		this.copyTo(creator);
		return creator;
	}
}
