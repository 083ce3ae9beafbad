/*
 * Widens three-byte pixels to four bytes, copying the three bytes in their original order and
 * appending 0xFF. Source rows start sourceIndex plus rowIndex source line sizes in, and
 * destination rows are bytesPerLine apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToRgba32Converter extends BaseColorConverter
{
	private static final int Channels = 3;

	public Rgb24ToRgba32Converter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle format, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, format.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineWith, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{

		for(int rowIndex = 0; rowIndex < lineWith; ++rowIndex)
		{
			// Source row starts use the inherited line size, so any padding at the end of each
			// source row is skipped.
			int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
			int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;
			int sourcePixelIndex = startSourceIndex;

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
				byte blue = sourceBytes[sourcePixelIndex++];
				byte green = sourceBytes[sourcePixelIndex++];
				byte red = sourceBytes[sourcePixelIndex++];

				destinationBytes[targetPixelIndex++] = blue;
				destinationBytes[targetPixelIndex++] = green;
				destinationBytes[targetPixelIndex++] = red;
				// The byte value -1 is 0xFF, a fully opaque fourth byte.
				destinationBytes[targetPixelIndex++] = -1;
			}
		}
	}
}
