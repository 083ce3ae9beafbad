/*
 * Builds the square kernel that its KernelFilter base uses, from Gauss-Wiener options: each cell
 * gets exp(k·d²), where d is the cell's distance from the grid center, and the weights are then
 * scaled so they sum to one.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.GaussWienerFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.math.Complex;

class GaussWienerKernel extends KernelFilter {
  public GaussWienerKernel(FilterOptionsBase filterOptions)
  {
    super(filterOptions);
  }

  @Override
  protected Complex[][] buildKernel()
  {
    GaussWienerFilterOptions newlyFilterOptions = TypeConverter.tryCast(filterOptions, GaussWienerFilterOptions.class);
    if (newlyFilterOptions == null)
    {
      throw new ArgumentException("Error filter options");
    }
    // The side is twice the radius, so it is always even. Radius 2 gives a 4x4 grid with center
    // 2.0, so the offsets run from -2 to 1.
    int kernelSize = newlyFilterOptions.getRadius() * 2;
    double q = newlyFilterOptions.getSmooth();
    float center = kernelSize / 2f;

    // k is negative, so the weight falls as distance grows. A cell exactly at the center gets
    // exp(0) = 1.
    double k = -1 / (2 * q * q * Math.PI);

    double norm = 0;
    Complex[][] kernel = (Complex[][]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(Complex.class), kernelSize, kernelSize));

    for (int y = 0; y < kernelSize; y++)
    {
      double yDelta = y - center;
      for (int x = 0; x < kernelSize; x++)
      {
        double xDelta = x - center;
        kernel[x][y] = new Complex((MathUtils.exp(k * (xDelta * xDelta + yDelta * yDelta)))
            , 0);
        norm += kernel[x][y].real;
      }
    }

    // A zero radius leaves the grid empty and the sum at zero. Falling back to 1 keeps the
    // division below finite.
    if (norm == 0)
    {
      norm = 1;
    }

    // normalize the kernel so that its values sum up to one
    for (int y = 0; y < kernelSize; y++)
    {
      for (int x = 0; x < kernelSize; x++)
      {
        Complex.divide(kernel[x][y], norm).copyTo(kernel[x][y]);
      }
    }
    return kernel;
  }
}
