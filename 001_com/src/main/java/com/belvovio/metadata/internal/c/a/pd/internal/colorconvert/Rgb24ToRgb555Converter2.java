/*
 * Packs three-byte pixels into two-byte 5-5-5 values. Each byte is scaled from 0..255 to 0..31
 * with rounding, and the three fields are combined into a 15-bit integer. That integer is written
 * low byte first. The parameter x is the source byte offset of the first row, and rows step by the
 * inherited source line size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToRgb555Converter2 extends BaseColorConverter
{
	private static final int MaxFiveBit = 31;
	private static final int Channels = 3;

	public Rgb24ToRgb555Converter2(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle format, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, format.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int x, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{


		for(int rowIndex = 0; rowIndex < lineNumbers; ++rowIndex)
		{
			int startSourceIndex = x + sourceLineSize * rowIndex;
			int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
				// The pixel offset is computed from the column with a fixed stride of three bytes,
				// rather than carried from the previous pixel.
				int sourceIndex = startSourceIndex + columnIndex * Channels;

				// Scale each 8-bit channel down to 5 bits with rounding
				int blue = (int)((sourceBytes[sourceIndex++] & 255) / (255D / MaxFiveBit) + 0.5) & MaxFiveBit;
				// 128 becomes 128 / 8.226 + 0.5 = 16.06, so 16. 255 becomes 31.5, so 31, and the
				// mask never trims a value.
				int green = (int)((sourceBytes[sourceIndex++] & 255) / (255D / MaxFiveBit) + 0.5) & MaxFiveBit;
				int red = (int)((sourceBytes[sourceIndex] & 255) / (255D / MaxFiveBit) + 0.5) & MaxFiveBit;
				// The first source byte fills bits 0 to 4, the second bits 5 to 9, the third bits
				// 10 to 14, and bit 15 stays zero.
				int rgbShort = blue | green << 5 | red << 10;

				destinationBytes[targetPixelIndex++] = (byte)(rgbShort & 255);
				// Source bytes 0, 0, 255 give 0x7C00, written as 0x00 then 0x7C.
				destinationBytes[targetPixelIndex++] = (byte)((rgbShort & 65280) >> 8);
			}
		}
	}
}
