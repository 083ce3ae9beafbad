/*
 * Converts CMYK pixels into red, green, blue, alpha pixels with alpha fixed at 0xFF, locating each
 * source pixel through the source format's channel count rather than through a running index.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToRgbaStridedConverter extends PixelConverter
{
	@Override
	protected void convertLine(byte[] data, int dataStart, int bitOffset, int width, int height, byte[] result, int resultStart, int srcStride)
	{
		for (int y = 0; y < height; y++)
		{
			// Source and output row starts are both recomputed from y, so no offset carries over
			// from one row to the next.
			int rowStart = dataStart + sourceLineSize * y;
			int resultNdx = y * srcStride + resultStart;
			double c, m, y1, k;

			for (int x = 0; x < width; x++)
			{
				// With a 5-channel source, pixel x starts 5 * x bytes into the row, and the fifth
				// byte of each pixel is never read.
				int dataNdx = x * sourceFormat.getChannelsCount() + rowStart;

				c = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				m = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				y1 = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				k = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				result[resultNdx++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - c) * (1 - k)))));
				result[resultNdx++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - m) * (1 - k)))));
				result[resultNdx++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - y1) * (1 - k)))));
				result[resultNdx++] = (byte)0xFF;
			}
		}
	}
}
