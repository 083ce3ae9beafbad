/*
 * Packs four-byte pixels into 16-bit little-endian values with five bits per channel, ignoring the
 * fourth source byte.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.rounding.ColorRounding;

public class Rgb32ToRgb555 extends ScanlineConverterBase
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
				int pos = is + x * 4;
				byte r = src[pos++];
				byte g = src[pos++];
				byte b = src[pos];

				// The third source byte goes to bits 10–14, the second to bits 5–9 and the first
				// to bits 0–4. 255 / 8.2258… + 0.5 is about 31.5 before ColorRounding.toInt, and &
				// 0x1f keeps five bits.
				int p = ((ColorRounding.toInt((b & 0xff) / 8.225806451612904 + 0.5,
						14) & 0x1f) << 10) | ((ColorRounding.toInt((g & 0xff) / 8.225806451612904 + 0.5,
								14) & 0x1f) << 5) |
						(ColorRounding.toInt((r & 0xff) / 8.225806451612904 + 0.5,
								14) & 0x1f);

				// The low byte is written first, so p = 0x7FFF becomes 0xFF then 0x7F.
				dst[id++] = (byte) (p & 0xff);
				dst[id++] = (byte) ((p & 0xff00) >> 8);
			}
		}
	}

}
