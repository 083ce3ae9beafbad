/*
 * Expands three-byte pixels to four bytes. The source's first and third bytes are swapped and a
 * fully opaque fourth byte is appended, so source bytes 10, 20, 30 become 30, 20, 10, 255. Source
 * rows advance by the inherited line size and destination rows by bytesPerLine.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Bgr24ToArgb32Converter extends BaseColorConverter
{
	private static final int Channels = 3;

	public Bgr24ToArgb32Converter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, sourceFormat.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{


		for(int  rowIndex = 0; rowIndex < lineNumbers; ++rowIndex)
		{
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
				// The byte value -1 is 0xFF, i.e. 255, the largest alpha value.
				destinationBytes[targetPixelIndex++] = -1;
			}
		}
	}
}
