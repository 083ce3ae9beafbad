/*
 * Mutable pair of int coordinates, zero until set; TileHeader keeps an array of them.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class Point2
{
	private int __x;
	private int __y;

	public int getX()
	{
		return this.__x;
	}

	public void setX(int x)
	{
		this.__x = x;
	}

	public int getY()
	{
		return this.__y;
	}

	public void setY(int y)
	{
		this.__y = y;
	}
}
