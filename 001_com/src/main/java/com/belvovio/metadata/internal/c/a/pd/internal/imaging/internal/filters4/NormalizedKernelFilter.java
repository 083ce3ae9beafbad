/*
 * Gives the convolution base a kernel whose entries sum to 1. With radius 0 it starts from a
 * per-call copy of KernelFactory.defaultKernel; otherwise it uses a KernelFactory.create kernel
 * built with op.getSigma(). Options must be commands, or the constructor throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeUtils;

public class NormalizedKernelFilter extends ConvolutionFilter
{
	public NormalizedKernelFilter(FilterOptions filterOptions)
	{
		super(filterOptions);
		if (TypeUtils.tryCast(this.filterOptions, commands.class) == null)
		{
			throw new ArgumentException("Error filter options");
		}
	}

	@Override
	protected double[][] createKernel()
	{
		commands op = (commands)filterOptions;
		double sum = 0;
		double[][] kernel;
		int size;
		if (op.getRadius() == 0)
		{
			// The default kernel is a shared array, so it is copied before the in-place division
			// below.
			kernel = KernelFactory.defaultKernel.clone();
			for (int r = 0; r < kernel.length; r++)
				kernel[r] = kernel[r].clone();
			sum = KernelFactory.sum(kernel);
			// The normalising loop uses size for both dimensions, so the default kernel must be
			// square.
			size = kernel.length;
		}
		else
		{
			// A radius of 3 gives a 7x7 kernel.
			size = op.getRadius() * 2 + 1;
			// receives the sum of the created kernel
			double[] sumRef = { 0d };
			kernel = KernelFactory.create(size, op.getSigma(), sumRef);
			sum = sumRef[0];
		}

		// A zero sum is replaced by 1, which leaves the kernel unchanged instead of dividing by
		// zero.
		sum = sum == 0 ? 1 : sum;
		for (int j = 0; j < size; j++)
			for (int i = 0; i < size; i++)
			{
				kernel[j][i] /= sum;
			}
		return kernel;
	}
}
