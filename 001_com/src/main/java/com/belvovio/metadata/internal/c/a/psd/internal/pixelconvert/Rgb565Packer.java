/*
 * Converts inverted 8-bit CMYK pixels to 2-byte 16-bit RGB. The bytes are inverted, mapped through
 * CmykToRgb.convert, packed by Rgb565.pack and written low byte first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class Rgb565Packer extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// CMYK to RGB565
		int[] rgb = new int[3];
		int[] cmyk = new int[4];

		// Iterate rows
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			int srcPtr = booleanArray + this.sourceRowStride * i;
			int dstPtr = booleanArray2 + destLength * i;
			for (int j = 0; j < pixelPacker; j++)
			{
				// Read pixel and invert
				cmyk[0] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[1] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[2] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[3] = 0xff - (data[srcPtr++] & 0xff);

				// Convert to RGB & encode to 565 format
				CmykToRgb.convert(cmyk, rgb);
				int val = Rgb565.pack(rgb[0], rgb[1], rgb[2]);

				// Write out Little-Endian
				converterBase[dstPtr++] = (byte)(val & 0xff);
				// Masking with 0xff00 before the shift keeps only bits 8 to 15; for example val
				// 0xF81F writes 0x1F and then 0xF8.
				converterBase[dstPtr++] = (byte)((val & 0xff00) >> 8);
			}
		}
	}
}
