/*
 * Reduces three-byte pixels to one grey byte per pixel as a weighted sum: the third source byte is
 * weighted 0.2126, the second 0.7152 and the first 0.0722.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToGrayscaleConverter extends PixelConverter
{
	public RgbToGrayscaleConverter(int sourceWidth, int sourceHeight, int dstDepth,
								   ColorModel2 srcColorModel, ArrayEntry srcPixelArrayDataEntry,
								   ColorModel2 dstColorModel, int srcDepth)
	{
		super(sourceWidth, sourceHeight, dstDepth, srcColorModel,
				srcPixelArrayDataEntry.getArrayData(), dstColorModel, srcDepth);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		for (int i = 0; i < numCols; i++)
		{
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			for (int j = 0; j < numRows; j++)
			{
				byte B = srcpixels[srl++];
				byte G = srcpixels[srl++];
				byte R = srcpixels[srl++];

				// The weights sum to 1, so the result stays within 0..255. The cast truncates; for
				// example, bytes 0, 0, 100 give 21.26 and store 21.
				double CIEGray = (0.2126  * (R & 0xFF)) + (0.7152  * (G & 0xFF)) + (0.0722  * (B & 0xFF));

				dstpixels[dstRowOffset++] = (byte) CIEGray;
			}
		}
	}
}
