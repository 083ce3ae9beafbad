/*
 * Converts three-byte pixels, read in red, green, blue order, to three-byte Y, Cb, Cr pixels with
 * integer lookups. The constructor fills seven 256-entry slices of a 2048-entry table with 16.16
 * fixed-point products of channel value and coefficient, folding in rounding and chroma bias.
 * convertLine sums three entries for each output byte and shifts right by 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToYCbCrConverter extends BaseColorConverter
{
	private static final int PrecisionBits = 16;
	private static final int CbBlueOffset = 1280;
	private static final int CrBlueOffset = 1792;
	private static final int YBlueOffset = 512;
	/**
	 * 128 shifted left by 16; it centres Cb and Cr on 128.
	 */
	private static final int ChromaBias = 8388608;
	private static final int CbGreenOffset = 1024;
	private static final int CrGreenOffset = 1536;
	private static final int YGreenOffset = 256;
	/**
	 * Half of 65536, used to round the 16-bit shift to the nearest value.
	 */
	private static final int RoundingBias = 32768;
	private static final int CbRedOffset = 768;
	/**
	 * Shares the Cb blue slice because both coefficients are 0.5, so Cr also receives the bias
	 * stored there.
	 */
	private static final int CrRedOffset = 1280;
	private static final int YRedOffset = 0;
	private static final int TableSize = 2048;

	private final int[] yCbCrTable = new int[TableSize];

	public Rgb24ToYCbCrConverter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, sourceFormat.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
		int[] table = yCbCrTable;

		// Fixed-point (16.16) lookup tables for the RGB to YCbCr transform
		for(int index = 0; index <= 255; ++index)
		{
			table[index + YRedOffset] = toFixed16(0.299) * index;
			table[index + YGreenOffset] = toFixed16(0.587) * index;
			// 32768 is RoundingBias, put into one Y slice so each sum gets it once.
			table[index + YBlueOffset] = toFixed16(0.114) * index + 32768;
			table[index + CbRedOffset] = -toFixed16(0.16874) * index;
			table[index + CbGreenOffset] = -toFixed16(0.33126) * index;
			// 8388608 is ChromaBias. The trailing minus one keeps a pure-blue Cb at 255 rather
			// than letting an exact 256 wrap to 0.
			table[index + CbBlueOffset] = toFixed16(0.5) * index + 8388608 + 32768 - 1;
			table[index + CrGreenOffset] = -toFixed16(0.41869) * index;
			table[index + CrBlueOffset] = -toFixed16(0.08131) * index;
		}

	}

	private static int toFixed16(double value)
	{
		// Multiplies by 65536 and rounds to the nearest integer, so 0.587 becomes 38470.
		return (int)(value * 6.5536E4D + 0.5D);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineWith, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{
		int[] table = yCbCrTable;

		for(int rowIndex = 0; rowIndex < lineWith; ++rowIndex)
		{
			int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
			int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;
			int sourcePixelIndex = startSourceIndex;

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
				byte red = sourceBytes[sourcePixelIndex++];
				byte green = sourceBytes[sourcePixelIndex++];
				byte blue = sourceBytes[sourcePixelIndex++];
				// A black pixel sums to only the 32768 bias, which shifts down to 0.
				destinationBytes[targetPixelIndex++] = (byte)(table[(red & 255) + YRedOffset] + table[(green & 255) + YGreenOffset] + table[(blue & 255) + YBlueOffset] >> PrecisionBits);
				// Pure red 255 gives -11059*255 + 8388608 + 32767 = 5601330, which shifts down to
				// 85.
				destinationBytes[targetPixelIndex++] = (byte)(table[(red & 255) + CbRedOffset] + table[(green & 255) + CbGreenOffset] + table[(blue & 255) + CbBlueOffset] >> PrecisionBits);
				destinationBytes[targetPixelIndex++] = (byte)(table[(red & 255) + CrRedOffset] + table[(green & 255) + CrGreenOffset] + table[(blue & 255) + CrBlueOffset] >> PrecisionBits);
			}
		}
	}
}
