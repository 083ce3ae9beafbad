/*
 * Returns a pixel byte ANDed with a per-position mask byte, placed in the top byte of an int,
 * within the header's rectangle. Positions outside the rectangle, or past the end of the mask,
 * give the header's flags byte.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

class MaskedPixelReader extends ChannelPixelReader
{
	protected int left;
	protected int top;
	protected int width;
	protected int height;
	private final int defaultValue;
	private final byte[] mask;

	MaskedPixelReader(byte[] pixels, byte[] mask, ImageHeader header)
	{
		data = pixels;
		this.mask = mask;
		left = header.getLeft();
		width = header.getRight() - this.left;
		top = header.getTop();
		height = header.getBottom() - this.top;
		defaultValue = (header.getFlags() & 0xff) << 24;
	}

	@Override
	public int getPixel(int x, int y, int index)
	{
		int endX = x - this.left;
		int endY = y - this.top;
		if (endX < 0 || endY < 0 || endX >= this.width || endY >= this.height)
		{
			return this.defaultValue;
		}

		int maskIndex = endY * this.width + endX;
		if (maskIndex >= this.mask.length)
		{
			return this.defaultValue;
		}

		// The pixel byte is read at the caller's index argument, while the mask byte comes from
		// the x,y position.
		return (this.data[index] & 0xff & (this.mask[maskIndex] & 0xff)) << 24;
	}
}
