/*
 * Reads the first three bytes of each pixel as C, M and Y and writes four output bytes. All-zero
 * and all-0xFF inputs take fixed outputs; other pixels get a K value from the smallest inverted
 * channel. Any extra source bytes are skipped according to sourceBitsPerPixel.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class CmykToRgba32 extends ScanlineConverterBase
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
				byte pC = src[isIdx++];
				byte pM = src[isIdx++];
				byte pY = src[isIdx++];

				// skip the bytes beyond the first three
				isIdx += (sourceBitsPerPixel - 24) / 8;

				double c, m, y2, k;
				double r, g, b;

				// This is the only case in which k below would reach 1, so this branch also keeps
				// the later division by (1.0 - k) away from zero.
				if (((pC & 0xff) == 0x00) && ((pM & 0xff) == 0x00) && ((pY & 0xff) == 0x00))
				{
					dst[id++] = (byte) 0;
					dst[id++] = (byte) 0;
					dst[id++] = (byte) 0;

					dst[id++] = (byte) 0;
				}
				else if (((pC & 0xff) == 0xff) && ((pM & 0xff) == 0xff) && ((pY & 0xff) == 0xff))
				{
					dst[id++] = (byte) 0xFF;
					dst[id++] = (byte) 0xFF;
					dst[id++] = (byte) 0xFF;

					dst[id++] = (byte) 0xFF;
				}
				else
				{
					c = (1d - ((pC & 0xff) / 255.0));
					m = (1d - ((pM & 0xff) / 255.0));
					y2 = (1d - ((pY & 0xff) / 255.0));

					// k is the smallest inverted channel, so 1 - k equals the largest of the three
					// source bytes divided by 255.
					k = MathUtil.min(MathUtil.min(MathUtil.min(1d, y2), m), c);

					// Algebraically 255 × (1 - (y2 - k)/(1 - k)) × (1 - k) is 255 × (1 - y2),
					// which is the pY byte itself. For pC=100, pM=200, pY=50 the output bytes are
					// about 50, 200, 100, then 200 as the fourth.
					r = MathUtil.max(0.0,
							(MathUtil.min(255.0, 255.0 * (1 - (y2 - k) / (1.0 - k)) * (1 - k))));
					g = MathUtil.max(0.0,
							(MathUtil.min(255.0, 255.0 * (1 - (m - k) / (1.0 - k)) * (1 - k))));
					b = MathUtil.max(0.0,
							(MathUtil.min(255.0, 255.0 * (1 - (c - k) / (1.0 - k)) * (1 - k))));

					dst[id++] = ColorRounding.toByte(r, 14);
					dst[id++] = ColorRounding.toByte(g, 14);
					dst[id++] = ColorRounding.toByte(b, 14);

					dst[id++] = ColorRounding.toByte(
							(MathUtil.max(0.0,
									(MathUtil.min(255.0, 255.0 * (1 - k))))),
							14);
				}
			}
		}
	}
}
