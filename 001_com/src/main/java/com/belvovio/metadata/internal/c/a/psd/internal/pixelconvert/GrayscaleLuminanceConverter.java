/*
 * Converts inverted 8-bit CMYK pixels to one grey byte each. The bytes are inverted, mapped
 * through CmykToRgb.convert and combined as 2126 R + 7152 G + 722 B, then divided by 10000 with
 * halves rounded up. Because the weights sum to 10000, white (255, 255, 255) stays 255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class GrayscaleLuminanceConverter extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		int[] rgb = new int[3];
		int[] cmyk = new int[4];
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			// Each row start is computed from the row index, with sourceRowStride for the source
			// and destLength for the destination.
			int srcPtr = booleanArray + this.sourceRowStride * i;
			int dstPtr = booleanArray2 + destLength * i;
			for (int j = 0; j < pixelPacker; j++)
			{
				cmyk[0] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[1] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[2] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[3] = 0xff - (data[srcPtr++] & 0xff);

				// Convert to RGB
				CmykToRgb.convert(cmyk, rgb);

				// Weighted luminance, scaled by 10000
				int lum = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];

				// Divide by 10000, rounding half up
				converterBase[dstPtr++] = (byte)(lum / 10000 + (lum % 10000 >= 5000 ? 1 : 0));
			}
		}
	}
}
