/*
 * Base for 64-bit resamplers that can run a filter over a source block before resampling.
 * applyFilter creates a 64-bit ARGB filter from the configured options and reads the filtered
 * tiles for the block. It copies each tile's pixels into the caller's array, in place, at the
 * tile's offset within the block. When no options are set or no filter is created, the array comes
 * back unchanged. The filter is closed, and a disposable iterator disposed, even if copying fails.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.vendor.imaging.core.FilterOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.Int64PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.Point2;
import com.belvovio.metadata.internal.vendor.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.ResampleContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.filters.FilterBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.filters.LongTileReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.Tile64;
import com.belvovio.metadata.internal.vendor.imaging.core.system.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.GenericEnumerable;

import java.util.Iterator;

public abstract class FilteredResampler64 extends BaseResampler
{
	/**
	 * The filter options to apply; no filtering when null.
	 */
	private FilterOptions filterOptions;

	public FilteredResampler64(int xCoefficient, int yCoefficient, int width, int height, Int64PixelSink sink, ResampleContext resampleContext)
	{
		super(xCoefficient, yCoefficient, width, height, sink, resampleContext);
	}

	/**
	 * Returns the array it was given; data's row stride is taken as rectangle.getWidth().
	 */
	protected final long[] applyFilter(Rectangle2 rectangle, long[] data, Point2 topLeft, Point2 bottomRight)
	{
		if (this.filterOptions == null)
			return data;

		LongTileReader filter = (LongTileReader)FilterBase.createArgb64Filter(this.filterOptions.getFilterType());
		if (filter == null)
			return data;

		try
		{
			filter.copyBufferTo(rectangle);
			filter.reset();
			// If the region read returns no tiles, the filter's cached pixels are used instead.
			GenericEnumerable tiles = filter.readRegion(rectangle, data);
			if (tiles == null)
			{
				tiles = filter.getCachedPixels();
			}

			Iterator iterator = tiles.iterator();
			try
			{
				while (iterator.hasNext())
				{
					Tile64 tile = (Tile64)iterator.next();
					Rectangle2 bounds = tile.getBounds();
					int height = bounds.getHeight();
					int width = bounds.getWidth();
					int top = bounds.getTop();
					int left = bounds.getLeft();

					int tilePixelSourceTop =  rectangle.getTop();
					int rowPitch =  rectangle.getWidth();

					long[] pixels = tile.getPixels();

					// Full-width tiles aligned with the block's left edge occupy consecutive rows
					// in data, so one copy suffices.
					if (left == rectangle.getLeft() && width == rowPitch)
					{
						// => entire row copy... tile source needs perfect position in the pixel buffer to use this logic block.
						System.arraycopy(pixels, 0, data, (top - tilePixelSourceTop) * rowPitch, width * height);
					}
					else
					{
						// => standard row-by-row tile iteration.
						for (int y = 0; y < height; y++)
						{
							// For a block at left 0, top 8 and width 64, and a tile at left 32,
							// top 12 and width 32, tile row y goes to (y + 4) * 64 + 32.
							System.arraycopy(pixels, y * width, data , (y + top - tilePixelSourceTop) * rowPitch + left - rectangle.getLeft() , width);
						}
					}
				}
			}
			finally
			{
				// Release the iterator if it holds resources.
				if (ColorMath.isInstance(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
		finally
		{
			// Always reached, whether the tile loop completes or throws.
			filter.close();
		}

		return data;
	}
}
