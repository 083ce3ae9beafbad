/*
 * Base for blocks that cover a cell area, holding a CellArea that subclasses change in place.
 * applyToRange walks the type-5 cells of that area row by row, releases their cell-store entries
 * and overwrites each cell with a constant. The constant is either the referenced block's value or
 * a CellCopyData left at its defaults. For array formulas, only cells whose block is an area, or
 * whose formula starts with a type-1 token naming this block's row and column, are replaced.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Base reference to a cell range.
 * 
 */
class RangeReference extends BasicBlock
{
	protected CellArea range;

	protected RangeReference(int row, int column, CellArea area)
	{
		super(row, column);
		this.range = area;
	}

	CellArea getRange()
	{
		return this.range;
	}

	void setRange(CellArea value)
	{
		this.range = value;
	}

	@Override
	boolean isArea()
	{
		return true;
	}

	void applyToRange(Worksheet sheet, boolean sharedOnly)
	{
		RowStore rowStore = sheet.getRows();
		Enumerator rowEnumerator = rowStore.enumerate(this.range.startRow, this.range.endRow, false);
		// A null row enumerator means no stored rows fall inside the area, so nothing changes.
		if (rowEnumerator == null)
		{
			return;
		}

		CellStore cellStore = sheet.cellStore;
		int count = cellStore.count;
		if (count < 1)
		{
			return;
		}

		boolean matchArea = this.isArrayFormula();
		FormulaTokenReader formulaTokenReader = null;
		if (matchArea)
		{
			formulaTokenReader = sheet.holder.getDocument().getTokenReader();
		}

		BasicBlock shared = null;
		int sharedIdx;
		int columnIdx;
		int rowIdx;
		// One instance is reused for every cell; in sharedOnly mode its type and value are
		// overwritten per cell, and otherwise they stay at their defaults.
		CellCopyData constantBlock = new CellCopyData();
		while ((rowIdx = rowEnumerator.next()) >= 0)
		{
			CellBlock block2 = rowStore.getRow(rowIdx);
			Enumerator columnEnumerator = block2.enumerate(this.range.startColumn, this.range.endColumn, false);
			if (columnEnumerator == null)
			{
				continue;
			}
			while ((columnIdx = columnEnumerator.next()) >= 0)
			{
				if (block2.getType(columnIdx) != 5)
				{
					continue;
				}

				if (matchArea)
				{
					sharedIdx = block2.getValueIndex(columnIdx);
					shared = cellStore.get(sharedIdx);
					if (!shared.isArea())
					{
						// Skip formulas whose leading token does not point at this block's cell
						formulaTokenReader.parseBytes(shared.formulaData, 0, -1);
						if (formulaTokenReader.peekByte() != 1)
						{
							continue;
						}
						// Skips the tag byte, then compares a 16-bit row and an 8-bit column with
						// this block's position.
						formulaTokenReader.advanceIndex();
						if (formulaTokenReader.readFlags16() != this.row || formulaTokenReader.readFlags8() != this.column)
						{
							continue;
						}
					}
					cellStore.release(sharedIdx);
				}
				else if (sharedOnly)
				{
					sharedIdx = block2.getValueIndex(columnIdx);
					shared = cellStore.get(sharedIdx);
					cellStore.release(sharedIdx);
				}
				else
				{
					sharedIdx = block2.getValueIndex(columnIdx);
					cellStore.release(sharedIdx);
				}

				if (sharedOnly)
				{
					constantBlock.type = shared.valueType;
					if (constantBlock.type == 4)
					{
						// Type 4 values are interned as strings in the workbook's string table
						// before storing.
						constantBlock.value = sheet.getWorkbook().strings.intern((String) shared.value);
					}
					else
					{
						constantBlock.value = shared.value;
					}
				}
				block2.setValue(columnIdx, constantBlock);
			}
			block2.resetBounds(-1, -1);
		}
	}
}
