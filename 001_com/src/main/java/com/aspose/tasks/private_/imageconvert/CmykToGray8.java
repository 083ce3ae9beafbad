/*
 * Turns four-byte CMYK pixels into two-byte pixels: a weighted gray value followed by an opaque
 * 0xFF byte, with source rows stepped by the inherited sourceStride.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class CmykToGray8 extends ScanlineConverterBase
{
	@Override
	protected void convertRow(byte src[], int sOffset, int sStride, int w, int h, byte dst[], int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			int isIdx = is;

			for (int x = 0; x < w; x++)
			{
				// Each channel is inverted here and inverted back below, so in raw bytes r is 255
				// × (C/255) × (K/255); all four bytes at 255 give r = g = b = 255.
				double c = 1.0 - (src[isIdx++] & 0xff) / 255.0;
				double m = 1.0 - (src[isIdx++] & 0xff) / 255.0;
				double y2 = 1.0 - (src[isIdx++] & 0xff) / 255.0;
				double k = 1.0 - (src[isIdx++] & 0xff) / 255.0;

				double r = MathUtil.max(0.0,
						(MathUtil.min(255.0, 255.0 * (1.0 - c) * (1.0 - k))));
				double g = MathUtil.max(0.0,
						(MathUtil.min(255.0, 255.0 * (1.0 - m) * (1.0 - k))));
				double b = MathUtil.max(0.0,
						(MathUtil.min(255.0, 255.0 * (1.0 - y2) * (1.0 - k))));

				// The three weights sum to 1.0, so equal r, g and b keep their level, e.g. 255
				// stays 255 before ColorRounding.toByte.
				dst[id++] = ColorRounding.toByte(
						(0.2126 * r) + (0.7152 * g) + (0.0722 * b),
						14);

				dst[id++] = (byte) 0xFF; // full alpha
			}
		}
	}
}
