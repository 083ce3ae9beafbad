package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/*
 * Convert 8-bit grayscale with alpha to 8-bits per channel, alpha valus is discarded.
 */
class GrayAlphaToRgbConverter extends PixelConverter
{
	/**
	 * Source is 2 bytes per pixel (gray then alpha); the alpha byte is skipped and gray copied to
	 * all three channels.
	 */
	@Override
	protected void convertRows(byte[] srcBytes, int srcOffset, int srcBitOffset, int width, int yCount, byte[] destData, int dstIdx, int dstStride) 
	{
		for (int y = 0; y < yCount; y++) 
		{
			int p = srcOffset + y * sourceStride;
			int q = y * dstStride + dstIdx;
			for (int x = 0; x < width; x++)
			{
				byte g = srcBytes[p++];
				p++;
				destData[q++] = g;
				destData[q++] = g;
				destData[q++] = g;
			}
		}
	}
}
