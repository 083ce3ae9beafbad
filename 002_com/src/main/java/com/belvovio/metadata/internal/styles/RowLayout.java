/*
 * Computes layout bounds for a table row once, in the constructor, by walking from the row through
 * its following siblings; the getters only return the stored results.
 */
package com.belvovio.metadata.internal.styles;

/// 
/// Holds computed bounds for a table row.
/// 
final class RowLayout
{
	private BlockBounds ownBounds;
	private IntRange cellRange;
	private BlockBounds mergedBounds;
	private int rowSpan;

	RowLayout(TableRow2 row)
	{
		computeBounds(row);
	}

	final BlockBounds getOwnBounds()
	{
		return ownBounds;
	}

	final IntRange getCellRange()
	{
		return cellRange;
	}

	final BlockBounds getMergedBounds()
	{
		return mergedBounds;
	}

	final boolean hasRowSpan()
	{
		return rowSpan > 0;
	}

	private void computeBounds(TableRow2 row)
	{
		// Bounds of the first row of the parent table.
		final Table2 table = (Table2)row.getParentNode();
		ownBounds = BlockBounds.of((TableRow2)table.getFirstChild());
		BlockBounds bounds = BlockBounds.of(row);
		// Starts as a wide range that the loop narrows to the intersection of matching rows'
		// vertical ranges; if no row matches, it stays as created.
		IntRange columnRowSpan = new IntRange(0, 1073741823);

		// A large start value, so the first matching row's start replaces it through Math.min.
		int topRow = 1073741823;
		int rowIndex = TableUtil.getRowIndex(row);
		while (row != null)
		{
			BlockBounds rowBounds = BlockBounds.of(row);

			// Grow the bounds to cover this row.
			if (bounds.getHorizontalRange().getSpan() < rowBounds.getHorizontalRange().getSpan())
			{
				bounds.setHorizontalRange(rowBounds.getHorizontalRange());
			}
			if (bounds.getVerticalRange().getSpan() < rowBounds.getVerticalRange().getSpan())
			{
				bounds.setVerticalRange(rowBounds.getVerticalRange());
			}

			if (matchesRowIndex(row, rowIndex))
			{
				// Narrow the column row span to rows with the same index.
				topRow = Math.min(topRow, rowBounds.getVerticalRange().getStart());
				// Example: vertical ranges 10..30 and 20..40 narrow the range to 20..30.
				columnRowSpan.setStart(Math.max(columnRowSpan.getStart(), rowBounds.getVerticalRange().getStart()));
				columnRowSpan.setEnd(Math.min(columnRowSpan.getEnd(), rowBounds.getVerticalRange().getEnd()));
			}

			row = (TableRow2)row.getNextSibling();
		}

		columnRowSpan.getEnd();

		mergedBounds = bounds;
		// hasRowSpan is true when this smallest start is above 0, which includes the case where no
		// row matched.
		rowSpan = topRow;
		cellRange = columnRowSpan;
	}

	private static boolean matchesRowIndex(TableRow2 row, int index)
	{
		// Compares the row's grid index with the index TableUtil gave for the starting row.
		if (row.getGridIndex() == index)
		{
			return true;
		}
		return false;
	}
}
