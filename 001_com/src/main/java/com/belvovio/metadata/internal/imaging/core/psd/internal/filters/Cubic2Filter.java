/*
 * A two-piece cubic weight with support 2. Both pieces give about 0.0556 at x = 1, and at x = 0 it
 * gives 5.333 / 6 ≈ 0.889 rather than 1.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

public class Cubic2Filter extends ResampleFilter
{
	public Cubic2Filter()
	{
		setSupport(2.0);
	}

	@Override
	public double evaluate(double x)
	{
		if (x < 0.0)
			x = -x;

		double xx = x * x;

		if (x < 1.0)
			return (7.0 * (x * xx) + -12.0 * xx + 5.333333333333333) / 6.0;

		if (x < 2.0)
			return (-2.3333333333333335 * (x * xx) + 12.0 * xx + -20.0 * x + 10.666666666666666) / 6.0;

		return 0.0;
	}
}
