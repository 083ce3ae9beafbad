/*
 * Expands one-byte gray pixels into four bytes by running the gray level through an RGB-to-CMYK
 * formula with r, g and b all equal to it.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class Gray8ToCmyk extends ScanlineConverterBase
{

	@Override
	protected void convertRow(byte src[], int sOffset, int sStride, int w, int h, byte dst[], int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			for (int x = 0; x < w; x++)
			{
				// Source pixels are one byte each, so the byte at is + x is pixel x.
				byte gByte = src[is + x];

				double r = (gByte & 0xff) / 255.0;
				double g = (gByte & 0xff) / 255.0;
				double b = (gByte & 0xff) / 255.0;

				double k, y2, m, c;

				// With r = g = b, k equals gray/255, and c, m and y come out as 0 in both
				// branches, so a gray byte of 128 yields about 0, 0, 0, 128.
				k = MathUtil.min(MathUtil.min(MathUtil.min(1.0d, r), g), b);

				// Stops the division by (1.0 - k) when the pixel is at or very near 255.
				if (MathUtil.abs(k - 1.0) < 0.001)
				{
					c = 0.0;
					m = 0.0;
					y2 = 0.0;
				}
				else
				{
					c = (r - k) / (1.0 - k);
					m = (g - k) / (1.0 - k);
					y2 = (b - k) / (1.0 - k);
				}

				dst[id++] = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(
										255.0, 255.0 * c))),
						14); // c
				dst[id++] = ColorRounding.toByte((MathUtil.max(0.0,
						MathUtil.min(255.0, 255.0 * m))), 14); // m
				dst[id++] = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(255.0, 255.0 * y2))),
						14); // y
				dst[id++] = ColorRounding.toByte(
						(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * k))),
						14); // k
			}
		}
	}

}
