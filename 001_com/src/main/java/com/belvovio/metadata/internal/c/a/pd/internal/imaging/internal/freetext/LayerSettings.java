/*
 * Mutable holder of a layer's edges, width, height, opacity, a size value and an int pixel array;
 * the second constructor fills every field except data from a layer and a bounds rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class LayerSettings
{
	private int top;

	public int getTop()
	{
		return top;
	}

	public void setTop(int value)
	{
		top = value;
	}

	private int left;

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int value)
	{
		left = value;
	}

	private int right;

	public int getRight()
	{
		return right;
	}

	public void setRight(int value)
	{
		right = value;
	}

	private int bottom;

	public int getBottom()
	{
		return bottom;
	}

	public void setBottom(int value)
	{
		bottom = value;
	}

	private int width;

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	private int height;

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		height = value;
	}

	private byte opacity;

	public byte getOpacity()
	{
		return opacity;
	}

	public void setOpacity(byte value)
	{
		opacity = value;
	}

	private long size;

	public long getSize()
	{
		return size;
	}

	public void setSize(long value)
	{
		size = value;
	}

	private int[] data;

	public int[] getData()
	{
		return data;
	}

	public void setData(int[] value)
	{
		data = value;
	}

	public LayerSettings() { }

	public LayerSettings(PsdLayer layer, Rectangle2 layerBounds)
	{
		this.top = layer.getLeft();
		this.right = layer.getTop();
		this.bottom = layer.getBottom();
		this.left = layer.getRight();
		// Width and height come from layerBounds, not from the stored edges.
		this.width = layerBounds.getWidth();
		this.height = layerBounds.getHeight();
		this.opacity = layer.getOpacity();
		// size is filled from the layer's stamp; data stays null until setData is called.
		this.size = layer.getStamp();
	}
}
