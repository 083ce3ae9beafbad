/*
 * Handles two 16-bit layouts, 5-5-5 and 5-6-5, each expanding little-endian pixels to four bytes
 * with a fixed 0xFF fourth byte.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.rounding.ColorRounding;

public class Rgb16ToBgra32 extends Rgb16ConverterBase
{
	@Override
	protected void convertRowRgb555(byte[] src, int sOffset, int sStride, int w, int h, byte[] dst, int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			for (int x = 0; x < w; x++)
			{
				int pos = is + x * 2;
				// The first byte in memory is the low half of the pixel.
				int pixel = (src[pos] & 0xff) | ((src[pos + 1] & 0xff) << 8);

				// Each five-bit field is scaled so that 31 reaches about 255.5 (31 × 8.2258… +
				// 0.5) and 0 gives 0.5, before ColorRounding.toByte.
				byte b = ColorRounding.toByte(
						(8.225806451612904 * ((pixel & 0x7C00) >> 10)) + 0.5,
						14);
				byte g = ColorRounding.toByte(
						(8.225806451612904 * ((pixel & 0x03E0) >> 5)) + 0.5,
						14);
				byte v = ColorRounding.toByte((8.225806451612904 * (pixel & 0x001f)) + 0.5,
						14);

				// Output order is the low five bits, then the middle field, then the top field,
				// whatever the variable names suggest.
				dst[id++] = (byte) v;
				dst[id++] = (byte) g;
				dst[id++] = (byte) b;
				dst[id++] = (byte) 0xff;
			}
		}
	}

	@Override
	protected void convertRowRgb565(byte[] src, int sOffset, int sStride, int w, int h, byte[] dst, int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			for (int x = 0; x < w; x++)
			{
				int pos = is + x * 2;
				int pixel = (src[pos] & 0xff) | ((src[pos + 1] & 0xff) << 8);

				// The six-bit middle field uses a smaller factor, so 63 × 4.0476… + 0.5 also comes
				// to about 255.5.
				byte b = ColorRounding.toByte((8.225806451612904 * ((pixel & 0xF800) >> 11)) + 0.5, 14);
				byte g = ColorRounding.toByte(
						(4.0476190476190474 * ((pixel & 0x07E0) >> 5)) + 0.5, 14);
				byte v = ColorRounding.toByte((8.225806451612904 * (pixel & 0x001f)) + 0.5, 14);

				dst[id++] = (byte) v;
				dst[id++] = (byte) g;
				dst[id++] = (byte) b;
				dst[id++] = (byte) 0xff;
			}
		}
	}
}
