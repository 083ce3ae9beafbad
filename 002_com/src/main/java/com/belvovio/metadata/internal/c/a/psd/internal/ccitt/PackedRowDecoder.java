/*
 * Turns run lengths into a packed image clipped to a rectangle, with one bit per pixel, filled
 * least significant bit first, and each row padded to whole bytes. fillRun, fillToRow and nextRow
 * feed it runs. decodeRegion allocates the output, writes any pending fill and replays the runs of
 * the current row that were already decoded. bitPosition walks the output and skips padding, and
 * bitCount marks the bit after the last pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class PackedRowDecoder extends RunState implements RowSource
{
	private final int top;
	private final int left;
	private final int right;
	private final int width;
	private final boolean invert;
	private int row;
	private int column;
	private int color;
	private byte[] bytes;
	private final Rectangle2 region = new Rectangle2();
	private int bitPosition;
	private int bitCount;
	private int targetRow;

	public PackedRowDecoder(Rectangle2 region, int width, int startRow, boolean invert)
	{
		super(width, invert);

		this.width = width;
		top = region.getTop();
		left = region.getLeft();
		right = region.getRight();

		row = startRow;
		this.invert = invert;
		color = 0;
	}

	@Override
	public final boolean isRowStart()
	{
		return column == 0;
	}

	@Override
	public final boolean isRowEnd()
	{
		return column >= width;
	}

	@Override
	public final int getRow()
	{
		return row;
	}

	@Override
	public final boolean hasMorePixels()
	{
		return bitPosition < bitCount;
	}

	public final byte[] decodeRegion(Rectangle2 destinationRect)
	{
		int rowBytes = (destinationRect.getWidth() + 7) / 8;

		bytes = (byte[]) ArrayAllocator.create(2).newArray(byte.class, rowBytes * (long) destinationRect.getHeight());
		// Every padded row before the last one plus the last row's width. For example, width 10
		// and height 3 give rowBytes 2 and 2 * 16 + 10 = 42.
		bitCount = (((destinationRect.getHeight() - 1) * 8) * rowBytes) + destinationRect.getWidth();
		destinationRect.copyTo(region);
		bitPosition = 0;

		fillToTarget();

		if (row == destinationRect.getTop())
		{
			int left = destinationRect.getLeft();

			// Decoding is already past the region's left edge on its top row, so the runs in
			// changes are replayed, with run i using bit i & 1. Only the part right of left is
			// written, and the loop stops when the summed runs reach column. For example, changes
			// 3,4,5 with left 2 and column 12 write 1, 4 and 5 bits.
			if (column > left)
			{
				int i = 0;

				left = destinationRect.getLeft();
				int remaining = bitCount - bitPosition;
				int rowLength = 0;
				for (; i < changes.length; i++)
				{
					int count = changes[i];
					rowLength += count;

					if (count > 0 && rowLength > left)
					{
						// -- Write the part of the run that lies inside the region.
						int adjust = MathUtil.min(rowLength - left, remaining);

						int j = 0;
						while (j < adjust)
						{
							setBit(i & 1);
							advanceBit();
							j++;
						}

						remaining -= adjust;

						if (remaining <= 0)
						{
							break;
						}

						left = rowLength;
					}

					if (rowLength == column)
						break;
				}
			}
		}

		return bytes;
	}

	@Override
	public final void nextRow()
	{
		row++;

		column = 0;
		colorIndex = 0;
		changes = new int[changes.length];
		changeCount = 0;
	}

	@Override
	public final void fillToRow(int toRow, int color)
	{
		changes[changeCount] += width - column;
		// Maps the fill color to a bit index: 0 when it equals colors[0], otherwise 1.
		this.color = (color == colors[0]) ? 0 : 1;
		targetRow = toRow;

		fillToTarget();
	}

	@Override
	public final void fillRun(int count)
	{
		changes[changeCount] += MathUtil.min(count, (width - column));
		if (count > 0)
		{
			if (row >= top)
			{
				// Clips the run [column, column + count) to [left, right). For example, column 5,
				// count 10, left 8 and right 12 write 4 bits, but column still advances by the
				// full 10.
				int right = MathUtil.min(count + column, this.right);
				int left = MathUtil.max(column, this.left);
				int span = right - left;

				int fillCount = MathUtil.min(bitCount - bitPosition, span);

				if (fillCount > 0)
				{
					int limit = bitPosition + fillCount;
					while (bitPosition < limit)
					{
						setBit(colorIndex);
						advanceBit();
					}
				}
			}

			column += count;
		}
	}

	// -- Fills the bits up to the target row with the pending color.
	private void fillToTarget()
	{
		// Relies on bytes and region set by decodeRegion, and does nothing unless a fill reaches
		// past the current row.
		if (row < targetRow)
		{
			int rTop = region.getTop();

			// Bit position of the start of targetRow in padded row strides; advanceBit skips row
			// padding as it goes.
			int stride = (bytes.length / region.getHeight()) * 8;
			int limit = MathUtil.min((targetRow - rTop) * stride, bitCount);

			while (bitPosition < limit)
			{
				{
					setBit(color);
					advanceBit();
				}
			}

			// Derives row and column from bitPosition. A fill that ends at column 0 of targetRow
			// is placed at the end of the previous row instead, with the pending color reset to 0.
			row = bitPosition/stride + rTop;
			column = bitPosition%stride + region.getLeft();

			if (column == 0 && targetRow == row)
			{
				row--;
				column = width;
				color = 0;
			}
		}
	}

	// -- Moves to the next bit, skipping the padding at the end of each byte-aligned row.
	private void advanceBit()
	{
		bitPosition++;

		int rowWidth = ((bytes.length / region.getHeight()) * 8);

		// A position inside a row's padding jumps to the next row start. For example, with stride
		// 16 and width 10, bit 10 becomes 16.
		if ((bitPosition % rowWidth) >= region.getWidth())
			bitPosition = (((bitPosition / rowWidth) + 1) * rowWidth);
	}

	private void setBit(int index)
	{
		// A set bit stands for index 1 normally, and for index 0 when invert is on.
		boolean color = invert ? (index == 0) : (index > 0);
		int byteIndex = bitPosition / 8;
		int bitIndex = bitPosition % 8;

		if (color)
			bytes[byteIndex] |= (byte) (1 << bitIndex);
		else
			bytes[byteIndex] = (byte) (bytes[byteIndex] & (byte) (0xFF ^ (1 << bitIndex)));
	}
}
