/*
 * Reduces four-byte pixels to one grey byte each. The first three bytes are read as B, G, R and
 * the fourth is skipped, with weights 0.0722, 0.7152 and 0.2126 that sum to 1.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToGrayscaleConverter extends PixelConverter
{
	public Rgba32ToGrayscaleConverter(int sourceWidth, int sourceHeight, int dstRowAlignment, ColorModel2 sourceColorModel,
									  ArrayEntry srcPixelArrayDataEntry, ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel, srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		for (int i = 0; i < numCols; i++)
		{
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			// The source advances 4 bytes per pixel and the destination 1, so a 10-pixel row reads
			// 40 bytes and writes 10.
			for (int j = 0; j < numRows; j++)
			{
				byte B = srcpixels[srl++];
				byte G = srcpixels[srl++];
				byte R = srcpixels[srl++];

				// Skip the alpha component
				srl++;

				// The cast truncates; for example, bytes 0, 100, 0 with any fourth byte give 71.52
				// and store 71.
				double CIEGray = (0.2126 * (R & 0xFF)) +
						(0.7152 * (G & 0xFF)) +
						(0.0722 * (B & 0xFF));

				dstpixels[dstRowOffset++] = (byte) CIEGray;
			}
		}
	}
}
