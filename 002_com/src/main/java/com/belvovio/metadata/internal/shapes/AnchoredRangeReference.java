/*
 * A range reference that stores a start and an end cell position next to its area, plus one byte
 * of flag bits. The constructors fill both positions or only one, depending on two booleans, from
 * reference strings or from raw integers, and set the matching bits. Those bits decide which
 * positions getStartRef and getEndRef report, or whether they return null. duplicate and
 * copyWithOffset carry the positions and flags into the new block. adjustForInsert and
 * adjustForDelete shift the stored positions and the area in place and cap them at fixed limits.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Range reference that also keeps start and end cell references.
 * 
 */
class AnchoredRangeReference extends RangeReference
{
	int startCol;

	int startRow;

	int endCol;

	int endRow;

	/**
	 * Bit 1 is start-absolute, 4 marks a start-only reference, 8 marks a reference holding both
	 * ends, 0x10 is locked and 0x20 is hidden.
	 */
	private byte flags;

	/**
	 * Both strings are parsed through setStartRef/setEndRef, which call toCharArray on them, so
	 * each string that is used must be non-null.
	 */
	AnchoredRangeReference(int row, int column, CellArea range, Worksheet sheet, boolean flag24, boolean isStart, String value1, String value2, boolean isLocked, boolean isHidden)
	{
		super(row, column, range);
		this.formulaData = ErrorReporter.encode(row, column, !sheet.holder.getSettings().isEnabled(), (byte) 2);

		this.setLocked(isLocked);
		this.setHidden(isHidden);

		// With flag24 set, bit 8 makes both getters report. Otherwise bit 4 records which single
		// end value1 fills; for example, isStart=false stores value1 as the end, and getStartRef
		// then returns null.
		if (flag24)
		{
			this.setFirstPart(true);
			this.setStartRef(value1);
			this.setEndRef(value2);
		}
		else if (isStart)
		{
			this.setFirstPart(false);
			this.setEndFlag(true);
			this.setStartRef(value1);
		}
		else
		{
			this.setFirstPart(false);
			this.setEndFlag(false);
			this.setEndRef(value1);
		}
	}

	AnchoredRangeReference(int row, int column, CellArea range, Worksheet sheet, boolean flag, boolean isStart, int startColumn, int startRow, int endColumn, int endRow, boolean isLocked, boolean isHidden)
	{
		super(row, column, range);
		this.formulaData = ErrorReporter.encode(row, column, !sheet.holder.getSettings().isEnabled(), (byte) 2);

		this.setLocked(isLocked);
		this.setHidden(isHidden);

		if (flag)
		{
			this.setFirstPart(true);
			this.startCol = startColumn;
			this.startRow = startRow;
			this.endCol = endColumn;
			this.endRow = endRow;
		}
		else if (isStart)
		{
			this.setFirstPart(false);
			this.setEndFlag(true);
			this.startCol = startColumn;
			this.startRow = startRow;
		}
		else
		{
			// In the end-only case the startColumn/startRow arguments are stored as the end
			// position, and endColumn/endRow are ignored.
			this.setFirstPart(false);
			this.setEndFlag(false);
			this.endCol = startColumn;
			this.endRow = startRow;
		}
	}

	/**
	 * Leaves positions and flags at zero and formulaData unset; duplicate and copyWithOffset fill
	 * them afterwards.
	 */
	AnchoredRangeReference(int row, int column, CellArea range)
	{
		super(row, column, range);
	}

	@Override
	BasicBlock duplicate()
	{
		AnchoredRangeReference other = new AnchoredRangeReference(this.row, this.column, CellArea.copyOf(this.range));
		// assignFrom applies the inherited state first, then copyFrom adds this class's positions
		// and flags.
		other.assignFrom(this);
		other.copyFrom(this);
		return other;
	}

	void copyFrom(AnchoredRangeReference other)
	{
		this.startCol = other.startCol;
		this.startRow = other.startRow;
		this.endCol = other.endCol;
		this.endRow = other.endRow;
		this.flags = other.flags;
	}

	@Override
	boolean isAnchored()
	{
		return true;
	}

	@Override
	boolean isSingleCell(boolean fixedStartRow)
	{
		return false;
	}

	@Override
	boolean isMultiCell(boolean fixedStartRow)
	{
		return true;
	}

	@Override
	BasicBlock copyWithOffset(int startRow, int startCol, DocumentContext2 sourceCells, DocumentContext2 destCells, CacheSlot cacheEntry)
	{
		// Builds an area the same size as this one, anchored at the target. For example, a 3-row
		// by 2-column range placed at (10,4) covers rows 10..12 and columns 4..5.
		AnchoredRangeReference other = new AnchoredRangeReference(startRow, startCol, CellArea.create(startRow, startCol, startRow + this.range.rowCount() - 1, startCol + this.range.columnCount() - 1));
		other.inheritFrom(this);
		other.setState((byte) 0);

		// The stored start and end positions are copied unchanged; they are not shifted by the
		// offset.
		other.startCol = this.startCol;
		other.startRow = this.startRow;
		other.endCol = this.endCol;
		other.endRow = this.endRow;

		other.formulaData = FormulaRewriter.rewriteBytecode(this.formulaData, -1, cacheEntry);
		other.flags = this.flags;

		return other;
	}

	byte getFlags()
	{
		return this.flags;
	}

	void setFlags(byte value)
	{
		this.flags = value;
	}

	boolean isStartAbsolute()
	{
		return (this.flags & 0xff & 1) != 0;
	}

	void setStartAbsolute(boolean value)
	{
		if (value)
		{
			this.flags |= 1;
		}
		else
		{
			// The compound assignment widens the byte with sign extension and narrows it back, so
			// only bit 1 is cleared and the high bit survives.
			this.flags &= 0xfe;
		}
	}

	boolean isLocked()
	{
		return (this.flags & 0xff & 0x10) != 0;
	}

	void setLocked(boolean value)
	{
		if (value)
		{
			this.flags |= 0x10;
		}
		else
		{
			this.flags &= 0xef;
		}
	}

	boolean isHidden()
	{
		return (this.flags & 0xff & 0x20) != 0;
	}

	void setHidden(boolean value)
	{
		if (value)
		{
			this.flags |= 0x20;
		}
		else
		{
			this.flags &= 0xdf;
		}
	}

	boolean isFirstPart()
	{
		return (this.flags & 0xff & 8) != 0;
	}

	void setFirstPart(boolean value)
	{
		if (value)
		{
			this.flags |= 8;
		}
		else
		{
			this.flags &= 0xf7;
		}
	}

	boolean hasStartValue()
	{
		// Unless bit 8 is set, hasStartValue and hasEndValue test bit 4 in opposite ways, so
		// exactly one of them is true.
		return this.isFirstPart() || (this.flags & 0xff & 4) != 0;
	}

	void setEndFlag(boolean value)
	{
		if (value)
		{
			this.flags |= 4;
		}
		else
		{
			this.flags &= 0xfb;
		}
	}

	boolean hasEndValue()
	{
		return this.isFirstPart() || (this.flags & 0xff & 4) == 0;
	}

	String getStartRef()
	{
		if (this.hasStartValue())
		{
			return CellAddress.formatReference(this.startCol, this.startRow);
		}
		return null;
	}

	void setStartRef(String value)
	{
		// The position is zeroed first, so a string that parseReference rejects leaves (0,0). A -1
		// component from the parser also becomes 0.
		this.startRow = 0;
		this.startCol = 0;

		int[] refValue = CellAddress.parseReference(value.toCharArray(), 0, value.length() - 1, true, 1048575, 16383);
		if (refValue != null)
		{
			this.startCol = refValue[0] == -1 ? 0 : refValue[0];
			this.startRow = refValue[1] == -1 ? 0 : refValue[1];
		}
	}

	String getEndRef()
	{
		if (this.hasEndValue())
		{
			return CellAddress.formatReference(this.endCol, this.endRow);
		}
		return null;
	}

	void setEndRef(String value)
	{
		this.endRow = 0;
		this.endCol = 0;

		int[] refValue = CellAddress.parseReference(value.toCharArray(), 0, value.length() - 1, true, 1048575, 16383);
		if (refValue != null)
		{
			this.endCol = refValue[0] == -1 ? 0 : refValue[0];
			this.endRow = refValue[1] == -1 ? 0 : refValue[1];
		}
	}

	@Override
	void adjustForInsert(int startRow, int count, int startColumn, int endColumn)
	{
		super.adjustForInsert(startRow, count, startColumn, endColumn);

		// The first argument is compared with startCol, and the third and fourth arguments bracket
		// startRow; a negative third argument drops the bracket test. For example, arguments (5,
		// 2, -1, 0) move startCol from 7 to 9, capped at 1048575.
		if (this.hasStartValue() && startRow <= this.startCol && ((startColumn < 0) || ((startColumn <= this.startRow) && (endColumn >= this.startRow))))
		{
			this.startCol += count;
			if (this.startCol > 1048575)
			{
				this.startCol = 1048575;
			}
		}
		if (this.hasEndValue() && startRow <= this.endCol && ((startColumn < 0) || ((startColumn <= this.endRow) && (endColumn >= this.endRow))))
		{
			this.endCol += count;
			if (this.endCol > 1048575)
			{
				this.endCol = 1048575;
			}
		}
		// endRow always moves, but startRow moves only when the first argument is at or before it.
		// So a shift inside the area grows it: rows 4..8 with (6, 2) become 4..10. Only endRow is
		// capped.
		if (((startColumn < 0) || ((startColumn <= this.range.startColumn) && (endColumn >= this.range.endColumn))) && startRow <= this.range.endRow)
		{
			if (startRow <= this.range.startRow)
			{
				this.range.startRow += count;
			}
			this.range.endRow += count;
			if (this.range.endRow > 1048575)
			{
				this.range.endRow = 1048575;
			}
		}
	}

	@Override
	void adjustForDelete(int startColumn, int count, int startRow, int endRow)
	{
		super.adjustForDelete(startColumn, count, startRow, endRow);

		// Mirrors adjustForInsert on the other axis: count is added to startRow and endRow, capped
		// at 16383, and the area's columns move the same way.
		if (this.hasStartValue() && startColumn <= this.startRow && ((startRow < 0) || ((startRow <= this.startCol) && (endRow >= this.startCol))))
		{
			this.startRow += count;
			if (this.startRow > 16383)
			{
				this.startRow = 16383;
			}
		}
		if (this.hasEndValue() && startColumn <= this.endRow && ((startRow < 0) || ((startRow <= this.endCol) && (endRow >= this.endCol))))
		{
			this.endRow += count;
			if (this.endRow > 16383)
			{
				this.endRow = 16383;
			}
		}
		if (((startRow < 0) || ((startRow <= this.range.startRow) && (endRow >= this.range.endRow))) && startColumn <= this.range.endColumn)
		{
			if (startColumn <= this.range.startColumn)
			{
				this.range.startColumn += count;
			}
			this.range.endColumn += count;
			if (this.range.endColumn > 16383)
			{
				this.range.endColumn = 16383;
			}
		}
	}
}
