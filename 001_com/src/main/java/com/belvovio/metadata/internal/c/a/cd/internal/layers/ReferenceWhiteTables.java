/*
 * Colour-conversion tables between sRGB and XYZ for the D50 and D65 reference whites, plus the
 * matching white points. Each lookup maps selector 0 to D50 and 1 to D65. Any other selector
 * throws ArgumentOutOfRangeException carrying errorMessage.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;

public final class ReferenceWhiteTables
{
	private ReferenceWhiteTables()
	{
	}

	public static String errorMessage = "Unsupported Reference White";

	// xyz2rgb matrix for reference white D65
	public static double[][] xyzToSrgbD65 = new double[][] {{3.2404542, -1.5371385, -0.4985314}, {-0.9692660, 1.8760108, 0.0415560}, {0.0556434, -0.2040259, 1.0572252}};

	// xyz2rgb matrix for reference white D50
	public static double[][] xyzToSrgbD50 = new double[][] {{3.1338561, -1.6168667, -0.4906146}, {-0.9787684, 1.9161415, 0.0334540}, {0.0719453, -0.2289914, 1.4052427}};

	// rgb2xyz matrix for reference white D65
	public static double[][] srgbToXyzD65 = new double[][] {{0.4124564, 0.3575761, 0.1804375}, {0.2126729, 0.7151522, 0.0721750}, {0.0193339, 0.1191920, 0.9503041}};

	// rgb2xyz matrix for reference white D50
	public static double[][] srgbToXyzD50 = new double[][] {{0.4360747, 0.3850649, 0.1430804}, {0.2225045, 0.7168786, 0.0606169}, {0.0139322, 0.0971045, 0.7141733}};

	// Reference white for D65
	public static double[] whiteD65 = new double[] {95.047, 100.000, 108.883};

	// Reference white for D50
	public static double[] whiteD50 = new double[] {96.420, 100.000, 82.510};

	/**
	 * Returns the shared static array itself, not a copy, so a change made through one caller is
	 * seen by every later lookup; the same holds for the other two getters.
	 */
	public static double[][] getSrgbToXyzMatrix(int referenceWhite)
	{
		switch (referenceWhite)
		{
			case 0:
				return srgbToXyzD50;
			case 1:
				return srgbToXyzD65;

			default:
				throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, errorMessage);
		}
	}

	/**
	 * The same selector picks the same reference white in all three getters, so passing one value
	 * to each yields a matching pair of matrices and white point.
	 */
	public static double[][] getXyzToSrgbMatrix(int referenceWhite)
	{
		switch (referenceWhite)
		{
			case 0:
				return xyzToSrgbD50;
			case 1:
				return xyzToSrgbD65;

			default:
				throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, errorMessage);
		}
	}

	public static double[] getWhitePoint(int referenceWhite)
	{
		switch (referenceWhite)
		{
			case 0:
				return whiteD50;
			case 1:
				return whiteD65;

			default:
				throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, errorMessage);
		}
	}
}
