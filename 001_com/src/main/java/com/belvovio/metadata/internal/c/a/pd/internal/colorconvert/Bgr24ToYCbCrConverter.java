/*
 * Converts three-byte pixels, read in blue, green, red order, to three-byte Y, Cb, Cr pixels using
 * only integer arithmetic. The constructor fills seven 256-entry slices of one 2048-entry table
 * with 16.16 fixed-point products of each channel value and one transform coefficient. Rounding
 * and chroma bias are folded into some of those slices. convertLine then sums three lookups for
 * each output byte and shifts the fraction away.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Bgr24ToYCbCrConverter extends BaseColorConverter
{
	private static final int PrecisionBits = 16;

	private static final int CbBlueOffset = 1280;

	private static final int CrBlueOffset = 1792;

	private static final int YBlueOffset = 512;

	/**
	 * Equals 128 shifted left by 16, so Cb and Cr come out centred on 128.
	 */
	private static final int ChromaBias = 8388608;

	private static final int CbGreenOffset = 1024;

	private static final int CrGreenOffset = 1536;

	private static final int YGreenOffset = 256;

	/**
	 * Half of 65536; adding it before the 16-bit shift rounds to the nearest value instead of
	 * truncating.
	 */
	private static final int RoundingBias = 32768;

	private static final int CbRedOffset = 768;

	/**
	 * Same offset as CbBlueOffset. The Cr red coefficient and the Cb blue coefficient are both
	 * 0.5, so Cr reuses that slice together with its chroma and rounding bias.
	 */
	private static final int CrRedOffset = 1280;

	private static final int YRedOffset = 0;

	private static final int TableSize = 2048;


	private final int[] yCbCrTable = new int[TableSize];

	public Bgr24ToYCbCrConverter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, sourceFormat.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
		int[] lookupTabls = yCbCrTable;

		// Fixed-point (16.16) lookup tables for the RGB to YCbCr transform
		for(int index = 0; index <= 255; ++index)
		{
			lookupTabls[index + YRedOffset] = toFixed16(0.299D) * index;
			lookupTabls[index + YGreenOffset] = toFixed16(0.587D) * index;
			// The rounding bias goes into one Y slice only, so each Y sum receives it exactly
			// once.
			lookupTabls[index + YBlueOffset] = toFixed16(0.114D) * index + RoundingBias;
			lookupTabls[index + CbRedOffset] = -toFixed16(0.16874D) * index;
			lookupTabls[index + CbGreenOffset] = -toFixed16(0.33126D) * index;
			// The minus one keeps Cb for a pure blue 255 at 255 after the shift. Without it the
			// sum would be exactly 256 shifted left by 16 and would wrap to 0 in the byte.
			lookupTabls[index + CbBlueOffset] = toFixed16(0.5D) * index + ChromaBias + RoundingBias - 1;
			lookupTabls[index + CrGreenOffset] = -toFixed16(0.41869D) * index;
			lookupTabls[index + CrBlueOffset] = -toFixed16(0.08131D) * index;
		}
	}

	private static int toFixed16(double value)
	{
		// Scales by 65536 and rounds, so 0.299 becomes 19595 and 0.5 becomes 32768.
		return (int)(value * 6.5536E4D + 0.5D);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{
		int[] table = yCbCrTable;

		// Walks length pixels of each of lineNumbers rows, three bytes each, from the given offsets.
		for(int row = 0; row < lineNumbers; row++)
		{
			int index = sourceIndex + (sourceLineSize * row);
			int target = destinationIndex + (row * bytesPerLine);
			for(int x = 0; x < length; x++, index += 3, target += 3)
			{
				byte blue = sourceBytes[index];
				byte green = sourceBytes[index + 1];
				byte red = sourceBytes[index + 2];
				// For white the Y coefficients 19595 + 38470 + 7471 sum to 65536, so 65536*255
				// plus 32768, shifted right by 16, gives 255.
				destinationBytes[target] = (byte)(table[(red & 255) + YRedOffset] + table[(green & 255) + YGreenOffset] + table[(blue & 255) + YBlueOffset] >> PrecisionBits);
				// For any grey pixel the red and green terms (-11059 and -21709) cancel the blue
				// term 32768, leaving only the bias, so Cb is 128.
				destinationBytes[target + 1] = (byte)(table[(red & 255) + CbRedOffset] + table[(green & 255) + CbGreenOffset] + table[(blue & 255) + CbBlueOffset] >> PrecisionBits);
				destinationBytes[target + 2] = (byte)(table[(red & 255) + CrRedOffset] + table[(green & 255) + CrGreenOffset] + table[(blue & 255) + CrBlueOffset] >> PrecisionBits);
			}
		}
	}
}
