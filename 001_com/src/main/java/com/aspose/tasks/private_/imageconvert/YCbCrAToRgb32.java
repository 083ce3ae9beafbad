/*
 * Converts four-byte Y, Cb, Cr, alpha pixels into four-byte colour pixels, clamping each colour
 * channel to 0–255 and copying alpha unchanged.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class YCbCrAToRgb32 extends ScanlineConverterBase
{
	@Override
	protected void convertRow(byte[] src, int sOffset, int sStride, int w, int h, byte[] dst, int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			int isIdx = is;

			for (int x = 0; x < w; x++)
			{
				// read YCbCr and alpha
				byte py = src[isIdx++];
				byte pcb = src[isIdx++];
				byte pcr = src[isIdx++];
				byte a = src[isIdx++];

				// The constants 179.456, 135.45984 and 226.816 are the chroma coefficients times
				// 128, centring Cb and Cr.
				double r = (py & 0xff) + 1.402 * (pcr & 0xff) - 179.456;
				// Neutral chroma cancels out: Y = 128 with Cb = Cr = 128 gives r = 128 + 179.456 −
				// 179.456 = 128 and g = 128 − 44.04992 − 91.40992 + 135.45984 = 128.
				double g = (py & 0xff) - 0.34414 * (pcb & 0xff) - 0.71414 * (pcr & 0xff) +
						135.45984;
				double b = (py & 0xff) + 1.7718 * (pcb & 0xff) - 226.816;

				// Strong chroma pushes values out of range, e.g. Y = 255 with Cr = 255 gives r ≈
				// 433, so each channel is clamped before ColorRounding.toByte.
				dst[id++] = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(255.0, r))),
						14); // r
				dst[id++] = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(255.0, g))),
						14); // g
				dst[id++] = ColorRounding.toByte(
						(MathUtil.max(0.0,
								MathUtil.min(255.0, b))),
						14); // b
				dst[id++] = a; // alpha value
			}
		}
	}
}
