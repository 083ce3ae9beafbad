/*
 * Applies a median filter of window size k to the pixel rows its RowBufferedFilter base supplies.
 * The constructor reads k from MedianFilterOptions and stores it as rowsPerBlock. filterBuffer
 * then replaces each pixel's red, green and blue with the medians of its k×k neighbourhood,
 * clipped to the buffer, and keeps the pixel's own alpha. filterRegion does no work and returns
 * null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.MedianFilterOptions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixels.PixelRegion;

class MedianFilter extends RowBufferedFilter
{
  public MedianFilter(FilterOptionsBase filterOptions)
  {
    super(filterOptions);
    MedianFilterOptions newlyFilterOptions = TypeConverter.tryCast(this.filterOptions, MedianFilterOptions.class);
    if (newlyFilterOptions == null)
    {
      throw new ArgumentException("Error filter options");
    }
    // The base's buffering uses this value and rounds an odd size up to even, so at least k rows
    // are collected before filtering.
    this.rowsPerBlock = newlyFilterOptions.getSize();
  }

  @Override
  public PixelRegion filterRegion(Rectangle originalBounds)
  {
    return null;
  }

  @Override
  public PixelRegion filterBuffer(Rectangle originalBounds, int[] pixels, Rectangle destBounds, int startX, int startY)
  {
    MedianFilterOptions newlyFilterOptions = TypeConverter.tryCast(filterOptions, MedianFilterOptions.class);
    if (newlyFilterOptions == null)
    {
      throw new ArgumentException("Error filter options");
    }
    int k = newlyFilterOptions.getSize();
    int[] source = pixels;
    // Output row y is written at y - startY, so when startY is above zero the last startY rows of
    // result stay zero.
    int[] result = new int[pixels.length];

    //the kernel parameters
    int filterStart = -(k / 2);
    // For an even size such as 4, the offsets run from -2 to 1, one more above and left than below
    // and right.
    int filterEnd = filterStart + k;

    int channelSize = k * k;
    byte[] reds = new byte[channelSize];
    byte[] greens = new byte[channelSize];
    byte[] blues = new byte[channelSize];
    int count = 0;

    // Rows above startY are still read as neighbours, but no output is written for them.
    for (int x = 0; x < originalBounds.getWidth(); x++)
    {
      for (int y = startY; y < originalBounds.getHeight(); y++)
      {
        if (count > 0)
        {
          SystemArray.clearRange(SystemArray.wrap(reds), 0, count);
          SystemArray.clearRange(SystemArray.wrap(greens), 0, count);
          SystemArray.clearRange(SystemArray.wrap(blues), 0, count);
          count = 0;
        }

        // The upper bound is exclusive, so an odd size 3 samples offsets -1, 0 and 1, a full
        // 3x3 window.
        for (int u = filterStart; u < filterEnd; u++)
        {
          int srcU = x + u;
          // Neighbours outside the buffer are skipped, so edge windows hold fewer samples. A
          // corner pixel with k = 3 gets only 4.
          if (srcU >= 0 && srcU < originalBounds.getWidth())
          {
            for (int v = filterStart; v < filterEnd; v++)
            {
              int srcV = y + v;
              if (srcV >= 0 && srcV < originalBounds.getHeight())
              {
                int srcIndex = (srcV * originalBounds.getWidth()) + srcU;
                int argb = source[srcIndex];
                reds[count] = (byte) ((argb >> 16) & 0xFF);
                greens[count] = (byte) ((argb >> 8) & 0xFF);
                blues[count] = (byte) ((argb) & 0xFF);
                count++;
              }
            }
          }
        }

        SystemArray.sort(SystemArray.wrap(reds), 0, count);
        SystemArray.sort(SystemArray.wrap(greens), 0, count);
        SystemArray.sort(SystemArray.wrap(blues), 0, count);

        // With 9 samples the median is index 4, the middle value. With 4 samples it is index 2,
        // the upper of the two middle values.
        int median = count / 2;
        int newArgb = pixels[(y * originalBounds.getWidth()) + x];
        // Masking with 0xFF undoes the sign extension that Java applies when widening a byte above
        // 127.
        result[((y - startY) * originalBounds.getWidth()) + x] = (((newArgb >> 24) << 24) | ((reds[median] & 0xFF) << 16) |
            ((greens[median] & 0xFF) << 8) | ((blues[median] & 0xFF)));
      }
    }
    // The region reuses the input bounds even though the rows are shifted by startY.
    return new PixelRegion(originalBounds.Clone(), result);
  }
}
