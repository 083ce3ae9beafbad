package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

/**
 * Lays child cursors side by side. All children share the height of the first child, and columns
 * are numbered left to right across the children in array order.
 */
class HorizontalCompositeSource extends BaseRegion
{
	private final CalcValue clipArea;

	private final CellCursor[] children;
	private final BitArray childFlags;

	private final int height;
	private final int width;
	/**
	 * Exclusive end column of each child, counted from the left edge. For example, widths 3, 2 and
	 * 4 give 3, 5, 9.
	 */
	private final int[] columnEnds;

	private int childIndex;
	private int row = -1;
	private int column = -1;

	private int minRow = -1;
	private int maxRow = -1;
	private int minColumn = -1;
	private int maxColumn = -1;

	/**
	 * Initializes a new instance of the {@link HorizontalCompositeSource} class.
	 *
	 * @param height     The height.
	 * @param width      The width.
	 * @param children   The children.
	 * @param clipRegion The clip region.
	 */
	HorizontalCompositeSource(int height, int width, CellCursor[] children, CalcValue clipRegion)
	{
		super(height, width);

		this.children = children;
		this.clipArea = clipRegion;

		// The height comes from children[0] alone, so the array must be non-empty and every child
		// is expected to have this height.
		this.height = children[0].getHeight();
		this.columnEnds = new int[children.length];

		int currentEnd = 0;
		for (int i = 0; i < children.length; i++)
		{
			currentEnd += children[i].getWidth();
			this.columnEnds[i] = currentEnd;
		}

		this.width = currentEnd;
		// One bit per child: set once that child's own cursor has no more regions.
		this.childFlags = BitArray.forLength(children.length);
	}

	/**
	 * Initializes a new instance of the {@link HorizontalCompositeSource} class.
	 *
	 * @param source   The source.
	 * @param children The children.
	 */
	private HorizontalCompositeSource(HorizontalCompositeSource source, CellCursor[] children)
	{
		super(source.flags);

		this.children = children;
		// The bits are cloned because they change during iteration and a copy must not disturb the
		// source. columnEnds is shared because it is never written after construction.
		this.childFlags = (BitArray) source.childFlags.deepClone();
		this.clipArea = source.clipArea;

		this.height = source.height;
		this.width = source.width;
		this.columnEnds = source.columnEnds;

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
		CellCursor[] childCopy = new CellCursor[this.children.length];
		// Each child is copied too, so the new cursor advances independently of this one.
		for (int i = childCopy.length - 1; i > -1; i--)
			childCopy[i] = this.children[i].copy();

		return new HorizontalCompositeSource(this, childCopy);
	}

	/**
	 * Transforms the region using the given context.
	 *
	 * @param context The context.
	 * @return The transformed region.
	 */
	@Override
	public CellCursor transform(CellCalcContext context)
	{
		CellCursor[] children = new CellCursor[this.children.length];
		for (int i = children.length - 1; i > -1; i--)
			children[i] = this.children[i].transform(context);

		return new HorizontalCompositeSource(this, children);
	}

	/**
	 * Gets the mirror of this region.
	 *
	 * @return The mirrored region.
	 */
	@Override
	public CellCursor mirror()
	{
		CellCursor[] children = new CellCursor[this.children.length];
		for (int i = children.length - 1; i > -1; i--)
			children[i] = this.children[children.length - i - 1].mirror();

		HorizontalCompositeSource source = new HorizontalCompositeSource(this.getBaseHeight(), this.getBaseWidth(), children, this.clipArea);
		// The column ends are rebuilt for the reversed order, and the mirror starts over.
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
		CellCursor[] children = new CellCursor[this.children.length];
		for (int i = children.length - 1; i > -1; i--)
			children[i] = this.children[children.length - i - 1].transpose();

		// Transposing turns the children into stacked parts, in reverse order, with base width and
		// height swapped.
		return new VerticalCompositeSource(this.getBaseWidth(), this.getBaseHeight(), children, this.clipArea);
	}

	@Override
	public boolean isMixed()
	{
		for (CellCursor child : this.children)
			if (child.isMixed())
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
		return this.height;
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
		return this.height * this.width;
	}

	@Override
	public boolean isColumnar()
	{
		return false;
	}

	@Override
	public boolean isSingleRow()
	{
		return this.height < 2;
	}

	@Override
	public boolean isSingleColumn()
	{
		return false;
	}

	/**
	 * Gets the current row.
	 *
	 * @return The row number.
	 */
	@Override
	public int getRow()
	{
		return this.row;
	}

	/**
	 * Gets the current column.
	 *
	 * @return The column number.
	 */
	@Override
	public int getColumn()
	{
		// column is relative to the current child. For example, with ends 3, 5, 9, childIndex 1
		// and column 1, the result is 3 + 1 = 4.
		return this.childIndex == 0 ? this.column : this.columnEnds[this.childIndex - 1] + this.column;
	}

	@Override
	public CalcValue regionAt(int row, int column)
	{
		// Child 0 is handled here because the general path reads columnEnds[-c - 2], which would
		// be index -1 for it. With ends 3, 5, 9, column 4 is not found (c = -2), giving child 1 at
		// local column 1. Column 3 is found at 0, giving child 1 at local column 0.
		if (column < this.columnEnds[0])
			return this.children[0].regionAt(row, column);

		int c = Arrays.binarySearch(this.columnEnds, column);
		return c < 0
				? this.children[-c - 1].regionAt(row, column - this.columnEnds[-c - 2])
				: this.children[c + 1].regionAt(row, 0);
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
	 * @return <code>true</code> if and only if there is more regions.
	 */
	@Override
	public boolean advance()
	{
		if (this.childIndex < 0)
			return false;

		// A negative column means a fresh start: every child is reset and primed, and children
		// with no regions are marked exhausted.
		if (this.column < 0)
		{
			for (int i = 0; i < this.children.length; i++)
			{
				this.children[i].reset();
				this.childFlags.setBit(i, !this.children[i].advance());
			}

			this.row = 0;
			// Set to -1 so that advanceToValid's increment lands on child 0.
			this.childIndex = -1;
			return this.advanceToValid();
		}

		CellCursor child = this.children[this.childIndex];
		// bit 0x100 set: follow the child's own cursor; clear: visit every column of the child
		if ((this.flags & 0x100) == 0)
		{
			// The child is advanced only when its cursor sits on the cell just left, so it stays
			// in step with the cell-by-cell scan.
			if (!this.childFlags.getBit(this.childIndex) && this.column == child.getColumn())
				if (!child.advance())
					this.childFlags.setBit(this.childIndex, true);

			// Cell-by-cell mode steps through every column of the child before moving on.
			this.column++;
			if (this.column < child.getWidth())
				return true;
		}
		else if (!child.advance())
			this.childFlags.setBit(this.childIndex, true);
		else if (child.getRow() == this.row)
		{
			this.column = child.getColumn();
			return true;
		}

		return this.advanceToValid();
	}

	/**
	 * Gets the bounds of the current region.
	 *
	 * @return The bounds.
	 */
	@Override
	public CalcValue currentRegion()
	{
		CellCursor child = this.children[this.childIndex];
		// When the child's cursor is not on this exact cell, the child's whole bounds stand in for
		// the region.
		return this.column != child.getColumn() || this.row != child.getRow()
				? child.getBounds()
				: child.currentRegion();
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
		// Fast path: on the same row, seeking the current or the next column needs no
		// repositioning.
		if (this.childIndex > -1 && row == this.row)
		{
			if (column == this.getColumn())
				return true;
			if (column == this.getColumn() + 1)
				return this.advance();
		}

		// Locates the child holding the column. A miss maps the insertion point back to the child
		// index.
		int i = Arrays.binarySearch(this.columnEnds, column);
		if (i < 0)
			i = -i - 1;
		else
			i++;

		this.childIndex = i;
		if (i > 0)
		{
			column -= this.columnEnds[i - 1];
			// Children left of the target have finished this row, so they are moved to the start
			// of the next row.
			for (int j = 0; j < i; j++)
				this.childFlags.setBit(j, !this.children[j].seek(row + 1, 0));
		}

		CellCursor child = this.children[i];
		if (column >= 0)
			this.childFlags.setBit(i, !child.seek(row, column));

		// Children right of the target are also placed at the start of the next row.
		if (i + 1 < this.children.length)
			for (int j = i + 1; j < this.children.length; j++)
				this.childFlags.setBit(j, !this.children[j].seek(row + 1, 0));

		// A child whose bounds differ from the clip area is walked cell by cell (bit 0x100
		// cleared). Otherwise its own cursor is followed.
		if (!child.getBounds().isSameAs(this.clipArea))
		{
			this.flags &= ~0x100;
			this.row = row;
			this.column = column;
			return true;
		}

		// Follow mode is valid only if the child still has regions on this row. Otherwise the
		// search moves on to the next child.
		if (!this.childFlags.getBit(i) && child.getRow() == row)
		{
			this.flags |= 0x100;
			this.row = row;
			this.column = child.getColumn();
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
		// Moves to the next child, wrapping to child 0 of the next row. childIndex becomes -1 once
		// the rows run out, and advance checks for that.
		this.childIndex++;

		if (this.childIndex >= this.children.length)
		{
			this.row++;
			if (this.row >= this.height)
			{
				this.childIndex = -1;
				return false;
			}

			this.childIndex = 0;
		}

		if (this.enterChild())
			return true;

		// Skips children that yield nothing on the current row.
		do
		{
			this.childIndex++;

			if (this.childIndex == this.children.length)
			{
				this.row++;
				if (this.row >= this.height)
				{
					this.childIndex = -1;
					return false;
				}

				this.childIndex = 0;
			}
		}
		while (!this.enterChild());

		return true;
	}

	/**
	 * Enters the current child. Unclipped children are always entered, cell by cell from column 0.
	 * Clipped children are entered only if their cursor sits on the current row.
	 */
	private boolean enterChild()
	{
		CellCursor child = this.children[this.childIndex];

		if (!child.getBounds().isSameAs(this.clipArea))
		{
			this.flags &= ~0x100;
			this.column = 0;
			return true;
		}

		if (this.childFlags.getBit(this.childIndex) || this.row != child.getRow())
			return false;

		this.flags |= 0x100;
		this.column = child.getColumn();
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
		if (this.height == 1)
			return this;

		CellCursor[] children = new CellCursor[this.children.length];
		for (int i = 0; i < children.length; i++)
			children[i] = this.children[i].selectRow(row);

		HorizontalCompositeSource source = new HorizontalCompositeSource(this, children);
		source.reset();
		return source;
	}

	@Override
	public CellCursor extractRegion(int row, int column, int width, int flags, int minAffectedDistance)
	{
		if (this.height == 1)
		{
			if (this.hasFlags(flags, minAffectedDistance))
				return this;

			HorizontalCompositeSource copy = (HorizontalCompositeSource) this.copy();
			copy.setBits(flags, minAffectedDistance);
			return copy;
		}

		int c;
		// Finds the child c holding the start column and converts column to a local column of c,
		// using the same mapping as regionAt.
		if (column < this.columnEnds[0])
		{
			c = 0;
		}
		else
		{
			c = Arrays.binarySearch(this.columnEnds, column);
			if (c < 0)
			{
				c = -c - 1;
				column -= this.columnEnds[c - 1];
			}
			else
			{
				c++;
				column = 0;
			}
		}

		// The range lies within a single child, so that child's extract is returned directly.
		if (column + width <= this.children[c].getWidth())
			return this.children[c].extractRegion(row, column, width, flags, minAffectedDistance);

		// Searches only the ends after c for the range's end column. ce is the last child the
		// range touches, and an exact hit on an end belongs to that child.
		int ce = Arrays.binarySearch(this.columnEnds, c + 1, this.columnEnds.length, (c == 0 ? column : column + this.columnEnds[c - 1]) + width);
		if (ce < 0)
			ce = -ce - 1;

		CellCursor[] newChildren = new CellCursor[ce - c + 1];
		newChildren[0] = this.children[c].extractRegion(row, column, this.children[c].getWidth() - column, flags, minAffectedDistance);
		// The last child's width is the absolute end column minus the start of child ce. For
		// example, with ends 3, 5, 9, c = 0, column 2 and width 5, this gives 2 + 5 - 5 = 2.
		newChildren[newChildren.length - 1] = this.children[ce].extractRegion(row, 0, (c == 0 ? column : column + this.columnEnds[c - 1]) + width - this.columnEnds[ce - 1], flags, minAffectedDistance);
		if (c + 1 < ce)
			for (int i = c + 1; i < ce; i++)
				newChildren[i - c] = this.children[i].extractRegion(row, 0, this.children[i].getWidth(), flags, minAffectedDistance);

		return new HorizontalCompositeSource(flags, minAffectedDistance, newChildren, this.clipArea);
	}

	@Override
	public CellCursor selectColumn(int column)
	{
		if (column < this.columnEnds[0])
			return this.children[0].selectColumn(column);

		int c = Arrays.binarySearch(this.columnEnds, column);
		return c < 0
				? this.children[-c - 1].selectColumn(column - this.columnEnds[-c - 2])
				: this.children[c + 1].selectColumn(0);
	}

	@Override
	public CellCursor extractStrip(int column, int row, int height, int flags, int minAffectedDistance)
	{
		if (column < this.columnEnds[0])
			return this.children[0].extractStrip(column, row, height, flags, minAffectedDistance);

		int c = Arrays.binarySearch(this.columnEnds, column);
		return c < 0
				? this.children[-c - 1].extractStrip(column - this.columnEnds[-c - 2], row, height, flags, minAffectedDistance)
				: this.children[c + 1].extractStrip(0, row, height, flags, minAffectedDistance);
	}

	@Override
	public CellCursor transformIfChanged(CellCalcContext context)
	{
		// The new array is allocated only on the first change, so the method returns this when
		// nothing changed and callers can compare by identity.
		CellCursor[] newChildren = null;
		for (int i = 0; i < this.children.length; i++)
		{
			CellCursor child = this.children[i];
			// Null children are skipped, so their slots stay null in any new array.
			if (child == null)
				continue;

			CellCursor newChild = child.transformIfChanged(context);
			if (newChild != child)
			{
				if (newChildren == null)
				{
					newChildren = new CellCursor[this.children.length];
					if (i > 0)
						System.arraycopy(this.children, 0, newChildren, 0, i);
				}

				newChildren[i] = newChild;
			}
			else if (newChildren != null)
				newChildren[i] = newChild;
		}

		return newChildren == null ? this : new HorizontalCompositeSource(this, newChildren);
	}

	@Override
	public boolean isFull()
	{
		for (int i = 0; i < this.children.length; i++)
			if (this.children[i] != null)
				if (!this.children[i].isFull())
					return false;

		return true;
	}

	@Override
	public void setAll(boolean value)
	{
		for (int i = 0; i < this.children.length; i++)
			if (this.children[i] != null)
				this.children[i].setAll(value);
	}

	@Override
	public boolean hasMissing()
	{
		for (int i = 0; i < this.children.length; i++)
			if (this.children[i] != null)
				if (this.children[i].hasMissing())
					return true;

		return false;
	}

	@Override
	public boolean hasPending()
	{
		for (int i = 0; i < this.children.length; i++)
			if (this.children[i] != null)
				if (this.children[i].hasPending())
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
		// bit 0x80 marks the bounds as computed
		return (this.flags & 0x80) != 0;
	}

	/**
	 * Gets the minimum row.
	 *
	 * @return The minimum row.
	 */
	@Override
	public int getMinRow()
	{
		if ((this.flags & 0x80) == 0)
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
		if ((this.flags & 0x80) == 0)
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
		if ((this.flags & 0x80) == 0)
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
		if ((this.flags & 0x80) == 0)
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
		if ((this.flags & 0x80) == 0)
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
		if ((this.flags & 0x80) == 0)
			this.computeBounds();

		return this.maxRow < 0 ? -1 : this.maxRow * this.width + this.maxColumn;
	}

	private void computeBounds()
	{
		// The flag is set first, so later getters use the cached values. minRow starts at height
		// as a sentinel and becomes -1 if no child contributes a row.
		this.flags |= 0x80;
		this.minRow = this.height;

		for (int i = 0; i < this.children.length; i++)
		{
			CellCursor child = this.children[i];
			// A child with no cells whose bounds differ from the clip area counts as covering all
			// of its columns on every row.
			if (child.getMaxRow() < 0)
			{
				if (child.getBounds().isSameAs(this.clipArea))
					continue;

				this.minRow = 0;
				this.maxRow = this.height - 1;

				if (this.minColumn < 0)
					this.minColumn = i > 0 ? this.columnEnds[i - 1] : 0;

				this.maxColumn = this.columnEnds[i] - 1;
				continue;
			}

			// Children are scanned left to right, so the first contributing child fixes minColumn
			// and the last one fixes maxColumn.
			if (this.minColumn < 0)
				this.minColumn = child.getMinColumn() + (i > 0 ? this.columnEnds[i - 1] : 0);

			this.maxColumn = child.getMaxColumn() + (i > 0 ? this.columnEnds[i - 1] : 0);

			this.minRow = Math.min(this.minRow, child.getMinRow());
			this.maxRow = Math.max(this.maxRow, child.getMaxRow());
		}

		if (this.minRow == this.height)
			this.minRow = -1;
	}
}
