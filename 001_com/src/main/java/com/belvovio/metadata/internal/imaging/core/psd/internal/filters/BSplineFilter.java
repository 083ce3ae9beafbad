/*
 * A smooth cubic resampling weight that peaks at x = 0 and falls to 0 at distance 2. For example,
 * x = 1.5 gives 0.5^3 / 6 ≈ 0.0208.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public class BSplineFilter extends ResampleFilter
{
	public BSplineFilter()
	{
		setSupport(2.0);
	}

	@Override
	public double evaluate(double x)
	{
		if (x < 0.0)
			x = -x;

		if (x < 1.0)
		{
			double xx = x * x;
			return 0.5 * xx * x - xx + 0.6666666865348816;
		}

		if (x < 2.0)
			return MathHelper.pow(2.0 - x, 3.0) / 6.0;

		return 0.0;
	}
}
