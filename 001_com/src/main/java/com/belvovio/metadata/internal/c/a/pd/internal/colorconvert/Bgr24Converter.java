/*
 * Copies three-byte pixels row by row, swapping the first and third byte of each pixel, so source
 * bytes b0, b1, b2 become b2, b1, b0. Rows are located with the inherited source line size, and
 * destination rows with the bytesPerLine stride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Bgr24Converter extends BaseColorConverter
{
	private static final int Channels = 3;

	public Bgr24Converter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle format, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, format.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineWith, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{


		for(int rowIndex = 0; rowIndex < lineWith; ++rowIndex)
		{
			// Each row restarts at the source offset plus whole source lines, and at the
			// destination offset plus rowIndex strides, so padding at either row end is skipped.
			int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
			int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;
			int sourcePixelIndex = startSourceIndex;

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
				byte blue = sourceBytes[sourcePixelIndex++];
				byte green = sourceBytes[sourcePixelIndex++];
				byte red = sourceBytes[sourcePixelIndex++];

				destinationBytes[targetPixelIndex++] = red;
				destinationBytes[targetPixelIndex++] = green;
				destinationBytes[targetPixelIndex++] = blue;
			}
		}
	}
}
