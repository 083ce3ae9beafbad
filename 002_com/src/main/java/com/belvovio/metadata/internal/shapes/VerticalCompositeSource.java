package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

/**
 * Stacks parts top to bottom. All parts share the width of the first part, and rows are numbered
 * down through the parts in array order.
 */
class VerticalCompositeSource extends BaseRegion
{
	private final CalcValue clipArea;

	private final CellCursor[] parts;
	private final int width;
	/**
	 * Exclusive end row of each part. For example, heights 2 and 3 give 2, 5.
	 */
	private final int[] rowEnds;

	private int childIndex = -1;
	private int row = -1;
	private int column = -1;

	private int minRow = -1;
	private int maxRow = -1;
	private int minColumn = -1;
	private int maxColumn = -1;

	/**
	 * Initializes a new instance of the {@link VerticalCompositeSource} class.
	 *
	 * @param height     The height.
	 * @param width      The width.
	 * @param parts      The parts.
	 * @param clipRegion The clip region.
	 */
	VerticalCompositeSource(int height, int width, CellCursor[] parts, CalcValue clipRegion)
	{
		super(height, width);

		this.parts = parts;
		this.clipArea = clipRegion;

		// The width comes from parts[0] alone, so the array must be non-empty and every part is
		// expected to have this width.
		this.width = parts[0].getWidth();
		this.rowEnds = new int[parts.length];

		int currentEnd = 0;
		for (int i = 0; i < parts.length; i++)
		{
			currentEnd += parts[i].getHeight();
			this.rowEnds[i] = currentEnd;
		}
	}

	/**
	 * Initializes a new instance of the {@link VerticalCompositeSource} class.
	 *
	 * @param source The source.
	 * @param parts  The parts.
	 */
	private VerticalCompositeSource(VerticalCompositeSource source, CellCursor[] parts)
	{
		super(source.flags);

		this.parts = parts;
		this.clipArea = source.clipArea;

		this.width = source.width;
		// rowEnds is shared between copies because it is never written after construction.
		this.rowEnds = source.rowEnds;

		this.childIndex = source.childIndex;
		this.row = source.row;
		this.column = source.column;

		this.minRow = source.minRow;
		this.maxRow = source.maxRow;
		this.minColumn = source.minColumn;
		this.maxColumn = source.maxColumn;
	}

	/**
	 * Gets a copy of the current cursor.
	 * The copy can be used to iterate independently.
	 *
	 * @return The copy.
	 */
	@Override
	public CellCursor copy()
	{
		CellCursor[] partCopy = new CellCursor[this.parts.length];
		for (int i = partCopy.length - 1; i > -1; i--)
			partCopy[i] = this.parts[i].copy();

		return new VerticalCompositeSource(this, partCopy);
	}

	@Override
	public CellCursor transform(CellCalcContext context)
	{
		CellCursor[] parts = new CellCursor[this.parts.length];
		for (int i = parts.length - 1; i > -1; i--)
			parts[i] = this.parts[i].transform(context);

		return new VerticalCompositeSource(this, parts);
	}

	/**
	 * Gets the mirror of this region.
	 *
	 * @return The mirrored region.
	 */
	@Override
	public CellCursor mirror()
	{
		CellCursor[] parts = new CellCursor[this.parts.length];
		for (int i = parts.length - 1; i > -1; i--)
			parts[i] = this.parts[parts.length - i - 1].mirror();

		VerticalCompositeSource source = new VerticalCompositeSource(this.getBaseHeight(), this.getBaseWidth(), parts, this.clipArea);
		source.reset();
		return source;
	}

	/**
	 * Gets the transposed region.
	 *
	 * @return The transposed region.
	 */
	@Override
	public CellCursor transpose()
	{
		CellCursor[] parts = new CellCursor[this.parts.length];
		for (int i = parts.length - 1; i > -1; i--)
			parts[i] = this.parts[parts.length - i - 1].transpose();

		// Transposing turns the parts into side-by-side children, in reverse order, with base
		// width and height swapped.
		return new HorizontalCompositeSource(this.getBaseWidth(), this.getBaseHeight(), parts, this.clipArea);
	}

	@Override
	public boolean isMixed()
	{
		for (CellCursor part : this.parts)
			if (part.isMixed())
				return true;

		return false;
	}

	/**
	 * Gets the height of the region.
	 *
	 * @return The height.
	 */
	@Override
	public int getHeight()
	{
		// The total height is the last cumulative end.
		return this.rowEnds[this.rowEnds.length - 1];
	}

	/**
	 * Gets the width of the region.
	 *
	 * @return The width.
	 */
	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public int getPixelCount()
	{
		return this.rowEnds[this.rowEnds.length - 1] * this.width;
	}

	@Override
	public boolean isColumnar()
	{
		return false;
	}

	@Override
	public boolean isSingleRow()
	{
		return false;
	}

	@Override
	public boolean isSingleColumn()
	{
		return this.width < 2;
	}

	/**
	 * Gets the current row.
	 *
	 * @return The row number.
	 */
	@Override
	public int getRow()
	{
		// row is relative to the current part. For example, with ends 2, 5, childIndex 1 and row
		// 1, the result is 2 + 1 = 3.
		return this.childIndex == 0 ? this.row : this.rowEnds[this.childIndex - 1] + this.row;
	}

	/**
	 * Gets the current column.
	 *
	 * @return The column number.
	 */
	@Override
	public int getColumn()
	{
		return this.column;
	}

	@Override
	public CalcValue regionAt(int row, int column)
	{
		// Part 0 is handled here because the general path reads rowEnds[-r - 2], which would be
		// index -1 for it. With ends 2, 5, row 3 gives part 1 at local row 1. Row 2 is an exact
		// hit and gives part 1 at local row 0.
		if (row < this.rowEnds[0])
			return this.parts[0].regionAt(row, column);

		int r = Arrays.binarySearch(this.rowEnds, row);
		return r < 0
				? this.parts[-r - 1].regionAt(row - this.rowEnds[-r - 2], column)
				: this.parts[r + 1].regionAt(0, column);
	}

	/**
	 * Resets the cursor to its initial position.
	 */
	@Override
	public void reset()
	{
		this.column = -1;
	}

	/**
	 * Advances to the next region of the cursor.
	 *
	 * @return <code>true</code> if there are more regions.
	 */
	@Override
	public boolean advance()
	{
		// A negative column means a fresh start from the first part.
		if (this.column < 0)
		{
			this.childIndex = -1;
			return this.advanceToValid();
		}

		if (this.childIndex < 0)
			return false;

		CellCursor part = this.parts[this.childIndex];
		// bit 0x100 set: follow the part's own cursor; bit 0x200 set: the part's cursor has run out
		if ((this.flags & 0x100) == 0)
		{
			// The part is advanced only when its cursor is on the cell just left and has not
			// already run out (bit 0x200).
			if ((this.flags & 0x200) == 0 && this.column == part.getColumn() && this.row == part.getRow())
				if (!part.advance())
					this.flags = this.flags | 0x200;

			// Cell-by-cell mode walks the whole width, row by row, and leaves the part after its
			// last row.
			this.column++;
			if (this.column >= this.width)
			{
				this.row++;
				if (this.row >= part.getHeight())
					return this.advanceToValid();

				this.column = 0;
			}

			return true;
		}

		// In follow mode, this cursor's position is copied from the part after each step.
		if (!part.advance())
			return this.advanceToValid();

		this.row = part.getRow();
		this.column = part.getColumn();
		return true;
	}

	/**
	 * Gets the bounds of the current region.
	 *
	 * @return The bounds.
	 */
	@Override
	public CalcValue currentRegion()
	{
		CellCursor part = this.parts[this.childIndex];
		// If the part has run out or is not on this cell, its whole bounds stand in for the
		// region.
		return (this.flags & 0x200) != 0 || this.column != part.getColumn() || this.row != part.getRow()
				? part.getBounds()
				: part.currentRegion();
	}

	/**
	 * Moves the cursor to the given index.
	 *
	 * @param index The index.
	 * @return <code>true</code> if operation is successful.
	 */
	@Override
	public boolean seekIndex(int index)
	{
		return this.seek(index / this.width, index % this.width);
	}

	/**
	 * Moves the cursor to the given row and column.
	 *
	 * @param row    The row.
	 * @param column The column.
	 * @return <code>true</code> if operation is successful.
	 */
	@Override
	public boolean seek(int row, int column)
	{
		// Fast path: on the same absolute row, seeking the current or the next column needs no
		// repositioning.
		if (this.childIndex > -1 && row == this.getRow())
		{
			if (column == this.column)
				return true;
			if (column == this.column + 1)
				return this.advance();
		}

		// Locates the part holding the row and converts row to a local row of that part.
		int ri = Arrays.binarySearch(this.rowEnds, row);
		if (ri < 0)
			ri = -ri - 1;
		else
			ri++;

		this.childIndex = ri;
		if (ri > 0)
			row -= this.rowEnds[ri - 1];

		CellCursor part = this.parts[ri];
		// An unclipped part is walked cell by cell from the sought position. Bit 0x200 records
		// whether the part's own cursor could be placed there.
		if (!part.getBounds().isSameAs(this.clipArea))
		{
			this.row = row;
			this.column = column;

			if (part.seek(row, column))
				this.flags &= ~0x300;
			else
			{
				this.flags &= ~0x100;
				this.flags |= 0x200;
			}

			return true;
		}

		// A clipped part is followed only if it can seek the position. Otherwise the search moves
		// on to the next part.
		if (part.seek(row, column))
		{
			this.flags |= 0x100;
			this.flags &= ~0x200;

			this.row = part.getRow();
			this.column = part.getColumn();
			return true;
		}

		return this.advanceToValid();
	}

	/**
	 * Advances this cursor to the next valid position.
	 *
	 * @return <code>true</code> if operation is successful.
	 */
	private boolean advanceToValid()
	{
		// Unlike the horizontal case there is no row wrap: once the last part is passed,
		// childIndex is -1 and iteration ends.
		this.childIndex++;
		if (this.childIndex >= this.parts.length)
		{
			this.childIndex = -1;
			return false;
		}

		if (this.enterChild())
			return true;

		this.childIndex++;
		if (this.childIndex == this.parts.length)
		{
			this.childIndex = -1;
			return false;
		}

		while (true)
		{
			if (this.enterChild())
				return true;

			this.childIndex++;
			if (this.childIndex == this.parts.length)
			{
				this.childIndex = -1;
				return false;
			}
		}
	}

	private boolean enterChild()
	{
		CellCursor part = this.parts[this.childIndex];
		// The part is reset here, so entering a part always starts from its first region.
		part.reset();

		// Unclipped parts are always entered at local cell 0,0. Bit 0x200 notes whether the part
		// itself has any regions.
		if (!part.getBounds().isSameAs(this.clipArea))
		{
			this.row = 0;
			this.column = 0;

			if (part.advance())
				this.flags &= ~0x300;
			else
			{
				this.flags &= ~0x100;
				this.flags |= 0x200;
			}

			return true;
		}

		// A clipped part with no regions is skipped.
		if (!part.advance())
		{
			this.flags |= 0x200;
			return false;
		}

		this.flags |= 0x100;
		this.flags &= ~0x200;
		this.row = part.getRow();
		this.column = part.getColumn();
		return true;
	}

	/**
	 * Gets the bounds value of this region.
	 *
	 * @return The bounds value.
	 */
	@Override
	public CalcValue getBounds()
	{
		return this.clipArea;
	}

	@Override
	public CalcValue getOriginalBounds()
	{
		return this.clipArea;
	}

	@Override
	public CellCursor selectRow(int row)
	{
		if (row < this.rowEnds[0])
			return this.parts[0].selectRow(row);

		int r = Arrays.binarySearch(this.rowEnds, row);
		return r < 0
				? this.parts[-r - 1].selectRow(row - this.rowEnds[-r - 2])
				: this.parts[r + 1].selectRow(0);
	}

	@Override
	public CellCursor extractRegion(int row, int column, int width, int flags, int minAffectedDistance)
	{
		if (row < this.rowEnds[0])
			return this.parts[0].extractRegion(row, column, width, flags, minAffectedDistance);

		int r = Arrays.binarySearch(this.rowEnds, row);
		return r < 0
				? this.parts[-r - 1].extractRegion(row - this.rowEnds[-r - 2], column, width, flags, minAffectedDistance)
				: this.parts[r + 1].extractRegion(0, column, width, flags, minAffectedDistance);
	}

	@Override
	public CellCursor selectColumn(int column)
	{
		if (this.width == 1)
			return this;

		CellCursor[] parts = new CellCursor[this.parts.length];
		for (int i = 0; i < parts.length; i++)
			parts[i] = this.parts[i].selectColumn(column);

		VerticalCompositeSource source = new VerticalCompositeSource(this, parts);
		source.reset();
		return source;
	}

	@Override
	public CellCursor extractStrip(int column, int row, int height, int flags, int minAffectedDistance)
	{
		// A single-column stack is already a strip, so only the flags may need changing, and those
		// are changed on a copy.
		if (this.width == 1)
		{
			if (this.hasFlags(flags, minAffectedDistance))
				return this;

			VerticalCompositeSource copy = (VerticalCompositeSource) this.copy();
			copy.setBits(flags, minAffectedDistance);
			return copy;
		}

		int r;
		// Finds the part r holding the start row and converts row to a local row of r.
		if (row < this.rowEnds[0])
		{
			r = 0;
		}
		else
		{
			r = Arrays.binarySearch(this.rowEnds, row);
			if (r < 0)
			{
				r = -r - 1;
				row -= this.rowEnds[r - 1];
			}
			else
			{
				r++;
				row = 0;
			}
		}

		if (row + height <= this.parts[r].getHeight())
			return this.parts[r].extractStrip(column, row, height, flags, minAffectedDistance);

		// Searches only the ends after r for the strip's end row. re is the last part the strip
		// touches.
		int re = Arrays.binarySearch(this.rowEnds, r + 1, this.rowEnds.length, (r == 0 ? row : row + this.rowEnds[r - 1]) + height);
		if (re < 0)
			re = -re - 1;

		CellCursor[] newParts = new CellCursor[re - r + 1];
		newParts[0] = this.parts[r].extractStrip(column, row, this.parts[r].getHeight() - row, flags, minAffectedDistance);
		// The last part's height is the absolute end row minus the start of part re. For example,
		// with ends 2, 5, 9, r = 0, row 1 and height 5, this gives 1 + 5 - 5 = 1.
		newParts[newParts.length - 1] = this.parts[re].extractStrip(column, 0, (r == 0 ? row : row + this.rowEnds[r - 1]) + height - this.rowEnds[re - 1], flags, minAffectedDistance);
		if (r + 1 < re)
			for (int i = r + 1; i < re; i++)
				newParts[i - r] = this.parts[i].extractStrip(column, 0, this.parts[i].getHeight(), flags, minAffectedDistance);

		return new VerticalCompositeSource(flags, minAffectedDistance, newParts, this.clipArea);
	}

	@Override
	public CellCursor transformIfChanged(CellCalcContext context)
	{
		// The new array is allocated only on the first change, so the method returns this when
		// nothing changed.
		CellCursor[] newParts = null;
		for (int i = 0; i < this.parts.length; i++)
		{
			CellCursor part = this.parts[i];
			if (part == null)
				continue;

			CellCursor newPart = part.transformIfChanged(context);
			if (newPart != part)
			{
				if (newParts == null)
				{
					newParts = new CellCursor[this.parts.length];
					if (i > 0)
						System.arraycopy(this.parts, 0, newParts, 0, i);
				}

				newParts[i] = newPart;
			}
			else if (newParts != null)
				newParts[i] = newPart;
		}

		return newParts == null ? this : new VerticalCompositeSource(this, newParts);
	}

	@Override
	public boolean isFull()
	{
		for (int i = 0; i < this.parts.length; i++)
			if (this.parts[i] != null)
				if (!this.parts[i].isFull())
					return false;

		return true;
	}

	@Override
	public void setAll(boolean value)
	{
		for (int i = 0; i < this.parts.length; i++)
			if (this.parts[i] != null)
				this.parts[i].setAll(value);
	}

	@Override
	public boolean hasMissing()
	{
		for (int i = 0; i < this.parts.length; i++)
			if (this.parts[i] != null)
				if (this.parts[i].hasMissing())
					return true;

		return false;
	}

	@Override
	public boolean hasPending()
	{
		for (int i = 0; i < this.parts.length; i++)
			if (this.parts[i] != null)
				if (this.parts[i].hasPending())
					return true;

		return false;
	}

	/**
	 * Gets a value indicating whether the bounds have been computed.
	 *
	 * @return <code>true</code> if the bounds have been computed; otherwise, <code>false</code>.
	 */
	@Override
	public boolean isValid()
	{
		// bit 0x100 marks the bounds as computed
		return (this.flags & 0x100) != 0;
	}

	/**
	 * Gets the minimum row.
	 *
	 * @return The minimum row.
	 */
	@Override
	public int getMinRow()
	{
		if ((this.flags & 0x100) == 0)
			this.computeBounds();

		return this.minRow;
	}

	/**
	 * Gets the maximum row.
	 *
	 * @return The maximum row.
	 */
	@Override
	public int getMaxRow()
	{
		if ((this.flags & 0x100) == 0)
			this.computeBounds();

		return this.maxRow;
	}

	/**
	 * Gets the minimum column.
	 *
	 * @return The minimum column.
	 */
	@Override
	public int getMinColumn()
	{
		if ((this.flags & 0x100) == 0)
			this.computeBounds();

		return this.minColumn;
	}

	/**
	 * Gets the maximum column.
	 *
	 * @return The maximum column.
	 */
	@Override
	public int getMaxColumn()
	{
		if ((this.flags & 0x100) == 0)
			this.computeBounds();

		return this.maxColumn;
	}

	/**
	 * Gets the minimum index.
	 *
	 * @return The minimum index.
	 */
	@Override
	public int getMinIndex()
	{
		if ((this.flags & 0x100) == 0)
			this.computeBounds();

		return this.maxRow < 0 ? -1 : this.minRow * this.width + this.minColumn;
	}

	/**
	 * Gets the maximum index.
	 *
	 * @return The maximum index.
	 */
	@Override
	public int getMaxIndex()
	{
		if ((this.flags & 0x100) == 0)
			this.computeBounds();

		return this.maxRow < 0 ? -1 : this.maxRow * this.width + this.maxColumn;
	}

	private void computeBounds()
	{
		// The flag is set first, so later getters use the cached values. minColumn starts at width
		// as a sentinel and becomes -1 if no part contributes a column.
		this.flags |= 0x100;
		this.minColumn = this.width;

		for (int i = 0; i < this.parts.length; i++)
		{
			CellCursor part = this.parts[i];
			int partMaxRow = part.getMaxRow();

			// A part with no cells whose bounds differ from the clip area counts as covering its
			// whole row range at full width.
			if (partMaxRow < 0)
			{
				if (part.getBounds().isSameAs(this.clipArea))
					continue;

				this.minColumn = 0;
				this.maxColumn = this.width - 1;

				if (this.minRow < 0)
					this.minRow = i > 0 ? this.rowEnds[i - 1] : 0;

				this.maxRow = this.rowEnds[i] - 1;
				continue;
			}

			// Parts are scanned top to bottom, so the first contributing part fixes minRow and the
			// last one fixes maxRow.
			if (this.minRow < 0)
				this.minRow = part.getMinRow() + (i > 0 ? this.rowEnds[i - 1] : 0);

			this.maxRow = partMaxRow + (i > 0 ? this.rowEnds[i - 1] : 0);

			this.minColumn = Math.min(this.minColumn, part.getMinColumn());
			this.maxColumn = Math.max(this.maxColumn, part.getMaxColumn());
		}

		if (this.minColumn == this.width)
			this.minColumn = -1;
	}
}
