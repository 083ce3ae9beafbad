package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

/**
 * Writes three bytes per pixel in B, G, R order from four inverted CMYK bytes.
 */
class BgrSwapConverter extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// CMYK to BGR888
		int srcScan = booleanArray;
		int[] rgb = new int[3];
		int[] cmyk = new int[4];

		// Iterate rows
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			int dstPtr = booleanArray2 + destLength * i;
			int srcPtr = srcScan;
			// Exactly four source bytes are read per pixel, so a fifth channel would misalign the
			// rest of the row.
			for (int j = 0; j < pixelPacker; j++)
			{
				// Read pixel and invert
				cmyk[0] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[1] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[2] = 0xff - (data[srcPtr++] & 0xff);
				cmyk[3] = 0xff - (data[srcPtr++] & 0xff);

				// Convert to RGB
				CmykToRgb.convert(cmyk, rgb);

				// Write out in reverse
				converterBase[dstPtr++] = (byte)rgb[2];
				converterBase[dstPtr++] = (byte)rgb[1];
				converterBase[dstPtr++] = (byte)rgb[0];
			}

			// Next source row
			srcScan += this.sourceRowStride;
		}
	}
}
