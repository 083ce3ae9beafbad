package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.internal.c.a.cd.ImageFilterType;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.BigRectangularFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.GaussWienerFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.MedianFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.MotionWienerFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.SmallRectangularFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixels.PixelRegion;

/**
 * Base class of the image filters.
 */
public abstract class MaskFilter
{
  /**
   * These codes are not in numeric order; callers rely on the values, not the order of
   * declaration.
   */
  public static final int MOTION_WIENER = 4;

  public static final int BIG_RECTANGULAR = 0;

  public static final int SMALL_RECTANGULAR = 1;

  public static final int MEDIAN = 2;

  public static final int GAUSS_WIENER = 3;

  private int maskSum;

  protected FilterOptionsBase filterOptions;

  private double divisor;

  private int[][] mask;

  private PixelRegion result;

  /**
   * @param filterOptions the filter options
   */
  public MaskFilter(FilterOptionsBase filterOptions)
  {
    this.filterOptions = filterOptions;
  }

  public int getMaskSum()
  {
    // Zero doubles as "not yet computed", so a mask whose entries truly sum to zero is summed
    // again on every call.
    if (this.maskSum == 0)
    {
      if (this.getMask() == null)
      {
        throw new ArgumentException("The filter is not initialized");

      }
      // Accumulates into the field itself, so the cached sum is only correct if the mask is not
      // replaced after the first call.
      for (int i = 0; i < SystemArray.wrapMultidimensional(this.getMask(), 2).getDimensionLength(0); i++)
      {
        for (int j = 0; j < SystemArray.wrapMultidimensional(this.getMask(), 2).getDimensionLength(1); j++)
        {
          this.maskSum += this.getMask()[i][j];
        }
      }
    }
    return this.maskSum;
  }

  public int getRowCount()
  {
    if (this.getMask() == null)
    {
      throw new ArgumentException("The filter is not initialized");
    }
    return SystemArray.wrapMultidimensional(this.getMask(), 2).getDimensionLength(0);

  }

  public int getColumnCount()
  {
    if (this.getMask() == null)
    {
      throw new ArgumentException("The filter is not initialized");
    }
    return SystemArray.wrapMultidimensional(this.getMask(), 2).getDimensionLength(1);

  }

  /**
   * @return the divisor
   */
  protected double getDivisor()
  {
    return this.divisor;
  }

  /**
   * @param divisor the divisor to set
   */
  protected void setDivisor(double divisor)
  {
    this.divisor = divisor;
  }

  /**
   * @return the mask
   */
  protected int[][] getMask()
  {
    return this.mask;
  }

  /**
   * @param mask the mask to set
   */
  protected void setMask(int[][] mask)
  {
    this.mask = mask;
  }

  /**
   * @return the result
   */
  protected PixelRegion getResult()
  {
    return this.result;
  }

  /**
   * @param result the result to set
   */
  protected void setResult(PixelRegion result)
  {
    this.result = result;
  }

  /**
   * Creates a new filter for the given filter type.
   * @param filterType the filter type
   * @return the created filter, or null for {@code None}
   */
  public static MaskFilter createFromType(ImageFilterType filterType)
  {
    MaskFilter newMaskFilter = null;
    // Only the two rectangular filters can be built from a type; None returns null and every other
    // type throws.
    switch (filterType)
    {
      case BigRectangular :
        newMaskFilter = new BigRectangularFilter();
        break;
      case SmallRectangular :
        newMaskFilter = new SmallRectangularFilter();
        break;
      case None :
        return null;
      default :
        throw new ArgumentException("Not supported");
    }
    return newMaskFilter;
  }

  /**
   * Creates new filter based on filter options.
   * @param filterOption Filter options.
   * @return Returns created mask filter.
   */
  public static MaskFilter createFromOptions(FilterOptionsBase filterOption)
  {
    // Order matters only if one options class extends another; the first matching check wins.
    if (TypeConverter.isInstance(filterOption, BigRectangularFilterOptions.class))
    {
      return new BigRectangularFilter();
    }
    else if (TypeConverter.isInstance(filterOption, SmallRectangularFilterOptions.class))
    {
      return new SmallRectangularFilter();
    }
    else if (TypeConverter.isInstance(filterOption, MedianFilterOptions.class))
    {
      return new MedianFilter(filterOption);
    }
    else if (TypeConverter.isInstance(filterOption, GaussWienerFilterOptions.class))
    {
      // FilterPixelLoader casts the result to RowBufferedFilter, so each filter created here must
      // extend it to be usable there.
      return new GaussWienerKernel(filterOption);
    }
    else if (TypeConverter.isInstance(filterOption, MotionWienerFilterOptions.class))
    {
      return new MotionWienerKernel(filterOption);
    }
    throw new ArgumentException("This filter is not supported yet.");
  }

  /**
   * @param originalBounds the bounds of the region
   */
  public abstract PixelRegion filterRegion(Rectangle originalBounds);

  /**
   * @param originalBounds the bounds of the pixel buffer
   * @param pixels the pixels to filter
   * @param destBounds the bounds of the destination
   * @param startX the first column to filter
   * @param startY the first row to filter
   * @return the filtered pixels
   */
  public abstract PixelRegion filterBuffer(Rectangle originalBounds, int[] pixels, Rectangle destBounds, int startX, int startY);

  /**
   * @return whether the non-zero mask values checked are all one
   */
  protected boolean isBinaryMask()
  {
    // Starts false, so a mask of all zeros is not binary.
    boolean result = false;
    for (int i = 0; i < SystemArray.wrapMultidimensional(this.getMask(), 2).getDimensionLength(0); i++)
    {
      for (int j = 0; j < SystemArray.wrapMultidimensional(this.getMask(), 2).getDimensionLength(1); j++)
      {
        if (this.getMask()[i][j] != 0)
        {
          result = getMask()[i][j] == 1;
          if (!result)
          {
            // Any non-zero value other than one makes the mask non-binary.
            return false;
          }
        }
      }
    }
    return result;
  }
}
