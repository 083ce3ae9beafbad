package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/*
 * Convert grayscale (2 bytes per source pixel, first byte used) to RGBA 8-bits per channel, alpha value is 255.
 */
class Gray16ToRgbaConverter extends PixelConverter 
{
	@Override
	protected void convertRows(byte[] sourceData, int srcStride, int bitOffset, int width, int yCount, byte[] destData, int destIdx, int destStride) 
	{
		// Only the first byte of each 2-byte source pixel is read; the fourth output byte is
		// opaque alpha 255.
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
				destData[q++] = (byte)255;
				p += 2;
			}
		}
	}
}
