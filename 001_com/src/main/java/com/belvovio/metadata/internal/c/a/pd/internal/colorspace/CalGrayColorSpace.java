/*
 * Single-component calibrated gray colour space on DxfHeaderKey, taking its Gamma from the
 * inherited dictionary. toRgb widens the gray value into a triple for the inherited convertToRgb.
 * toXyz scales each white-point coordinate by the value raised to Gamma.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorspace;

import com.belvovio.metadata.internal.c.a.pd.exceptions.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GrayColor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

public class CalGrayColorSpace extends DxfHeaderKey
{
	public CalGrayColorSpace(PdfArray array)
	{
		super(array);
	}

	public CalGrayColorSpace(PdfArray array, PdfName name)
	{
		this(array);
		this.colorSpace = name;
	}

	@Override
	public void toRgb(double[] x, double[] y)
	{
		// Only x[0] is read, and repeating it three times gives the inherited conversion a neutral
		// triple.
		double[] values = new double[] { x[0], x[0], x[0] };
		convertToRgb(values, y);
	}

	@Override
	public void toRgbBytes(int[] x, byte[] y)
	{
		throw new RasterImage2();
	}

	@Override
	public int getType()
	{
		return 0x0010;
	}

	@Override
	public int getComponentCount()
	{
		return 0x0001;
	}

	@Override
	public Color2 getInitialColor()
	{
		return new GrayColor();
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
		if (parameters == null || parameters.length == 0)
		{
			throw new ArgumentException2("parameters");
		}

		double A = parameters[0];
		// Example: Gamma 2 and A 0.5 give 0.25, so X, Y and Z are each a quarter of the white
		// point's coordinates.
		double X = getWhitePoint()[0] * Math.pow(A, getGamma());
		double Y = getWhitePoint()[1] * Math.pow(A, getGamma());
		double Z = getWhitePoint()[2] * Math.pow(A, getGamma());

		return new double[] { X, Y, Z };
	}

	protected double getGamma()
	{
		// Without a Gamma entry the exponent is 1, which makes toXyz linear in A.
		return getDictionary().containsKey("Gamma") ? getDictionary().getItem("Gamma").getNumber().toDouble() : 1;
	}
}
