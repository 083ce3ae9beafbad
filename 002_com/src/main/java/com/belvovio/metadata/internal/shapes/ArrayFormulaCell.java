/*
 * Implements the anchor of an array formula that covers a rectangular range. It evaluates the
 * formula, spreads the result into neighbouring cells, and keeps the range up to date when the
 * sheet is copied or shifted or has rows or columns deleted. calculate evaluates the token bytes
 * and writes the values at once when the result size matches the stored range. Otherwise it
 * returns the new size (a Region in dynamic array mode, packed dimensions in other modes) for
 * applySpill to grow, shrink or block the range. Multi-cell results reach the covered formula
 * cells through storeValue and the inner SpillVisitor, while a SpillInfo is registered in the
 * shared state under the anchor's cell key. mergeSpillRange joins adjacent array formulas that
 * have identical tokens and span into one SpillRange, shared through the same registry.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.core.text.format.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.engine.core.util.arrays.ByteArrays;

/**
 * The inherited range is mutated in place by the shift, clip, relocate and spill methods, so any
 * copy that must stay independent needs its own CellArea, as duplicate makes with CellArea.copyOf.
 */
class ArrayFormulaCell extends RangeReference
{
	/**
	 * Evaluation bytecode of the array formula, kept apart from the inherited formula bytes that
	 * applySpill writes into spill cells and that mergeSpillRange parses; merging compares these
	 * bytes for exact equality.
	 */
	private byte[] tokens;
	/**
	 * Only the low two bits are read here, as the mode; the field is private, so the inherited
	 * copyFrom and copyAllFrom cannot carry it, and copyAt and duplicate assign it by hand.
	 */
	private byte flags = 0;
	
	ArrayFormulaCell(int i, int j, CellArea range, byte[] tokens)
	{
		super(i, j, range);
		
		this.tokens = tokens;
	}

	byte[] getTokens()
	{
		return tokens;
	}
	void setTokens(byte[] tokens)
	{
		this.tokens = tokens;
	}

	/**
	 * Copies every flag bit, not only the mode.
	 */
	void copyFlags(ArrayFormulaCell srcCell)
	{
		flags = srcCell.flags;
	}
	
	/**
	 * Masks the low two bits and maps the pattern 3 to 0, so the result is 0, 1 or 2; for example
	 * flags 0x06 give 2 and flags 0x07 give 0. A non-zero mode marks the context as using arrays
	 * in copyAt and is passed to SpillInfo in storeValue.
	 */
	int getMode()
	{
		int mode = flags & 0xFF & 0x03;
		return (mode < 0x03) ? mode : 0;
	}
	/**
	 * Clears the low two bits and ORs in value without masking it, so callers must pass a value
	 * from 0 to 3; applySpill passes 1 when the result fitted and 2 when it was blocked.
	 */
	void setMode(int value)
	{
		flags &= ~0x03;
		flags |= value;
	}

	@Override
	boolean isCalculable()
	{ return true; }

	/**
	 * Origin or child status depends only on isArrayEntered, so exactly one of the two is true;
	 * isSpillBlocked reports the same as isSpillChild, and canSpill is false in every case.
	 */
	@Override
	boolean isSpillOrigin()
	{ return isArrayEntered(); }
	@Override
	boolean isSpillChild()
	{ return !isArrayEntered(); }
	@Override
	boolean isSpillBlocked(boolean arrayEntering)
	{ return !isArrayEntered(); }

	@Override
	boolean canSpill(boolean arrayEntering)
	{ return false; }

	/**
	 * Builds the copy at row i, column j and moves the range by the same offset as the anchor: a
	 * cell at row 5, column 2 with range rows 5..7, columns 2..3, copied to i=10, j=4, gets rows
	 * 10..12, columns 4..5. The token bytes and the inherited formula bytes are both rewritten
	 * through FormulaRewriter with the same options.
	 */
	@Override
	FormulaCell copyAt(int i, int j, DocumentContext2 ctx, DocumentContext2 newctx, CopyOptions options)
	{
		// The source cell record is filled only for spill children with a non-deferred, enabled
		// formula context. saveDepth is set before the token rewrite and cleared before the
		// formula rewrite, so only the token rewrite runs with it on.
		boolean arrayFormula = (isSpillChild() && options != null && !options.isDeferred() && options.getFormulaContext() != null && options.getFormulaContext().isEnabled());
		if (arrayFormula)
		{
			SourceCellInfo source = options.getFormulaContext().getSourceCell();

			source.row = row;
			source.column = column;
			source.cell = this;
			source.saveDepth = true;
		}

		CellArea arrayRange;
		// In copy mode 2 with a target area, the range end is first clipped to the target area's
		// last row and column and then shifted; for example, range end row 20 with target rows
		// 0..9 becomes 9 before the offset i - row is added.
		if ((options.copyMode == 2) &&
			(options.targetArea != null))
		{
			arrayRange = CellArea.create(i + range.startRow - row, j + range.startColumn - column,
				i - row + Math.min(range.endRow, options.targetArea.getFirstRow() + options.targetArea.getRowCount() - 1),
				j - column + Math.min(range.endColumn, options.targetArea.getFirstColumn() + options.targetArea.getColumnCount() - 1));
		}
		else
		{
			arrayRange = CellArea.create(i + range.startRow - row, j + range.startColumn - column,
				i + range.endRow - row, j + range.endColumn - column);
		}

		ArrayFormulaCell newCell = new ArrayFormulaCell(i, j, arrayRange,
			FormulaRewriter.rewriteBytecode(tokens, -1, options));

		if (arrayFormula)
		{ options.getFormulaContext().getSourceCell().saveDepth = false; }

		// State is cleared after copyFrom so the copy does not keep the source's evaluation state.
		newCell.copyFrom(this);
		newCell.setState((byte)0);
		newCell.formula = FormulaRewriter.rewriteBytecode(formula, -1, options);
		newCell.flags = flags;

		// A copied array formula with a non-zero mode marks the destination context as using
		// arrays.
		if (getMode() != 0)
		{ newctx.getFormulaFlags().setUsesArrays(true); }

		return newCell;
	}
	/**
	 * Unlike copyAt, keeps the same position and makes separate copies of the token bytes and the
	 * range, so later in-place range edits on either cell do not reach the other.
	 */
	@Override
	FormulaCell duplicate()
	{
		byte[] newTokens = new byte[tokens.length];
		System.arraycopy(tokens, 0, newTokens, 0, tokens.length);

		ArrayFormulaCell newCell = new ArrayFormulaCell(row, column, 
			CellArea.copyOf(range), newTokens);

		newCell.copyAllFrom(this);
		newCell.flags = flags;
		return newCell;
	}

	/**
	 * Moves the range start to the inserted position and derives its end from the deleted block's
	 * size: deleted rows 3..6 inserted at row 10 give end row 10 + 6 - 3 = 13. In copy mode 2 with
	 * a target area, the deleted block's end is first clipped to the target's last row or column.
	 * The token bytes are then relocated using, for each axis, the insertion point, its offset
	 * from the deleted block and the deleted block's start.
	 */
	void relocate(RelocationContext relocation, boolean same, 
		CellArea deletedRange, int insertedRow, int insertedColumn, CopyOptions options)
	{
		range.startRow = insertedRow;
		range.startColumn = insertedColumn;
		if ((options.copyMode == 2) &&
			(options.targetArea != null))
		{
			range.endRow = insertedRow - deletedRange.startRow + Math.min(deletedRange.endRow,
				options.targetArea.getFirstRow() + options.targetArea.getRowCount() - 1);

			range.endColumn = insertedColumn - deletedRange.startColumn + Math.min(deletedRange.endColumn,
				options.targetArea.getFirstColumn() + options.targetArea.getColumnCount() - 1);
		}
		else
		{
			range.endRow = insertedRow + deletedRange.endRow - deletedRange.startRow;
			range.endColumn = insertedColumn + deletedRange.endColumn - deletedRange.startColumn;
		}

		TokenRelocator.relocate(relocation.tokenContext, insertedRow, insertedRow - deletedRange.startRow, deletedRange.startRow,
			insertedColumn, insertedColumn - deletedRange.startColumn, deletedRange.startColumn,
			tokens, -1, -1, options);
	}

	/**
	 * Shifts rows by vShift from row vFirst on, limited to columns c0..c1 when c0 is not negative.
	 * The anchor row moves when it is at or past vFirst and its column lies in that band. The
	 * range moves only if its whole column span lies inside the band and it does not end above
	 * vFirst.
	 */
	@Override
	void shiftColumns(int vFirst, int vShift, int c0, int c1)
	{
		if (row >= vFirst)
		{
			if ((c0 < 0) || ((column >= c0) && (column <= c1)))
			{
				row = row + vShift;
			}
		}

		if (c0 > -1)
		{
			if ((range.startColumn < c0) || (range.endColumn > c1))
			{ return; }
		}

		if (range.endRow < vFirst)
		{ return; }

		// A range that starts above vFirst but reaches it keeps its start, and only its end moves,
		// so it grows or shrinks: rows 4..8 with vFirst 6 and vShift 2 become 4..10.
		if (range.startRow >= vFirst)
		{ range.startRow += vShift; }
		range.endRow += vShift;

		// The end row is capped at 0xFFFFF; the start row and the anchor row are not capped.
		if (range.endRow > 0xFFFFF)
		{ range.endRow = 0xFFFFF; }
	}
	/**
	 * Mirror of shiftColumns on the column axis: columns from vFirst on move by vShift, limited to
	 * rows c0..c1 when c0 is not negative, and the range end is capped at 0x3FFF.
	 */
	@Override
	void shiftRows(int vFirst, int vShift, int c0, int c1)
	{
		if (column >= vFirst)
		{
			if ((c0 < 0) || ((row >= c0) && (row <= c1)))
			{
				// vShift is narrowed to short before it is added.
				column += (short)vShift;
			}
		}

		if (c0 > -1)
		{
			if ((range.startRow < c0) || (range.endRow > c1))
			{ return; }
		}

		if (range.endColumn < vFirst)
		{ return; }

		if (range.startColumn >= vFirst)
		{ range.startColumn += vShift; }
		range.endColumn += vShift;

		if (range.endColumn > 0x3FFF)
		{ range.endColumn = 0x3FFF; }
	}

	/**
	 * Handles deletion of rows (rows true) or of columns after the superclass has had its turn,
	 * and a true from the superclass is returned at once. A range with no overlap on the other
	 * axis, or one that ends before the deleted block, is left as it is and false is returned.
	 */
	@Override
	boolean clipSpill(CellArea deletedRange, boolean rows)
	{
		if (super.clipSpill(deletedRange, rows))
		{ return true; }

		if (rows)
		{
			if ((range.endRow < deletedRange.startRow) ||
				(range.endColumn < deletedRange.startColumn) ||
				(range.startColumn > deletedRange.endColumn))
			{ return false; }

			// A range wholly past the deleted block moves back by the deleted count. One that
			// starts inside the block loses the deleted part and starts at the block's start; for
			// example, range rows 5..9 with rows 4..6 deleted (count 3) becomes 4..6. A range
			// lying wholly inside the block returns true with no change, and one starting before
			// the block is not changed here.
			int shift = deletedRange.rowCount();
			if (range.startRow > deletedRange.endRow)
			{
				range.startRow -= shift;
				range.endRow -= shift;
			}
			else if (range.startRow >= deletedRange.startRow)
			{
				if (range.endRow <= deletedRange.endRow)
				{ return true; }

				range.startRow = deletedRange.startRow;
				range.endRow -= shift;
			}
		}
		else
		{
			if ((range.endColumn < deletedRange.startColumn) ||
				(range.endRow < deletedRange.startRow) ||
				(range.startRow > deletedRange.endRow))
			{ return false; }

			// Same rules on the column axis, using the deleted column count.
			int shift = deletedRange.columnCount();
			if (range.startColumn > deletedRange.endColumn)
			{
				range.startColumn -= shift;
				range.endColumn -= shift;
			}
			else if (range.startColumn >= deletedRange.startColumn)
			{
				if (range.endColumn <= deletedRange.endColumn)
				{ return true; }

				range.startColumn = deletedRange.startColumn;
				range.endColumn -= shift;
			}
		}

		return false;
	}

	/**
	 * Evaluates the cell's link with hasExplicitValue on for that call only. The state is set to 1
	 * during evaluation and to 0 afterwards, and a state of 4 is left alone. A null region is
	 * passed back at once, before the state is reset.
	 */
	Region evaluateValue(EvalContext k, Value cachedValue, boolean force)
	{
		if (getState() != 4)
		{
			setState((byte)1);
		}
		k.hasExplicitValue = true;
		Region region = k.evaluateLink(this, cachedValue);
		k.hasExplicitValue = false;
		if (region == null)
		{ return null; }

		region.setResolved(true);

		if (getState() != 4)
		{
			setState((byte)0);
		}
		// When the result range is a single cell the region is returned as it is; otherwise any
		// references, names or lazy values in it are first resolved through region.resolve.
		if (k.resultRange.isSingleCell())
		{ return region; }

		if (region.containsReferences() ||
			region.containsNames() ||
			region.containsLazyValues())
		{
			return region.resolve(k);
		}

		return region;
	}

	/**
	 * Registers a SpillInfo under the anchor's cell key so that the covered cells can reach the
	 * full result while they are filled, then walks the range through SpillVisitor when isML is
	 * set.
	 */
	void storeValue(EvalContext k, Region value, boolean isML)
	{
		long cell0 = CellKeys.encode(k.sheetIndex, row, column);
		SpillInfo spillInfo = new SpillInfo(range, value, getMode() != 0);
		k.sharedState.register(cell0, spillInfo);

		if (isML)
		{
			// The shared level is switched to calcLevel for the walk and restored in finally;
			// oldCount is the container count to roll back to if the walk throws.
			int oldMark = k.sharedState.level;
			int oldCount = k.sharedState.containerCount;
			k.sharedState.level = k.sharedState.calcLevel;

			try
			{
				k.sheet.forEachCell(range, k.row, k.column, new SpillVisitor(
					k, cell0, spillInfo), false, false);
				// Values are locked and the anchor key unregistered only on success; on an
				// exception the shared state is rolled back instead and the exception is not
				// rethrown.
				spillInfo.values.setLocked(true);

				k.sharedState.unregister(cell0);
			}
			catch (Exception ex)
			{
				k.sharedState.rollback(k.sharedState.level, oldCount);
			}
			finally
			{
				// release runs on both the success path and the exception path.
				spillInfo.release();
				k.sharedState.level = oldMark;
			}

			// The anchor takes the element at its own offset in the range; for example, anchor row
			// 5 with the range starting at row 3 reads row 2 of the result. This write is skipped
			// while the state is 2.
			if (getState() != 2)
			{ setValue(ArrayFactory.getClampedCell(value, (row - range.startRow), (column - range.startColumn)), k); }
		}
		else
		{
			setValue(ArrayFactory.getClampedCell(value, (row - range.startRow), (column - range.startColumn)), k);
		}
	}

	/**
	 * Looks directly above and below the range for array formulas with the same token bytes and
	 * the same column span. Only if none is found there does it look left and right in the
	 * anchor's row for the same tokens and row span. Each match widens a working copy of the
	 * range. The result is one SpillRange, registered or replaced under the anchor key and under
	 * every merged key.
	 */
	SpillRange mergeSpillRange(EvalContext k)
	{
		CellArea resultRange = this.range;
		LongList mergedKeys = null;
		// probe is reused for every vertical lookup and always reads the range's start column.
		CellCopyData probe = new CellCopyData();
		probe.column = (short)resultRange.startColumn;
		SpillRange existing = null;

		// Grow upwards over cells that refer to an identical array formula
		while (resultRange.startRow > 0)
		{
			// Upward, the neighbouring cell must hold a formula of exactly one token, a reference
			// whose array cell is a spill child; downward, the neighbour itself must be a spill
			// child.
			CellCopyData source = k.sheet.getCells().rows.getCell(resultRange.startRow - 1, probe, 4);
			if ((source == null) ||
				(source.type != 5))
			{ break; }

			FormulaCell adjCell = (FormulaCell)source.value;

			FormulaTokenReader reader = k.createTokenReader();
			reader.parseBytes(adjCell.formula, 0, -1);
			if (reader.getTokenCount() != 1)
			{ break; }

			CellReference reference = reader.getReference();
			FormulaCell anchor = adjCell.getArrayCell(k.sheet, reference.getRow(), reference.getColumn());
			if ((anchor == null) || !anchor.isSpillChild())
			{ break; }

			ArrayFormulaCell other = (ArrayFormulaCell)anchor;
			if ((other.range.startColumn != this.range.startColumn) || (other.range.endColumn != this.range.endColumn)
				|| !ByteArrays.areEqual(this.tokens, other.getTokens()))
			{ break; }

			long key = CellKeys.encode(k.sheetIndex, other.row, other.column);
			// The range is copied on the first merge, so this.range itself is never widened; a
			// non-null mergedKeys marks that at least one neighbour was merged.
			if (mergedKeys == null)
			{
				mergedKeys = new LongList(4);
				resultRange = CellArea.copyOf(resultRange);
			}
			mergedKeys.add(key);

			// A neighbour that already has a spill entry also widens the range to that entry's
			// area, and the last such entry found is the one reused below.
			SpillEntry entry = k.sharedState.find(key);
			if (entry != null)
			{
				existing = (SpillRange)entry;
				if (resultRange.startRow > entry.area.startRow)
				{ resultRange.startRow = entry.area.startRow; }
				if (resultRange.endRow < entry.area.endRow)
				{ resultRange.endRow = entry.area.endRow; }
			}
			if (resultRange.startRow > other.range.startRow)
			{ resultRange.startRow = other.range.startRow; }
			if (resultRange.endRow < other.range.endRow)
			{ resultRange.endRow = other.range.endRow; }
		}

		// Grow downwards
		while (resultRange.endRow < k.sharedState.getMaxIndex())
		{
			CellCopyData source = k.sheet.getCells().rows.getCell(resultRange.endRow + 1, probe, 4);
			if ((source == null) ||
				(source.type != 5) ||
				!((FormulaCell)source.value).isSpillChild())
			{ break; }

			ArrayFormulaCell other = (ArrayFormulaCell)source.value;
			if ((other.range.startColumn != this.range.startColumn) || (other.range.endColumn != this.range.endColumn)
				|| !ByteArrays.areEqual(this.tokens, other.getTokens()))
			{ break; }

			long key = CellKeys.encode(k.sheetIndex, other.row, other.column);
			if (mergedKeys == null)
			{
				mergedKeys = new LongList(4);
				resultRange = CellArea.copyOf(resultRange);
			}
			mergedKeys.add(key);

			SpillEntry entry = k.sharedState.find(key);
			if (entry != null)
			{
				existing = (SpillRange)entry;
				if (resultRange.startRow > entry.area.startRow)
				{ resultRange.startRow = entry.area.startRow; }
				if (resultRange.endRow < entry.area.endRow)
				{ resultRange.endRow = entry.area.endRow; }
			}
			if (resultRange.startRow > other.range.startRow)
			{ resultRange.startRow = other.range.startRow; }
			if (resultRange.endRow < other.range.endRow)
			{ resultRange.endRow = other.range.endRow; }
		}

		// Nothing merged vertically: try the same row to the left and right
		if (mergedKeys == null)
		{
			CellRow cellRow = k.sheet.getCells().rows.getRow(this.row);
			if (cellRow != null)
			{
				while (resultRange.startColumn > 0)
				{
					int index = cellRow.indexOf(resultRange.startColumn - 1);
					if ((index < 0) || (cellRow.getType(index) != 5))
					{ break; }

					FormulaCell adjCell = (FormulaCell)cellRow.getValueAt(index);
					FormulaTokenReader reader = k.createTokenReader();
					reader.parseBytes(adjCell.formula, 0, -1);
					if (reader.getTokenCount() != 1)
					{ break; }

					CellReference reference = reader.getReference();
					FormulaCell anchor = adjCell.getArrayCell(k.sheet, reference.getRow(), reference.getColumn());
					if ((anchor == null) || !anchor.isSpillChild())
					{ break; }

					ArrayFormulaCell other = (ArrayFormulaCell)anchor;
					if ((other.range.startRow != this.range.startRow) || (other.range.endRow != this.range.endRow)
						|| !ByteArrays.areEqual(this.tokens, other.getTokens()))
					{ break; }

					long key = CellKeys.encode(k.sheetIndex, other.row, other.column);
					if (mergedKeys == null)
					{
						mergedKeys = new LongList(4);
						resultRange = CellArea.copyOf(resultRange);
					}
					mergedKeys.add(key);

					SpillEntry entry = k.sharedState.find(key);
					if (entry != null)
					{
						existing = (SpillRange)entry;
						if (resultRange.startColumn > entry.area.startColumn)
						{ resultRange.startColumn = entry.area.startColumn; }
						if (resultRange.endColumn < entry.area.endColumn)
						{ resultRange.endColumn = entry.area.endColumn; }
					}
					if (resultRange.startColumn > other.range.startColumn)
					{ resultRange.startColumn = other.range.startColumn; }
					if (resultRange.endColumn < other.range.endColumn)
					{ resultRange.endColumn = other.range.endColumn; }
				}

				while (resultRange.endColumn < k.sharedState.getMaxIndex())
				{
					int index = cellRow.indexOf(resultRange.endColumn + 1);
					if ((index < 0) || (cellRow.getType(index) != 5))
					{ break; }

					FormulaCell adjCell = (FormulaCell)cellRow.getValueAt(index);
					if (!adjCell.isSpillChild())
					{ break; }

					ArrayFormulaCell other = (ArrayFormulaCell)adjCell;
					if ((other.range.startRow != this.range.startRow) || (other.range.endRow != this.range.endRow)
						|| !ByteArrays.areEqual(this.tokens, other.getTokens()))
					{ break; }

					long key = CellKeys.encode(k.sheetIndex, other.row, other.column);
					if (mergedKeys == null)
					{
						mergedKeys = new LongList(4);
						resultRange = CellArea.copyOf(resultRange);
					}
					mergedKeys.add(key);

					SpillEntry entry = k.sharedState.find(key);
					if (entry != null)
					{
						existing = (SpillRange)entry;
						if (resultRange.startColumn > entry.area.startColumn)
						{ resultRange.startColumn = entry.area.startColumn; }
						if (resultRange.endColumn < entry.area.endColumn)
						{ resultRange.endColumn = entry.area.endColumn; }
					}
					if (resultRange.startColumn > other.range.startColumn)
					{ resultRange.startColumn = other.range.startColumn; }
					if (resultRange.endColumn < other.range.endColumn)
					{ resultRange.endColumn = other.range.endColumn; }
				}
			}
		}

		// The merged range becomes the context's result range before the SpillRange is built.
		k.resultRange = resultRange;
		k.applyResultRange();

		SpillRange merged;
		// existing is only set after mergedKeys has been created, so the replace loop always has a
		// list to walk.
		if (existing != null)
		{
			merged = new SpillRange(k, resultRange, existing);
			k.sharedState.replace(CellKeys.encode(k.sheetIndex, row, column), merged);
			for (int i = mergedKeys.size() - 1; i > -1; i--)
			{ k.sharedState.replace(mergedKeys.get(i), merged); }
		}
		else
		{
			// With no existing entry, the tokens are evaluated once for the initial value, falling
			// back to ErrorValues.NA on null, and the new SpillRange is placed at the context's
			// row and column.
			Value initial = FormulaEvaluator.evaluateTokens(k, tokens, 0, -1, false);
			if (initial == null)
			{ initial = ErrorValues.NA; }

			merged = new SpillRange(k, resultRange, initial);
			merged.row = k.row;
			merged.column = k.column;
			k.sharedState.register(CellKeys.encode(k.sheetIndex, row, column), merged);
			if (mergedKeys != null)
			{
				for (int i = mergedKeys.size() - 1; i > -1; i--)
				{ k.sharedState.register(mergedKeys.get(i), merged); }
			}
		}
		return merged;
	}

	/**
	 * Evaluates the token bytes with this cell as the current cell and the state set to 2. Returns
	 * null when the values were written in place; otherwise returns the new size for applySpill,
	 * as a Region in dynamic array mode and as a packed row and column count in other modes.
	 */
	Object calculate(EvalContext k, FormulaTokenReader reader)
	{
		setState((byte)2);
		k.currentCell = this;
		k.row = row;
		k.column = column;
		reader.parseBytes(tokens, 0, -1);

		// tracing records whether this call switched the trace on, so only this call switches it
		// off again before returning.
		int tracing = 0;
		if (k.sharedState.diagnostics.trace.isEnabled() && k.isTraceTarget())
		{
			k.sharedState.diagnostics.trace.setActive(true);
			tracing = 1;
		}

		Value result = FormulaEvaluator.evaluate(k, reader, false);
		if ((result != null) && (result != Sentinels.UNRESOLVED))
		{
			k.hasExplicitValue = true;
			k.arrayContext = true;
			// Both choices give a single-cell result range, so evaluateValue returns the region
			// without resolving it.
			k.resultRange = range.isSingleCell() ? range : CellArea.single(row, column);

			Region region = null;
			int rowCount;
			int columnCount;
			if (k.sharedState.isDynamicArrayMode())
			{
				region = evaluateValue(k, result, false);
				// A failed evaluation becomes a 1 x 1 region of ErrorValues.SPILL.
				if (region == null)
				{
					rowCount = 1;
					columnCount = 1;
					region = new FilledRegion(ErrorValues.SPILL, 64, 15, false);
				}
				else
				{
					rowCount = region.getRowCount();
					columnCount = region.getColumnCount();
				}
			}
			else
			{
				// Outside dynamic array mode only the result's dimensions are taken, and this
				// method writes no values.
				long size = result.getDimensions(k, ArrayFactory.options(64));
				rowCount = Dimensions.rows(size);
				columnCount = Dimensions.columns(size);
			}

			if ((tracing != 0) || k.sharedState.diagnostics.trace.isActive())
			{ traceSpillChange(k, columnCount, rowCount); }

			k.hasExplicitValue = false;

			// The result fits the current range exactly
			if ((range.rowCount() == rowCount) && (range.columnCount() == columnCount))
			{
				k.resultRange = range;
				if (k.sharedState.isDynamicArrayMode())
				{
					if ((rowCount == 1) && (columnCount == 1))
					{
						if ((tracing == 0) && !k.sharedState.diagnostics.trace.isActive())
						{
							setValue(k.dereference(region.getValue(0, 0)), k);
						}
						else
						{
							StringBuilder builder = k.startTrace(this);
							builder.append("(InSpilling)");
							if (k.sharedState.diagnostics.trace.baseWorkbook != null)
							{
								setValue(k.dereference(region.getValue(0, 0)), k);
								logResult(k, builder);
							}
							else
							{
								// The old type and value are captured before setValue so logChange
								// can report the difference.
								int oldType = this.valueType;
								Object oldValue = this.value;
								setValue(k.dereference(region.getValue(0, 0)), k);
								logChange(k, oldType, oldValue, builder);
							}
						}
					}
					else
					{
						storeValue(k, region, true);
					}
				}

				if (tracing != 0)
				{ k.sharedState.diagnostics.trace.setActive(false); }
				return null;
			}

			if (tracing != 0)
			{ k.sharedState.diagnostics.trace.setActive(false); }

			if (k.sharedState.isDynamicArrayMode())
			{ return region; }
			return Dimensions.pack(rowCount, columnCount);
		}

		// A null or unresolved result leaves a single-cell range as it is, emptied in dynamic
		// mode; a larger range is asked to shrink to 1 x 1.
		if (range.isSingleCell())
		{
			if (k.sharedState.isDynamicArrayMode())
			{
				this.valueType = 1;
				this.value = CellValues.EMPTY;
			}
			if (tracing != 0)
			{ k.sharedState.diagnostics.trace.setActive(false); }
			return null;
		}

		if ((tracing != 0) || k.sharedState.diagnostics.trace.isActive())
		{
			traceSpillChange(k, 1, 1);
			if (tracing != 0)
			{ k.sharedState.diagnostics.trace.setActive(false); }
		}

		if (k.sharedState.isDynamicArrayMode())
		{ return new FilledRegion(ErrorValues.SPILL, 64, 15, false); }

		// 1 x 1 packed as rows and columns
		return 4294967297L;
	}

	/**
	 * Logs a range change when the stored area and the new size differ; the arguments come in
	 * column, row order. With a base workbook, the area is taken from the matching cell there, and
	 * the method logs and stops if that cell is missing or is not a spill origin. For an area of 3
	 * x 1 and a new size of 5 x 1, the message shows the old start and end, then the same start
	 * with an end 4 rows below it.
	 */
	private void traceSpillChange(EvalContext k, int columnCount, int rowCount)
	{
		CellArea area = this.range;
		if (k.sharedState.diagnostics.trace.baseWorkbook != null)
		{
			CellCopyData probe = new CellCopyData(column);
			CellCopyData source = k.sharedState.diagnostics.trace.baseWorkbook.getSheets().get(k.sheetIndex)
				.getInternalSheet().getCells().rows.getCell(row, probe, 4);
			if ((source == null) || (source.type != 5))
			{
				StringBuilder builder = k.startTrace(this);
				builder.append("Cannot find corresponding base cell.");
				k.log(StringBuilderUtil.asString(builder));
				return;
			}

			FormulaCell baseCell = (FormulaCell)source.value;
			if (!baseCell.isSpillOrigin())
			{
				StringBuilder builder = k.startTrace(this);
				builder.append("Corresponding cell is not array formula in the base workbook.");
				k.log(StringBuilderUtil.asString(builder));
				return;
			}

			area = ((ArrayFormulaCell)baseCell).range;
		}

		if ((area.rowCount() != rowCount) || (area.columnCount() != columnCount))
		{
			StringBuilder builder = k.startTrace(this);
			builder.append("Spilled range[");
			String start = CellNames.getName(area.startRow, area.startColumn);
			builder.append(start);
			if (!area.isSingleCell())
			{
				builder.append(":");
				CellNames.appendName(builder, area.endRow, area.endColumn);
			}
			builder.append("]->[");
			builder.append(start);
			if ((columnCount != 1) || (rowCount != 1))
			{
				builder.append(":");
				CellNames.appendName(builder, area.startRow + rowCount - 1, area.startColumn + columnCount - 1);
			}
			builder.append(']');
			k.log(StringBuilderUtil.asString(builder));
		}
	}

	/**
	 * Resizes the range to the size returned by calculate, anchored at this cell. New rows and
	 * columns get formula cells carrying the formula bytes, and rows and columns no longer covered
	 * are cleared with setData. result must be a Region in dynamic array mode and a Long in other
	 * modes.
	 */
	void applySpill(EvalContext k, Object result)
	{
		int rowCount;
		int columnCount;
		if (k.sharedState.isDynamicArrayMode())
		{
			Region region = (Region)result;
			rowCount = region.getRowCount();
			columnCount = region.getColumnCount();
		}
		else
		{
			long size = (Long)result;
			rowCount = Dimensions.rows(size);
			columnCount = Dimensions.columns(size);
		}

		CellArea target = CellArea.create(this.row, this.column, this.row + rowCount - 1, this.column + columnCount - 1);
		boolean hidden = isHiddenFormula();
		int fits = 1;
		CellFilter filter = new CellFilter(false);

		// Any occupied cell in the new area blocks the spill
		if (range.endRow < target.endRow)
		{
			if (k.sheet.findFirst(CellArea.create(range.endRow + 1, this.column, target.endRow, target.endColumn), filter, false, true) != null)
			{
				fits = 0;
				target = CellArea.single(this.row, this.column);
			}
			else if ((range.endColumn < target.endColumn) &&
				(k.sheet.findFirst(CellArea.create(this.row, range.endColumn + 1, range.endRow, target.endColumn), filter, false, true) != null))
			{
				fits = 0;
				target = CellArea.single(this.row, this.column);
			}
		}
		else if ((range.endColumn < target.endColumn) &&
			(k.sheet.findFirst(CellArea.create(this.row, range.endColumn + 1, target.endRow, target.endColumn), filter, false, true) != null))
		{
			fits = 0;
			target = CellArea.single(this.row, this.column);
		}

		boolean resized = (range.endRow != target.endRow) || (range.endColumn != target.endColumn);

		// Growing rows are filled from the anchor column to the target's end column, which also
		// covers the new columns in those rows, so the column step below only walks rows up to the
		// old end row.
		if (range.endRow < target.endRow)
		{
			CellStore cells = k.sheet.getCells();
			if (target.isSingleColumn())
			{
				for (int r = range.endRow + 1; r <= target.endRow; r++)
				{
					cells.getOrCreateRow(r, false, true, false).getOrCreateCell(this.column, false, true).setFormula(formula, true, hidden, null);
				}
			}
			else
			{
				for (int r = range.endRow + 1; r <= target.endRow; r++)
				{
					RowAccessor rowAccessor = cells.getOrCreateRow(r, false, true, false);
					for (int c = this.column; c <= target.endColumn; c++)
					{
						rowAccessor.getOrCreateCell(c, false, true).setFormula(formula, true, hidden, null);
					}
				}
			}
		}
		else if (range.endRow > target.endRow)
		{
			CellStore cells = k.sheet.getCells();
			if (range.isSingleColumn())
			{
				for (int r = target.endRow + 1; r <= range.endRow; r++)
				{
					cells.getOrCreateRow(r, false, true, false).getOrCreateCell(this.column, false, true).setData(0, null, true);
				}
			}
			else
			{
				for (int r = target.endRow + 1; r <= range.endRow; r++)
				{
					RowAccessor rowAccessor = cells.getOrCreateRow(r, false, true, false);
					for (int c = this.column; c <= range.endColumn; c++)
					{
						rowAccessor.getOrCreateCell(c, false, true).setData(0, null, true);
					}
				}
			}
			// Shrinking updates range.endRow at once, so the column step below walks only the rows
			// that remain.
			range.endRow = target.endRow;
		}

		if (range.endColumn < target.endColumn)
		{
			CellStore cells = k.sheet.getCells();
			// The single-column case does the same work as the nested loop would for a span one
			// column wide.
			if (range.endColumn + 1 == target.endColumn)
			{
				for (int r = this.row; r <= range.endRow; r++)
				{
					cells.getOrCreateRow(r, false, true, false).getOrCreateCell(target.endColumn, false, true).setFormula(formula, true, hidden, null);
				}
			}
			else
			{
				for (int r = this.row; r <= range.endRow; r++)
				{
					RowAccessor rowAccessor = cells.getOrCreateRow(r, false, true, false);
					for (int c = range.endColumn + 1; c <= target.endColumn; c++)
					{
						rowAccessor.getOrCreateCell(c, false, true).setFormula(formula, true, hidden, null);
					}
				}
			}
		}
		else if (range.endColumn > target.endColumn)
		{
			CellStore cells = k.sheet.getCells();
			if (range.endColumn == target.endColumn + 1)
			{
				for (int r = this.row; r <= range.endRow; r++)
				{
					cells.getOrCreateRow(r, false, true, false).getOrCreateCell(range.endColumn, false, true).setData(0, null, true);
				}
			}
			else
			{
				for (int r = this.row; r <= range.endRow; r++)
				{
					RowAccessor rowAccessor = cells.getOrCreateRow(r, false, true, false);
					for (int c = target.endColumn + 1; c <= range.endColumn; c++)
					{
						rowAccessor.getOrCreateCell(c, false, true).setData(0, null, true);
					}
				}
			}
		}

		// Mode 1 records that the result fitted and mode 2 that it was blocked; getMode reads this
		// back.
		setMode(fits != 0 ? 1 : 2);

		// In dynamic array mode the range and the context are set to the target and the values are
		// written directly. Otherwise, a resize seen while the state is still 2 from calculate
		// clears the state and, when listeners are enabled, reports the new range.
		if (k.sharedState.isDynamicArrayMode())
		{
			range = target;
			k.currentCell = this;
			k.row = this.row;
			k.column = this.column;
			k.resultRange = target;
			Region region = (Region)result;
			if (target.isSingleCell())
			{
				setValue(k.dereference(region.getValue(0, 0)), k);
			}
			else
			{
				storeValue(k, region, true);
			}
		}
		else if (k.sharedState.notifyChanges && (getState() == 2) && resized)
		{
			range = target;
			setState((byte)0);
			if (k.updateListeners && (k.sheet.formulas.listener != null))
			{
				k.sheet.formulas.listener.onRangeChanged(target);
			}
		}
		else
		{
			range = target;
		}
	}

	/**
	 * Removes every formula cell in the range except the first one met by the row and column
	 * iterators, unregistering each from the sheet's formula registry, and finally collapses the
	 * range end to the anchor cell. With no rows in the range or an empty registry, it only
	 * collapses the range.
	 */
	void removeSpilledCells(Worksheet sheet)
	{
		RowCollection rows = sheet.getRows();
		IndexIterator rowIterator = rows.iterate(range.startRow, range.endRow, false);
		if (rowIterator == null)
		{
			range.endRow = row;
			range.endColumn = column;
			return;
		}

		FormulaRegistry formulas = sheet.formulas;
		if (formulas.count < 1)
		{
			range.endRow = row;
			range.endColumn = column;
			return;
		}

		CellCopyData data = new CellCopyData();
		int first = 1;
		while (true)
		{
			int rowIndex = rowIterator.next();
			if (rowIndex < 0)
			{
				range.endRow = row;
				range.endColumn = column;
				return;
			}

			CellRow cellRow = rows.getRow(rowIndex);
			IndexIterator cellIterator = cellRow.iterate(range.startColumn, range.endColumn, false);
			if (cellIterator == null)
			{ continue; }

			while (true)
			{
				int index = cellIterator.next();
				if (index < 0)
				{
					// Each row is compacted once after its scan is finished, not after each
					// removal.
					cellRow.compact(-1, -1);
					break;
				}
				if (cellRow.getType(index) != 5)
				{ continue; }

				// The first formula cell found is kept
				if (first != 0)
				{
					first = 0;
					continue;
				}

				formulas.remove(cellRow.getFormulaAt(index));
				cellRow.removeAt(index, data);
			}
		}
	}

	/**
	 * Writes one element of the stored result into each formula cell of the range and counts down
	 * the SpillInfo's pending cells, unregistering the key when the count reaches zero. Offsets
	 * are taken from ctx.row and ctx.column, so the context must point at the anchor.
	 */
	private class SpillVisitor implements CellVisitor
	{
		private final EvalContext ctx;
		private final SpillInfo spillInfo;
		private final int rowCount;
		private final int columnCount;
		private final long key;
		private final CellCopyData cellData = new CellCopyData();
		private final boolean trackCells;

		SpillVisitor(EvalContext ctx, long key, SpillInfo spillInfo)
		{
			this.ctx = ctx;
			this.key = key;
			this.spillInfo = spillInfo;
			rowCount = spillInfo.values.getRowCount();
			columnCount = spillInfo.values.getColumnCount();
			// Cell tracking is decided once per walk, and only for table formulas with diagnostics
			// on.
			trackCells = ctx.sharedState.tableFormula && ctx.sharedState.diagnostics.level != 0;
		}

		@Override
		public boolean visit(CellRow cellRow, int index)
		{
			CellCopyData data = cellRow.getCellData(index, cellData, 5);
			if (data.type == 5)
			{
				FormulaCell cell = (FormulaCell)data.value;
				if (trackCells)
				{ ctx.sharedState.trackCell(ctx.sheetIndex, cell); }

				// Pick the element for this cell; a single row or column is repeated, anything else outside is #N/A
				int rowOffset = cellRow.getRowIndex() - ctx.row;
				Value value;
				if (rowOffset >= rowCount)
				{
					if (rowCount != 1)
					{
						value = ErrorValues.NA;
					}
					else
					{
						int columnOffset = data.column - ctx.column;
						if (columnOffset >= columnCount)
						{
							if (columnCount != 1)
							{
								value = ErrorValues.NA;
							}
							else
							{
								value = spillInfo.values.getValue(0, 0);
							}
						}
						else
						{
							value = spillInfo.values.getValue(0, columnOffset);
						}
					}
				}
				else
				{
					int columnOffset = data.column - ctx.column;
					if (columnOffset >= columnCount)
					{
						if (columnCount != 1)
						{
							value = ErrorValues.NA;
						}
						else
						{
							value = spillInfo.values.getValue(rowOffset, 0);
						}
					}
					else
					{
						value = spillInfo.values.getValue(rowOffset, columnOffset);
					}
				}

				// Tracing turns on only when the trace target is this exact cell, and, as in
				// calculate, the local flag records which call must switch it off.
				int tracing = 0;
				if (ctx.sharedState.diagnostics.trace.isEnabled() && (ctx.sharedState.diagnostics.trace.sheetIndex == ctx.sheetIndex)
					&& (ctx.sharedState.diagnostics.trace.row == cell.row)
					&& (ctx.sharedState.diagnostics.trace.column == cell.column))
				{
					ctx.sharedState.diagnostics.trace.setActive(true);
					tracing = 1;
				}

				if ((tracing == 0) && !ctx.sharedState.diagnostics.trace.isActive())
				{
					cell.setValue(value, ctx);
				}
				else
				{
					StringBuilder builder = ctx.startTrace(cell);
					builder.append("(In ArrayFormula)");
					ctx.log(StringBuilderUtil.asString(builder));
					if (ctx.sharedState.tableFormula)
					{
						cell.setValue(value, ctx);
						builder.append("Finished(with TableFormula)");
						ctx.log(StringBuilderUtil.asString(builder));
					}
					else if (ctx.sharedState.diagnostics.trace.baseWorkbook != null)
					{
						cell.setValue(value, ctx);
						// A cell left in state 4 outside iterative mode is reported as circular,
						// and the trace is stopped early, so the finish step below is skipped.
						if (!ctx.sharedState.iterative && (cell.getState() == 4))
						{
							builder.append("In circular(should be calculated later)");
							ctx.log(StringBuilderUtil.asString(builder));
							if (tracing != 0)
							{
								ctx.sharedState.diagnostics.trace.setActive(false);
								tracing = 0;
							}
						}
						else
						{
							cell.logResult(ctx, builder);
						}
					}
					else
					{
						// The previous type and value are read before setValue so logChange can
						// compare them.
						int oldType = cell.valueType;
						Object oldValue = cell.value;
						cell.setValue(value, ctx);
						if (cell.getState() == 4)
						{
							if (ctx.sharedState.iterative)
							{
								builder.append("In circular(being calculated and maybe be calculated again and again later)");
							}
							else
							{
								builder.append("In circular(Should be calculated later)");
							}
							ctx.log(StringBuilderUtil.asString(builder));
							if (tracing != 0)
							{
								ctx.sharedState.diagnostics.trace.setActive(false);
								tracing = 0;
							}
						}
						else
						{
							cell.logChange(ctx, oldType, oldValue, builder);
						}
					}

					if (tracing != 0)
					{
						ctx.sharedState.diagnostics.trace.setActive(false);
						ctx.sharedState.diagnostics.trace.finish();
					}
				}

				// pendingCount drops once for each formula cell visited; non-formula cells return
				// false and leave it untouched.
				spillInfo.pendingCount--;
				if (spillInfo.pendingCount == 0)
				{
					ctx.sharedState.unregister(key);
				}
				return true;
			}
			return false;
		}
	}
}
