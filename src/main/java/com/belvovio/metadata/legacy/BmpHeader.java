/*
 * Plain holder for five BMP header values. Public getters expose them, while package-private
 * setters leave filling them to code in this package, such as the BmpHeaderBuilder that BmpFormat
 * uses.
 */
package com.belvovio.metadata.legacy;

/** 
 A class representing a BMP header.
*/
@Deprecated
public final class BmpHeader
{
	/**
	 * Every field stays 0 until its setter runs.
	 */
	private int headerSize;
	private int bitsPerPixel;
	private int imageSize;
	private int planes;
	private int colorsImportant;
	
	public final int getHeaderSize()
	{
		return headerSize;
	}
	
	final void setHeaderSize(int value)
	{
		headerSize = value;
	}
	
	public final int getBitsPerPixel()
	{
		return bitsPerPixel;
	}
	
	final void setBitsPerPixel(int value)
	{
		bitsPerPixel = value;
	}
	
	public final int getImageSize()
	{
		return imageSize;
	}
	
	final void setImageSize(int value)
	{
		imageSize = value;
	}
	
	public final int getPlanes()
	{
		return planes;
	}
	
	final void setPlanes(int value)
	{
		planes = value;
	}
	
	public final int getColorsImportant()
	{
		return colorsImportant;
	}
	
	final void setColorsImportant(int value)
	{
		colorsImportant = value;
	}
}
