/*
 * Packs each 4-byte CMYK pixel into a 16-bit value with 5 bits per color and writes it low byte
 * first, so every output pixel takes two bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToRgb555Converter extends PixelConverter
{
	private static final int FIVE_BIT_MASK = 0x1F;
	/**
	 * Source pixels are always stepped by this fixed size, whatever channel count the source
	 * format reports.
	 */
	private static final int BYTES_PER_PIXEL = 4;

	@Override
	protected void convertLine(byte[] data, int dataStart, int bitOffset, int width, int height, byte[] result, int resultStart, int srcStride)
	{
		for (int y = 0; y < height; y++)
		{
			int dataNdx = dataStart + sourceLineSize * y;
			int resultNdx = y * srcStride + resultStart;

			for (int x = 0; x < width; x++)
			{
				int offset = x * BYTES_PER_PIXEL + dataNdx;
				double c = 1 - ((data[offset++] & 0xFF) / 255.0);
				double m = 1 - ((data[offset++] & 0xFF) / 255.0);
				double y1 = 1 - ((data[offset++] & 0xFF) / 255.0);
				double k = 1 - ((data[offset] & 0xFF) / 255.0);
				byte r = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - c) * (1 - k)))));
				byte g = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - m) * (1 - k)))));
				byte b = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - y1) * (1 - k)))));

				// scale each 8-bit component down to 5 bits (255 / 31)
				int res = FIVE_BIT_MASK & TypeConverter.toInt32((((double)(int)(b & 0xFF))) / 8.225806451612904 + 0.5);
				res = res | (FIVE_BIT_MASK & TypeConverter.toInt32((((double)(int)(g & 0xFF))) / 8.225806451612904 + 0.5)) << 5;
				res = res | (FIVE_BIT_MASK & TypeConverter.toInt32((((double)(int)(r & 0xFF))) / 8.225806451612904 + 0.5)) << 10;

				// Low byte first, so 0x4210 is written as 0x10 followed by 0x42.
				result[resultNdx++] = (byte)(res & 0xFF);
				result[resultNdx++] = (byte)((res & 0xFF00) >> 8);
			}
		}
	}
}
