/*
 * Represents the union of two regions on a grid of rowCount by colCount cells and walks its cells
 * in row-major order, merging the two operands' cursors. updateFlags records in bits 4096 to 32768
 * whether each operand spans whole columns or whole rows; seek, moveNext and the min/max queries
 * branch on those bits. Bits 128 and 256 mark which operand sits at the current cell, and bits 512
 * and 1024 mark which operand still has a position. seek and moveNext share currentRow and
 * currentCol with the private seekSecond helpers, which keep whichever candidate cell comes first.
 * transpose and copy build clones through the private constructor and then reset them.
 */
package com.belvovio.metadata.internal.shapes;

class CellRangeUnion extends BaseRegion2
{
	/**
	 * Grid dimensions; colCount is also the row stride used by getIndex and seekIndex.
	 */
	private final int rowCount;
	private final int colCount;
	/**
	 * Starts as the sentinel (-1, colCount), so the first moveNext computes col = colCount + 1,
	 * wraps to row 0 and column 0.
	 */
	private int currentRow;
	private int currentCol;
	
	public CellRangeUnion(int size, int extent, Region a, Region b, RegionOperator op, CellCalcContext context, int rowCount, int colCount)
	{
		super(size, extent, a, b, op, context);
		this.currentRow = -1;
		this.currentCol = colCount;
		this.rowCount = rowCount;
		this.colCount = colCount;
		// Must run after super has stored the operands, because it queries first and second.
		this.updateFlags();
		
	}
	
	/**
	 * Copies the flags and cursor of src; the counts are passed separately so transpose can swap
	 * them.
	 */
	private CellRangeUnion(CellRangeUnion src, Region a, Region b, int rowCount, int colCount)
	{
		super(src, src.flags, a, b);
		this.rowCount = rowCount;
		this.colCount = colCount;
		this.currentRow = src.currentRow;
		this.currentCol = src.currentCol;
		
	}
	
	// Bits 4096..32768 record whether each operand covers whole columns or whole rows.
	private void updateFlags()
	{
		// -61441 clears the four mode bits 4096, 8192, 16384 and 32768 before they are derived
		// again.
		this.flags &= -61441;
		if (this.first.isFullColumns())
		{
			// 36864 is 4096 | 32768: first spans whole columns and second spans whole rows.
			if (this.second.isFullRows())
				this.flags |= 36864;
			else
				this.flags |= 4096;
			
		}
		else if (this.first.isFullRows())
		{
			// 24576 is 8192 | 16384: first spans whole rows and second spans whole columns.
			if (this.second.isFullColumns())
				this.flags |= 24576;
			else
				this.flags |= 8192;
			
		}
		else if (this.second.isFullColumns())
			this.flags |= 16384;
		else if (this.second.isFullRows())
			this.flags |= 32768;
		
		
		
	}
	
	@Override
	public Region withContext(CellCalcContext context)
	{
		// Keeps the current flags and cursor; only the operands are rebound to the new context.
		return new CellRangeUnion(this, this.first.withContext(context), this.second.withContext(context), this.rowCount, this.colCount);
	}
	
	@Override
	public Region transpose()
	{
		CellRangeUnion clone = new CellRangeUnion(this, this.first.transpose(), this.second.transpose(), this.colCount, this.rowCount);
		// Rows and columns are swapped, so the full-column and full-row bits must be derived
		// again, and the old cursor no longer applies.
		clone.updateFlags();
		clone.reset();
		return clone;
	}
	
	@Override
	public Region copy()
	{
		CellRangeUnion clone = new CellRangeUnion(this, this.first.copy(), this.second.copy(), this.rowCount, this.colCount);
		// The clone starts before its first cell rather than sharing this cursor.
		clone.reset();
		return clone;
	}
	
	@Override
	public boolean seek(int row, int col)
	{
		// Returns at once without moving either operand when the cursor is already there.
		if (row == this.currentRow && col == this.currentCol)
			return true;
		
		this.cachedAddress = null;
		// A full-column first operand is sought by column alone; any row of that column belongs to
		// it, so the requested row is kept. 640 is 128 | 512, and -641 clears both.
		if ((this.flags & 4096) != 0)
		{
			if (this.first.seekIndex(col))
			{
				this.flags |= 640;
				this.currentRow = row;
				this.currentCol = this.first.getColumn();
			}
			else
				this.flags &= -641;
			
		}
		else if ((this.flags & 8192) != 0)
		{
			// Same idea for full rows: first is sought by row and the requested column is kept.
			if (this.first.seekIndex(row))
			{
				this.flags |= 640;
				this.currentRow = this.first.getRow();
				this.currentCol = col;
			}
			else
				this.flags &= -641;
			
		}
		else if (this.first.seek(row, col))
		{
			// General case: the cursor takes the cell first actually landed on, which may lie past
			// (row, col).
			this.flags |= 640;
			this.currentRow = this.first.getRow();
			this.currentCol = this.first.getColumn();
		}
		else
			this.flags &= -641;
		
		
		// Now positions second and lets the seekSecond helpers decide whether its hit precedes the
		// one from first.
		if ((this.flags & 16384) != 0)
		{
			if (this.second.seekIndex(col))
			{
				this.flags |= 1024;
				this.seekSecondRow(row);
			}
			else if (this.currentRow > row)
			{
				// The column is not in second, but first moved to a later row; second's columns
				// are restarted so its first column on that row can compete.
				this.second.reset();
				this.setFlag(1024, this.second.moveNext());
				this.seekSecondRow(this.currentRow);
			}
			else
			{
				// -257 clears 256; seek fails only when neither operand yielded a cell.
				this.flags &= -257;
				if ((this.flags & 128) == 0)
					return false;
				
			}
			
		}
		else if ((this.flags & 32768) != 0)
		{
			this.setFlag(1024, this.second.seekIndex(row));
			if ((this.flags & 1024) != 0)
				this.seekSecondCol(col);
			else
			{
				this.flags &= -257;
				if ((this.flags & 128) == 0)
					return false;
				
			}
			
		}
		else if (this.second.seek(row, col))
		{
			this.flags |= 1024;
			this.seekSecondCell();
		}
		else
		{
			// -1281 clears both 256 and 1024.
			this.flags &= -1281;
			if ((this.flags & 128) == 0)
				return false;
			
		}
		
		
		
		return true;
	}
	
	/**
	 * Compares second's cell on the given row with the current candidate and keeps the earlier
	 * one, setting 256 for second and clearing 128 when first loses. Example: current (3,5) and
	 * row 3 with second at column 4 gives cursor (3,4); column 5 sets both bits; column 7 clears
	 * 256.
	 */
	private void seekSecondRow(int row)
	{
		if ((this.flags & 128) != 0)
			if (this.currentRow > row)
			{
				this.flags &= -129;
				this.flags |= 256;
				this.currentRow = row;
				this.currentCol = this.second.getColumn();
			}
			else
			{
				int col2 = this.second.getColumn();
				if (col2 == this.currentCol)
					this.flags |= 256;
				else if (col2 < this.currentCol)
				{
					this.flags &= -129;
					this.flags |= 256;
					this.currentCol = col2;
				}
				else
					this.flags &= -257;
				
			}
			
		else
		{
			this.flags |= 256;
			this.currentRow = row;
			this.currentCol = this.second.getColumn();
		}
		
		
	}
	
	/**
	 * For a full-row second, its row comes from the operand and the column is the one passed in; a
	 * lower row always wins, and on the same row the smaller column wins.
	 */
	private void seekSecondCol(int col)
	{
		if ((this.flags & 128) != 0)
		{
			int row2 = this.second.getRow();
			if (row2 == this.currentRow)
				if (this.currentCol > col)
				{
					this.flags |= 256;
					this.flags &= -129;
					this.currentCol = col;
				}
				else
					this.flags |= 256;
				
			else if (row2 < this.currentRow)
			{
				this.flags |= 256;
				this.flags &= -129;
				this.currentRow = row2;
				this.currentCol = col;
			}
			else
				this.flags &= -257;
			
		}
		else
		{
			this.flags |= 256;
			this.currentRow = this.second.getRow();
			this.currentCol = col;
		}
		
		
	}
	
	/**
	 * General case: second's cell competes by row first, then by column; equal cells set both 256
	 * and 128.
	 */
	private void seekSecondCell()
	{
		if ((this.flags & 128) != 0)
		{
			int row2 = this.second.getRow();
			if (row2 == this.currentRow)
			{
				int col2 = this.second.getColumn();
				if (col2 == this.currentCol)
					this.flags |= 256;
				else if (col2 < this.currentCol)
				{
					this.flags |= 256;
					this.flags &= -129;
					this.currentCol = col2;
				}
				else
					this.flags &= -257;
				
			}
			else if (row2 < this.currentRow)
			{
				this.flags &= -129;
				this.flags |= 256;
				this.currentRow = row2;
				this.currentCol = this.second.getColumn();
			}
			else
				this.flags &= -257;
			
		}
		else
		{
			this.flags |= 256;
			this.currentRow = this.second.getRow();
			this.currentCol = this.second.getColumn();
		}
		
		
	}
	
	@Override
	public boolean seekIndex(int pos)
	{
		this.cachedAddress = null;
		// Splits a row-major index: pos 23 with colCount 10 seeks row 2, column 3.
		return this.seek(pos / this.colCount, pos % this.colCount);
	}
	
	@Override
	public void reset()
	{
		// Restores the before-first sentinel used by moveNext.
		super.reset();
		this.currentRow = -1;
		this.currentCol = this.colCount;
	}
	
	// Advances to the next cell of either operand, merging both in row-major order.
	@Override
	public boolean moveNext()
	{
		// When bit 2048 is set it is cleared and the next cell is found by re-seeking from the
		// operand positions rather than by stepping the cursor.
		if ((this.flags & 2048) != 0)
		{
			this.flags &= -2049;
			if ((this.flags & 128) != 0)
			{
				if ((this.flags & 16384) != 0)
				{
					// A full-column second that still has a column stays on this row; otherwise
					// the next row restarts its column list, and false is returned once rows run
					// out.
					if ((this.flags & 1024) != 0)
						return this.seek(this.currentRow, this.second.getColumn());
					++this.currentRow;
					if (this.currentRow < this.rowCount)
					{
						this.second.reset();
						if (this.second.moveNext())
							return this.seek(this.currentRow, this.second.getColumn());
						
					}
					
					return false;
				}
				else if ((this.flags & 32768) != 0)
					return (this.flags & 1024) != 0 && this.seek(this.second.getRow(), 0);
				else
					return (this.flags & 1024) != 0 && this.seek(this.second.getRow(), this.second.getColumn());
				
			}
			else if ((this.flags & 4096) != 0)
			{
				// Same handling for a full-column first, using 512 as its has-more bit.
				if ((this.flags & 512) != 0)
					return this.seek(this.currentRow, this.first.getColumn());
				++this.currentRow;
				if (this.currentRow < this.rowCount)
				{
					this.first.reset();
					if (this.first.moveNext())
						return this.seek(this.currentRow, this.first.getColumn());
					
				}
				
				return false;
			}
			else if ((this.flags & 8192) != 0)
				return (this.flags & 512) != 0 && this.seek(this.first.getRow(), 0);
			else
				return (this.flags & 512) != 0 && this.seek(this.first.getRow(), this.first.getColumn());
			
			
		}
		// Any step invalidates the cached address before the cursor changes.
		this.cachedAddress = null;
		
		int row;
		// Steps one column and wraps at colCount: with colCount 4 and cursor (1,3), col becomes 4,
		// so row is 2 and col 0.
		int col = this.currentCol + 1;
		if (col >= this.colCount)
		{
			row = this.currentRow + 1;
			if (row >= this.rowCount)
				return false;
			col = 0;
			
			// On a new row, a full-column operand restarts its column list because every row
			// repeats the same columns; a full-row operand advances only if its current row was
			// consumed, and it marks itself current only when its row equals the new row.
			if ((this.flags & 4096) != 0)
			{
				this.first.reset();
				this.setFlag(512, this.first.moveNext());
				this.flags &= -129;
				if ((this.flags & 32768) != 0)
					if ((this.flags & 256) != 0)
						if (this.second.moveNext())
						{
							int secR = this.second.getRow();
							if (secR == row)
								this.flags |= 1280;
							else
							{
								this.flags |= 1024;
								this.flags &= -257;
							}
							
						}
						else
							this.flags &= -1281;
						
					else if ((this.flags & 1024) != 0)
					{
						int secR = this.second.getRow();
						this.setFlag(256, secR == row);
					}
					
				
			}
			else if ((this.flags & 8192) != 0)
			{
				// A full-row first advances when it supplied the cell just left; 128 stays set
				// only if its next row is the new row.
				if ((this.flags & 128) != 0)
					if (this.first.moveNext())
					{
						int mainR = this.first.getRow();
						if (mainR == row)
							this.flags |= 640;
						else
						{
							this.flags |= 512;
							this.flags &= -129;
						}
						
					}
					else
						this.flags &= -641;
					
				else if ((this.flags & 512) != 0)
				{
					int mainR = this.first.getRow();
					this.setFlag(128, mainR == row);
				}
				
				
				// A full-column second restarts on every new row and is not yet current.
				if ((this.flags & 16384) != 0)
				{
					this.second.reset();
					if (this.second.moveNext())
					{
						this.flags |= 1024;
						this.flags &= -257;
					}
					else
						this.flags &= -1281;
					
				}
				
			}
			else if ((this.flags & 32768) != 0)
			{
				// Full-row second, handled as for first above but with bits 256 and 1024.
				if ((this.flags & 256) != 0)
					if (this.second.moveNext())
					{
						int secR = this.second.getRow();
						if (secR == row)
							this.flags |= 1280;
						else
						{
							this.flags |= 1024;
							this.flags &= -257;
						}
						
					}
					else
						this.flags &= -1281;
					
				else if ((this.flags & 1024) != 0)
				{
					int secR = this.second.getRow();
					this.setFlag(256, secR == row);
				}
				
				
			}
			else if ((this.flags & 16384) != 0)
			{
				this.second.reset();
				if (this.second.moveNext())
				{
					this.flags |= 1024;
					this.flags &= -257;
				}
				else
					this.flags &= -1281;
				
			}
			
			
			
		}
		else
			row = this.currentRow;
		
		
		// Keeps the stepped position, then parks the cursor past the end so any real candidate
		// compares as earlier.
		int newStartRow = row;
		int newStartCol = col;
		this.currentRow = this.rowCount;
		this.currentCol = this.colCount;
		
		// Only the operand that supplied the current cell is advanced; the other keeps its pending
		// position.
		if ((this.flags & 128) != 0)
		{
			if ((this.flags & 4096) != 0)
			{
				// A full-column first yields its next column on the new or same row.
				if (this.first.moveNext())
				{
					this.flags |= 128;
					this.currentRow = newStartRow;
					this.currentCol = this.first.getColumn();
				}
				else if ((this.flags & 1024) != 0)
					if ((this.flags & 32768) != 0 && (this.flags & 256) == 0)
					{
						// first ran out of columns and second's pending row has not been emitted,
						// so the cursor jumps to column 0 of that row and first is restarted to
						// see whether it also starts at column 0. It returns early because
						// second's cell is already settled.
						this.flags |= 256;
						this.currentRow = this.second.getRow();
						this.currentCol = 0;
						this.first.reset();
						if (this.first.moveNext())
							if (this.first.getColumn() == 0)
								this.flags |= 640;
							else
							{
								this.flags |= 512;
								this.flags &= -129;
							}
							
						else
							this.flags &= -641;
						
						return true;
					}
					else
						this.flags &= -513;
					
				else
					return false;
				
			}
			else if ((this.flags & 8192) != 0)
			{
				// A full-row first covers every column of its row, so the stepped position itself
				// is the next cell.
				this.currentRow = newStartRow;
				this.currentCol = newStartCol;
			}
			else if (this.first.moveNext())
			{
				this.flags |= 640;
				this.currentRow = this.first.getRow();
				this.currentCol = this.first.getColumn();
			}
			else if ((this.flags & 1024) != 0)
				this.flags &= -641;
			else
				return false;
			
			
		}
		else if ((this.flags & 512) != 0)
		{
			// first did not supply the last cell but has a pending one, which becomes the initial
			// candidate.
			this.flags |= 128;
			if ((this.flags & 4096) != 0)
			{
				this.currentRow = newStartRow;
				this.currentCol = this.first.getColumn();
			}
			else
			{
				this.currentRow = this.first.getRow();
				if ((this.flags & 8192) != 0)
					this.currentCol = 0;
				else
					this.currentCol = this.first.getColumn();
				
			}
			
		}
		
		
		
		// Second supplied the last cell, so it is advanced before it competes with first's
		// candidate.
		if ((this.flags & 256) != 0)
		{
			if ((this.flags & 16384) != 0)
			{
				if (this.second.moveNext())
					this.seekSecondRow(newStartRow);
				else if (this.currentRow > newStartRow)
				{
					this.second.reset();
					if (this.second.moveNext())
						this.seekSecondRow(this.currentRow);
					else if ((this.flags & 512) != 0)
						this.flags &= -1281;
					else
						return false;
					
				}
				else if ((this.flags & 512) != 0)
					this.flags &= -1281;
				else
					return false;
				
			}
			else if ((this.flags & 32768) != 0)
			{
				// A full-row second still on this row covers the stepped position, which replaces
				// first's candidate when it is earlier.
				if ((this.flags & 128) != 0)
				{
					if (this.currentRow > newStartRow)
					{
						this.flags &= -129;
						this.currentRow = newStartRow;
						this.currentCol = newStartCol;
					}
					else if (this.currentCol > newStartCol)
					{
						this.flags &= -129;
						this.currentCol = newStartCol;
					}
				}
				else
				{
					this.currentRow = newStartRow;
					this.currentCol = newStartCol;
				}
			}
			else if (this.second.moveNext())
			{
				this.flags |= 1024;
				this.seekSecondCell();
			}
			else if ((this.flags & 512) != 0)
				this.flags &= -1281;
			else
				return false;
			
			
		}
		else if ((this.flags & 1024) != 0)
		{
			// second was not at the last cell, so its pending position only competes and is not
			// advanced.
			if ((this.flags & 16384) != 0)
				this.seekSecondRow(newStartRow);
			else if ((this.flags & 32768) != 0)
				this.seekSecondCol(this.currentCol);
			else
				this.seekSecondCell();
			
		}
		else if ((this.flags & 512) != 0)
		{
			// Neither operand has a current cell, but first moved past the stepped row, so a
			// full-column second is restarted to compete on first's row.
			if ((this.flags & 16384) != 0)
				if (this.currentRow > newStartRow)
				{
					this.second.reset();
					this.setFlag(1024, this.second.moveNext());
					if ((this.flags & 1024) != 0)
						this.seekSecondRow(this.currentRow);
					
				}
				
			
		}
		else
			return false;
		
		
		// Reaching here means at least one operand still supplies a cell.
		return true;
	}
	
	@Override
	public Region shiftRows(int rowIndex)
	{
		// When either operand spans whole rows, the whole union is wrapped for the shift;
		// otherwise each operand is shifted and the results are recombined with the same operator.
		if (this.first.isFullRows() || this.second.isFullRows())
			return new RowShiftRegion(this.getSize(), this.getExtent(), this, rowIndex);
		else
			return new CombinedRegion(this.getSize(), this.getExtent(), this.first.shiftRows(rowIndex), this.second.shiftRows(rowIndex), this.operator, this.context);
		
	}
	
	@Override
	public Region shiftRowsInRange(int leftTop, int rightTop, int rightBottom, int configValue, int type)
	{
		// Same split for a shift within a row range; the wrapped form is then restricted to
		// rightTop..rightBottom.
		if (this.first.isFullRows() || this.second.isFullRows())
			return new RowShiftRegion(configValue, type, this, leftTop).restrictRows(rightTop, rightBottom, false, configValue, type);
		else
			return new CombinedRegion(configValue, type, this.first.shiftRowsBetween(leftTop, rightTop, rightBottom), this.second.shiftRowsBetween(leftTop, rightTop, rightBottom), this.operator, this.context);
		
	}
	
	@Override
	public Region shiftColumns(int colIndex)
	{
		// Column counterpart of shiftRows, keyed on full-column operands.
		if (this.first.isFullColumns() || this.second.isFullColumns())
			return new ColumnShiftRegion(this.getSize(), this.getExtent(), this, colIndex);
		else
			return new CombinedRegion(this.getSize(), this.getExtent(), this.first.shiftColumns(colIndex), this.second.shiftColumns(colIndex), this.operator, this.context);
		
	}
	
	@Override
	public Region shiftColumnsInRange(int topLeft, int top, int bottom, int value, int cnt)
	{
		// Column counterpart of shiftRowsInRange.
		if (this.first.isFullColumns() || this.second.isFullColumns())
			return new ColumnShiftRegion(value, cnt, this, topLeft).restrictColumns(top, bottom, true, value, cnt);
		else
			return new CombinedRegion(this.getSize(), this.getExtent(), this.first.shiftColumnsBetween(topLeft, top, bottom), this.second.shiftColumnsBetween(topLeft, top, bottom), this.operator, this.context);
		
	}
	
	@Override
	public Region clip(CellCalcContext context)
	{
		// The builder reads from this union, and the region being clipped is rebound to its own
		// context.
		BlockRefBuilder builder = new BlockRefBuilder(this, this.source);
		return new ClippedRegion(this.withContext(this.context), builder, context);
	}
	
	@Override
	public int getRow()
	{
		return this.currentRow;
	}
	
	@Override
	public int getColumn()
	{
		return this.currentCol;
	}
	
	@Override
	public int getIndex()
	{
		// Inverse of seekIndex: (2,3) with colCount 10 gives 23.
		return this.currentRow * this.colCount + this.currentCol;
	}
	
	@Override
	public boolean isFullColumns()
	{
		// Holds only when both operands span whole columns: 4096 comes from first and 16384 from
		// second.
		return (this.flags & 4096) != 0 && (this.flags & 16384) != 0;
	}
	
	@Override
	public boolean isFullRows()
	{
		return (this.flags & 8192) != 0 && (this.flags & 32768) != 0;
	}
	
	@Override
	public int getRowCount()
	{
		return this.rowCount;
	}
	
	@Override
	public int getColumnCount()
	{
		return this.colCount;
	}
	
	@Override
	public int getCellCount()
	{
		// The grid size, not the number of cells covered.
		return this.rowCount * this.colCount;
	}
	
	@Override
	public boolean isEmpty()
	{
		return this.first.isEmpty() && this.second.isEmpty();
	}
	
	@Override
	public int getMinRow()
	{
		// A full-column operand covers row 0. A negative minimum marks an operand with no rows, so
		// the other operand's value is used.
		if ((this.flags & 4096) != 0 || (this.flags & 16384) != 0)
			return 0;
		int min1 = this.first.getMinRow();
		if (min1 < 0)
			return this.second.getMinRow();
		int min2 = this.second.getMinRow();
		if (min2 > -1 && min2 < min1)
			return min2;
		return min1;
	}
	
	@Override
	public int getMaxRow()
	{
		// A full-column operand reaches the last row.
		if ((this.flags & 4096) != 0 || (this.flags & 16384) != 0)
			return this.rowCount - 1;
		// Uses Math.max of the two maxima.
		return Math.max(this.first.getMaxRow(), this.second.getMaxRow());
	}
	
	@Override
	public int getMinColumn()
	{
		// A full-row operand covers column 0.
		if ((this.flags & 8192) != 0 || (this.flags & 32768) != 0)
			return 0;
		int min1 = this.first.getMinColumn();
		if (min1 < 0)
			return this.second.getMinColumn();
		int min2 = this.second.getMinColumn();
		if (min2 > -1 && min2 < min1)
			return min2;
		return min1;
	}
	
	@Override
	public int getMaxColumn()
	{
		if ((this.flags & 8192) != 0 || (this.flags & 32768) != 0)
			return this.colCount - 1;
		return Math.max(this.first.getMaxColumn(), this.second.getMaxColumn());
	}
	
	@Override
	public int getMinIndex()
	{
		// With a full-column operand, row 0 is covered, so the lowest index is the smaller minimum
		// column of the two operands.
		if ((this.flags & 4096) != 0)
		{
			if ((this.flags & 32768) != 0)
				return 0;
			int min1 = this.first.getMinColumn();
			if (min1 < 0)
				return this.second.getMinColumn();
			int min2 = this.second.getMinColumn();
			if (min2 > -1 && min2 < min1)
				return min2;
			return min1;
		}
		else if ((this.flags & 16384) != 0)
		{
			if ((this.flags & 8192) != 0)
				return 0;
			int min1 = this.first.getMinColumn();
			if (min1 < 0)
				return this.second.getMinColumn();
			int min2 = this.second.getMinColumn();
			if (min2 > -1 && min2 < min1)
				return min2;
			return min1;
		}
		else if ((this.flags & 8192) == 0 && (this.flags & 32768) == 0)
		{
			int min1 = this.first.getMinIndex();
			if (min1 < 0)
				return this.second.getMinIndex();
			int min2 = this.second.getMinIndex();
			if (min2 > -1 && min2 < min1)
				return min2;
			return min1;
		}
		else
		{
			// At least one operand spans whole rows starting at column 0, so the lowest index is
			// the smaller minimum row times colCount; minimum row 3 with colCount 10 gives 30.
			int min = this.first.getMinRow();
			if (min < 0)
				return this.second.getMinRow() * this.colCount;
			int min2 = this.second.getMinRow();
			if (min2 > -1 && min2 < min)
				return min2 * this.colCount;
			return min * this.colCount;
		}
		
		
	}
	
	@Override
	public int getMaxIndex()
	{
		// With a full-column operand the last row is covered, so the result is that row's start
		// plus the larger maximum column; rowCount 5, colCount 10 and maximum column 7 give 47.
		if ((this.flags & 4096) != 0)
		{
			if ((this.flags & 32768) != 0)
				return this.rowCount * this.colCount - 1;
			return (this.rowCount - 1) * this.colCount + Math.max(this.first.getMaxColumn(), this.second.getMaxColumn());
		}
		else if ((this.flags & 16384) != 0)
		{
			if ((this.flags & 8192) != 0)
				return this.rowCount * this.colCount - 1;
			return (this.rowCount - 1) * this.colCount + Math.max(this.first.getMaxColumn(), this.second.getMaxColumn());
		}
		else if ((this.flags & 8192) == 0 && (this.flags & 32768) == 0)
			return Math.max(this.first.getMaxIndex(), this.second.getMaxIndex());
		else
			return Math.max(this.first.getMaxRow(), this.second.getMaxRow()) * this.colCount + this.colCount - 1;
		
		
	}
}
