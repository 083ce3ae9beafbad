/*
 * Converts rows of 4-byte pixels laid out blue, green, red, then a fourth byte, into 3-byte red,
 * green, blue pixels. The first three bytes are reordered and the fourth is dropped. The
 * constructor only forwards its arguments to PixelConverter, turning the bounds into a rectangle
 * with toRectangle, and convert does the per-row work.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class BgrToRgbConverter extends PixelConverter
{
	public BgrToRgbConverter(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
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
			// Source rows start sourceStride bytes apart and target rows start targetOffsetIncRow
			// bytes apart, so either side may carry row padding.
			int sourceOffset = sourceOffsetInit + sourceStride * index;
			int targetOffset = targetOffsetInit + index * targetOffsetIncRow;

			int sourceOffsetCount = sourceOffset;
			// Each pass reads 4 bytes and writes 3, so a row of 10 pixels takes 40 source bytes
			// and fills 30 target bytes.
			for (int column = 0; column < sourceOffsetIncCol; column++)
			{
				byte blue = srcBuffer[sourceOffsetCount++];
				byte green = srcBuffer[sourceOffsetCount++];
				byte red = srcBuffer[sourceOffsetCount++];
				sourceOffsetCount++;

				dstBuffer[targetOffset++] = red;
				dstBuffer[targetOffset++] = green;
				dstBuffer[targetOffset++] = blue;
			}
		}
	}
}
