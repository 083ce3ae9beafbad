package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

/**
 * Writes four bytes per pixel as B, G, R, alpha from inverted CMYK plus an optional fifth alpha
 * byte.
 */
class BgrAlphaConverter extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// Source has an alpha channel
		boolean hasAlpha = (this.sourceFormat.getChannelsCount() == 5);

		// CMYK to BGR888 plus alpha
		int[] rgb = new int[3];
		int[] cmyk = new int[4];

		// Iterate rows
		int srcPtr;
		int dstPtr;
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			srcPtr = booleanArray + this.sourceRowStride * i;
			dstPtr = booleanArray2 + destLength * i;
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

				// Copy source alpha if present, else opaque
				converterBase[dstPtr++] = hasAlpha ? (byte)data[srcPtr++] : -1;
			}
		}
	}
}
