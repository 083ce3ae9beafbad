/*
 * Converts four-channel pixels to three output bytes in two stages. First, rounded r, g, b bytes
 * are built from each pixel's C, M, Y and K bytes. Those bytes then index the inherited yccTable,
 * and the entries are summed for each output channel. Source pixels are located with
 * SampleSettings.getBytesPerPixel(), so any bytes past the first four in a pixel are skipped.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class CmykToRgbLut extends YccTableBase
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
				int isIdx = is + (x * SampleSettings.getBytesPerPixel());

				double c = 1.0 - (src[isIdx++] & 0xff) / 255.0;
				double m = 1.0 - (src[isIdx++] & 0xff) / 255.0;
				double y2 = 1.0 - (src[isIdx++] & 0xff) / 255.0;
				double k = 1.0 - (src[isIdx++] & 0xff) / 255.0;

				// As in the other CMYK paths the inversion cancels out, so pr is about 255 ×
				// (C/255) × (K/255) before rounding.
				byte pr = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)))),
						14);
				byte pg = ColorRounding.toByte(
						((MathUtil.max(0.0,
								MathUtil.min(255.0, 255.0 * (1.0 - m) * (1.0 - k))))),
						14);
				byte pb = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(255.0, 255.0 * (1.0 - y2) * (1.0 - k)))),
						14);

				// Each term picks a 256-entry section of yccTable by its offset and uses the
				// colour byte as the index within it; the three entries are summed and shifted
				// right by 16, keeping only the bits above the low 16.
				dst[id++] = (byte) (((yccTable[0x000 + (pr & 0xff)] +
						yccTable[0x100 + (pg & 0xff)] + yccTable[0x200 + (pb & 0xff)]) >> 16));
				dst[id++] = (byte) (((yccTable[0x300 + (pr & 0xff)] +
						yccTable[0x400 + (pg & 0xff)] + yccTable[0x500 + (pb & 0xff)]) >> 16));
				dst[id++] = (byte) (((yccTable[0x500 + (pr & 0xff)] +
						yccTable[0x600 + (pg & 0xff)] + yccTable[0x700 + (pb & 0xff)]) >> 16));
			}
		}
	}
}
