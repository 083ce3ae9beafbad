package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Blend Colors subtype
 */
public final class EmfPlusBlendColors extends EmfPlusBlendBase
{
	/**
	 * Each entry is a packed 32-bit ARGB value, so alpha occupies the top byte.
	 */
	private int[] blendArgb32Colors;
	
	/**
	 * A sequence of colors in a 32-bit ARGB format
	 */
	public int[] getBlendArgb32Colors() {return blendArgb32Colors;}
	/**
	 * Keeps the caller's array without copying or checking its length against the positions.
	 */
	public void setBlendArgb32Colors(int[] value) {this.blendArgb32Colors = value;}
}
