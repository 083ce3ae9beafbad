package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

/**
 * Writes one source byte per three, followed by an opaque 0xFF alpha byte.
 */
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
		// Walks the whole srcBuffer and ignores the offset and count parameters, so dstBuffer must
		// hold two bytes per three source bytes.
		int counter = 0;
		for (int i = 0; i < srcBuffer.length; i += 3)
		{
			dstBuffer[counter] = srcBuffer[i];
			// -1 is the byte 0xFF.
			dstBuffer[counter + 1] = -1;
			counter += 2;
		}
	}
}
