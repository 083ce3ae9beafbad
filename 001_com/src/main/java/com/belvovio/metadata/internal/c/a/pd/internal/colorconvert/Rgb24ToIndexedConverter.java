/*
 * Converts three-byte source pixels into packed palette indices. Each pixel's bytes are read as
 * blue, green, red and combined with an opaque alpha into one ARGB integer for the palette lookup.
 * Indices are ORed into a pending byte that is stored when full or at the row's end, starting from
 * the shift IndexedPackingConverter.convertLine computes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToIndexedConverter extends IndexedPackingConverter
{
	private byte pendingByte;

	public Rgb24ToIndexedConverter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel, ColorPalette2 destinationPalette, int fallbackColorIndex)
	{
		super(width, height, bytesPerLine, sourceColorModel2, sourceFormat, destinationColorModel2, bitsPerPixel, destinationPalette, fallbackColorIndex);
	}

	@Override
	protected void convertRowsPalette(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine, int bitShift)
	{
		for(int rowIndex = 0; rowIndex < lineNumbers; ++rowIndex)
		{
			int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
			int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;
			int shift = bitShift;
			int sourcePixelIndex = startSourceIndex;

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
					int i = sourcePixelIndex;
						byte b = sourceBytes[i];
						i++;
						byte g = sourceBytes[i];
						i++;
						byte r = sourceBytes[i];

				// Alpha is forced to 255, so only fully opaque palette entries can match.
				int argb = 255 << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
				int index = palette.indexOf(argb);
				if(index < 0 || index > maxIndex)
				{
					index = fallbackIndex;
				}

				pendingByte = (byte)(pendingByte & 255 | (byte)(index << shift) & 255);
				shift -= destinationBitsPerSample;
				// With 4-bit output and an odd length, the row's last index is stored with its low
				// half left zero.
				if(shift < 0 || columnIndex + 1 == length)
				{
					shift = bitShiftReset;
					destinationBytes[targetPixelIndex++] = pendingByte;
					pendingByte = (byte) 0;
				}

				// The step is bytesPerPixel from the source depth, so a 32-bit source would skip a
				// fourth byte per pixel.
				sourcePixelIndex += bytesPerPixel;
			}
		}
	}
}
