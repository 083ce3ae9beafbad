/*
 * Turns each 4-byte pixel into two bytes: a gray value from the first three bytes, then the fourth
 * byte unchanged. A row of n pixels therefore writes 2n bytes. The constructor forwards to
 * PixelConverter.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class ToGrayscaleAlpha extends PixelConverter
{
	public ToGrayscaleAlpha(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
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
				byte alpha = srcBuffer[sourceOffsetCount++];

				// For example, blue 0, green 0 and red 255 give 0.2126 × 255 = 54.213, which the
				// cast stores as 54.
				double gray = 0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF);
				dstBuffer[targetOffset++] = (byte) (int) gray;
				// The fourth source byte is written after the gray byte, so each target pair is
				// gray first, then that byte.
				dstBuffer[targetOffset++] = alpha;
			}
		}
	}
}
