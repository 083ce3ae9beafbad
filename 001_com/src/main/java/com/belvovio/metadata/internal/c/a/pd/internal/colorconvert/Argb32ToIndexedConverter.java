/*
 * Converts four-byte source pixels into packed palette indices. Each pixel is read as blue, green,
 * red, alpha bytes and built into one ARGB integer. That integer is looked up in the inherited
 * palette and ORed into a byte, which is stored once it is full or the row ends. The starting bit
 * position comes from IndexedPackingConverter.convertLine, which calls convertRowsPalette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Argb32ToIndexedConverter extends IndexedPackingConverter
{
	/**
	 * Byte being assembled from several indices. It is cleared after every store, and the last
	 * pixel of each row always stores it, so a row never inherits bits from the previous one.
	 */
	private byte pendingByte;

	public Argb32ToIndexedConverter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel, ColorPalette2 destinationPalette, int fallbackColorIndex)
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

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
				int sourcePixelIndex = columnIndex * bytesPerPixel + startSourceIndex;
					int i = sourcePixelIndex;
						byte b = sourceBytes[i];
						i++;
						byte g = sourceBytes[i];
						i++;
						byte r = sourceBytes[i];
						i++;
						byte a = sourceBytes[i];

				int argb = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
				int index = palette.indexOf(argb);
				// A colour missing from the palette (negative result) or an index too wide for the
				// destination depth is replaced by fallbackIndex.
				if(index < 0 || index > maxIndex)
				{
					index = fallbackIndex;
				}

				// With 4-bit output and a start shift of 4, index 3 then index 10 give 0x30 then
				// 0x3A. The shift then drops to -4 and the byte is stored.
				pendingByte = (byte)(pendingByte & 255 | (byte)(index << shift) & 255);
				shift -= destinationBitsPerSample;
				if(shift < 0 || columnIndex + 1 == length)
				{
					shift = bitShiftReset;
					destinationBytes[targetPixelIndex++] = pendingByte;
					pendingByte = (byte) 0;
				}
			}
		}
	}
}
