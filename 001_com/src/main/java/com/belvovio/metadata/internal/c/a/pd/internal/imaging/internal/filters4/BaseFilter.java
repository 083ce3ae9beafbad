package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.DefaultFilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.GaussianOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FilterSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeUtils;

/**
 * Base filter 
 * 
 *
 */
public abstract class BaseFilter extends DisposableBase implements OptionsHolder
{

	public static final int MODE_NONE = 0;
	public static final int MODE_SQUARE = 1;
	public static final int MODE_CIRCLE = 2;
	public static final int MODE_DIAMOND = 3;
	public static final int MODE_CUSTOM = 4;
	/**
	 * The filter options
	 */
	protected final FilterOptions filterOptions;

	/**
	 * Gets the color model.
	 *
	 * @return The color model.
	 */
	@Override
	public final MemoryScope getColorModel()
	{
		// Falls back to the root scope when no color model was set, so buffer creation never sees
		// null.
		return colorModel != null ? colorModel : MemoryScope.rootScope;
	}

	/**
	 * Sets the color model.
	 *
	 * @param value
	 *            The color model.
	 */
	@Override
	public final void setColorModel(MemoryScope value)
	{
		colorModel = value;
	}

	private final Rectangle2 kernelBounds = new Rectangle2();

	/**
	 * Gets the kernel bounds.
	 *
	 * @return The kernel bounds.
	 */
	public final Rectangle2 getKernelBounds()
	{
		// Returns a copy, so callers cannot change the stored bounds through the result.
		return kernelBounds.Clone();
	}

	/**
	 * Sets the kernel bounds.
	 *
	 * @param value
	 *            The kernel bounds.
	 */
	public final void setKernelBounds(Rectangle2 value)
	{
		// Copies into the held rectangle, so later changes to the argument do not affect the
		// filter.
		value.CloneTo(kernelBounds);
	}

	private int kernelSum;

	/**
	 * Gets the kernel sum.
	 *
	 * @return The kernel sum.
	 */
	public int getKernelSum()
	{
		// The sum is computed once and cached; a kernel whose entries really add up to zero is
		// summed again on every call.
		if (kernelSum == 0)
		{
			int[][] kernel = getKernel();
			if (kernel == null)
			{
				// Only reached when the sum is still zero and no kernel has been set.
				throw new ArgumentException("The filter is not initialized");
			}

			for (int[] arrays : kernel)
			{
				for (int value : arrays)
				{
					kernelSum += value;
				}
			}
		}

		return kernelSum;
	}

	/**
	 * Gets the height of the kernel.
	 *
	 * @return The height of the kernel.
	 */
	public int getKernelHeight()
	{
		if (getKernel() == null)
			throw new ArgumentException("The filter is not initialized");
		return getKernel().length;
	}

	/**
	 * Gets the width of the kernel.
	 *
	 * @return The width of the kernel.
	 */
	public int getKernelWidth()
	{
		if (getKernel() == null)
			throw new ArgumentException("The filter is not initialized");
		// Assumes a rectangular kernel with at least one row, since only the first row's length is
		// read.
		return getKernel()[0].length;
	}

	private MemoryScope colorModel;

	/**
	 * Gets or sets the scale.
	 */
	private double scale;

	protected double getScale()
	{
		return scale;
	}

	protected void setScale(double value)
	{
		scale = value;
	}

	/**
	 * Gets or sets the kernel.
	 */
	private int[][] kernel;

	protected int[][] getKernel()
	{
		return kernel;
	}

	protected void setKernel(int[][] value)
	{
		kernel = value;
	}

	/**
	 * Gets or sets the legacy palette.
	 */
	private FilterSegment legacyPalette;

	@Deprecated
	protected FilterSegment getLegacyPalette()
	{
		return legacyPalette;
	}

	@Deprecated
	protected void setLegacyPalette(FilterSegment value)
	{
		legacyPalette = value;
	}

	/**
	 * Initializes a new instance of the {@link BaseFilter} class.
	 *
	 * @param filterOptions
	 *            The filter options.
	 */
	protected BaseFilter(FilterOptions filterOptions)
	{
		this.filterOptions = filterOptions;
	}

	/**
	 * Creates the filter for the given mode.
	 *
	 * @param convolutionMatrix
	 *            The mode.
	 * @return The filter, or null for {@link #MODE_NONE}.
	 */
	public static BaseFilter createFilter(int convolutionMatrix)
	{
		// Only none, square and circle modes are built here; diamond and custom fall through to
		// the exception.
		switch (convolutionMatrix)
		{
			case MODE_NONE:
				return null;
			case MODE_SQUARE:
				return new SquareFilter();
			case MODE_CIRCLE:
				return new CircleFilter();
			default:
				throw new ArgumentException("Not supported");
		}
	}

	/**
	 * Creates the filter from filter options.
	 *
	 * @param filterOptions
	 *            The filter options.
	 * @return The filter.
	 */
	public static BaseFilter createFilter(FilterOptions filterOptions)
	{
		// Order matters when an options object matches more than one type, since the first match
		// wins.
		if (TypeUtils.isInstanceOf(filterOptions, DefaultFilterOptions.class))
		{
			return new SquareFilter();
		}
		else if (TypeUtils.isInstanceOf(filterOptions, mathQuoteMap.class))
		{
			return new CircleFilter();
		}
		else if (TypeUtils.isInstanceOf(filterOptions, DictionaryEntry2.class))
		{
			return new MedianFilter(filterOptions);
		}
		else if (TypeUtils.isInstanceOf(filterOptions, GaussianOptions.class))
		{
			return new GaussianFilter(filterOptions);
		}
		else if (TypeUtils.isInstanceOf(filterOptions, SimpleList.class))
		{
			return new MotionBlurFilter(filterOptions);
		}
		else if (TypeUtils.isInstanceOf(filterOptions, commands.class))
		{
			return new NormalizedKernelFilter(filterOptions);
		}
		else if (TypeUtils.isInstanceOf(filterOptions, textQuoteMap.class))
		{
			return new TextQuoteMapFilter(filterOptions);
		}
		else if (TypeUtils.isInstanceOf(filterOptions, DxfHeaderKey.class))
		{
			return new DxfHeaderKeyFilter(filterOptions);
		}
		else
		{
			throw new ArgumentException("This filter is not supported yet.");
		}
	}

	/**
	 * Determines whether [is binary kernel].
	 *
	 * @return <c>true</c> if the kernel consists of zeros an ones only [is binary kernel]; otherwise, <c>false</c>.
	 */
	protected boolean isBinaryKernel()
	{
		// An all-zero kernel yields false, because result only becomes true once a nonzero entry
		// is seen.
		boolean result = false;
		for (int[] arrays : getKernel())
		{
			for (int neighbor : arrays)
			{
				if (neighbor != 0)
				{
					// Any nonzero value other than one ends the scan at once.
					result = neighbor == 1;
					if (!result)
						return false;
				}
			}
		}

		return result;
	}
}
