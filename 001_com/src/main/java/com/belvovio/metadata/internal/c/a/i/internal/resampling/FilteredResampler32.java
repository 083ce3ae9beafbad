/*
 * Base for 32-bit resamplers that can run an ARGB filter over a source block before resampling.
 * applyFilter creates a filter from the configured options and reads the filtered tiles for the
 * block. It copies each tile's pixels back into the caller's array at the tile's offset within the
 * block, in place. When no options are set, or no filter is created, the array is returned
 * untouched. The filter is closed, and a disposable tile iterator disposed, whether or not copying
 * succeeds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.vendor.imaging.core.FilterOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.Int32PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.Point2;
import com.belvovio.metadata.internal.vendor.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.ResampleContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.filters.FilterBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.filters.Int32TileReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.Tile32;
import com.belvovio.metadata.internal.vendor.imaging.core.system.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.GenericEnumerable;

import java.util.Iterator;

public abstract class FilteredResampler32 extends BaseResampler
{
	/**
	 * The filter options to apply; no filtering when null.
	 */
	private FilterOptions filterOptions;

	public FilteredResampler32(int xCoefficient, int yCoefficient, int width, int height, Int32PixelSink sink, ResampleContext resampleContext)
	{
		super(xCoefficient, yCoefficient, width, height, sink, resampleContext);
	}

	/**
	 * The returned array is the same one passed in; data must hold rectangle.getWidth() pixels per
	 * row for the offsets below.
	 */
	protected final int[] applyFilter(Rectangle2 rectangle, int[] data, Point2 topLeft, Point2 bottomRight)
	{
		if (this.filterOptions == null)
			return data;

		Int32TileReader filter = (Int32TileReader)FilterBase.createArgbFilter(this.filterOptions.getFilterType());
		if (filter == null)
			return data;

		try
		{
			filter.copyBufferTo(rectangle);
			filter.reset();
			// If the region read yields no tiles, the filter's cached pixels are used instead.
			GenericEnumerable tiles = filter.copyRegion(rectangle, data);
			if (tiles == null)
			{
				tiles = filter.getCachedPixels();
			}

			Iterator iterator = tiles.iterator();
			try
			{
				while (iterator.hasNext())
				{
					Tile32 tile = (Tile32)iterator.next();
					int[] pixels = tile.getPixels();
					Rectangle2 bounds = tile.getBounds();
					int height =  bounds.getHeight();
					int width =  bounds.getWidth();
					int top =  bounds.getTop();
					int tilePixelsTop =  rectangle.getTop();
					int rowPitch =  rectangle.getWidth();
					int left =  bounds.getLeft();
					int tileSourceLeft =  rectangle.getLeft();

					// A tile that starts at the block's left edge and spans its full width is
					// contiguous in data, so a single copy moves all its rows.
					if (left == tileSourceLeft && width == rowPitch)
					{ 
						// => entire row copy... tile source needs perfect position in the pixel buffer to use this logic block.
						System.arraycopy(pixels, 0, data, (top - tilePixelsTop) * rowPitch, width * height);
					}
					else
					{ 
						// => standard row-by-row tile iteration.
						for (int y = 0; y < height; y++)
						{
							// With the block at left 10, top 20 and width 100, and a tile at left
							// 30, top 25 and width 16, tile row y lands at (y + 5) * 100 + 20.
							System.arraycopy(pixels, y * width, data, (y + top - tilePixelsTop) * rowPitch + left - tileSourceLeft, width);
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
			// Runs even when reading or copying throws.
			filter.close();
		}

		return data;
	}
}
