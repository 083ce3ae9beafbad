/*
 * Replaces each pixel's red, green and blue with the median of that channel over a square window
 * of side op.getSize(), keeping the pixel's own alpha. filterTile walks the kernel-bounds
 * rectangle and gathers the in-range neighbours into three reusable short arrays. selectMedian
 * then picks the middle value from each array with an in-place three-way quickselect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelAccessor;

/**
 * The median filter.
 *
 */
public class MedianFilter extends TiledFilter
{
	/**
	 * Initializes a new instance of the MedianFilter class.
	 *
	 * @param filterOptions
	 *            The filter options.
	 */
	public MedianFilter(FilterOptions filterOptions)
	{
		super(filterOptions);
		// Options must be a DictionaryEntry2, because filterTile casts to it to read the window
		// size.
		if (!(this.filterOptions instanceof DictionaryEntry2))
		{
			throw new ArgumentException("Error filter options");
		}
	}

	@Override
	protected void filterTile(PixelAccessor source, PixelAccessor destination)
	{
		DictionaryEntry2 op = (DictionaryEntry2)filterOptions;
		Rectangle2 kernel = getKernelBounds().Clone();
		int kernelWidth = kernel.getWidth();
		int kernelHeight = kernel.getHeight();
		int stride = kernel.getWidth();
		// Rows are as wide as the kernel bounds, and the tile height comes from the accessor
		// length. The bound checks below use this to drop neighbours that fall outside the tile.
		int height = source.getLength() / stride;

		int width = op.getSize();
		int height2 = op.getSize();
		// For size 3 the offsets run from -1 to 1. For size 4 they run from -2 to 1, so an even
		// window sits one pixel up and to the left of centre.
		int startX = -(width / 2);
		int startY = -(height2 / 2);
		int endX = startX + width;
		int endY = startY + height2;

		final int kLen = width * height2;
		// The arrays hold a full window and are reused for every pixel, so only the first count
		// entries are valid.
		short[] reds = new short[kLen];
		short[] greens = new short[kLen];
		short[] blues = new short[kLen];

		// apply filter
		for (int r = 0, destRow = 0, sourceRow = startY * stride + startX; r < kernelHeight; r++, destRow += stride, sourceRow += stride)
		{
			for (int c = 0; c < kernelWidth; c++)
			{
				// sourceRow already includes startY*stride+startX, so sourcePixel starts at the
				// window's top-left and the j loop moves it down one row.
				int sourcePixel = sourceRow + c;
				int count = 0;

				// gather the neighbourhood
				for (int j = startY; j < endY; j++, sourcePixel += stride)
				{
					if (r + j < 0 || r + j >= height)
					{
						continue;
					}

					for (int i = startX; i < endX; i++)
					{
						// Skipped neighbours shrink the sample, so a corner pixel in a 3x3 window
						// takes 4 values instead of 9.
						if (c + i < 0 || c + i >= stride)
						{
							continue;
						}
						int srcColor = source.get(sourcePixel + (i - startX));

						reds[count] = (short)(srcColor >> 16 & 0xFF);
						greens[count] = (short)(srcColor >> 8 & 0xFF);
						blues[count] = (short)(srcColor & 0xFF);
						count++;
					}
				}

				// With 9 samples the index is 4, the true median. With 4 samples it is 2, the
				// upper of the two middle values.
				int index = count >> 1;
				short red = selectMedian(reds, 0, count - 1, index);
				short green = selectMedian(greens, 0, count - 1, index);
				short blue = selectMedian(blues, 0, count - 1, index);

				int destPixel = destRow + c;
				destination.set(destPixel, source.get(destPixel) & 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8
						| (blue & 0xFF));
			}
		}
	}

	/**
	 * Returns the value that would sit at position item if items[left..right] were sorted,
	 * reordering the array as it goes.
	 */
	private static short selectMedian(short[] items, int left, int right, int item)
	{

		while (true)
		{
			// a pivot value to partition around
			short pivot = items[(left + right) >> 1];

			// end of the items less than the pivot
			int k = left;

			// scan position, end of the items equal to the pivot
			int i = left;

			// start of the items greater than the pivot
			int j = right;

			// After this loop, left..k-1 hold values below the pivot, k..j hold values equal to
			// it, and j+1..right hold values above it.
			while (i <= j)
			{
				if (items[i] < pivot)
				{
					short tempValue = items[i];
					items[i++] = items[k];
					items[k++] = tempValue;
				}
				else if (items[i] == pivot)
				{
					i++;
				}
				else
				{
					short tempValue = items[i];
					items[i] = items[j];
					items[j--] = tempValue;
				}
			}

			// Only the band that holds item is searched next. For {3,1,2} with item 1, the first
			// pass leaves {1,2,3} and moves left to 1, and the second pass returns 2.
			if (item < k)
			{
				right = k - 1;
			}
			else if (item <= j)
			{
				return pivot;
			}
			else
			{
				left = j + 1;
			}
		}
	}
}
