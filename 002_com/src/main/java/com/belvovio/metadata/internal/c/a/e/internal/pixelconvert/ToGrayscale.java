/*
 * Reduces each 4-byte pixel to one gray byte, computed as a weighted sum of its first three bytes;
 * the fourth byte is skipped. The constructor forwards to PixelConverter, and convert handles
 * count rows of sourceOffsetIncCol pixels.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class ToGrayscale extends PixelConverter
{
	private int stepSize = 4;

	public ToGrayscale(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel);
	}

	@Override
	protected void convert(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int sourceOffsetIncCol,
			int count, byte[] dstBuffer, int targetOffsetInit, int targetOffsetIncRow)
	{
		for (int index = 0; index < count; index++)
		{
			int sourceOffset = sourceOffsetInit + sourceStride * index;
			int targetOffset = targetOffsetInit + index * targetOffsetIncRow;

			int sourceOffsetCount = sourceOffset;
			for (int column = 0; column < sourceOffsetIncCol; column++)
			{
				byte blue = srcBuffer[sourceOffsetCount++];
				byte green = srcBuffer[sourceOffsetCount++];
				byte red = srcBuffer[sourceOffsetCount++];
				sourceOffsetCount++;

				// Uses the Rec. 709 luma weights, which sum to 1. For example, red 200, green 100
				// and blue 50 give 42.52 + 71.52 + 3.61 = 117.65.
				double gray = 0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF);
				// The value is truncated, not rounded, so 117.65 is stored as 117.
				dstBuffer[targetOffset++] = (byte) (int) gray;
			}
		}
	}
}
