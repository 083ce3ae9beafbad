/*
 * Converts inverted 8-bit CMYK pixels to 3-byte RGB in red, green, blue order. Each channel byte
 * is subtracted from 255 before CmykToRgb.convert, so a stored 0 counts as full ink.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

public class InvertedRgbConverter extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// CMYK to RGB888
		int[] rgb = new int[3];
		int[] cmyk = new int[4];

		// Iterate rows
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			// Row starts come from the row index times sourceRowStride and destLength, so padding
			// at the end of a row is skipped on both sides.
			int srcPtr = booleanArray + this.sourceRowStride * i;
			int dstPtr = booleanArray2 + destLength * i;
			for (int j = 0; j < pixelPacker; j++)
			{
				// Read pixel and invert
				cmyk[0] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[1] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[2] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[3] = 0xff - (data[srcPtr++] & 0xff);

				// Convert to RGB
				CmykToRgb.convert(cmyk, rgb);

				// Write out forward
				converterBase[dstPtr++] = (byte)rgb[0];
				converterBase[dstPtr++] = (byte)rgb[1];
				converterBase[dstPtr++] = (byte)rgb[2];
			}
		}
	}
}
