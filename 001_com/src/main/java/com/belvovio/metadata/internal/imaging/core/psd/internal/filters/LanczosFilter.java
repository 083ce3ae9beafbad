/*
 * A windowed sinc weight, sinc(x) · sinc(x / 3), for |x| < 3. For example, x = 1.5 gives -0.212 ×
 * 0.637 ≈ -0.135.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public class LanczosFilter extends ResampleFilter
{
	public LanczosFilter()
	{
		setSupport(3.0);
	}

	@Override
	public double evaluate(double x)
	{
		if (x < 0.0)
			x = -x;

		if (x < 3.0)
			return sinc(x) * sinc(x / 3.0);

		return 0.0;
	}

	private static double sinc(double x)
	{
		// Near zero the limit 1 is returned instead of dividing sin(0) by 0.
		if (MathHelper.abs(x) > 1.0E-8)
		{
			x *= 3.141592653589793;
			return MathHelper.sin(x) / x;
		}

		return 1.0;
	}
}
