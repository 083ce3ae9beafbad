/*
 * Presents one run of a node sequence as a width-by-height grid in which only the cells of one
 * lane take source values and every other cell reads as the blank value. Flag 0x1000 picks the
 * orientation: when set, the lane is a column and rows map to source indices; otherwise the lane
 * is a row and columns do, and width always counts cells along the source. offset maps window
 * positions to source indices, first..last holds the source range still worth visiting, and flags
 * 0x800 and 0x2000 record that this range is resolved or that nothing is left. Iteration is
 * resetCursor or seekTo followed by next, which skips blank cells, while slicing returns constant
 * grids, single-cell grids, repeat cursors or new LinearCursor instances. evaluateRow and
 * evaluateMatrix write numbers into caller buffers, and flags 0x100 and 0x200 let lane and offset
 * follow the context row and column.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class LinearCursor extends RegionBase
{
	/**
	 * Sequence supplying the lane's values; window position p along the lane reads source index p
	 * + offset.
	 */
	private final NodeSequence source;
	/**
	 * Cell count along the source direction in either orientation; subCursor orders its arguments
	 * so this stays true.
	 */
	private final int width;
	/**
	 * Cell count across the source direction, so valid lane values are 0..height-1.
	 */
	private final int height;
	/**
	 * Cross-axis index of the only row (horizontal) or column (vertical, flag 0x1000) that holds
	 * source values.
	 */
	private int lane;
	/**
	 * Source index of window position 0; may be negative, in which case the leading -offset
	 * positions are blank.
	 */
	private int offset;
	/**
	 * Lowest source index worth visiting, inclusive, or -1 once marked empty; after resolveRange
	 * it is the first non-blank index.
	 */
	private int first;
	/**
	 * Highest source index worth visiting, inclusive, or -1 once marked empty.
	 */
	private int last;
	/**
	 * Source index of the current cell while iterating; first - 1 means before the start.
	 */
	private int cursor;
	/**
	 * Value at cursor, or the single value when the area is one cell.
	 */
	private Value current;

	/**
	 * Adds the flip and orientation bits to those set by the base constructor; recalculateBounds
	 * then derives cursor, first, last and the empty and resolved bits from lane, offset and the
	 * source size.
	 */
	public LinearCursor(int min32, int max32, NodeSequence source, boolean singleAxis, int offset, int width, int lane, int height, Value current, int pos, int len, boolean anchorAbs, boolean prefixAbs, boolean flipped)
	{
		super(min32, max32, current, pos, len, anchorAbs, prefixAbs);
		this.source = source;
		this.width = width;
		this.height = height;
		this.offset = offset;
		this.lane = lane;
		if (flipped)
			this.flags |= 0x400;
		if (singleAxis)
			this.flags |= 0x1000;
		this.recalculateBounds();
	}

	/**
	 * Copies iteration state as is; a caller that changes offset or lane afterwards must call
	 * recalculateBounds, as subCursor does.
	 */
	private LinearCursor(LinearCursor source, int flags, int width, int height)
	{
		super(source, flags);
		this.source = source.source;
		this.width = width;
		this.height = height;
		this.lane = source.lane;
		this.offset = source.offset;
		this.first = source.first;
		this.last = source.last;
		this.cursor = source.cursor;
		this.current = source.current;
	}

	@Override
	public CellCursor copy()
	{
		return new LinearCursor(this, this.flags, this.width, this.height);
	}

	@Override
	public CellCursor copyFor(CellCalcContext ctx)
	{
		// The context is not used, so the result matches copy().
		return new LinearCursor(this, this.flags, this.width, this.height);
	}

	@Override
	public boolean isFlipped()
	{
		return (this.flags & 0x400) != 0;
	}

	@Override
	public int getSpan()
	{
		// Number of rows: in vertical mode the source runs down the rows, so width counts them;
		// otherwise height does.
		return ((this.flags & 0x1000) != 0) ? this.width : this.height;
	}

	@Override
	public int getCrossSpan()
	{
		// Number of columns, the mirror of getSpan.
		return ((this.flags & 0x1000) != 0) ? this.height : this.width;
	}

	@Override
	public int getCount()
	{
		// When either side is below 2 the other side is returned as the count.
		if (this.width < 2)
			return this.height;
		if (this.height < 2)
			return this.width;
		return this.width * this.height;
	}

	@Override
	public boolean isSingleton()
	{
		return this.width < 2 && this.height < 2;
	}

	@Override
	public boolean isSingleLane()
	{
		// Tests the extent along the source (width) in either mode.
		return ((this.flags & 0x1000) != 0) ? (this.width < 2) : (this.height < 2);
	}

	@Override
	public boolean isSingleAxis()
	{
		// Tests the extent across the source (height) in either mode.
		return ((this.flags & 0x1000) != 0) ? (this.height < 2) : (this.width < 2);
	}

	@Override
	public Value nodeAt(int row, int col)
	{
		// A one-cell area returns current, which recalculateBounds set to the source value at
		// offset.
		if (this.width < 2 && this.height < 2)
			return this.current;
		if ((this.flags & 0x2000) != 0)
			return this.emptyValue;
		// Vertical: only column lane holds values, and row r reads source index r + offset.
		if ((this.flags & 0x1000) != 0)
		{
			if (col != this.lane)
				return this.emptyValue;
			int r = row + this.offset;
			// Indices outside first..last are either outside the source or known to be blank after
			// resolveRange.
			if (r < this.first || r > this.last)
				return this.emptyValue;
			return this.source.getValue(r);
		}
		// Horizontal mirror: only row lane holds values, and column c reads source index c +
		// offset.
		if (row == this.lane)
		{
			int c = col + this.offset;
			if (c < this.first || c > this.last)
				return this.emptyValue;
			return this.source.getValue(c);
		}
		return this.emptyValue;
	}

	@Override
	public void resetCursor()
	{
		if ((this.flags & 0x2000) != 0 || (this.width < 2 && this.height < 2))
			return;
		// Starting one below first makes the next call to next() examine first.
		this.cursor = this.first - 1;
	}

	@Override
	public boolean seekTo(int row, int col)
	{
		// Places the cursor on the first non-blank cell at or after (row, col) in reading order
		// and reports whether one exists; one-cell and empty areas have nothing to seek.
		if ((this.flags & 0x2000) != 0 || (this.width < 2 && this.height < 2))
			return false;
		if ((this.flags & 0x1000) != 0)
		{
			// The lane cell of this row lies left of col, so the search starts on the next row.
			if (col > this.lane)
				row++;
			int r = row + this.offset;
			if (r <= this.first)
			{
				// Once resolved, first is known to be non-blank, so it is taken directly without
				// next().
				if ((this.flags & 0x800) != 0)
				{
					this.cursor = this.first;
					this.current = this.source.getValue(this.cursor);
					return true;
				}
				this.cursor = this.first - 1;
			}
			else
			{
				// The cursor already rests on that index from an earlier step, so it stays put.
				if (r == this.cursor && this.cursor <= this.last)
					return true;
				// Step back one so next() examines r itself first.
				this.cursor = r - 1;
			}
		}
		else if (row > this.lane)
		{
			// The row lies after the lane, so no value cell remains; the cursor is parked at last
			// and the search fails.
			this.cursor = this.last;
			return false;
		}
		else if (row < this.lane)
		{
			if ((this.flags & 0x800) != 0)
			{
				this.cursor = this.first;
				this.current = this.source.getValue(this.cursor);
				return true;
			}
			this.cursor = this.first - 1;
		}
		else
		{
			// On the lane row the column picks the source index, as in the vertical branch.
			int c = col + this.offset;
			if (c <= this.first)
			{
				if ((this.flags & 0x800) != 0)
				{
					this.cursor = this.first;
					this.current = this.source.getValue(this.cursor);
					return true;
				}
				this.cursor = this.first - 1;
			}
			else
			{
				if (c == this.cursor && this.cursor <= this.last)
					return true;
				this.cursor = c - 1;
			}
		}
		// next() advances from the prepared cursor, skips blanks and sets current.
		return this.next();
	}

	@Override
	public boolean seekIndex(int index)
	{
		if ((this.flags & 0x2000) != 0 || (this.width < 2 && this.height < 2))
			return false;
		int idx, idc;
		// The index uses getLinearIndex's row-major layout with getCrossSpan columns; for example,
		// vertical with height 3 turns index 7 into row 2, column 1.
		if ((this.flags & 0x1000) != 0)
		{
			idx = index % this.height;
			idc = index / this.height;
		}
		else
		{
			idx = index % this.width;
			idc = index / this.width;
		}
		// seekTo takes (row, col), so idc is the row and idx the column.
		return this.seekTo(idc, idx);
	}

	@Override
	public boolean next()
	{
		if ((this.flags & 0x2000) != 0 || (this.width < 2 && this.height < 2))
			return false;
		// Moves past the current cell, then keeps going while cells are the same as or compatible
		// with the blank value; returns false once cursor passes last, leaving current on the last
		// cell examined.
		this.cursor++;
		if (this.cursor <= this.last)
		{
			this.current = this.source.getValue(this.cursor);
			if (!this.sameOrCompatible(this.current, this.emptyValue))
				return true;
			do
			{
				this.cursor++;
				if (this.cursor > this.last)
					return false;
				this.current = this.source.getValue(this.cursor);
			}
			while (this.sameOrCompatible(this.current, this.emptyValue));
			return true;
		}
		return false;
	}

	@Override
	public Value getCurrent()
	{
		return this.current;
	}

	@Override
	public int getRowIndex()
	{
		// Vertical: the row comes from the source index and the column is the lane; horizontal is
		// the mirror.
		return ((this.flags & 0x1000) != 0) ? (this.cursor - this.offset) : this.lane;
	}

	@Override
	public int getColumnIndex()
	{
		return ((this.flags & 0x1000) != 0) ? this.lane : (this.cursor - this.offset);
	}

	@Override
	public int getLinearIndex()
	{
		// Row-major index with getCrossSpan columns; for example, vertical with height 3, lane 1
		// and cursor - offset 2 gives 2 * 3 + 1 = 7, which seekIndex maps back.
		return ((this.flags & 0x1000) != 0) ? ((this.cursor - this.offset) * this.height + this.lane) : (this.lane * this.width + (this.cursor - this.offset));
	}

	@Override
	public CellCursor getRowSlice(int rowIndex)
	{
		// The third argument is the number of columns to cover, getCrossSpan, starting at column
		// 0.
		return this.sliceRegion(rowIndex, 0, this.getCrossSpan(), this.getPosition(), this.getLength());
	}

	@Override
	public CellCursor sliceRegion(int row, int col, int actualHeight, int pos, int len)
	{
		int idx;
		if ((this.flags & 0x1000) != 0)
		{
			// Vertical: the row maps to one source index, so the slice holds at most one value
			// cell.
			idx = row + this.offset;
			if (actualHeight <= 1)
			{
				// A slice one cell wide becomes a constant of that cell's value, or of the blank
				// value outside first..last.
				Value value = (idx >= this.first && idx <= this.last) ? this.source.getValue(idx) : this.emptyValue;
				return new ConstantRaster(value, pos, len, this.isFlipped());
			}
			// Blank when the index is outside first..last, when columns col..col+actualHeight-1
			// miss the lane, or when the value is blank; for example, lane 2 with col 1 and 3
			// columns keeps the value at position lane - col = 1.
			if (idx < this.first || idx > this.last || col > this.lane || col + actualHeight <= this.lane || this.sameOrCompatible(this.source.getValue(idx), this.emptyValue))
				return new ConstantGrid(this.emptyValue, pos, len, 1, actualHeight);
			return new SingleCellGrid(pos, len, this.source.getValue(idx), this.emptyValue, 1, actualHeight, 0, this.lane - col, -1, -1, (this.flags & 0x100) != 0, (this.flags & 0x200) != 0, (this.flags & 0x400) != 0);
		}
		// Horizontal: the lane row, or any row when the area is one row high, reads a run of the
		// source starting at col + offset.
		if (row == this.lane || this.height <= 1)
		{
			idx = col + this.offset;
			// Blank when the run ends before index 0 (idx + actualHeight - 1 < 0) or starts past
			// the source end.
			if (idx + actualHeight < 1 || idx >= this.source.size())
				return new ConstantGrid(this.emptyValue, pos, len, 1, actualHeight);
			// Passes the column-anchor bit 0x200 and the stored column in Dimensions, the pair
			// that moves offset in horizontal mode.
			return new RepeatCursor(pos, len, this.source, false, idx, actualHeight, this.emptyValue, this.Dimensions, (this.flags & 0x200) != 0, (this.flags & 0x400) != 0);
		}
		// Any other row lies off the lane and is blank.
		return new ConstantGrid(this.emptyValue, pos, len, 1, actualHeight);
	}

	@Override
	public CellCursor getColumnSlice(int columnIndex)
	{
		// The column slice covers getSpan rows from row 0.
		return this.sliceColumnRegion(columnIndex, 0, this.getSpan(), this.getPosition(), this.getLength());
	}

	@Override
	public CellCursor sliceColumnRegion(int col, int index, int actualWidth, int pos, int len)
	{
		int idx;
		if ((this.flags & 0x1000) != 0)
		{
			// Vertical: the lane column, or any column when height is 1, reads actualWidth source
			// cells from index + offset; other columns are blank.
			if (col == this.lane || this.height <= 1)
			{
				idx = index + this.offset;
				if (idx + actualWidth < 1 || idx >= this.source.size())
					return new ConstantGrid(this.emptyValue, pos, len, actualWidth, 1);
				// Passes bit 0x100 and compositingMode, the pair that moves offset in vertical
				// mode.
				return new RepeatCursor(pos, len, this.source, true, idx, actualWidth, this.emptyValue, this.compositingMode, (this.flags & 0x100) != 0, (this.flags & 0x400) != 0);
			}
			return new ConstantGrid(this.emptyValue, pos, len, actualWidth, 1);
		}
		// Horizontal: the column maps to one source index, and only row lane can hold its value.
		idx = col + this.offset;
		if (actualWidth > 1)
		{
			// Blank unless the index is in first..last, rows index..index+actualWidth-1 include
			// the lane, and the value is not blank.
			if (idx < this.first || idx > this.last || index > this.lane || index + actualWidth <= this.lane || this.sameOrCompatible(this.source.getValue(idx), this.emptyValue))
				return new ConstantGrid(this.emptyValue, pos, len, actualWidth, 1);
			return new SingleCellGrid(pos, len, this.source.getValue(idx), this.emptyValue, actualWidth, 1, this.lane - index, 0, -1, -1, (this.flags & 0x100) != 0, (this.flags & 0x200) != 0, (this.flags & 0x400) != 0);
		}
		// A slice one row high becomes a constant of that cell's value.
		Value value = (idx >= this.first && idx <= this.last) ? this.source.getValue(idx) : this.emptyValue;
		return new ConstantRaster(value, pos, len, this.isFlipped());
	}

	@Override
	public CellCursor subCursor(int row, int col, int actualHeight, int actualWidth, int pos, int len)
	{
		int idx;
		if ((this.flags & 0x1000) != 0)
		{
			// Returns an actualHeight by actualWidth view at (row, col); it is wholly blank unless
			// its columns contain the lane.
			if (col > this.lane || col + actualWidth <= this.lane)
				return new ConstantGrid(this.emptyValue, pos, len, actualHeight, actualWidth);
			idx = row + this.offset;
			// Also blank when the rows map wholly before index 0 or past the source end.
			if (idx + actualHeight < 1 || idx >= this.source.size())
				return new ConstantGrid(this.emptyValue, pos, len, actualHeight, actualWidth);
			// A one-column view is a plain run of the source.
			if (actualWidth == 1)
				return new RepeatCursor(pos, len, this.source, true, idx, actualHeight, this.emptyValue, this.compositingMode, (this.flags & 0x100) != 0, (this.flags & 0x400) != 0);
			// The row count goes first so that width stays the extent along the source.
			LinearCursor cursor = new LinearCursor(this, this.flags, actualHeight, actualWidth);
			cursor.offset = idx;
			// The lane shifts by the columns cut off on the left; for example, lane 3 with col 1
			// gives lane 2.
			cursor.lane = this.lane - col;
			// Recomputes first, last, cursor and the 0x800 and 0x2000 bits, which were copied from
			// this cursor and may no longer fit the new window.
			cursor.recalculateBounds();
			cursor.setBits(pos, len);
			return cursor;
		}
		// Horizontal mirror: the rows must contain the lane, and the columns select the source
		// run.
		if (row > this.lane || row + actualHeight <= this.lane)
			return new ConstantGrid(this.emptyValue, pos, len, actualHeight, actualWidth);
		idx = col + this.offset;
		if (idx + actualWidth < 1 || idx >= this.source.size())
			return new ConstantGrid(this.emptyValue, pos, len, actualHeight, actualWidth);
		if (actualHeight == 1)
			return new RepeatCursor(pos, len, this.source, false, idx, actualWidth, this.emptyValue, this.Dimensions, (this.flags & 0x200) != 0, (this.flags & 0x400) != 0);
		// actualWidth goes first so that width stays the extent along the source.
		LinearCursor cursor = new LinearCursor(this, this.flags, actualWidth, actualHeight);
		cursor.offset = idx;
		// The lane shifts by the rows cut off above.
		cursor.lane = this.lane - row;
		cursor.recalculateBounds();
		cursor.setBits(pos, len);
		return cursor;
	}

	@Override
	public boolean seekElement(Value element)
	{
		// Only a one-cell area compares against its own value; larger areas compare against the
		// blank value.
		Value value = (this.width < 2 && this.height < 2) ? this.current : this.emptyValue;
		return this.sameOrCompatible(element, value);
	}

	@Override
	public void applyOffsetDelta(CellCalcContext ctx)
	{
		// Nothing moves unless a relative bit is set: 0x100 follows ctx.row through
		// compositingMode, and 0x200 follows ctx.column through Dimensions.
		if ((this.flags & 0x300) == 0)
			return;
		if ((this.flags & 0x1000) != 0)
		{
			// Vertical: a column change moves the lane the opposite way; for example, stored
			// column 4 and ctx.column 6 lower the lane by 2.
			if ((this.flags & 0x200) != 0 && ctx.column != this.Dimensions)
			{
				this.lane -= ctx.column - this.Dimensions;
				this.Dimensions = ctx.column;
			}
			// A row change moves offset the same way, and the new row is stored for the next
			// delta.
			if ((this.flags & 0x100) != 0 && ctx.row != this.compositingMode)
			{
				this.offset += ctx.row - this.compositingMode;
				this.compositingMode = ctx.row;
			}
		}
		else
		{
			// Horizontal mirror: a row change moves the lane, and a column change moves offset.
			if ((this.flags & 0x100) != 0 && ctx.row != this.compositingMode)
			{
				this.lane -= ctx.row - this.compositingMode;
				this.compositingMode = ctx.row;
			}
			if ((this.flags & 0x200) != 0 && ctx.column != this.Dimensions)
			{
				this.offset += ctx.column - this.Dimensions;
				this.Dimensions = ctx.column;
			}
		}
		// The range, cursor and flag bits are rebuilt for the new lane and offset, which may leave
		// the cursor empty.
		this.recalculateBounds();
	}

	@Override
	public boolean isResolved()
	{
		return (this.flags & 0x800) != 0;
	}

	@Override
	public int getStart()
	{
		// Lazily narrows first..last to non-blank ends before reporting them.
		if ((this.flags & 0x800) == 0)
			this.resolveRange();
		// Start and end are row indices: the resolved range in vertical mode and the lane
		// otherwise, or -1 when empty.
		return ((this.flags & 0x2000) != 0) ? -1 : (((this.flags & 0x1000) != 0) ? (this.first - this.offset) : this.lane);
	}

	@Override
	public int getEnd()
	{
		if ((this.flags & 0x800) == 0)
			this.resolveRange();
		return ((this.flags & 0x2000) != 0) ? -1 : (((this.flags & 0x1000) != 0) ? (this.last - this.offset) : this.lane);
	}

	@Override
	public int getMin()
	{
		if ((this.flags & 0x800) == 0)
			this.resolveRange();
		// Min and max are column indices, the mirror of getStart and getEnd.
		return ((this.flags & 0x2000) != 0) ? -1 : (((this.flags & 0x1000) != 0) ? this.lane : (this.first - this.offset));
	}

	@Override
	public int getMax()
	{
		if ((this.flags & 0x800) == 0)
			this.resolveRange();
		return ((this.flags & 0x2000) != 0) ? -1 : (((this.flags & 0x1000) != 0) ? this.lane : (this.last - this.offset));
	}

	@Override
	public boolean computeBounds(CellCalcContext ctx, int[] bounds)
	{
		int start;
		// Fills bounds as {firstRow, firstColumn, lastRow, lastColumn} of the cells that can hold
		// a value while ctx moves over ctx.range, and returns false if there are none.
		if ((this.flags & 0x1000) != 0)
		{
			if ((this.flags & 0x200) != 0)
			{
				// With a relative column the lane moves by -(column - Dimensions), so across
				// firstColumn..lastColumn it spans lane - lastColumn + Dimensions to lane -
				// firstColumn + Dimensions, clamped to 0 and columnCount + height - 1.
				bounds[1] = Math.max(0, this.lane - ctx.range.lastColumn + this.Dimensions);
				bounds[3] = Math.min(ctx.range.getColumnCount() + this.height - 1, this.lane - ctx.range.firstColumn + this.Dimensions);
				if (bounds[1] > bounds[3])
					return false;
			}
			else
			{
				// A fixed lane must lie inside the area.
				if (this.lane < 0 || this.lane >= this.height)
					return false;
				bounds[1] = this.lane;
				bounds[3] = this.lane;
			}
			// Fixed rows use the resolved non-blank range.
			if ((this.flags & 0x100) == 0)
			{
				if ((this.flags & 0x800) == 0)
					this.resolveRange();
				if ((this.flags & 0x2000) != 0)
					return false;
				bounds[0] = this.first - this.offset;
				bounds[2] = this.last - this.offset;
				return true;
			}
			// With relative rows, offset moves by row - compositingMode, so the source indices
			// seen across the range are start..end - 1, clamped to the source.
			start = Math.max(0, this.offset + ctx.range.firstRow - this.compositingMode);
			int end = Math.min(this.source.size(), this.offset + ctx.range.lastRow - this.compositingMode + this.width);
			if (start >= end)
				return false;
			// Scans forward for the first non-blank index, then back from end - 1 for the last;
			// for example, start 3, end 8 and non-blank cells at 4 and 6 give rows 4 - offset and
			// 6 - offset.
			do if (!this.source.matchesAt(start, this.emptyValue))
			{
				bounds[0] = start - this.offset;
				if (start < --end)
				{
					do if (!this.source.matchesAt(end, this.emptyValue))
					{
						bounds[2] = end - this.offset;
						return true;
					}
					while (--end != start);
				}
				// No other non-blank cell was found after start, so both ends are the same.
				bounds[2] = bounds[0];
				return true;
			}
			while (++start != end);
			// No cell in the scanned range holds a value; an unresolved cursor is marked empty.
			if ((this.flags & 0x800) == 0)
				this.markEmpty();
			return false;
		}
		if ((this.flags & 0x100) != 0)
		{
			// Horizontal mirror: a relative row moves the lane across ctx.range rows.
			bounds[0] = Math.max(0, this.lane - ctx.range.lastRow + this.compositingMode);
			bounds[2] = Math.min(ctx.range.getRowCount() + this.height - 1, this.lane - ctx.range.firstRow + this.compositingMode);
			if (bounds[0] > bounds[2])
				return false;
		}
		else
		{
			if (this.lane < 0 || this.lane >= this.height)
				return false;
			bounds[0] = this.lane;
			bounds[2] = this.lane;
		}
		if ((this.flags & 0x200) == 0)
		{
			if ((this.flags & 0x800) == 0)
				this.resolveRange();
			if ((this.flags & 0x2000) != 0)
				return false;
			bounds[1] = this.first - this.offset;
			bounds[3] = this.last - this.offset;
			return true;
		}
		// A relative column moves offset, so the scan covers the source indices seen across the
		// range's columns.
		start = Math.max(0, this.offset + ctx.range.firstColumn - this.Dimensions);
		int end = Math.min(this.source.size(), this.offset + ctx.range.lastColumn - this.Dimensions + this.width);
		if (start >= end)
			return false;
		do if (!this.source.matchesAt(start, this.emptyValue))
		{
			bounds[1] = start - this.offset;
			if (start < --end)
			{
				do if (!this.source.matchesAt(end, this.emptyValue))
				{
					bounds[3] = end - this.offset;
					return true;
				}
				while (--end != start);
			}
			bounds[3] = bounds[1];
			return true;
		}
		while (++start != end);
		if ((this.flags & 0x800) == 0)
			this.markEmpty();
		return false;
	}

	@Override
	public boolean computeFlatBounds(CellCalcContext ctx, int[] bounds)
	{
		// Turns the corner cells from computeBounds into row-major flat indices, with the column
		// count as stride, widened by columnCount - 1 when columns are relative; for example,
		// vertical with height 3 and rows 1..4 at column 2 gives 5..14.
		int[] values = new int[4];
		if (this.computeBounds(ctx, values))
		{
			int stride = ((this.flags & 0x1000) != 0) ? this.height : this.width;
			if ((this.flags & 0x200) != 0)
				stride += ctx.range.getColumnCount() - 1;
			bounds[0] = values[0] * stride + values[1];
			bounds[1] = values[2] * stride + values[3];
			return true;
		}
		return false;
	}

	@Override
	public Value evaluateRow(double[] buffer, CellCalcContext ctx, CopyContext copy)
	{
		if (this.width < 2 && this.height < 2 || (this.flags & 0x2000) != 0)
		{
			// One-cell or empty areas: without numbers only the cell count is returned; otherwise
			// fillSingle gets the blank value and width * height.
			if (!copy.wantsNumbers())
				return ((this.width < 2 && this.height < 2) ? NumberValue.SINGLE : new NumberValue(this.width * this.height));
			return this.fillSingle(buffer, this.emptyValue, ctx, copy, this.width * this.height);
		}
		else
		{
			int count, end;
			double fill;
			Value error;
			NumberValue number;
			if (copy.wantsNumbers())
			{
				// The blank value's number decides how cells off the lane are handled: with a
				// number they are padded with it, and without one only source cells are written.
				Value value = this.emptyValue.evaluate(ctx);
				number = value.toNumber(ctx, copy.getRequirement());
				if (number == null)
				{
					// the area reaches cells outside the source, which take the blank value
					if (this.height > 1 || this.offset < 0 || this.offset + this.width > this.source.size())
					{
						// A blank that is an error stops the copy only under stopOnError,
						// returning the override if set; a non-numeric blank stops it when a type
						// error is set.
						if (value.isError())
						{
							if (copy.stopOnError())
							{
								ErrorValues override = copy.getErrorOverride();
								return ((override == null) ? value : override);
							}
						}
						else if (copy.getTypeError() != null)
						{
							return copy.getTypeError();
						}
					}
					// Compact output packs only the source cells from buffer position 0, so
					// leading blanks take no room.
					if (copy.isCompact())
					{
						if (this.offset < 0)
							return this.source.readNumbers(0, buffer, 0, Math.min(this.source.size(), this.width + this.offset), ctx, copy);
						return this.source.readNumbers(this.offset, buffer, 0, Math.min(this.source.size() - this.offset, this.width), ctx, copy);
					}
					if ((this.flags & 0x1000) == 0)
					{
						// Horizontal: the lane row starts at lane * width, and a negative offset
						// pushes the first source cell -offset positions further; for example,
						// lane 1, width 4 and offset -1 put index 0 at 5.
						count = this.lane;
						if (count > 0)
							count *= this.width;
						error = (this.offset < 0)
							? this.source.readNumbers(0, buffer, count - this.offset, Math.min(this.source.size(), this.width + this.offset), ctx, copy)
							: this.source.readNumbers(this.offset, buffer, count, Math.min(this.source.size() - this.offset, this.width), ctx, copy);
						if (error.isError())
							return error;
						// The full cell count is reported even though only source cells were
						// written.
						return new NumberValue(this.width * this.height);
					}
					// Vertical with one column: source cells start at -offset for a negative
					// offset, or at 0 otherwise.
					if (this.height == 1)
					{
						error = (this.offset < 0)
							? this.source.readNumbers(0, buffer, -this.offset, Math.min(this.source.size(), this.width + this.offset), ctx, copy)
							: this.source.readNumbers(this.offset, buffer, 0, Math.min(this.source.size() - this.offset, this.width), ctx, copy);
						if (error.isError())
							return error;
						return new NumberValue(this.width);
					}
				}
				else
				{
					fill = number.doubleValue();
					// Horizontal with a numeric blank: pad the rows before the lane and any
					// leading out-of-source cells, read the source cells, then pad the rest.
					if ((this.flags & 0x1000) == 0)
					{
						count = this.lane;
						if (count > 0)
							count *= this.width;
						if (this.offset < 0)
						{
							count -= this.offset;
							ArrayFill.fill(buffer, 0, count, fill);
							error = this.source.readNumbers(0, buffer, count, Math.min(this.source.size(), this.width + this.offset), ctx, copy);
						}
						else
						{
							ArrayFill.fill(buffer, 0, count, fill);
							error = this.source.readNumbers(this.offset, buffer, count, Math.min(this.source.size() - this.offset, this.width), ctx, copy);
						}
						if (error.isError())
							return error;
						count += ((NumberValue)error).getCount();
						// The tail is padded unless the lane is the last row and the source
						// reaches the window end; for example, width 4, height 3, lane 1, offset
						// -1 and size 10 pad 0..4, read 3 numbers into 5..7, pad 8..11 and return
						// 12.
						if (this.lane >= this.height - 1 && this.source.size() - this.offset >= this.width)
							return new NumberValue(count);
						end = this.height * this.width;
						ArrayFill.fill(buffer, count, end, fill);
						count = end;
						return new NumberValue(count);
					}
					else if (this.height == 1)
					{
						// For example, width 5, offset 8 and size 10 read two numbers into 0..1,
						// then pad 2..4 and return 5.
						count = 0;
						if (this.offset < 0)
						{
							count = -this.offset;
							ArrayFill.fill(buffer, 0, count, fill);
							error = this.source.readNumbers(0, buffer, count, Math.min(this.source.size(), this.width + this.offset), ctx, copy);
						}
						else
						{
							error = this.source.readNumbers(this.offset, buffer, count, Math.min(this.source.size() - this.offset, this.width), ctx, copy);
						}
						if (error.isError())
							return error;
						count += ((NumberValue)error).getCount();
						if (this.source.size() - this.offset < this.width)
						{
							end = count + this.width - (this.source.size() - this.offset);
							ArrayFill.fill(buffer, count, end, fill);
							return new NumberValue(end);
						}
						return new NumberValue(count);
					}
				}
			}
			// Vertical areas more than one column wide, and requests that do not want numbers,
			// take the base class path.
			return super.evaluateRow(buffer, ctx, copy);
		}
	}

	@Override
	public ErrorValues evaluateMatrix(double[][] buffer, CellCalcContext ctx, CopyContext copy)
	{
		if (this.width < 2 && this.height < 2 || (this.flags & 0x2000) != 0)
		{
			// Nothing is written when numbers are not wanted.
			if (!copy.wantsNumbers())
				return null;
			Value value = this.fillSingle(buffer[0], this.emptyValue, ctx, copy, this.width * this.height);
			return value.isError() ? ((ErrorValues)value) : null;
		}
		else
		{
			if (copy.wantsNumbers())
			{
				// As in evaluateRow, the blank's number decides between padding and writing only
				// source cells.
				Value value = this.emptyValue.evaluate(ctx);
				NumberValue number = value.toNumber(ctx, copy.getRequirement());
				if (number == null)
				{
					// the area reaches cells outside the source, which take the blank value
					if (this.height > 1 || this.offset < 0 || this.offset + this.width > this.source.size())
					{
						if (value.isError())
						{
							if (copy.stopOnError())
							{
								ErrorValues error = copy.getErrorOverride();
								return ((error == null) ? ((ErrorValues)value) : error);
							}
						}
						else if (copy.getTypeError() != null)
						{
							return copy.getTypeError();
						}
					}
					// No number for blanks: write only the source cells.
					return this.fillMatrix(buffer, ctx, copy);
				}
				double fill = number.doubleValue();
				if ((this.flags & 0x1000) != 0)
				{
					boolean trackError = copy.getTypeError() != null;
					boolean disgargeMask = copy.stopOnError();
					int require = copy.getRequirement();
					int offset;
					if (this.offset < 0)
					{
						// Rows before index 0 are padded first; counting down leaves offset at 0,
						// the first source index to read.
						for (offset = -this.offset; offset > 0; offset--)
						{
							ArrayFill.fill(buffer[offset - 1], 0, this.height, fill);
						}
					}
					else
					{
						offset = this.offset;
					}
					// Exclusive end of the source indices inside the window.
					int length = Math.min(this.source.size(), this.width + this.offset);
					while (offset < length)
					{
						Value cell = this.source.getValue(offset);
						if (cell.isError())
						{
							// An error cell ends the copy under stopOnError; otherwise its row is
							// left as it was.
							if (disgargeMask)
							{
								ErrorValues error = copy.getErrorOverride();
								return ((error == null) ? ((ErrorValues)cell) : error);
							}
						}
						else
						{
							NumberValue data = cell.toNumber(ctx, require);
							if (data != null)
							{
								// offset - this.offset is the window row; the row is padded, and
								// the lane column takes the number.
								double[] row = buffer[offset - this.offset];
								ArrayFill.fill(row, 0, this.height, fill);
								row[this.lane] = data.doubleValue();
							}
							else if (trackError)
							{
								return copy.getTypeError();
							}
						}
						offset++;
					}
					// Converts back to a window row and pads any rows past the source end; for
					// example, width 5, offset 8 and size 10 pad rows 2..4.
					offset -= this.offset;
					if (offset < this.width)
					{
						for (; offset < this.width; offset++)
						{
							ArrayFill.fill(buffer[offset], 0, this.height, fill);
						}
					}
					return null;
				}
				else if (copy.isCompact())
				{
					// Compact is switched off so the lane row's values land at their window
					// columns, then switched back on.
					copy.setCompact(false);
					Value result = this.evaluateLaneRow(buffer[this.lane], ctx, copy);
					copy.setCompact(true);
					if (result.isError())
						return (ErrorValues)result;
				}
				else
				{
					Value result = this.evaluateLaneRow(buffer[this.lane], ctx, copy);
					if (result.isError())
						return (ErrorValues)result;
				}
				// Rows above and below the lane are padded with the blank's number.
				if (this.lane > 0)
				{
					for (int i = this.lane; i > 0; i--)
					{
						ArrayFill.fill(buffer[i - 1], 0, this.width, fill);
					}
				}
				if (this.lane < this.height - 1)
				{
					for (int i = this.lane + 1; i < this.height; i++)
					{
						ArrayFill.fill(buffer[i], 0, this.width, fill);
					}
				}
				return null;
			}
			return this.fillMatrix(buffer, ctx, copy);
		}
	}

	@Override
	public int indexOfMatch(CellCalcContext ctx, boolean lowerFirst)
	{
		// Returns the row-major index of the first cell whose value evaluates to an error, or -1
		// if there is none.
		if (this.width < 2 && this.height < 2)
			return this.current.evaluate(ctx).isError() ? 0 : -1;
		if ((this.flags & 0x2000) != 0)
			return this.emptyValue.evaluate(ctx).isError() ? 0 : -1;
		boolean flag = true;
		// A blank precedes the lane values when the lane is not index 0 or the first source cell
		// comes after window position 0; cell 0 is then blank, so an error blank answers 0.
		if (this.lane > 0 || this.first > this.offset)
		{
			flag = false;
			if (this.emptyValue.evaluate(ctx).isError())
				return 0;
		}
		// Kind 4 sources are checked cell by cell, and kind 3 sources only at first.
		if (this.source.getKind() == 4)
		{
			for (int i = this.first; i <= this.last; i++)
			{
				if (this.source.getValue(i).evaluate(ctx).isError())
					return ((this.flags & 0x1000) != 0) ? ((i - this.offset) * this.height + this.lane) : (this.lane * this.width + i - this.offset);
			}
		}
		else if (this.source.getKind() == 3)
		{
			if (this.source.getValue(this.first).evaluate(ctx).isError())
				return ((this.flags & 0x1000) != 0) ? ((this.first - this.offset) * this.height + this.lane) : (this.lane * this.width + this.first - this.offset);
		}
		// With no leading blank, the cell just after last is reported when it is still inside the
		// window and the blank is an error.
		if (flag && this.last - this.offset + 1 < this.width && this.emptyValue.evaluate(ctx).isError())
			return ((this.flags & 0x1000) != 0) ? ((this.last - this.offset + 1) * this.height + this.lane) : (this.lane * this.width + this.last - this.offset + 1);
		return -1;
	}

	private ErrorValues fillMatrix(double[][] buffer, CellCalcContext ctx, CopyContext copy)
	{
		// Writes only the numeric source cells into the lane column, leaving every other buffer
		// entry as it was.
		if ((this.flags & 0x1000) != 0)
		{
			boolean trackError = copy.getTypeError() != null;
			boolean disgargeMask = copy.stopOnError();
			int require = copy.getRequirement();
			int offset = Math.max(0, this.offset);
			int length = Math.min(this.source.size(), this.width + this.offset);
			while (offset < length)
			{
				Value cell = this.source.getValue(offset);
				if (cell.isError())
				{
					if (disgargeMask)
					{
						ErrorValues error = copy.getErrorOverride();
						return ((error == null) ? ((ErrorValues)cell) : error);
					}
				}
				else
				{
					NumberValue data = cell.toNumber(ctx, require);
					if (data != null)
						buffer[offset - this.offset][this.lane] = data.doubleValue();
					else if (trackError)
						return copy.getTypeError();
				}
				offset++;
			}
			return null;
		}
		else
		{
			// The lane row is evaluated at full width with compact switched off, as in
			// evaluateMatrix.
			if (copy.isCompact())
			{
				copy.setCompact(false);
				Value result = this.evaluateLaneRow(buffer[this.lane], ctx, copy);
				copy.setCompact(true);
				if (result.isError())
					return (ErrorValues)result;
			}
			else
			{
				Value result = this.evaluateLaneRow(buffer[this.lane], ctx, copy);
				if (result.isError())
					return (ErrorValues)result;
			}
			return null;
		}
	}

	// Evaluates the area into a full-size flat buffer and copies the lane row into row.
	private Value evaluateLaneRow(double[] row, CellCalcContext ctx, CopyContext copy)
	{
		// The flat buffer is seeded with row's contents, so cells that evaluateRow does not write
		// keep them; row is overwritten only on success.
		double[] flat = new double[this.width * this.height];
		System.arraycopy(row, 0, flat, this.lane * this.width, this.width);
		Value result = this.evaluateRow(flat, ctx, copy);
		if (!result.isError())
			System.arraycopy(flat, this.lane * this.width, row, 0, this.width);
		return result;
	}

	// Narrows first..last to the cells that differ from the blank value.
	private void resolveRange()
	{
		// Moves first past leading blanks, then last back past trailing blanks, and sets 0x800; if
		// every cell in first..last is blank, the cursor is marked empty instead.
		do
		{
			if (!this.source.matchesAt(this.first, this.emptyValue))
			{
				if (this.first < this.last)
				{
					while (this.source.matchesAt(this.last, this.emptyValue))
					{
						this.last--;
						if (this.first == this.last)
						{
							if (this.source.matchesAt(this.first, this.emptyValue))
							{
								this.current = this.emptyValue;
								this.markEmpty();
								continue;
							}
							// When the range shrinks to one cell, current takes its value, as
							// recalculateBounds does for one-cell windows.
							this.current = this.source.getValue(this.first);
						}
					}
				}
				this.flags |= 0x800;
				return;
			}
			this.first++;
		}
		while (this.first <= this.last);
		this.markEmpty();
	}

	private void markEmpty()
	{
		// Sets both the empty bit 0x2000 and the resolved bit 0x800, so the getters never try to
		// resolve again, and sets the range to -1.
		this.flags |= 0x2800;
		this.first = -1;
		this.last = -1;
	}

	private void recalculateBounds()
	{
		// Starting at offset - 1 is the default; the checks below may move cursor onto the only
		// source cell in the window.
		this.cursor = this.offset - 1;
		// The cursor is empty when the lane is outside 0..height-1, or when the window lies wholly
		// before or after the source. For example, width 4 with offset -4, or any offset at or
		// past the source size, is empty.
		if (this.lane < 0 || this.lane >= this.height || this.offset >= this.source.size() || this.offset <= -this.width)
		{
			this.markEmpty();
			return;
		}
		// Only one source cell can lie in the window when the area is one cell, when the window
		// starts at the last source index, or when offset + width == 1 so it ends at index 0; for
		// example, width 3 with offset -2 covers only index 0.
		if (this.width < 2 && this.height < 2 || this.offset == this.source.size() - 1)
			this.cursor = this.offset;
		else if (this.offset + this.width == 1)
			this.cursor = 0;
		// A one-cell window is resolved at once: empty if that cell is blank, else first and last
		// both equal that index.
		if (this.cursor >= this.offset)
		{
			if (this.source.matchesAt(this.cursor, this.emptyValue))
			{
				this.current = this.emptyValue;
				this.markEmpty();
				return;
			}
			// Flag bits copied from another cursor are cleared or set explicitly on every path.
			this.flags &= ~0x2000;
			this.flags |= 0x800;
			this.current = this.source.getValue(this.cursor);
			this.first = this.cursor;
			this.last = this.cursor;
		}
		else
		{
			// Otherwise the range is the window clipped to the source and left unresolved; for
			// example, width 5, offset -2 and size 10 give first 0 and last 2.
			this.flags &= ~0x2800;
			this.first = Math.max(0, this.offset);
			this.last = Math.min(this.source.size(), this.offset + this.width) - 1;
		}
	}
}
