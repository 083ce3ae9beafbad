/*
 * Builds a square Complex kernel that traces a straight line across the grid at op.getAngle()
 * degrees, weighting each point on the line. It then divides every cell by the sum of the line's
 * weights, so a kernel with any non-zero weight sums to 1. Options must be a SimpleList, or the
 * constructor throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.Complex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeUtils;

/**
 * Motion blur filter.
 *
 */
public class MotionBlurFilter extends KernelFilter
{
	/**
	 * 
	 * Initializes a new instance of the MotionBlurFilter class.
 	 * 
	 * @param filterOptions  The filter options.
	 */
	public MotionBlurFilter(FilterOptions filterOptions)
	{
		super(filterOptions);
		if (!(filterOptions instanceof SimpleList))
		{
			throw new ArgumentException("Error filter options");
		}
	}

	/**
	 * 
	 * Creates the kernels.
 	 * 
	 * @return The kernels.
	 */
	@Override
	protected Complex[][] createKernels()
	{
		SimpleList op = (SimpleList)filterOptions;
		int kernelSize = op.getSize();
		double standardDeviation = op.getStandardDeviation();

		// calculate angle
		double angle = Math.PI * op.getAngle() / 180;
		double cosX = MathUtils.cos(angle);
		double sinX = MathUtils.sin(angle);
		// These offsets centre the line. With size 5 at 0 degrees, dx is 2 and dy is 0, so x stays
		// 2 while y runs from 0 to 4. At 90 degrees, x runs from 0 to 4 while y stays 2.
		double dx = (kernelSize - 1 - sinX * (kernelSize - 1)) / 2;
		double dy = (kernelSize - 1 - cosX * (kernelSize - 1)) / 2;
		// gaussian distribution estimation
		double var22 = standardDeviation * standardDeviation;
		// The weight exp(norm*ii*ii) uses ii = kernelSize - i, which falls from kernelSize to 1.
		// Because norm is negative, the last point on the line gets the largest weight.
		double norm = -1 / (2 * var22 * Math.PI);
		double sum = 0;
		Complex[][] kernels = (Complex[][])SystemArray.unwrap(SystemArray
			.createInstance(TypeUtils.typeOf(Complex.class), kernelSize, kernelSize));

		// fill the kernel
		for (int i = 0; i < kernelSize; i++)
		{
			int ii = kernelSize - i;
			int x = TypeUtils.castToInt(MathUtils.round(sinX * i + dx));
			int y = TypeUtils.castToInt(MathUtils.round(cosX * i + dy));

			// Each cell is read before it is written, so every cell must already hold a Complex.
			// Subtracting the old value means that when rounding sends two values of i to the same
			// cell, only the last weight is counted in sum.
			sum -= kernels[x][y].getReal();
			kernels[x][y] = new Complex(MathUtils.exp(norm * (ii * ii)), 0);
			sum += kernels[x][y].getReal();
		}

		// If every weight underflows to 0, the divisor is set to 1 so the division below cannot
		// fail.
		if (sum == 0)
		{
			sum = 1;
		}

		for (int column = 0; column < kernelSize; column++)
		{
			for (int row = 0; row < kernelSize; row++)
			{
				// Every cell is divided, including those off the line.
				kernels[row][column].divideInPlace(sum);
			}
		}

		return kernels;
	}
}
