/*
 * Converts rows of 4-byte CMYK pixels into 3-byte pixels written in blue, green, red order;
 * because each channel is turned into 1 - byte/255 and then back into 1 - that value, every output
 * byte works out to the stored channel byte times the stored K byte divided by 255.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToBgrConverter extends PixelConverter
{
	@Override
	protected void convertLine(byte[] data, int dataStart, int bitOffset, int width, int height, byte[] result, int resultStart, int srcStride)
	{
		int rowStart = dataStart;
		for (int y = 0; y < height; y++)
		{
			// Output rows step by the stride that convert passes in, while the source row start
			// advances by sourceLineSize at the end of each row, so source rows may carry padding.
			int resultNdx = y * srcStride + resultStart;
			int dataNdx = rowStart;

			for (int x = 0; x < width; x++)
			{
				double c = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				double m = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				double y1 = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				double k = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				result[resultNdx++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - y1) * (1 - k)))));
				result[resultNdx++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - m) * (1 - k)))));
				result[resultNdx++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - c) * (1 - k)))));
			}

			rowStart += sourceLineSize;
		}
	}
}
