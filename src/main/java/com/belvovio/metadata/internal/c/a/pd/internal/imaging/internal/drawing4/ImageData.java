/*
 * Holds one image's pixel bytes, a separate alpha byte array, a compressed flag, and its width and
 * height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

public class ImageData
{
	private final byte[] data;
	private final byte[] alphaData;
	private final boolean compressed;
	private final int width;
	private final int height;

	/**
	 * Fields are final, and the getters return the arrays exactly as passed in. Nothing is
	 * checked, so nulls and any width or height are accepted.
	 */
	public ImageData(byte[] data, byte[] alphaData, boolean compressed, int width, int height)
	{
		this.data = data;
		this.alphaData = alphaData;
		this.compressed = compressed;
		this.width = width;
		this.height = height;
	}

	public byte[] getData()
	{
		return data;
	}

	public byte[] getAlphaData()
	{
		return alphaData;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
