/*
 * Reorders 24-bit pixels, row by row, from a source byte array into a destination array. In each
 * three-byte pixel the first and third bytes swap places and the middle byte is copied as is. The
 * base PixelConverter supplies srcStride and calls convertRows with the offsets and counts.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Bgr24ToRgb24Converter extends PixelConverter
{
	public Bgr24ToRgb24Converter(int sourceWidth, int sourceHeight, int dstRowAlignment,
								 ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry,
								 ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel, srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		// The outer loop runs numCols times, once per row, and the inner loop runs numRows times,
		// once per pixel, so numCols 2 and numRows 4 convert 8 pixels.
		for (int row = 0; row < numCols; row++)
		{
			int srcRowOffset = srcOffset + row * srcStride;
			// Destination rows start dstRowIndex bytes apart, while source rows start srcStride
			// bytes apart.
			int dstRowOffset = row * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			for (int col = 0; col < numRows; col++)
			{
				byte B = srcpixels[srl++];
				byte G = srcpixels[srl++];
				byte R = srcpixels[srl++];

				dstpixels[dstRowOffset++] = R; // Red
				dstpixels[dstRowOffset++] = G; // Green
				dstpixels[dstRowOffset++] = B; // Blue
			}
		}
	}
}
