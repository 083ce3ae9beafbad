/*
 * Runs a tiled filter as a pixel processor and writes its output back into the image. The
 * constructor builds the filter from the options, then gives it the image's color model and the
 * kernel bounds before preparing it, because the filter's buffers are created from both. A block
 * that matches the kernel bounds is filtered and saved at once in process. Any other block is only
 * copied into the filter's source buffer, so its output is written when dispose filters the whole
 * gathered buffer. Calls must go constructor, process, then dispose.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FilterSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class FilterProcessor implements PixelProcessor, Disposable
{
	private final ImageSource image;
	private final TiledFilter filter;

	public FilterProcessor(ImageSource image, Rectangle2 kernelBounds, FilterOptions options)
	{
		this.image = image;
		// The cast throws ClassCastException when the options select a filter that is not a
		// TiledFilter.
		filter = (TiledFilter)BaseFilter.createFilter(options);
		filter.setColorModel(image.getColorModel());
		filter.setKernelBounds(kernelBounds);
		filter.onPrepare();
		if (filter.isCacheEnabled())
		{
			image.cacheData();
		}
	}

	@Override
	public final void process(Rectangle2 sourceRect, int[] source, Point2 destOrigin, Point2 offset)
	{
		// This is null when sourceRect differs from the kernel bounds, because the block was only
		// buffered and nothing can be saved yet.
		Enumerable<FilterSegment> segments = filter.enumerateSegments(sourceRect, source);
		if (segments != null)
		{
			Iterator<FilterSegment> iterator = segments.iterator();
			try
			{
				while (iterator.hasNext())
				{
					FilterSegment segment = iterator.next();
					image.saveArgb32Pixels(segment.getBounds(), segment.getPixels());
				}
			}
			finally
			{
				// Disposing the iterator in finally lets the sequence release what it owns even if
				// saving a segment throws.
				if (TypeUtils.is(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
	}

	@Override
	public final void dispose()
	{
		// This is null when no partial block was ever buffered; otherwise it runs the filter once
		// over the whole gathered buffer.
		Enumerable<FilterSegment> segments = filter.getCachedResult();
		if (segments != null)
		{
			Iterator<FilterSegment> iterator = segments.iterator();
			try
			{
				while (iterator.hasNext())
				{
					FilterSegment segment = iterator.next();
					image.saveArgb32Pixels(segment.getBounds(), segment.getPixels());
				}
			}
			finally
			{
				if (TypeUtils.is(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}

		// The filter is disposed only after the flush, since disposing it frees the source buffer
		// that getCachedResult reads.
		filter.dispose();
	}
}
