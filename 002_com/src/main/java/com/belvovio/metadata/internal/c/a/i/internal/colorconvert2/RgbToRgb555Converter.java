/*
 * Packs three-byte pixels into 16-bit values with five bits per component, written low byte first,
 * so each output row holds two bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToRgb555Converter extends PixelConverter
{
	public RgbToRgb555Converter(int sourceWidth, int sourceHeight, int dstRowAlignment,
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
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;

			for (int j = 0; j < numRows; j++)
			{
				// Dividing by this constant and adding 0.5 rounds each byte into 0..31: 0 gives 0,
				// 128 gives 16, and 255 gives 31.
				int bb = (int) ((srcpixels[(j * 3) + srcRowOffset] & 0xff) / 8.225806451612904 + 0.5);
				int gb = (int) ((srcpixels[(j * 3) + srcRowOffset + 1] & 0xff) / 8.225806451612904 + 0.5);
				int rb = (int) ((srcpixels[(j * 3) + srcRowOffset + 2] & 0xff) / 8.225806451612904 + 0.5);

				// The first source byte fills bits 0 to 4, the second bits 5 to 9 and the third
				// bits 10 to 14, leaving bit 15 at 0; for example, bytes 255, 0, 0 give 0x001F,
				// written as 0x1F then 0x00.
				int rgb = bb & 0x1f;
				rgb |= (gb & 0x1f) << 5;
				rgb |= (rb & 0x1f) << 10;

				dstpixels[dstRowOffset++] = (byte) (rgb & 0x00ff);
				dstpixels[dstRowOffset++] = (byte) ((rgb & 0xff00) >> 8);
			}
		}
	}
}
