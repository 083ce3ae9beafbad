package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelarrays.ArrayPixelAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelAccessor;

/**
 * 
 * The sliding row processor.
 */
public class SlidingRowProcessor extends PixelRowProcessor
{
	private final Rectangle2 bounds = new Rectangle2();
	private final PixelAccessor source;
	private final int[] output;
	private final int rowStride;
	private final int radius;
	private int currentRow;

	/**
	 * 
	 * Initializes a new instance of the SlidingRowProcessor class.
	 * 
	 * @param output  The output buffer.
	 * @param bounds  The bounds.
	 * @param source  The source.
	 * @param radius  The radius.
	 */
	public SlidingRowProcessor(int[] output, Rectangle2 bounds, PixelAccessor source, int radius)
	{
		this.output = output;
		this.source = source;
		this.radius = radius;
		bounds.CloneTo(this.bounds);
		currentRow = 0;
		rowStride = bounds.getWidth();
	}

	/**
	 * 
	 * Processes a row.
	 */
	public final void processRow()
	{
		// Stops once the row radius rows below would fall outside the bounds.
		if (currentRow + radius >= bounds.getHeight())
		{
			return;
		}

		int row0 = currentRow * rowStride;
		int width = bounds.getWidth();
		if (source instanceof ArrayPixelAccessor)
		{
			int[] pixels = (int[])source.getArray();
			for (int i = 0; i < width; i++)
			{
				int index0 = i + row0;

				// Adds the difference between the pixel in this row and the one radius rows below
				// into output slot i.
				PixelRowProcessor.addPixelDifference(pixels[index0], pixels[index0 + radius * rowStride], output, i);
			}
		}
		else
		{
			for (int i = 0; i < width; i++)
			{
				int index0 = i + row0;
				PixelRowProcessor.addPixelDifference(source.get(index0), source.get(index0 + radius * rowStride), output, i);
			}
		}

		currentRow++;
	}

	/**
	 * 
	 * Accumulates the histogram.
	 * 
	 * @param previousRow  The previous row.
	 * @param nextRow  The next row.
	 * @param histogram  The histogram buffer.
	 */
	public final void accumulateHistogram(int previousRow, int nextRow, int[][] histogram)
	{
		for (int i = 0; i < 4; i++)
		{
			// Output holds four values per row, so row n starts at n*4; only nonzero changes are
			// added to the first histogram row.
			int diff = output[i + (nextRow << 2)] - output[i + (previousRow << 2)];
			if (diff != 0)
			{
				histogram[0][i] += diff;
			}
		}
	}
}
