/*
 * Builds fixed-point lookup tables for YCbCr-to-RGB conversion from three luma weights. The
 * weights come from the image's YCbCr coefficients when present and from the standard defaults
 * otherwise. The constructor converts the rational coefficients to doubles, applyCoefficients
 * validates and stores them, and buildTables fills the protected lookupTable for subclasses.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.ycbcr;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.image.ImageInfo;
import com.belvovio.metadata.internal.imaging.internal.tiff.BitReverser;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;

/**
 * Converts YCbCr pixel data to RGB using precomputed lookup tables.
 */
public abstract class YCbCrConverter extends BitReverser.ColorConverter
{
	protected double lumaWeight = .299; // Y coefficients, used to deterine luminance of YCbCr image (computes gray scale)
	protected double greenWeight = .587;
	protected double blueWeight = .114;

	/**
	 * Holds seven 256-entry sections: the first three hold i × 65536, which is i in 16.16 fixed
	 * point, and sections 3 to 6 hold the scaled chroma terms for i − 128.
	 */
	protected int[] lookupTable;

	protected YCbCrConverter(int width, int height, int bitsPerPixel,
		IntRect tilebuf, ImageInfo yCbCrCoefficients)
	{
		super(width, height, bitsPerPixel, tilebuf.copy());

		double[] yCbCrCoeffs = null;
		// Get YCbCrCoefficients if exist
		Rational[] yCbCrCoeffsRational = yCbCrCoefficients.getYCbCrCoefficients();
		if (yCbCrCoeffsRational != null)
		{
			yCbCrCoeffs = new double[yCbCrCoeffsRational.length];
			for (int i = 0; i < yCbCrCoeffsRational.length; i++)
			{
				yCbCrCoeffs[i] = yCbCrCoeffsRational[i].toDouble();
			}

		}

		applyCoefficients(yCbCrCoeffs);
	}

	private void applyCoefficients(double[] yCbCrCoeffs)
	{
		// A null array keeps the default weights; a non-null array must hold exactly three values,
		// or an ArgumentException is thrown.
		if (yCbCrCoeffs != null) // If YCbCrCoefficients are exist in TIFF image
		{
			if (yCbCrCoeffs.length != 3)
			{
				throw new ArgumentException(
					StringUtils.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.",
						new Object[] { yCbCrCoeffs.length }));
			}

			// values taken from YCbCrCoeffs tag
			lumaWeight = yCbCrCoeffs[0]; // red luma coefficient
			greenWeight = yCbCrCoeffs[1];// green luma coefficient
			blueWeight = yCbCrCoeffs[2]; // blue luma coefficient
		}

		// build conversion tables for converting YCbCr->RGB.
		buildTables();
	}

	private void buildTables()
	{
		// compute YCbCr -> RGB conversion coefficients and tables.
		double r2r = 2 - (2 * lumaWeight);
		// With the default weights, b2g = 0.114 × 1.772 / 0.587 ≈ 0.344 and r2g = 0.299 × 1.402 /
		// 0.587 ≈ 0.714; both are stored negated.
		double b2g = blueWeight * (2 - (2 * blueWeight)) / greenWeight;
		double r2g = lumaWeight * (2 - (2 * lumaWeight)) / greenWeight;
		double b2b = 2 - (2 * blueWeight);

		lookupTable = new int[256 * 7];

		for (int i = 0; i < (256); i++)
		{
			lookupTable[i + 0] = (int)(65536 * i);
			lookupTable[i + (256)] = (int)(65536 * i);
			lookupTable[i + (256 * 2)] = (int)(65536 * i);

			// r2r is 2*(1 - Kr), = 1.402 in classic ycbcr.
			lookupTable[i + (256 * 3)] = (scaleCoefficient(r2r) * (i - 128));

			// b2g is -2*Kb*(1 - Kb) / Kg, = -.34414 classic
			lookupTable[i + (256 * 4)] = -(scaleCoefficient(b2g) * (i - 128));

			// r2g is -2*Kr*(1 - Kr) / Kg, = -.71414 classic
			lookupTable[i + (256 * 5)] = -(scaleCoefficient(r2g) * (i - 128));

			// b2b is 2*(1 - Kb), = 1.772 classic
			lookupTable[i + (256 * 6)] = (scaleCoefficient(b2b) * (i - 128));
		}
	}

	/**
	 * Scales by 65536 and adds one half before the int conversion, so 1.402 becomes about 91881,
	 * and entry 200 of section 3 is about 72 × 1.402 ≈ 101 in fixed point.
	 */
	private static int scaleCoefficient(double d)
	{
		return ObjectConverter.toInt(d * (1 << 16) + .5, 14);
	}
}
