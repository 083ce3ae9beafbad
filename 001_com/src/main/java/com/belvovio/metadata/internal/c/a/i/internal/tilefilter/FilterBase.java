package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.imagefilters.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.i.internal.resampling.ResampleContext;

/**
 * Filter base class.
 *
 */
public abstract class FilterBase extends com.belvovio.metadata.internal.imaging.raster2.Filter implements
		com.belvovio.metadata.internal.c.a.i.internal.resampling.ResampleAware {
	protected final FilterOptions options;
	private final String errorMessage = "The filter is not initialized";
	private ResampleContext mode;
	/**
	 * getBuffer hands out this single rectangle itself, so every caller works on the same
	 * instance.
	 */
	private final Rectangle2 buffer = new Rectangle2();
	private int[][] kernel;

	/**
	 * Initializes a new instance of the {@link FilterBase} class.
	 *
	 * @param options The filter options.
	 */
	protected FilterBase(FilterOptions options) {
		this.options = options;
	}

	@Override
	public final ResampleContext getContext() {
		// When no context has been set, or null was set, ResampleContext.DEFAULT is returned.
		if (this.mode != null) {
			return this.mode;
		}

		return ResampleContext.DEFAULT; // This is a default mode
	}

	@Override
	public final void setContext(ResampleContext value) {
		// Passing null makes getContext fall back to the default again.
		this.mode = value;
	}

	/**
	 * Gets the buffering rectangle
	 *
	 * @return The rectangle.
	 */
	public final Rectangle2 getBuffer() {
		return this.buffer;
	}

	/**
	 * Copies the buffer data to destination rectangle.
	 *
	 * @param destRectangle The destination rectangle.
	 */
	public final void copyBufferTo(Rectangle2 destRectangle) {
		destRectangle.copyFrom(this.buffer);
	}

	/**
	 * Sets the filter kernel.
	 *
	 * @param kernel The kernel array.
	 */
	protected void setKernel(int[][] kernel) {
		this.kernel = kernel;
	}

	/**
	 * Creates the ARGB pixel filter
	 *
	 * @param bitmapFilterType Type of the bitmap filter.
	 * @return The pixel filter.
	 */
	public static FilterBase createArgbFilter(int bitmapFilterType) {
		switch (bitmapFilterType) {
			// Type 0 means no filter and returns null, so callers must handle a null result.
			case 0:
				return null;
			case 1:
				return new ArgbMeanFilter();
			case 2:
				return new ArgbGaussianFilter();
			default:
				// Any type other than 0, 1 or 2 throws RecordException.
				throw new RecordException("Not supported");
		}
	}

	/**
	 * Creates the ARGB64 pixel filter
	 *
	 * @param bitmapFilterType Type of the bitmap filter.
	 * @return The pixel filter.
	 */
	public static FilterBase createArgb64Filter(int bitmapFilterType) {
		switch (bitmapFilterType) {
			case 0:
				// Type 0 means no filter and returns null, so callers must handle a null result.
				return null;
			case 1:
				return new Argb64MeanFilter();
			case 2:
				return new Argb64GaussianFilter();
			default:
				// Any type other than 0, 1 or 2 throws RecordException.
				throw new RecordException("Not supported");
		}
	}
}
