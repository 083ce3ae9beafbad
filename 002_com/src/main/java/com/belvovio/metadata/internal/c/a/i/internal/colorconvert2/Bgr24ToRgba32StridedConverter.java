/*
 * Expands three-byte pixels to four bytes, reversing the order of the three colour bytes and
 * appending an alpha byte of 255, one row per outer iteration.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Bgr24ToRgba32StridedConverter extends PixelConverter
{
	public Bgr24ToRgba32StridedConverter(int sourceWidth, int sourceHeight, int dstRowAlignment,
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
			// Each row begins srcStride bytes after the previous one, so padding between source
			// rows is skipped; within a row, pixels are packed 3 bytes apart.
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			// Four bytes are written per pixel; for example, source bytes 10, 20, 30 become 30,
			// 20, 10, 255.
			for (int j = 0; j < numRows; j++)
			{
				byte B = srcpixels[srl++];
				byte G = srcpixels[srl++];
				byte R = srcpixels[srl++];

				dstpixels[dstRowOffset++] = R; // Red
				dstpixels[dstRowOffset++] = G; // Green
				dstpixels[dstRowOffset++] = B; // Blue
				dstpixels[dstRowOffset++] = (byte) 255; // Alpha
			}
		}
	}
}
