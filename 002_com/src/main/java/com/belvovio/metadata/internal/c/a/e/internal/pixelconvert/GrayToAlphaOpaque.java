/*
 * Expands each 3-byte source pixel into two target bytes: its first byte, then a constant -1,
 * which is 0xFF as an unsigned byte. The constructor forwards to PixelConverter, and convert
 * performs the row-by-row copy.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class GrayToAlphaOpaque extends PixelConverter
{
	public GrayToAlphaOpaque(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel);
	}

	@Override
	protected void convert(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int sourceOffsetIncCol,
			int count, byte[] dstBuffer, int targetOffsetInit, int targetOffsetIncRow)
	{
		// Walks sourceOffsetIncCol pixels of each of count rows, from its offset and stride,
		// writing two bytes per three source bytes.
		for (int row = 0; row < count; row++)
		for (int i = sourceOffsetInit + row * sourceLineSize, end = i + sourceOffsetIncCol * 3, counter = targetOffsetInit + row * targetOffsetIncRow; i < end; i += 3)
		{
			// Only the first byte of each source triple is read. Row starts come from
			// sourceLineSize and targetOffsetIncRow.
			dstBuffer[counter] = srcBuffer[i];
			// -1 is stored as 0xFF, so every second target byte is 255. For example, 5 pixels fill
			// 10 target bytes.
			dstBuffer[counter + 1] = -1;
			counter += 2;
		}
	}
}
