package com.belvovio.metadata.internal.pdf.action2.pd.internal.bmp;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.mathBuilder;

import java.awt.Color;
import java.io.IOException;

/**
 * Palette Color
 */
public abstract class ColorPalette2 {
	private boolean bgrOrder = false;

	public abstract Color[] getColors();

	public abstract void setColors(Color[] colors);

	public abstract int getBitsPerPixel();
	
	public abstract Object clone();
	
	/**
	 * Writes palette to specified stream
	 * 
	 * @param s stream to write palette
	 */
	public void writeTo(mathBuilder s) throws IOException
	{
		Color[] colors = getColors();
		// A null colour array writes nothing.
		if(colors == null || colors.length < 0)
			return;
		
		for(Color clr : colors) {
			// A null entry still takes four zero bytes, keeping the entry count and later offsets
			// unchanged.
			if(clr == null)
				s.writeBytes(new byte[] { 0, 0, 0, 0 }, 0, 4);
			else {
				// Each entry is four bytes with a zero fourth byte; bgrOrder decides whether blue
				// or red comes first.
				if(bgrOrder) {
  					s.writeByte((byte)clr.getBlue());
					s.writeByte((byte)clr.getGreen());
					s.writeByte((byte)clr.getRed());
					s.writeByte((byte)0);
				}
				else {
					s.writeByte((byte)clr.getRed());
					s.writeByte((byte)clr.getGreen());
					s.writeByte((byte)clr.getBlue());
					s.writeByte((byte)0);
				}
			}
		}
	}
	
	/**
	 * Reverse an array of colors.
	 */
	public void reverse() {
		Color[] newColors = new Color[getColors().length];
		for(int c = 0; c < newColors.length; c++)
			newColors[newColors.length - c - 1] = getColors()[c]; 
		
		setColors(newColors);
			
	}
	
	/**
	 * Returns color by specified index
	 * 
	 * @param index index of color
	 */
	public Color getColor(int index) {
		// An index past the end yields null. A negative index is not checked and throws.
		if(index > getColors().length - 1)
			return null;
		
		return getColors()[index];
	}
	 
	/**
	 * Is palette in bgr order
	 */
	public boolean isBgrOrder() {
		return bgrOrder;
	}

	/**
	 * Sets whether to palette in bgr order
	 * @param bgrOrder the bgrOrder to set
	 */
	public void setBgrOrder(boolean bgrOrder) {
		this.bgrOrder = bgrOrder;
	}
	
	/**
	 * The target gets its own array; the Color objects in it are shared. A null colour array
	 * leaves the target unchanged.
	 */
	protected void copyTo(ColorPalette2 palette) {
		if(this.getColors() != null) {
			Color[] colors = new Color[this.getColors().length];
			System.arraycopy(this.getColors(), 0, colors, 0, this.getColors().length);
			palette.setColors(colors);
		}
	}
}
