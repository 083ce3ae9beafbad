package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Compressed Image structure
 */
public final class EmfPlusCompressedImage extends EmfPlusBaseBitmapData
{
	/**
	 * Encoded image bytes, kept undecoded and stored by reference.
	 */
	private byte[] compressedImageData;
	
	/**
	 * A compressed bitmap, in PNG, JPEG, or other valid graphics format
	 */
	public byte[] getCompressedImageData() {return compressedImageData;}
	public void setCompressedImageData(byte[] value) {this.compressedImageData = value;}
}
