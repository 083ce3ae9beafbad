/*
 * Copies each four-byte source pixel into a three-byte destination pixel, keeping the first three
 * bytes in order and dropping the fourth.
 */
package com.aspose.tasks.private_.imageconvert;

public class Bgra32ToBgr24 extends ScanlineConverterBase
{

	@Override
	protected void convertRow(byte[] src, int sOffset, int sStride, int w, int h, byte[] dst, int dOffset,
			int dStride)
	{
		for (int y = 0; y < h; y++)
		{
			// Source rows advance by the inherited sourceStride field; the sStride argument is not
			// read.
			int is = sOffset + (y * sourceStride);
			int id = dOffset + (y * dStride);
			int isIdx = is;
			for (int x = 0; x < w; x++)
			{
				byte b = src[isIdx++];
				byte g = src[isIdx++];
				byte r = src[isIdx++];
				isIdx++; // skip alpha

				dst[id++] = b;
				dst[id++] = g;
				dst[id++] = r;
			}
		}
	}
}
