package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/*
 * Convert grayscale (2 bytes per source pixel, first byte used) to RGB 8-bits per channel
 */
class Gray16ToRgbConverter extends PixelConverter
{
	@Override
	protected void convertRows(byte[] sourceData, int srcStride, int bitOffset, int width, int yCount, byte[] destData, int destIdx, int destStride) 
	{
		// Only the first byte of each 2-byte source pixel is read and repeated into three output
		// channels.
		for (int y = 0; y < yCount; y++)
		{
			int p = srcStride + y * sourceStride;
			int q = y * destStride + destIdx;
			for (int x = 0; x < width; x++)
			{
				byte g = sourceData[p];
				destData[q++] = g;
				destData[q++] = g;
				destData[q++] = g;
				p += 2;
			}
		}
	}
}
