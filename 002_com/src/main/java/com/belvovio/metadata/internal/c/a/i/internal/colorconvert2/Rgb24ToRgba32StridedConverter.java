/*
 * Copies three-byte pixels into four-byte pixels with alpha 255, keeping the colour byte order.
 * Each pixel's source position is recomputed from its index within the row rather than carried by
 * a running pointer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb24ToRgba32StridedConverter extends PixelConverter
{
	public Rgb24ToRgba32StridedConverter(int sourceWidth, int sourceHeight, int dstRowAlignment,
										 ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry,
										 ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel, srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		for (int i = 0; i < numCols; i++)
		{
			// Rows begin srcStride bytes apart, so the source may carry padding at the end of each
			// row.
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;

			for (int j = 0; j < numRows; j++)
			{
				// The pixel at index j starts 3*j bytes into its row, so j = 4 reads bytes 12, 13
				// and 14; the destination pointer instead advances 4 bytes per pixel.
				int srcRowWiseOffset = (j * 3) + srcRowOffset;

				byte R = srcpixels[srcRowWiseOffset++];
				byte G = srcpixels[srcRowWiseOffset++];
				byte B = srcpixels[srcRowWiseOffset];

				dstpixels[dstRowOffset++] = R; // Red
				dstpixels[dstRowOffset++] = G; // Green
				dstpixels[dstRowOffset++] = B; // Blue
				dstpixels[dstRowOffset++] = (byte) 255; // Alpha
			}
		}
	}
}
