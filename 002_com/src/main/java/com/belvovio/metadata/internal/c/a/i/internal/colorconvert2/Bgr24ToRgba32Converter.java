/*
 * Expands three-byte pixels to four bytes. The source's third byte is written first, then the
 * second, then the first, followed by an opaque 0xFF alpha byte. PixelConverter drives the work
 * through convertRows, supplying srcStride and the row offsets.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Bgr24ToRgba32Converter extends PixelConverter
{
	public Bgr24ToRgba32Converter(int sourceWidth, int sourceHeight, int dstRowAlignment,
								  ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry,
								  ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel, srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcPixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstPixels, int dstOffset, int dstRowIndex)
	{
		for (int row = 0; row < numCols; row++)
		{
			int srcRowOffset = srcOffset + row * srcStride;
			// dstRowIndex serves as the destination row stride in bytes; with 4 output bytes per
			// pixel it must be at least 4 times the pixels per row, or rows overlap.
			int dstRowOffset = row * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			// The source advances 3 bytes per pixel and the destination 4, so a 10-pixel row reads
			// 30 bytes and writes 40.
			for (int col = 0; col < numRows; col++)
			{
				byte B = srcPixels[srl++];
				byte G = srcPixels[srl++];
				byte R = srcPixels[srl++];

				dstPixels[dstRowOffset++] = R; // Red
				dstPixels[dstRowOffset++] = G; // Green
				dstPixels[dstRowOffset++] = B; // Blue
				dstPixels[dstRowOffset++] = (byte) 0xFF; // Alpha
			}
		}
	}
}
