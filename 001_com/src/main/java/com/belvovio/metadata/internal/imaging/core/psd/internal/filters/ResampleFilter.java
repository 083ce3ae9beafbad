/*
 * The shared contract for resampling kernels. Each subclass sets its support radius in its
 * constructor and answers a weight for a distance x. The static create method builds one kernel
 * from a numeric filter-type code.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

import com.belvovio.metadata.internal.imaging.core.psd.FilterType;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;

abstract public class ResampleFilter
{
	/**
	 * Returns the weight for a signed distance x. The BSpline, CatmullRom, Cubic2, Cubic3 and
	 * Lanczos filters fold x to |x| and give 0 beyond their support.
	 */
	public abstract double evaluate(double x);

	// Radius of the filter's support.
	private double support;

	public final double getSupport()
	{
		return support;
	}

	protected final void setSupport(double value)
	{
		support = value;
	}

	// Creates a cubic resampling filter.
	public static ResampleFilter create(int filterType)
	{
		// Code 11 gives Catmull-Rom, 12 gives Cubic3, 13 gives B-spline, 14 gives Cubic2, 15 gives
		// Lanczos and 16 gives CubicFilter.
		switch (filterType)
		{
			case 11:
				return new CatmullRomFilter();
			case 14:
				return new Cubic2Filter();
			case 12:
				return new Cubic3Filter();
			case 13:
				return new BSplineFilter();
			case 15:
				return new LanczosFilter();
			case 16:
				return new CubicFilter();
			default:
				// Any other code throws, and the message names the code through FilterType.
				throw new ArgumentException("filter", MessageFormatter.concat(new String[]{
						EnumHelper.toString(FilterType.class, filterType),
						" is not a cubic type or not supported"}));
		}
	}
}
