/*
 * Copies three-byte pixels into four-byte pixels in the same byte order and appends an opaque 0xFF
 * alpha byte, row by row. PixelConverter supplies srcStride and calls convertRows with the offsets
 * and counts.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb24ToRgba32Converter extends PixelConverter
{
	public Rgb24ToRgba32Converter(int sourceWidth, int sourceHeight, int dstRowAlignment,
								  ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry,
								  ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment,
				sourceColorModel, srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcPixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstPixels, int dstOffset, int dstRowIndex)
	{
		// The outer loop runs numCols times, once per row, and the inner loop numRows times, once
		// per pixel; source rows are srcStride apart and destination rows dstRowIndex apart.
		for (int row = 0; row < numCols; row++)
		{
			int srcRowOffset = srcOffset + row * srcStride;
			int dstRowOffset = row * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			for (int col = 0; col < numRows; col++)
			{
				// For example, bytes 10, 20, 30 are written as 10, 20, 30, 255, so a row of n
				// pixels reads 3n bytes and writes 4n.
				byte R = srcPixels[srl++];
				byte G = srcPixels[srl++];
				byte B = srcPixels[srl++];

				dstPixels[dstRowOffset++] = R; // Red
				dstPixels[dstRowOffset++] = G; // Green
				dstPixels[dstRowOffset++] = B; // Blue
				dstPixels[dstRowOffset++] = (byte) 0xFF; // Alpha
			}
		}
	}
}
