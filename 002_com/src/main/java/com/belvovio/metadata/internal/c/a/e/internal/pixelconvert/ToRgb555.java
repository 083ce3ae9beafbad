package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class ToRgb555 extends PixelConverter
{
	public ToRgb555(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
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

				// scales 0..255 down to 0..31
				double mul = (double) 0xFF / (double) 0x1F;
				// Divides by 255/31 and rounds half up. For example, 255 gives 31, 128 gives 16
				// (15.56 + .5), and 0 gives 0; the mask keeps 5 bits.
				int iRed = 0x1F & (int) ((red & 0xFF) / mul + .5);
				int iGreen = 0x1F & (int) ((green & 0xFF) / mul + .5);
				int iBlue = 0x1F & (int) ((blue & 0xFF) / mul + .5);

				// The third source byte takes bits 0–4, the second bits 5–9 and the first bits
				// 10–14, leaving bit 15 at 0. For example, 255, 255, 255 gives 0x7FFF.
				int rgb555 = (iBlue << 10) | (iGreen << 5) | iRed;
				// The low byte is written first, so 0x7FFF becomes FF then 7F.
				dstBuffer[targetOffset++] = (byte) (rgb555 & 0xff);
				dstBuffer[targetOffset++] = (byte) ((rgb555 & 0xff00) >> 8);
			}
		}
	}
}
