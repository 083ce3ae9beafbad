/*
 * A three-piece cubic weight with support 3, evaluated on |x|. It is 1 at zero and, within
 * rounding, 0 at 1, 2 and 3, so the sample under the point keeps full weight.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

public class Cubic3Filter extends ResampleFilter
{
	public Cubic3Filter()
	{
		setSupport(3.0);
	}

	@Override
	public double evaluate(double x)
	{
		if (x < 0.0)
			x = -x;

		double xx = x * x;

		if (x <= 1.0)
			return 1.3333333730697632 * xx * x - 2.3333332538604736 * xx + 1.0;

		if (x <= 2.0)
			return -0.5833333134651184 * xx * x + 3.0 * xx - 4.916666507720947 * x + 2.5;

		if (x <= 3.0)
			return 0.0833333358168602 * xx * x - 0.6666666865348816 * xx + 1.75 * x - 1.5;

		return 0.0;
	}
}
