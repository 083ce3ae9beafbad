/*
 * Mutable int width and height, zero until set and stored without checks, so zero or negative
 * sizes pass through.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class Size2
{
	private int __width;
	private int __height;

	public int getWidth()
	{
		return this.__width;
	}

	public void setWidth(int width)
	{
		this.__width = width;
	}

	public int getHeight()
	{
		return this.__height;
	}

	public void setHeight(int height)
	{
		this.__height = height;
	}
}
