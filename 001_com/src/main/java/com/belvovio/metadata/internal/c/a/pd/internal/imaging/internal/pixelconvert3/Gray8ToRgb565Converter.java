/*
 * Builds each 2-byte output pixel from the first byte of a 2-byte source pixel, using that byte
 * for all three channels of Rgb16Util.packRgb555 and storing the result low byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/*
 * Convert grayscale (2 bytes per source pixel, first byte used) to packed 16-bit RGB
 */
class Gray8ToRgb565Converter extends PixelConverter
{
	private static final int bytesPerPixel = 2;
	@Override
	protected void convertRows(byte[] sourceData, int srcStride, int bitOffset, int width, int yCount, byte[] destData, int destIdx, int destStride)	
	{		
		for (int y = 0; y < yCount; y++)
		{
			int p = srcStride + y * sourceStride;
			int q = y * destStride + destIdx;

			for (int x = 0; x < width; x++)
			{
				byte g = sourceData[p];
				int raw = Rgb16Util.packRgb555(g, g, g);
				
				destData[q++] = (byte)(raw & 0xFF);
				destData[q++] = (byte)((raw & 0xFF00) >> 8);
				p += bytesPerPixel;
			}
		}
	}
}
