/*
 * Reads 16-bit little-endian 5-5-5 pixels, expands each field to a byte, and writes four bytes per
 * pixel. It uses the same inverted-channel formula as the CMYK converters, with fixed outputs when
 * all three bytes are 0 or all are 255.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class Rgb555ToCmyk extends ScanlineConverterBase
{
	@Override
	protected void convertRow(byte src[], int sOffset, int sStride, int w, int h, byte dst[], int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			for (int x = 0, ofs = 0; x < w; x++)
			{
				// ofs steps two bytes per pixel from the row start.
				int pixel = (src[is + ofs] & 0xff) | ((src[is + ofs + 1] & 0xff) << 8);

				byte r = ColorRounding.toByte( (8.225806451612904 * ((pixel & 0x7C00) >> 10)) + 0.5, 14);
				byte g = ColorRounding.toByte( (8.225806451612904 * ((pixel & 0x03E0) >> 5)) + 0.5, 14);
				byte v = ColorRounding.toByte( (8.225806451612904 * (pixel & 0x001f)) + 0.5, 14);

				// Only when all three expanded bytes are 0 could k below reach 1, so this branch
				// also keeps the division by (1.0 - k) away from zero.
				if (((v & 0xff) == 0x00) && ((g & 0xff) == 0x00) && ((r & 0xff) == 0x00))
				{
					dst[id++] = (byte) 0;
					dst[id++] = (byte) 0;
					dst[id++] = (byte) 0;

					dst[id++] = (byte) 0;
				}
				else if (((v & 0xff) == 0xff) && ((g & 0xff) == 0xff) && ((r & 0xff) == 0xff))
				{
					dst[id++] = (byte) 0xFF;
					dst[id++] = (byte) 0xFF;
					dst[id++] = (byte) 0xFF;

					dst[id++] = (byte) 0xFF;
				}
				else
				{
					double b = 1.0 - ((v & 0xff) / 255.0);
					double gg = 1.0 - ((g & 0xff) / 255.0);
					double rr = 1.0 - ((r & 0xff) / 255.0);

					// k is the smallest inverted channel, so 1 - k is the largest expanded byte
					// divided by 255.
					double k = MathUtil.min(MathUtil.min(MathUtil.min(1d, rr), gg), b);

					// Each of the first three outputs simplifies to 255 × (1 - rr) or its
					// counterpart, which is the expanded byte itself. Expanded bytes 255, 0, 0
					// give k = 0 and output 255, 0, 0, then 255 as the fourth byte.
					double rr2 = (1 - (rr - k) / (1.0 - k));
					double gg2 = (1 - (gg - k) / (1.0 - k));
					double bb2 = (1 - (b - k) / (1.0 - k));

					dst[id++] = ColorRounding.toByte( (MathUtil.max(0d,
							MathUtil.min(255d, 255d * rr2 * (1 - k)))), 14);
					dst[id++] = ColorRounding.toByte( (MathUtil.max(0d,
							MathUtil.min(255d, 255d * gg2 * (1 - k)))), 14);
					dst[id++] = ColorRounding.toByte( (MathUtil.max(0d,
							MathUtil.min(255d, 255d * bb2 * (1 - k)))), 14);
					dst[id++] = ColorRounding.toByte( (MathUtil.max(0d, MathUtil.min(255d, 255d * (1 - k)))), 14);
				}

				ofs += 2;
			}
		}
	}
}
