/*
 * Turns run lengths into one int color per pixel for a rectangle, writing into a caller's buffer
 * row by row across the region's width. fillRun writes the clipped part of each run. fillToRow
 * closes the row and fills whole rows with one color up to a target row, and nextRow clears the
 * record of runs. decodeRow binds the buffer, writes any pending fill and replays the current
 * row's runs that were decoded past the left edge.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class RowDecoder extends RunState implements RowSource
{
	private final int top;
	private final int left;
	private final int right;
	private final int width;
	private int row;
	private int column;
	private int targetRow;
	private int[] pixels;
	private Rectangle2 region = new Rectangle2();
	private int pixelIndex;
	private int nextColor;

	public RowDecoder(Rectangle2 region, int width, int rowIndex, boolean blackIs1)
	{
		super(width, blackIs1);

		this.width = width;
		top = region.getTop();
		left = region.getLeft();
		right = region.getRight();

		row = rowIndex;
		nextColor = colors[0];
	}

	@Override
	public boolean isRowStart()
	{
		return column == 0;
	}

	@Override
	public boolean isRowEnd()
	{
		return column >= width;
	}

	@Override
	public boolean hasMorePixels()
	{
		return pixelIndex < pixels.length;
	}

	@Override
	public int getRow()
	{
		return this.row;
	}

	public void decodeRow(int[] buffer, Rectangle2 destinationRect)
	{
		int nextColorIndex;
		int availableCount;
		pixels = buffer;
		destinationRect.copyTo(region);

		pixelIndex = 0;
		fillToTarget();

		if (row == destinationRect.getTop())
		{
			int left1 = column;

			// Replays the runs in changes from the region's left edge, with run i colored colors[i
			// & 1]. It stops when the buffer is full or when the summed runs reach the column
			// decoding had reached.
			if (left1 > destinationRect.getLeft())
			{
				int left = destinationRect.getLeft();
				int i = 0;
				int index = 0;

				availableCount = pixels.length - pixelIndex;

				int rowLength = 0;
				for (; i < changes.length; i++)
				{
					int count = changes[i];
					index += count;

					if (count > 0 && index > left)
					{
						int adjust = MathUtil.min(index - left, availableCount);
						nextColorIndex = colors[i & 1];

						for (int j = 0; j < adjust; j++)
						{
							pixels[pixelIndex++] = nextColorIndex;
						}

						availableCount -= adjust;

						if (availableCount <= 0)
							return;

						left = index;
					}

					rowLength += count;

					if (rowLength == left1)
						return;
				}
			}
		}
	}

	@Override
	public void nextRow()
	{
		row++;

		column = 0;
		colorIndex = 0;
		changes = new int[changes.length];
		changeCount = 0;
	}

	@Override
	public void fillToRow(int toRow, int color)
	{
		changes[changeCount] += width - column;
		nextColor = color;
		targetRow = toRow;

		fillToTarget();
	}

	@Override
	public void fillRun(int count)
	{
		changes[changeCount] += MathUtil.min(count, width - column);

		if (count > 0)
		{
			if (row >= top)
			{
				// Writes only the part of the run inside [left, right), and no more than the
				// buffer has room for; column still advances by the full count.
				int end = MathUtil.min(count + column, right);
				int leftBound = MathUtil.max(column, left);
				int adjusted = end - leftBound;

				int fillCount = MathUtil.min(pixels.length - pixelIndex, adjusted);

				if (fillCount > 0)
				{
					int color = colors[colorIndex];
					int limit = pixelIndex + fillCount;
					while (pixelIndex < limit)
					{
						pixels[pixelIndex] = color;
						pixelIndex++;
					}
				}
			}

			column += count;
		}
	}

	// -- Fills the pixels up to the target row with the pending color.
	private void fillToTarget()
	{
		if (row < targetRow)
		{
			int rTop = region.getTop();

			// Fills up to the start of targetRow in rows of right - left pixels. For example, left
			// 2, right 6, top 0 and targetRow 3 fill up to pixel 12.
			int count = MathUtil.min((this.targetRow - rTop) * (right - left) - pixelIndex, pixels.length - pixelIndex);

			for (int i = 0; i < count; i++, pixelIndex++)
				pixels[pixelIndex] = nextColor;

			// Recomputes the position from pixelIndex. A fill ending at column 0 of targetRow is
			// placed at the end of the previous row, with nextColor reset to colors[0].
			row = pixelIndex/(right - left) + rTop;
			column = pixelIndex%(right - left) + region.getLeft();

			if (column == 0 && targetRow == row)
			{
				row--;
				column = width;
				nextColor = colors[0];
			}
		}
	}
}
