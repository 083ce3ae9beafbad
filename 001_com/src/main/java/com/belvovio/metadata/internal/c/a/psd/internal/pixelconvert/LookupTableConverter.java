/*
 * Converts inverted 8-bit CMYK pixels to 3 output bytes. It first maps each pixel to RGB with
 * CmykToRgb.convert, then mixes the three components through lookupTable, which is read as
 * consecutive 256-entry segments indexed by component value. Each output byte is the sum of three
 * table entries shifted right by 16 and cast to byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class LookupTableConverter extends TableConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// CMYK to RGB, then mixed through the lookup table
		int[] rgb = new int[3];
		int[] cmyk = new int[4];
		int channelsCount = this.sourceFormat.getChannelsCount();

		// Iterate rows
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			int srcPtr = booleanArray + this.sourceRowStride * i;
			int dstPtr = booleanArray2 + destLength * i;
			// The pixel start is recomputed from j times the source channel count, so sources with
			// more than four channels skip their extra bytes. srcPtr itself stays at the row
			// start.
			for (int j = 0; j < pixelPacker; j++)
			{
				// Update position
				int basePos = j * channelsCount + srcPtr;

				// Read pixel and invert
				cmyk[0] = 0xff - (data[basePos++] & 0xff);
				cmyk[1] = 0xff - (data[basePos++] & 0xff);
				cmyk[2] = 0xff - (data[basePos++] & 0xff);
				cmyk[3] = 0xff - (data[basePos] & 0xff);

				// Convert to RGB
				CmykToRgb.convert(cmyk, rgb);

				// Write out forward
				converterBase[dstPtr++] = (byte)((lookupTable[rgb[0] + 0] + lookupTable[rgb[1] + 256] + lookupTable[rgb[2] + (256 * 2)]) >> 16);
				converterBase[dstPtr++] = (byte)((lookupTable[rgb[0] + (256 * 3)] + lookupTable[rgb[1] + (256 * 4)] + lookupTable[rgb[2] + (256 * 5)]) >> 16);
				converterBase[dstPtr++] = (byte)((lookupTable[rgb[0] + (256 * 5)] + lookupTable[rgb[1] + (256 * 6)] + lookupTable[rgb[2] + (256 * 7)]) >> 16);
			}
		}
	}
}
