/*
 * A cubic resampling weight with support 2. It is 1 at zero and 0 at distances 1 and 2, with a
 * small negative lobe between them: x = 1.5 gives -0.0625.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

public class CatmullRomFilter extends ResampleFilter
{
	public CatmullRomFilter()
	{
		setSupport(2.0);
	}

	@Override
	public double evaluate(double x)
	{
		if (x < 0.0)
			x = -x;

		double xx = x * x;

		if (x <= 1.0)
			return 1.5 * xx * x - 2.5 * xx + 1.0;

		if (x <= 2.0)
			return -0.5 * xx * x + 2.5 * xx - 4.0 * x + 2.0;

		return 0.0;
	}
}
