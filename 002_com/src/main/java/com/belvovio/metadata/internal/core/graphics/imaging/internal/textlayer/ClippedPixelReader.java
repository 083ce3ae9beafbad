/*
 * Reads one byte per pixel from a row-major array that covers the mask's rectangle, and returns it
 * in the top byte of an int; positions outside the rectangle get the mask's flags byte in that top
 * byte instead.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

class ClippedPixelReader extends ChannelPixelReader
{
	private final int left;
	private final int top;
	private final int width;
	private final int height;
	private final int defaultValue;

	ClippedPixelReader(byte[] array, ImageHeader mask)
	{
		data = array;
		this.left = mask.getLeft();
		this.width = mask.getRight() - this.left;
		this.top = mask.getTop();
		this.height = mask.getBottom() - this.top;
		this.defaultValue = (mask.getFlags() & 0xff) << 24;
	}

	@Override
	public int getPixel(int x, int y, int channel)
	{
		int endX = x - this.left;
		int endY = y - this.top;
		if (endX < 0 || endY < 0 || endX >= this.width || endY >= this.height)
		{
			return this.defaultValue;
		}
		// For example, with left 10, right 20 and top 0 the width is 10, so pixel (12,3) reads
		// index 3*10+2 = 32.
		int index = (endY * this.width) + endX;
		return (this.data[index] & 0xff) << 24;
	}
}
