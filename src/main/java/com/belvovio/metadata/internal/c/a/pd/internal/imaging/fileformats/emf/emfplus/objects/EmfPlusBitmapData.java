package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Uncompressed Bitmap structure
 */
public final class EmfPlusBitmapData extends EmfPlusBaseBitmapData
{
	/**
	 * Optional, so null is a valid state and callers must handle it.
	 */
	private EmfPlusPalette colors;
	
	/**
	 * An optional palette for the bitmap
	 */
	public EmfPlusPalette getColors() {return colors;}
	public void setColors(EmfPlusPalette value) {this.colors = value;}
	
	private byte[] pixelData;
	
	/**
	 * A variable-length field of pixels, arranged as defined by the containing EmfPlusBitmap object
	 */
	public byte[] getPixelData() {return pixelData;}
	/**
	 * Stores the caller's array without copying, so later changes to it show through.
	 */
	public void setPixelData(byte[] value) {this.pixelData = value;}
}
