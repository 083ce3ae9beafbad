/*
 * Widens each three-byte pixel to four bytes, writing the three bytes in reverse order followed by
 * 0xFF. The per-pixel output is the same as that of Bgr24ToArgb32Converter. Each of lineNumbers
 * rows starts at sourceIndex plus a multiple of the inherited source line size, and output rows
 * are bytesPerLine apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Bgr24ToBgra32Converter extends BaseColorConverter
{
	private static final int Channels = 3;

	public Bgr24ToBgra32Converter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle format, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, format.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{


		for(int rowIndex = 0; rowIndex < lineNumbers; ++rowIndex)
		{
			int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
			// Destination rows are spaced by bytesPerLine, which may exceed length times four when
			// rows are padded.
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
				destinationBytes[targetPixelIndex++] = -1;
			}
		}
	}
}
