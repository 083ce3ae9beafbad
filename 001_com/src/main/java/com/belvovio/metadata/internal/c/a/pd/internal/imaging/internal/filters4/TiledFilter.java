package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelarrays.ArrayPixelAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.queries.Sequences;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FilterSegment;

/**
 *  Filter that allow processing source data divided to tiles
 *
 */
public abstract class TiledFilter extends BaseFilter
{
	/**
	 * Always false, so FilterProcessor never asks the image to cache its data.
	 */
	private final boolean cacheEnabled = false;

	/**
	 * Gets or sets a value indicating whether [cache enabled].
	 *
	 * @return <c>true</c> if [cache enabled]; otherwise, <c>false</c>.
	 */
	public final boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	private PixelBuffer sourceBuffer;

	/**
	 * Gets the source buffer.
	 *
	 * @return The source buffer.
	 */
	protected final PixelBuffer getSourceBuffer()
	{
		return sourceBuffer;
	}

	/**
	 * The converter
	 */
	protected Functions.Converter<PixelMap<Integer>, FilterSegment> converter = new Functions.Converter<PixelMap<Integer>, FilterSegment>()
		{
			@Override
			public FilterSegment convert(PixelMap<Integer> p)
			{
				return createSegment(p);
			}
		};

	/**
	 * Initializes a new instance of the {@link TiledFilter} class.
	 *
	 * @param filterOptions
	 *            The filter options.
	 */
	protected TiledFilter(FilterOptions filterOptions)
	{
		super(filterOptions);
	}

	/**
	 * Enumerates the segments representing the data to save.
	 *
	 * @param sourceRect
	 *            The source rect.
	 * @param source
	 *            The source.
	 * @return The enumeration of the segments.
	 */
	public final Enumerable<FilterSegment> enumerateSegments(Rectangle2 sourceRect, int[] source)
	{
		// When the rectangle equals the kernel bounds the whole area is present, so it is filtered
		// at once and segments are returned.
		if (Rectangle2.op_Equality(sourceRect, getKernelBounds()))
		{
			return enumerateSegments(new ArrayPixelAccessor(source));
		}
		// Partial rectangles are gathered into one shared buffer and filtered later through
		// getCachedResult, so null is returned here.
		if (sourceBuffer == null)
		{
			sourceBuffer = createSourceBuffer();
		}

		final int h = sourceRect.getHeight();
		final int w = sourceRect.getWidth();
		final int sy = sourceRect.getTop();
		final int sx = sourceRect.getLeft();
		final int jy = sourceBuffer.getBounds().getTop();
		final int jx = sourceBuffer.getBounds().getWidth();
		final int rx = sourceBuffer.getBounds().getLeft();
		// When the rows span the buffer's full width and start at its left edge, they are
		// contiguous and can be copied in one block.
		if (sx == rx && w == jx)
		{
			PixelBuffer.copy(source, 0L, sourceBuffer, (long)(sy - jy) * w, (long)w * h);
			return null;
		}

		for (int j = 0; j < h; j++)
		{
			// Row by row, each target offset is (row - buffer top) * buffer width + (left - buffer
			// left); for example top 0, width 100, sy 3, sx 10 and j 0 give 310.
			PixelBuffer.copy(source, (long)j * w, sourceBuffer, ((long)sy + j - jy) * jx + sx - rx, w);
		}

		return null;
	}

	public void onPrepare()
	{
	}

	/**
	 * Enumerates the complete result, if it is possible to do that.
	 *
	 * @return The enumeration of the segments.
	 */
	public Enumerable<FilterSegment> getCachedResult()
	{
		// Null when no partial rectangle was ever stored, meaning everything was already written
		// by enumerateSegments.
		return sourceBuffer == null ? null : enumerateSegments(sourceBuffer);
	}

	/**
	 * Converts a pixel map to a filter segment.
	 *
	 * @param segment
	 *            The segment.
	 * @return The converted segment.
	 */
	protected static FilterSegment createSegment(PixelMap<Integer> segment)
	{
		return new FilterSegment(segment.bounds, segment.getPixels());
	}

	/**
	 * Filters the tile.
	 *
	 * @param source
	 *            The tile of the source.
	 * @param destination
	 *            The tile of the destination.
	 */
	protected void filterTile(PixelAccessor source, PixelAccessor destination)
	{
		// Subclasses that tile must override this method.
		throw new NotImplementedException();
	}

	protected Enumerable<FilterSegment> enumerateSegments(PixelAccessor source)
	{
		PixelBuffer destination = createSourceBuffer();
		filterTile(source, destination.getAccessor());
		// The destination buffer is tied to the sequence, so it lives as long as the segments are
		// being enumerated.
		return Sequences.of(int.class, destination.getPixelMaps(true)).select(converter).withOwner(destination);
	}

	/**
	 * Releases all managed resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		if (sourceBuffer != null)
		{
			sourceBuffer.dispose();
		}

		super.releaseManagedResources();
	}

	protected final PixelBuffer createSourceBuffer()
	{
		return getColorModel().createBuffer(getKernelBounds(), true);
	}
}
