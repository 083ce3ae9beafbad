/*
 * Reads one packed ARGB pixel from a buffer. Coordinates outside the rectangle left..right by
 * top..bottom are first wrapped round to the opposite side. The channels come back through
 * one-element arrays, as 0..1 floats or 0..255 ints.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

public class WrapEdgeMode implements EdgeMode
{
	@Override
	public void sampleFloat(
					int x,
					int y,
					int leftOffset,
					int topOffset,
					int rightOffset,
					int bottomOffset,
					int rowStride,
					int[] buffer,
					float[] alpha,
					float[] red,
					float[] green,
					float[] blue)
	{
		// Horizontal wrapping uses rowStride as its period, and vertical wrapping uses the
		// rectangle height. For example, with left 0, right 10 and rowStride 10, x = -3 becomes 7
		// and x = 12 becomes 2.
		if (x < leftOffset)
		{
			int deltaW = leftOffset - x;
			x = deltaW > rowStride ? rightOffset - (deltaW % rowStride) : rightOffset - deltaW;
		}

		if (y < topOffset)
		{
			int deltaH = bottomOffset - topOffset;
			int deltaY = topOffset - y;
			y = deltaY > deltaH ? bottomOffset - (deltaY % deltaH) : bottomOffset - deltaY;
		}

		if (x >= rightOffset)
		{
			int deltaW = x - rightOffset;
			x = deltaW >= rowStride ? leftOffset + (deltaW % rowStride) : leftOffset + deltaW;
		}

		if (y >= bottomOffset)
		{
			int deltaH = bottomOffset - topOffset;
			int deltaY = y - bottomOffset;
			y = deltaY >= deltaH ? topOffset + (deltaY % deltaH) : topOffset + deltaY;
		}

		// The buffer is read with row length right - left. Bits 24..31 are alpha, 16..23 red,
		// 8..15 green and 0..7 blue.
		int pixel = buffer[(x - leftOffset) + (y - topOffset) * (rightOffset - leftOffset)];
		alpha[0] = ((pixel >> 24) & 0xFF) / 255f;
		red[0] = ((pixel >> 16) & 0xFF) / 255f;
		green[0] = ((pixel >> 8) & 0xFF) / 255f;
		blue[0] = (pixel & 0xFF) / 255f;
	}

	@Override
	public void sampleInt(
					int x,
					int y,
					int leftOffset,
					int topOffset,
					int rightOffset,
					int bottomOffset,
					int rowStride,
					int[] buffer,
					int[] alpha,
					int[] red,
					int[] green,
					int[] blue)
	{
		// Same wrapping as sampleFloat; only the output scale differs.
		if (x < leftOffset)
		{
			int deltaW = leftOffset - x;
			x = deltaW > rowStride ? rightOffset - (deltaW % rowStride) : rightOffset - deltaW;
		}

		if (y < topOffset)
		{
			int deltaH = bottomOffset - topOffset;
			int deltaY = topOffset - y;
			y = deltaY > deltaH ? bottomOffset - (deltaY % deltaH) : bottomOffset - deltaY;
		}

		if (x >= rightOffset)
		{
			int deltaW = x - rightOffset;
			x = deltaW >= rowStride ? leftOffset + (deltaW % rowStride) : leftOffset + deltaW;
		}

		if (y >= bottomOffset)
		{
			int deltaH = bottomOffset - topOffset;
			int deltaY = y - bottomOffset;
			y = deltaY >= deltaH ? topOffset + (deltaY % deltaH) : topOffset + deltaY;
		}

		int pixel = buffer[(x - leftOffset) + (y - topOffset) * (rightOffset - leftOffset)];
		alpha[0] = (pixel >> 24) & 0xFF;
		red[0] = (pixel >> 16) & 0xFF;
		green[0] = (pixel >> 8) & 0xFF;
		blue[0] = pixel & 0xFF;
	}
}
