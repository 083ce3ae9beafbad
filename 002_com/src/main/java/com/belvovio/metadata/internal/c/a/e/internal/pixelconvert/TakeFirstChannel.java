/*
 * Extracts the first byte of each 3-byte source pixel into a target row holding one byte per
 * pixel. The constructor forwards all arguments to PixelConverter.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class TakeFirstChannel extends PixelConverter
{
	public TakeFirstChannel(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel);
	}

	@Override
	protected void convert(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int sourceOffsetIncCol,
			int count, byte[] dstBuffer, int targetOffsetInit, int targetOffsetIncRow)
	{
		// Reads sourceOffsetIncCol pixels of each of count rows, from its offset and stride.
		for (int row = 0; row < count; row++)
		for (int i = sourceOffsetInit + row * sourceLineSize, end = i + sourceOffsetIncCol * 3, counter = targetOffsetInit + row * targetOffsetIncRow; i < end; i += 3)
		{
			// The source advances 3 bytes per pixel and the target 1 byte. A 4-pixel row therefore
			// reads bytes 0, 3, 6 and 9 from its start and writes 4 consecutive bytes.
			dstBuffer[counter++] = srcBuffer[i];
		}
	}
}
