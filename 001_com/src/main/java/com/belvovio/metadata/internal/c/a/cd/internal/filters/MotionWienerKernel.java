package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.MotionWienerFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.math.Complex;

class MotionWienerKernel extends KernelFilter
{
  public MotionWienerKernel(FilterOptionsBase filterOptions)
  {
    super(filterOptions);
  }

  /**
   * Initialize kernel.
   */
  @Override
  protected Complex[][] buildKernel()
  {
    MotionWienerFilterOptions newlyFilterOptions = TypeConverter.tryCast(filterOptions, MotionWienerFilterOptions.class);
    if (newlyFilterOptions == null)
    {
      throw new ArgumentException("Error filter options");
    }
    int len = newlyFilterOptions.getLength();
    double q = newlyFilterOptions.getSmooth();
    double fi = (newlyFilterOptions.getAngle() * Math.PI) / 180;

    double sinFi = MathUtils.sin(fi);
    double cosFi = MathUtils.cos(fi);

    // Centres the line, so for an angle of 0 and length 5, x runs from 0 to 4 and y stays at 2.
    double centerX = ((len - 1) - cosFi * (len - 1)) / 2;
    double centerY = ((len - 1) - sinFi * (len - 1)) / 2;

    // The sign is negative, so values decay with len1 and the last point along the line gets the
    // largest weight.
    double k = -1 / (2 * q * q * Math.PI);

    double summ = 0;
    Complex[][] kernel = (Complex[][]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(Complex.class), len, len));

    // place the kernel values along the line of motion
    for (int i = 0; i < len; i++)
    {
      int len1 = len - i;
      double vX = i * cosFi + centerX;
      double vY = i * sinFi + centerY;

      // Rounding can map two steps to one cell; the later value overwrites the cell, so the
      // earlier value is taken out of the sum first.
      int iX = TypeConverter.toInt(MathUtils.round(vX));
      int iY = TypeConverter.toInt(MathUtils.round(vY));

      double value = (MathUtils.exp(k * (len1 * len1)));
      summ -= kernel[iX][iY].real;
      kernel[iX][iY] = new Complex(value, 0);

      summ += kernel[iX][iY].real;
    }

    if (summ == 0)
    {
      summ = 1;
    }

    for (int u = 0; u < len; u++)
    {
      for (int v = 0; v < len; v++)
      {
        // Cells off the line are still divided; this assumes they hold zero-valued Complex
        // instances rather than null.
        Complex.divide(kernel[v][u], summ).copyTo(kernel[v][u]);
      }
    }
    return kernel;
  }
}
