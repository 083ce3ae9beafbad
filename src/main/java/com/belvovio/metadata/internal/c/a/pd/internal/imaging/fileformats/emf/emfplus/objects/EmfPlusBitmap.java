package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Bitmap structure
 */
public final class EmfPlusBitmap extends EmfPlusBaseImageData
{
	/**
	 * Holds either uncompressed pixels or a compressed image, so callers must check the runtime
	 * subclass before using it. Null until set.
	 */
	private EmfPlusBaseBitmapData bitmapData;
	
	/**
	 * Bitmap data as an uncompressed bitmap or CompressedImage object
	 */
	public EmfPlusBaseBitmapData getBitmapData() {return bitmapData;}
	/**
	 * Stores the reference as given, with no check that it agrees with the pixel format or
	 * dimensions.
	 */
	public void setBitmapData(EmfPlusBaseBitmapData value) {this.bitmapData = value;}
	
	private int height;
	
	/**
	 * 4-byte INT. The image height in pixels
	 */
	public int getHeight() {return height;}
	public void setHeight(int value) {this.height = value;}
	
	/**
	 * Kept as a raw int, with no validation against known formats.
	 */
	private int pixelFormat;
	
	/**
	 * The pixel format of the bitmap
	 */
	public int getPixelFormat() {return pixelFormat;}
	public void setPixelFormat(int value) {this.pixelFormat = value;}
	
	/**
	 * Stride is in bytes per scan line, not pixels, so width times bytes per pixel can be smaller
	 * than this value.
	 */
	private int stride;
	
	/**
	 * The stride width (also called scan width) in bytes
	 */
	public int getStride() {return stride;}
	public void setStride(int value) {this.stride = value;}
	
	private int type;
	
	/**
	 * 4-byte INT with a value that specifies the object type
	 */
	public int getType() {return type;}
	public void setType(int value) {this.type = value;}
	
	private int width;
	
	/**
	 * 4-byte INT. The image width in pixels
	 */
	public int getWidth() {return width;}
	public void setWidth(int value) {this.width = value;}
}
