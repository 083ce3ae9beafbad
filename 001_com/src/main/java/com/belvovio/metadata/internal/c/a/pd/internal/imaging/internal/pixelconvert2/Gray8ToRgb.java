/*
 * Copies each 8-bit gray byte three times into a 3-byte destination pixel. Rows start srcLineSize
 * apart in the source and destLineBits apart in the destination.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 8bpp gray to 24bpp rgb
 */
public class Gray8ToRgb extends PixelConverterBase
{
	public Gray8ToRgb(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat,
			Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte)
	{
		super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat,
				sourceLastLineByte);
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination,
			int destOffset, int destLineBits)
	{
		for (int y = 0; y < height; ++y)
		{
			int spos = sourceOffset + y * srcLineSize;
			int opos = ((y * destLineBits) + destOffset);
			for (int x = 0; x < width; ++x)
			{
				// Source pixels are one byte each, so pixel x sits at spos + x. Its output
				// occupies opos through opos + 2, for example bytes 6 to 8 when x is 2 and the row
				// starts at 0.
				byte g = source[x + spos];

				destination[opos++] = g;
				destination[opos++] = g;
				destination[opos++] = g;
			}
		}
	}
}
