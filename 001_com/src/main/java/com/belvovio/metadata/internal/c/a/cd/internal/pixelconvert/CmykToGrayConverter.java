/*
 * Converts 4-byte CMYK pixels to one gray byte each by first rebuilding clamped red, green and
 * blue values and then weighting them into a single luminance value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToGrayConverter extends PixelConverter
{
	@Override
	protected void convertLine(byte[] data, int dataStart, int bitOffset, int width, int height, byte[] result, int resultStart, int srcStride)
	{
		for (int y = 0; y < height; y++)
		{
			int dataNdx = dataStart + this.sourceLineSize * y;
			int resultNdx = y * srcStride + resultStart;

			for (int x = 0; x < width; x++)
			{
				double c = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				double m = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				double y1 = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				double k = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				// 1 - c equals the stored C byte over 255, so a C byte of 128 with a K byte of 255
				// gives r = 255 * 128/255 * 1 = 128.
				double r = (255.0 * (1 - c) * (1 - k));
				r = MathUtils.max(0.0, MathUtils.min(255.0, r));
				double g = (255.0 * (1 - m) * (1 - k));
				g = MathUtils.max(0.0, MathUtils.min(255.0, g));
				double b = (255.0 * (1 - y1) * (1 - k));
				b = MathUtils.max(0.0, MathUtils.min(255.0, b));

				// luminance from the RGB components
				result[resultNdx++] = TypeConverter.toByteWrapped((0.2126 * r + 0.7152 * g + 0.0722 * b));
			}
		}
	}
}
