package com.belvovio.metadata.internal.c.a.cd.internal.filters;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.RasterImage;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixels.PixelRegion;

/**
 * Pixel loader that filters the loaded pixels and saves them back to the image.
 */
public class FilterPixelLoader implements IPartialArgb32PixelLoader, Disposable
{
  private final RasterImage image;

  private RowBufferedFilter filter;

  private Rectangle clipBounds = new Rectangle();

  /**
	 * @param image the image to save the filtered pixels to
	 * @param bounds the bounds to filter
	 * @param filterOptions the filter options
	 */
  public FilterPixelLoader(RasterImage image, Rectangle bounds, FilterOptionsBase filterOptions)
  {
    this.image = image;
    bounds.CloneTo(this.clipBounds);

    // The cast fails for filters that do not extend RowBufferedFilter, such as the rectangular
    // ones.
    this.filter = (RowBufferedFilter) MaskFilter.createFromOptions(filterOptions);
    // The return value is ignored; the call is made for its side effects before deciding whether
    // to cache.
    this.filter.filterRegion(this.clipBounds.Clone());
    if (this.filter.isCacheRequired())
    {
      image.cacheData();
    }
  }

  /**
   * Filters the loaded pixels and saves the filtered result to the image.
   *
   * @param sourceBounds The boundaries of the loaded pixels.
   * @param sourcePixels The loaded pixels.
   */
  @Override
  public void process(Rectangle sourceBounds, int[] sourcePixels, Point p, Point destSize)
  {
    // A strip is last only when it reaches both the right and bottom edges of the clip bounds,
    // which forces the partial buffer to be flushed.
    boolean isLast = this.clipBounds.getRight() == sourceBounds.getRight()
        && this.clipBounds.getBottom() == sourceBounds.getBottom();
    PixelRegion result = this.filter.filterStrip(sourceBounds.Clone(), sourcePixels, isLast);
    // Null means the strip was only buffered; its pixels are written later with a following block.
    if (result != null)
    {
      this.image.saveArgb32Pixels(result.getBounds().Clone(), result.getPixels());
    }
  }

  @Override
  public final void dispose()
  {
    // The reference is dropped only for kernel filters; other filters keep it.
    KernelFilter disposableParser = TypeConverter.tryCast(this.filter, KernelFilter.class);
    if (disposableParser != null)
    {
      this.filter = null;
    }
  }

}
