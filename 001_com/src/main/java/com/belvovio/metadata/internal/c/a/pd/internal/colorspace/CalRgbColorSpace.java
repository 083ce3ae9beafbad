/*
 * Three-component calibrated RGB colour space on DxfHeaderKey that lazily reads the Gamma and
 * Matrix arrays from its dictionary and caches them in fields. toXyz combines both cached arrays
 * with the inherited white point. toRgb and toRgbBytes pass values through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorspace;

import com.belvovio.metadata.internal.c.a.pd.internal.shading.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

public class CalRgbColorSpace extends DxfHeaderKey
{
	private double[] gamma;
	private double[] matrix;

	public CalRgbColorSpace(PdfArray array)
	{
		super(array);
	}

	public CalRgbColorSpace(PdfArray array, PdfName name)
	{
		this(array);
		this.colorSpace = name;
	}

	@Override
	public void toRgb(double[] x, double[] y)
	{
		// Copies x.length entries, so y must be at least as long as x.
		System.arraycopy(x, 0, y, 0, x.length);
	}

	@Override
	public void toRgbBytes(int[] x, byte[] y)
	{
		for (int i = 0; i < x.length; ++i)
		{
			// The cast keeps only the low 8 bits, so 255 becomes -1 as a signed byte and 256
			// becomes 0.
			y[i] = (byte) x[i];
		}
	}

	@Override
	public int getType()
	{
		return 0x0020;
	}

	@Override
	public int getComponentCount()
	{
		return 0x0003;
	}

	@Override
	public Color2 getInitialColor()
	{
		return new RgbColor();
	}

	@Override
	protected boolean isValid(double[] components)
	{
		boolean isInRange = super.isValid(components);
		if (!isInRange)
		{
			return false;
		}

		for (double component : components)
		{
			if (component < 0 || component > 1)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public double[] toXyz(double[] parameters)
	{
		double A = parameters[0];
		double B = parameters[1];
		double C = parameters[2];

		// Reading indices 0, 3 and 6 for the first row means the nine-entry Matrix stores each
		// source component's three coefficients together, in the order X, Y, Z.
		double L = getMatrix()[0];
		double M = getMatrix()[3];
		double N = getMatrix()[6];
		double O = getMatrix()[1];
		double P = getMatrix()[4];
		double Q = getMatrix()[7];
		double R = getMatrix()[2];
		double S = getMatrix()[5];
		double T = getMatrix()[8];

		// Apply per-component gamma, then the matrix, scaled by the white point.
		double u = Math.pow(A, getGamma()[0]);
		double v = Math.pow(B, getGamma()[1]);
		double w = Math.pow(C, getGamma()[2]);

		double Xw = (L * u + M * v + N * w) / getWhitePoint()[0];
		double Yw = (O * u + P * v + Q * w) / getWhitePoint()[1];
		double Zw = (R * u + S * v + T * w) / getWhitePoint()[2];

		return new double[] { Xw, Yw, Zw };
	}

	public double[] getMatrix()
	{
		if (matrix == null)
		{
			// The identity default leaves the gamma-adjusted values unmixed when Matrix is absent,
			// and a shorter Matrix array overrides only its leading entries.
			matrix = new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
			if (getDictionary().containsKey("Matrix"))
			{
				PdfArray items = getDictionary().getItem("Matrix").getArray();
				for (int i = 0; i < items.size(); ++i)
				{
					matrix[i] = items.get(i).getNumber().toDouble();
				}
			}
		}
		return matrix;
	}

	public double[] getGamma()
	{
		if (gamma == null)
		{
			// Each gamma defaults to 1, so an absent or short Gamma array leaves the uncovered
			// components linear.
			gamma = new double[] { 1, 1, 1 };
			if (getDictionary().containsKey("Gamma"))
			{
				PdfArray items = getDictionary().getItem("Gamma").getArray();
				for (int i = 0; i < items.size(); ++i)
				{
					gamma[i] = items.get(i).getNumber().toDouble();
				}
			}
		}
		return gamma;
	}
}
