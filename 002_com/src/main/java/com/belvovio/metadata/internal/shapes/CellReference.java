/*
 * Models a formula reference to one cell or to a rectangular area, optionally qualified by another
 * sheet. The sheet is given either as an index into the workbook's extern-sheet table or as a held
 * ExternalSheetRef. Each column word packs the column into its low 14 bits, with a relative-row
 * flag (0x8000) and a relative-column flag (0x4000) above it. Objects never change: every move,
 * offset or normalize step builds a new object through plainAt and areaAt, and each subclass
 * overrides these so that its sheet qualifier is carried into the result. resolveArea turns a
 * reference into a RangeView of worksheet cells, appendRef writes a diagnostic form, and
 * appendRefIn writes A1 or R1C1 text under a FormatSettings.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.text.StringBuilderUtil;

/**
 * The base kind is a plain single cell on the current sheet. Its last row and column report the
 * first ones, so area-aware callers can treat it as a 1x1 area.
 */
class CellReference{
	/**
	 * Adds a second corner. The corners are kept in the order given and may be reversed;
	 * normalized, toArea and resolveArea are the members that reorder them.
	 */
	private static class AreaReference extends CellReference{
		/**
		 * Packed like firstColumn: the column is in bits 0-13, and the relative flags for this
		 * corner's row and column are in bits 15 and 14.
		 */
		protected final int lastRow;
		protected final short lastColumn;

		AreaReference(int firstRow, int firstCol, int lastRow, int lastCol){
			super(firstRow, firstCol);
			this.lastRow = lastRow;
			// The short cast keeps the low 16 bits, so any flags passed in bits 14-15 survive in
			// lastColumn.
			this.lastColumn = (short)lastCol;
		}

		@Override
		public CellReference copy(){
			// Goes through areaAt rather than a constructor, so a qualified subclass copies itself
			// together with its sheet qualifier.
			return areaAt(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
		}

		@Override
		public CellReference withExternIndex(int externIndex){
			// A negative index drops any qualifier. The result is built from rows and columns
			// only, so an existing index or sheet is replaced rather than kept.
			if (externIndex > -1)
			{
				return new ExternalIndexArea(externIndex, this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
			}
			return new AreaReference(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
		}

		@Override
		public CellReference withExternalSheet(ExternalSheetRef externalSheetRef){
			if (externalSheetRef != null)
			{
				return new ExternalSheetArea(externalSheetRef, this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
			}
			return new AreaReference(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
		}

		@Override
		public CellReference moveTo(int firstRow, int firstCol){
			// Collapses the area onto one cell while keeping each corner's flags. If both corners
			// have the same flags, a plain cell is enough. Otherwise a degenerate area is kept so
			// that the two sets of flags are not lost.
			int relMask = this.firstColumn & 0xC000;
			if (relMask == (this.lastColumn & 0xC000))
			{
				return plainAt(firstRow, firstCol | relMask);
			}
			return areaAt(firstRow, firstCol | relMask, firstRow, firstCol | (this.lastColumn & 0xC000));
		}

		@Override
		public CellReference moveArea(int firstRow, int firstCol, int lastRow, int lastCol){
			int relMask = this.firstColumn & 0xC000;
			// Example: an area with flags 0x4000 on both corners moved to (2,5)-(2,5) becomes a
			// single cell with column word 0x4005. If the corners' flags differ, it stays an area
			// even when it spans one cell.
			if (firstRow == lastRow && firstCol == lastCol && relMask == (this.lastColumn & 0xC000))
			{
				return plainAt(firstRow, firstCol | relMask);
			}
			return areaAt(firstRow, firstCol | relMask, lastRow, lastCol | (this.lastColumn & 0xC000));
		}

		@Override
		public boolean isArea(){
			return true;
		}

		@Override
		public CellReference normalized(){
			// Reorders corners so first <= last while keeping each row's and each column's
			// relative flag attached to the value it describes. Because a row's flag lives in the
			// column word, a row-only swap has to move bit 15 between the two words.
			if (this.firstRow > this.lastRow)
			{
				if (getFirstColumn() > getLastColumn())
				{
					// Both axes are reversed, so whole corners trade places and every flag travels
					// with its corner. Example: (5, 0x8003)-(2, 0x0001) becomes (2, 0x0001)-(5,
					// 0x8003).
					return areaAt(this.lastRow, this.lastColumn, this.firstRow, this.firstColumn);
				}
				// Only the rows are reversed. When both row flags agree, the column words can stay
				// where they are.
				if ((this.firstColumn & 0x8000) == (this.lastColumn & 0x8000))
				{
					return areaAt(this.lastRow, this.firstColumn, this.firstRow, this.lastColumn);
				}
				// The row flags differ, so the set row flag moves from first to last along with
				// the row value. The branch below handles the opposite case.
				if ((this.firstColumn & 0x8000) != 0)
				{
					return areaAt(this.lastRow, this.firstColumn & 0x7FFF, this.firstRow, this.lastColumn | 0x8000);
				}
				return areaAt(this.lastRow, this.firstColumn | 0x8000, this.firstRow, this.lastColumn & 0x7FFF);
			}

			if (getFirstColumn() > getLastColumn())
			{
				// Only the columns are reversed. If both words carry the same pair of flags,
				// swapping the whole words is enough.
				if ((this.firstColumn & 0xC000) == (this.lastColumn & 0xC000))
				{
					return areaAt(this.firstRow, this.lastColumn, this.lastRow, this.firstColumn);
				}
				// Bit 15 describes the row, which does not move, so it stays put. The column and
				// its flag (bits 0-14) are exchanged between the two words.
				return areaAt(this.firstRow, this.firstColumn & 0x8000 | this.lastColumn & 0x7FFF, this.lastRow, this.firstColumn & 0x7FFF | this.lastColumn & 0x8000);
			}

			return this;
		}

		@Override
		public CellReference offsetRows(int amount){
			// Each corner's row shifts only when its own relative-row flag is set. With neither
			// flag set, the same object is returned.
			if ((this.firstColumn & 0x8000) != 0)
			{
				if ((this.lastColumn & 0x8000) != 0)
				{
					return areaAt(this.firstRow + amount, this.firstColumn, this.lastRow + amount, this.lastColumn);
				}
				return areaAt(this.firstRow + amount, this.firstColumn, this.lastRow, this.lastColumn);
			}

			if ((this.lastColumn & 0x8000) != 0)
			{
				return areaAt(this.firstRow, this.firstColumn, this.lastRow + amount, this.lastColumn);
			}
			return this;
		}

		@Override
		public CellReference offsetColumns(int amount){
			if ((this.firstColumn & 0x4000) != 0)
			{
				if ((this.lastColumn & 0x4000) != 0)
				{
					// Precedence is (column + amount) | flags. Example: 0x4003 shifted by 2 gives
					// 5 | 0x4000 = 0x4005, so the flags are restored after the sum.
					return areaAt(this.firstRow, (this.firstColumn & 0x3FFF) + amount | (this.firstColumn & 0xC000), this.lastRow, (this.lastColumn & 0x3FFF) + amount | (this.lastColumn & 0xC000));
				}
				return areaAt(this.firstRow, (this.firstColumn & 0x3FFF) + amount | (this.firstColumn & 0xC000), this.lastRow, this.lastColumn);
			}

			if ((this.lastColumn & 0x4000) != 0)
			{
				return areaAt(this.firstRow, this.firstColumn, this.lastRow, (this.lastColumn & 0x3FFF) + amount | (this.lastColumn & 0xC000));
			}
			return this;
		}

		@Override
		public CellReference offsetBy(int rowDelta, int colDelta){
			int firstRow = this.firstRow;
			int lastRow = this.lastRow;
			int firstCol = this.firstColumn;
			int lastCol = this.lastColumn;
			// Tracks whether any corner actually moved, so that an unchanged reference returns
			// itself instead of an equal copy.
			boolean adjusted = false;

			if (rowDelta != 0)
			{
				if ((this.firstColumn & 0x8000) != 0)
				{
					firstRow = firstRow + rowDelta;
					adjusted = true;
				}
				if ((this.lastColumn & 0x8000) != 0)
				{
					lastRow = lastRow + rowDelta;
					adjusted = true;
				}
			}

			if (colDelta != 0)
			{
				if ((this.firstColumn & 0x4000) != 0)
				{
					firstCol = (this.firstColumn & 0x3FFF) + colDelta | (this.firstColumn & 0xC000);
					adjusted = true;
				}
				if ((this.lastColumn & 0x4000) != 0)
				{
					lastCol = (this.lastColumn & 0x3FFF) + colDelta | (this.lastColumn & 0xC000);
					adjusted = true;
				}
			}

			if (adjusted)
			{
				// One areaAt call applies the row and column shifts together. Each corner is moved
				// only along the axes its own flags mark as relative.
				return areaAt(firstRow, firstCol, lastRow, lastCol);
			}
			return this;
		}

		@Override
		public int getLastRow(){
			return this.lastRow;
		}

		@Override
		public int getLastColumn(){
			return this.lastColumn & 0x3FFF;
		}

		@Override
		public int getLastColumnRaw(){
			// Masking with 0xFFFF yields the unsigned 16-bit word with its flags. Without it, sign
			// extension of the short would make a word with a relative-row flag negative.
			return this.lastColumn & 0xFFFF;
		}

		@Override
		public boolean isLastRowAbsolute(){
			// A cleared bit means absolute. A stored column with no flags, as from fromArea, is
			// therefore absolute in both row and column.
			return (this.lastColumn & 0x8000) == 0;
		}

		@Override
		public boolean isLastColumnAbsolute(){
			return (this.lastColumn & 0x4000) == 0;
		}

		@Override
		public boolean hasRelativeRow(){
			// True if either corner has the flag. Mixed areas such as A$1:A5 count as having a
			// relative row.
			return (this.firstColumn & 0x8000) != 0 || (this.lastColumn & 0x8000) != 0;
		}

		@Override
		public boolean hasRelativeColumn(){
			return (this.firstColumn & 0x4000) != 0 || (this.lastColumn & 0x4000) != 0;
		}

		@Override
		public boolean hasRelative(){
			return (this.firstColumn & 0xC000) != 0 || (this.lastColumn & 0xC000) != 0;
		}

		@Override
		public boolean isSingleCell(){
			// Compares the columns without their flags, so two corners on the same cell with
			// different absoluteness still form a single cell.
			return this.firstRow == this.lastRow &&
				(this.firstColumn & 0x3FFF) == (this.lastColumn & 0x3FFF);
		}

		@Override
		public boolean isSingleRow(){
			return this.firstRow == this.lastRow;
		}

		@Override
		public boolean isSingleColumn(){
			return (this.firstColumn & 0x3FFF) == (this.lastColumn & 0x3FFF);
		}

		@Override
		public int getWidth(){
			// Uses the corners as stored. For a reversed area the width is zero or negative, so
			// callers should normalize first.
			return (this.lastColumn & 0x3FFF) - (this.firstColumn & 0x3FFF) + 1;
		}

		@Override
		public int getHeight(){
			return this.lastRow - this.firstRow + 1;
		}

		@Override
		boolean covers(int row, int col){
			// Compares against the stored corners, expecting firstRow <= lastRow and first column
			// <= last column. A reversed area matches no cell here.
			return this.firstRow <= row &&
				this.lastRow >= row &&
				(this.firstColumn & 0x3FFF) <= col &&
				(this.lastColumn & 0x3FFF) >= col;
		}

		@Override
		boolean coversRow(int row){
			return this.firstRow <= row && this.lastRow >= row;
		}

		@Override
		boolean coversColumn(int col){
			return (this.firstColumn & 0x3FFF) <= col && (this.lastColumn & 0x3FFF) >= col;
		}

		@Override
		CellArea toArea(){
			// Builds a CellArea with start <= end on both axes, independent of the stored order.
			// Example: rows 7..3 with columns 4..1 gives start (3,1) and end (7,4).
			int first = this.firstColumn & 0x3FFF;
			int last = this.lastColumn & 0x3FFF;
			if (this.firstRow > this.lastRow)
			{
				if (first > last)
				{
					return CellArea.create(this.lastRow, last, this.firstRow, first);
				}
				return CellArea.create(this.lastRow, first, this.firstRow, last);
			}

			if (first > last)
			{
				return CellArea.create(this.firstRow, last, this.lastRow, first);
			}
			return CellArea.create(this.firstRow, first, this.lastRow, last);
		}

		@Override
		RangeView resolveArea(BinaryBuffer context){
			int i = this.firstColumn & 0x3FFF;
			int j = this.lastColumn & 0x3FFF;
			if (i > j)
			{
				int tmp = i;
				i = j;
				j = tmp;
			}
			if (this.firstRow > this.lastRow)
			{
				// Arguments are start row, start column, row count and column count. Example:
				// stored rows 7 and 3 give start 3 and height 7 - 3 + 1 = 5.
				return context.worksheet.getCells().createRange(this.lastRow, i, this.firstRow - this.lastRow + 1, j - i + 1);
			}
			return context.worksheet.getCells().createRange(this.firstRow, i, this.lastRow - this.firstRow + 1, j - i + 1);
		}

		@Override
		boolean matchesArea(CellArea area){
			// Compares the stored order with the area's start and end, so a reversed reference
			// never matches a CellArea.
			return this.firstRow == area.startRow &&
				this.lastRow == area.endRow &&
				(this.firstColumn & 0x3FFF) == area.startColumn &&
				(this.lastColumn & 0x3FFF) == area.endColumn;
		}

		@Override
		public int hashCode(){
			// The low three bits tag the kind: 0 cell, 1 sheet cell, 2 index cell, 3 area, 4 sheet
			// area, 5 index area. The short firstColumn is sign-extended, so a relative-row flag
			// also sets the high bits.
			return (this.firstRow << 11) | (this.firstColumn << 3) | 3;
		}

		@Override
		public boolean equals(Object obj){
			if (!(obj instanceof AreaReference)) return false;
			AreaReference other = (AreaReference)obj;
			// The instanceof check also admits the qualified subclasses, so isExternal is what
			// keeps them from equaling a plain area. The flags must match exactly.
			return !other.isExternal() &&
				this.firstRow == other.firstRow &&
				this.lastRow == other.lastRow &&
				this.firstColumn == other.firstColumn &&
				this.lastColumn == other.lastColumn;
		}

		@Override
		public String toString(){
			// Writes the corners without the relative flags, so $ markers do not appear in this
			// form.
			return RangeMath.formatRangeRef(this.firstRow, this.firstColumn & 0x3FFF, this.lastRow, this.lastColumn & 0x3FFF);
		}

		@Override
		public void appendRef(StringBuilder sb){
			// Produces A1 text with $ before every absolute part. The row is printed one-based, so
			// row 0 appears as 1.
			if (isFirstColumnAbsolute())
			{
				sb.append('$');
			}
			CellAddress.appendColumn(sb, this.firstColumn & 0x3FFF);
			if (isFirstRowAbsolute())
			{
				sb.append('$');
			}
			sb.append(this.firstRow + 1);
			sb.append(':');
			if (isLastColumnAbsolute())
			{
				sb.append('$');
			}
			CellAddress.appendColumn(sb, this.lastColumn & 0x3FFF);
			if (isLastRowAbsolute())
			{
				sb.append('$');
			}
			sb.append(this.lastRow + 1);
		}

		@Override
		public void appendRefIn(StringBuilder sb, FormatSettings format){
			int first = this.firstColumn & 0x3FFF;
			int last = this.lastColumn & 0x3FFF;

			// Spans every column with matching column absoluteness, so it is written as whole
			// rows. In A1 this gives a form like $3:7, with no column letters.
			if (first == 0 && last == format.maxColumn &&
				isFirstColumnAbsolute() == isLastColumnAbsolute())
			{
				if (!format.r1c1)
				{
					if (isFirstRowAbsolute())
					{
						sb.append('$');
					}
					sb.append(this.firstRow + 1);
					sb.append(':');
					if (isLastRowAbsolute())
					{
						sb.append('$');
					}
					sb.append(this.lastRow + 1);
				}
				else if (!isFirstRowAbsolute() &&
					!isLastRowAbsolute() &&
					this.firstRow == format.baseRow &&
					this.lastRow == this.firstRow)
				{
					// Both rows are relative and sit on the base row, so no offsets are needed at
					// all.
					sb.append("R:R");
				}
				else
				{
					sb.append('R');
					if (isFirstRowAbsolute())
					{
						sb.append(this.firstRow + 1);
					}
					else if (this.firstRow != format.baseRow)
					{
						sb.append('[');
						sb.append(this.firstRow - format.baseRow);
						sb.append(']');
					}

					// The ":R..." half is omitted when both ends are the same row with the same
					// absoluteness. An absolute row 4 alone prints as R4.
					if (this.firstRow != this.lastRow || isFirstRowAbsolute() != isLastRowAbsolute())
					{
						sb.append(":R");
						if (isLastRowAbsolute())
						{
							sb.append(this.lastRow + 1);
						}
						else if (this.lastRow != format.baseRow)
						{
							sb.append('[');
							sb.append(this.lastRow - format.baseRow);
							sb.append(']');
						}
					}
				}
				return;
			}

			// Spans every row with matching row absoluteness, so it is written as whole columns,
			// like A:$C in A1.
			if (this.firstRow == 0 && this.lastRow == format.maxRow &&
				isFirstRowAbsolute() == isLastRowAbsolute())
			{
				if (!format.r1c1)
				{
					if (isFirstColumnAbsolute())
					{
						sb.append('$');
					}
					CellAddress.appendColumn(sb, first);
					sb.append(':');
					if (isLastColumnAbsolute())
					{
						sb.append('$');
					}
					CellAddress.appendColumn(sb, last);
				}
				else if (this.firstColumn == this.lastColumn &&
					first == format.baseColumn &&
					!isFirstColumnAbsolute())
				{
					// Only reached when both column words are identical, relative and on the base
					// column. The "C:C" form is then sufficient.
					sb.append("C:C");
				}
				else
				{
					sb.append('C');
					if (isFirstColumnAbsolute())
					{
						sb.append(first + 1);
					}
					else if (first != format.baseColumn)
					{
						sb.append('[');
						sb.append(first - format.baseColumn);
						sb.append(']');
					}

					if (first != last || isFirstColumnAbsolute() != isLastColumnAbsolute())
					{
						sb.append(":C");
						if (isLastColumnAbsolute())
						{
							sb.append(last + 1);
						}
						else if (last != format.baseColumn)
						{
							sb.append('[');
							sb.append(last - format.baseColumn);
							sb.append(']');
						}
					}
				}
				return;
			}

			// A general area, written corner by corner. A relative part equal to the base prints a
			// bare R or C with no bracket.
			if (!format.r1c1)
			{
				if (isFirstColumnAbsolute())
				{
					sb.append('$');
				}
				CellAddress.appendColumn(sb, first);
				if (isFirstRowAbsolute())
				{
					sb.append('$');
				}
				sb.append(this.firstRow + 1);
				sb.append(':');
				if (isLastColumnAbsolute())
				{
					sb.append('$');
				}
				CellAddress.appendColumn(sb, this.lastColumn & 0x3FFF);
				if (isLastRowAbsolute())
				{
					sb.append('$');
				}
				sb.append(this.lastRow + 1);
			}
			else
			{
				// Example with base (5,2): relative first row 4 gives R[-1], absolute column 1
				// gives C2, absolute last row 2 gives R3, and relative last column 3 gives C[1].
				// The result is R[-1]C2:R3C[1].
				sb.append('R');
				if (isFirstRowAbsolute())
				{
					sb.append(this.firstRow + 1);
				}
				else if (this.firstRow != format.baseRow)
				{
					sb.append('[');
					sb.append(this.firstRow - format.baseRow);
					sb.append(']');
				}

				sb.append('C');
				if (isFirstColumnAbsolute())
				{
					sb.append(first + 1);
				}
				else if (first != format.baseColumn)
				{
					sb.append('[');
					sb.append(first - format.baseColumn);
					sb.append(']');
				}

				sb.append(":R");
				if (isLastRowAbsolute())
				{
					sb.append(this.lastRow + 1);
				}
				else if (this.lastRow != format.baseRow)
				{
					sb.append('[');
					sb.append(this.lastRow - format.baseRow);
					sb.append(']');
				}

				sb.append('C');
				if (isLastColumnAbsolute())
				{
					sb.append((this.lastColumn & 0x3FFF) + 1);
				}
				else if (last != format.baseColumn)
				{
					sb.append('[');
					sb.append(last - format.baseColumn);
					sb.append(']');
				}
			}
		}
	}

	/**
	 * An area whose sheet is named by an index into the workbook's extern-sheet table. The index
	 * is looked up each time it is needed.
	 */
	private static class ExternalIndexArea extends AreaReference{
		private int externIndex;

		public ExternalIndexArea(int externIndex, int firstRow, int firstCol, int lastRow, int lastCol){
			super(firstRow, firstCol, lastRow, lastCol);
			this.externIndex = externIndex;
		}

		/**
		 * Keeps the index when moveTo or moveArea collapses this area to one cell.
		 */
		@Override
		public CellReference plainAt(int firstRow, int firstCol){
			return new ExternalIndexCell(this.externIndex, firstRow, firstCol);
		}

		@Override
		public CellReference areaAt(int firstRow, int firstCol, int lastRow, int lastCol){
			return new ExternalIndexArea(this.externIndex, firstRow, firstCol, lastRow, lastCol);
		}

		@Override
		RangeView resolveArea(BinaryBuffer context){
			Workbook wb = context.getWorkbook();
			ExternalSheetRef externSheet = wb.getExternSheets().getEntry(this.externIndex);
			// Only resolves when the entry's book is this workbook. Book indexes are compared
			// unsigned.
			if ((externSheet.bookIndex & 0xFFFF) != wb.getSelfBookIndex()) return null;

			int begin = externSheet.firstSheet & 0xFFFF;
			int end = externSheet.lastSheet & 0xFFFF;
			// A span of several sheets or a sheet out of range cannot become one worksheet range,
			// so null is returned.
			if (begin != end || begin < 0 || begin >= wb.getCount()) return null;

			int i = this.firstColumn & 0x3FFF;
			int j = this.lastColumn & 0x3FFF;
			if (i > j)
			{
				int tmp = i;
				i = j;
				j = tmp;
			}
			if (this.firstRow > this.lastRow)
			{
				return wb.getWorksheet(begin).getCells().createRange(this.lastRow, i, this.firstRow - this.lastRow + 1, j - i + 1);
			}
			return wb.getWorksheet(begin).getCells().createRange(this.firstRow, i, this.lastRow - this.firstRow + 1, j - i + 1);
		}

		@Override
		public boolean isExternal(){
			return true;
		}

		@Override
		public ExternalSheetRef sheetFor(BinaryBuffer context){
			return context.getWorkbook().getExternSheets().getEntry(this.externIndex);
		}

		@Override
		public ExternalSheetRef sheetIn(Workbook workbook){
			return workbook.getExternSheets().getEntry(this.externIndex);
		}

		@Override
		ExternalSheetRef externalSheetRaw(){
			// This variant has no held ExternalSheetRef; code that needs one must use sheetFor or
			// sheetIn with a workbook.
			throw new FormulaException(5, "Illegal operation for inner model: Reference.ExternalSheet");
		}

		@Override
		int externIndex(){
			return this.externIndex;
		}

		@Override
		public int hashCode(){
			// Tag 5 separates index areas from the other kinds with the same corners.
			return (this.firstRow << 11) | (this.firstColumn << 3) | 5;
		}

		@Override
		public boolean equals(Object obj){
			// Requires the same index as well as the same corners. Different indexes pointing at
			// the same sheet are not equal.
			if (!(obj instanceof ExternalIndexArea)) return false;
			ExternalIndexArea other = (ExternalIndexArea)obj;
			return this.firstRow == other.firstRow &&
				this.lastRow == other.lastRow &&
				this.firstColumn == other.firstColumn &&
				this.lastColumn == other.lastColumn &&
				this.externIndex == other.externIndex;
		}

		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			this.appendRef(sb);
			return StringBuilderUtil.asString(sb);
		}

		@Override
		public void appendRef(StringBuilder sb){
			// Diagnostic form, e.g. ExternRefIndex[2]!$A$1:B3. No workbook is needed.
			sb.append("ExternRefIndex[");
			sb.append(this.externIndex);
			sb.append("]!");
			super.appendRef(sb);
		}

		@Override
		public void appendRefIn(StringBuilder sb, FormatSettings format){
			// In mode 2 a missing or invalid entry replaces the whole reference with #REF!, and
			// nothing follows it.
			if (format.mode == 2)
			{
				ExternalSheetRef sheetRef = format.workbook.getExternSheets().getEntry(this.externIndex);
				if (sheetRef == null || sheetRef.isInvalid(format.workbook))
				{
					sb.append("#REF!");
					return;
				}
			}
			// The sheet prefix comes from FormatSettings; super then appends only the cell part.
			sb.append(format.externSheetName(this.externIndex));
			super.appendRefIn(sb, format);
		}
	}

	/**
	 * An area that holds its ExternalSheetRef object directly instead of an index into the table.
	 */
	private static class ExternalSheetArea extends AreaReference{
		private ExternalSheetRef externalSheetRef;

		public ExternalSheetArea(ExternalSheetRef externalSheetRef, int firstRow, int firstCol, int lastRow, int lastCol){
			super(firstRow, firstCol, lastRow, lastCol);
			this.externalSheetRef = externalSheetRef;
		}

		@Override
		public CellReference plainAt(int firstRow, int firstCol){
			return new ExternalSheetCell(this.externalSheetRef, firstRow, firstCol);
		}

		@Override
		public CellReference areaAt(int firstRow, int firstCol, int lastRow, int lastCol){
			return new ExternalSheetArea(this.externalSheetRef, firstRow, firstCol, lastRow, lastCol);
		}

		@Override
		RangeView resolveArea(BinaryBuffer context){
			Workbook wb = context.getWorkbook();
			// Same checks as the index variant: the book must be this workbook and the span must
			// be exactly one sheet in range.
			if ((this.externalSheetRef.bookIndex & 0xFFFF) != wb.getSelfBookIndex()) return null;

			int begin = this.externalSheetRef.firstSheet & 0xFFFF;
			int end = this.externalSheetRef.lastSheet & 0xFFFF;
			if (begin != end || begin < 0 || begin >= wb.getCount()) return null;

			int i = this.firstColumn & 0x3FFF;
			int j = this.lastColumn & 0x3FFF;
			if (i > j)
			{
				int tmp = i;
				i = j;
				j = tmp;
			}
			if (this.firstRow > this.lastRow)
			{
				return wb.getWorksheet(begin).getCells().createRange(this.lastRow, i, this.firstRow - this.lastRow + 1, j - i + 1);
			}
			return wb.getWorksheet(begin).getCells().createRange(this.firstRow, i, this.lastRow - this.firstRow + 1, j - i + 1);
		}

		@Override
		public boolean isSingleCell(){
			// An area spanning one cell still counts as multi-cell when its sheet span covers
			// several sheets.
			return super.isSingleCell() &&
				this.externalSheetRef.firstSheet == this.externalSheetRef.lastSheet;
		}

		@Override
		public boolean isExternal(){
			return true;
		}

		@Override
		public ExternalSheetRef sheetFor(BinaryBuffer context){
			return this.externalSheetRef;
		}

		@Override
		public ExternalSheetRef sheetIn(Workbook workbook){
			return this.externalSheetRef;
		}

		@Override
		ExternalSheetRef externalSheetRaw(){
			return this.externalSheetRef;
		}

		@Override
		public int hashCode(){
			return (this.firstRow << 11) | (this.firstColumn << 3) | 4;
		}

		@Override
		public boolean equals(Object obj){
			if (!(obj instanceof ExternalSheetArea)) return false;
			ExternalSheetArea other = (ExternalSheetArea)obj;
			// The sheet reference is compared by identity. Two equal-valued ExternalSheetRef
			// objects make the areas unequal.
			return this.firstRow == other.firstRow &&
				this.lastRow == other.lastRow &&
				this.firstColumn == other.firstColumn &&
				this.lastColumn == other.lastColumn &&
				this.externalSheetRef == other.externalSheetRef;
		}

		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			appendExternalSheet(this.externalSheetRef, sb);
			sb.append('!');
			super.appendRef(sb);
			return StringBuilderUtil.asString(sb);
		}

		@Override
		public void appendRef(StringBuilder sb){
			appendExternalSheet(this.externalSheetRef, sb);
			sb.append('!');
			super.appendRef(sb);
		}

		@Override
		public void appendRefIn(StringBuilder sb, FormatSettings format){
			// When the first sheet is 0xFFFF (unsigned), #REF! is written. Outside mode 2 the cell
			// part is still appended after it.
			if ((this.externalSheetRef.firstSheet & 0xFFFF) == 0xFFFF)
			{
				sb.append("#REF!");
				if (format.mode == 2) return;
			}
			else
			{
				// Prefers the name of the matching table entry. If the ref is not in the table,
				// its name is built from the ref itself.
				int index = format.workbook.getExternSheets().indexOf(this.externalSheetRef);
				sb.append(index < 0
					? format.externalSheetName(this.externalSheetRef)
					: format.externSheetName(index));
			}
			super.appendRefIn(sb, format);
		}
	}

	/**
	 * A single cell whose sheet is named by an index into the extern-sheet table.
	 */
	private static class ExternalIndexCell extends CellReference{
		private int externIndex;

		public ExternalIndexCell(int externIndex, int firstRow, int firstCol){
			super(firstRow, firstCol);
			this.externIndex = externIndex;
		}

		@Override
		public CellReference plainAt(int firstRow, int firstCol){
			return new ExternalIndexCell(this.externIndex, firstRow, firstCol);
		}

		@Override
		public CellReference areaAt(int firstRow, int firstCol, int lastRow, int lastCol){
			return new ExternalIndexArea(this.externIndex, firstRow, firstCol, lastRow, lastCol);
		}

		@Override
		RangeView resolveArea(BinaryBuffer context){
			Workbook wb = context.getWorkbook();
			ExternalSheetRef externSheet = wb.getExternSheets().getEntry(this.externIndex);
			if ((externSheet.bookIndex & 0xFFFF) != wb.getSelfBookIndex()) return null;

			int begin = externSheet.firstSheet & 0xFFFF;
			int end = externSheet.lastSheet & 0xFFFF;
			if (begin != end || begin < 0 || begin >= wb.getCount()) return null;
			// Resolves to a 1x1 range on the chosen sheet, after the same book and single-sheet
			// checks as the areas.
			return wb.getWorksheet(begin).getCells().createRange(this.firstRow, this.firstColumn & 0x3FFF, 1, 1);
		}

		@Override
		public boolean isExternal(){
			return true;
		}

		@Override
		public ExternalSheetRef sheetFor(BinaryBuffer context){
			return context.getWorkbook().getExternSheets().getEntry(this.externIndex);
		}

		@Override
		public ExternalSheetRef sheetIn(Workbook workbook){
			return workbook.getExternSheets().getEntry(this.externIndex);
		}

		@Override
		ExternalSheetRef externalSheetRaw(){
			throw new FormulaException(5, "Illegal operation for inner model: Reference.ExternalSheet");
		}

		@Override
		int externIndex(){
			return this.externIndex;
		}

		@Override
		public int hashCode(){
			return (this.firstRow << 11) | (this.firstColumn << 3) | 2;
		}

		@Override
		public boolean equals(Object obj){
			if (!(obj instanceof ExternalIndexCell)) return false;
			ExternalIndexCell other = (ExternalIndexCell)obj;
			return this.firstRow == other.firstRow &&
				this.firstColumn == other.firstColumn &&
				this.externIndex == other.externIndex;
		}

		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			this.appendRef(sb);
			return StringBuilderUtil.asString(sb);
		}

		@Override
		public void appendRef(StringBuilder sb){
			sb.append("ExternRefIndex[");
			sb.append(this.externIndex);
			sb.append("]!");
			super.appendRef(sb);
		}

		@Override
		public void appendRefIn(StringBuilder sb, FormatSettings format){
			// In mode 2 the reference is checked before writing. Any failed check writes only
			// #REF!.
			if (format.mode == 2)
			{
				ExternalSheetRef sheetRef = format.workbook.getExternSheets().getEntry(this.externIndex);
				if (sheetRef == null || (sheetRef.firstSheet & 0xFFFF) == 0xFFFF)
				{
					sb.append("#REF!");
					return;
				}

				// The entry's book is looked up. Unless its type is 5 or 1, it must list sheet
				// names and the first sheet must index inside that list.
				NameEntry name = format.workbook.getSupBooks().getBook(sheetRef.bookIndex & 0xFFFF);
				if (name.getType() != 5 && name.getType() != 1 &&
					(name.getSheetNames() == null || (sheetRef.firstSheet & 0xFFFF) >= name.getSheetNames().length))
				{
					sb.append("#REF!");
					return;
				}
			}
			sb.append(format.externSheetName(this.externIndex));
			super.appendRefIn(sb, format);
		}
	}

	/**
	 * A single cell holding its ExternalSheetRef directly. Sheets are compared by identity in
	 * equals.
	 */
	private static class ExternalSheetCell extends CellReference{
		private ExternalSheetRef externalSheetRef;

		public ExternalSheetCell(ExternalSheetRef externalSheetRef, int firstRow, int firstCol){
			super(firstRow, firstCol);
			this.externalSheetRef = externalSheetRef;
		}

		@Override
		public CellReference plainAt(int firstRow, int firstCol){
			return new ExternalSheetCell(this.externalSheetRef, firstRow, firstCol);
		}

		@Override
		public CellReference areaAt(int firstRow, int firstCol, int lastRow, int lastCol){
			return new ExternalSheetArea(this.externalSheetRef, firstRow, firstCol, lastRow, lastCol);
		}

		@Override
		RangeView resolveArea(BinaryBuffer context){
			Workbook wb = context.getWorkbook();
			if ((this.externalSheetRef.bookIndex & 0xFFFF) != wb.getSelfBookIndex()) return null;

			int begin = this.externalSheetRef.firstSheet & 0xFFFF;
			int end = this.externalSheetRef.lastSheet & 0xFFFF;
			if (begin != end || begin < 0 || begin >= wb.getCount()) return null;
			return wb.getWorksheet(begin).getCells().createRange(this.firstRow, this.firstColumn & 0x3FFF, 1, 1);
		}

		@Override
		public boolean isSingleCell(){
			// Decided only by the sheet span, since one cell always has one row and column.
			// Several sheets make it not single.
			return this.externalSheetRef.firstSheet == this.externalSheetRef.lastSheet;
		}

		@Override
		public boolean isExternal(){
			return true;
		}

		@Override
		public ExternalSheetRef sheetFor(BinaryBuffer context){
			return this.externalSheetRef;
		}

		@Override
		public ExternalSheetRef sheetIn(Workbook workbook){
			return this.externalSheetRef;
		}

		@Override
		ExternalSheetRef externalSheetRaw(){
			return this.externalSheetRef;
		}

		@Override
		public int hashCode(){
			return (this.firstRow << 11) | (this.firstColumn << 3) | 1;
		}

		@Override
		public boolean equals(Object obj){
			if (!(obj instanceof ExternalSheetCell)) return false;
			ExternalSheetCell other = (ExternalSheetCell)obj;
			return this.firstRow == other.firstRow &&
				this.firstColumn == other.firstColumn &&
				this.externalSheetRef == other.externalSheetRef;
		}

		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			appendExternalSheet(this.externalSheetRef, sb);
			sb.append('!');
			super.appendRef(sb);
			return StringBuilderUtil.asString(sb);
		}

		@Override
		public void appendRef(StringBuilder sb){
			appendExternalSheet(this.externalSheetRef, sb);
			sb.append('!');
			super.appendRef(sb);
		}

		@Override
		public void appendRefIn(StringBuilder sb, FormatSettings format){
			if ((this.externalSheetRef.firstSheet & 0xFFFF) == 0xFFFF)
			{
				sb.append("#REF!");
				if (format.mode == 2) return;
			}
			else
			{
				int index = format.workbook.getExternSheets().indexOf(this.externalSheetRef);
				sb.append(index < 0
					? format.externalSheetName(this.externalSheetRef)
					: format.externSheetName(index));
			}
			super.appendRefIn(sb, format);
		}
	}

	/**
	 * Ors the flags into a column value. Example: column 3 with both flags relative gives 3 |
	 * 49152 (0xC000) = 0xC003; a relative column only gives 3 | 16384 = 0x4003.
	 */
	static int encodeFlags(int firstTableColMask, boolean relativeRow, boolean relativeCol) {
		if (relativeRow) {
			firstTableColMask = relativeCol ? (firstTableColMask | 49152) : (firstTableColMask | 32768);
		} else if (relativeCol) {
			firstTableColMask |= 16384;
		}
		return firstTableColMask;
	}

	/**
	 * Columns are taken from the area without flags, so the result is absolute in every part. A
	 * 1x1 area yields a plain cell rather than an area.
	 */
	static CellReference fromArea(CellArea area){
		return area.isSingleCell() ?
			singleCell(area.startRow, area.startColumn) :
			areaReference(area.startRow,area.startColumn, area.endRow, area.endColumn);
	}

	static CellReference singleCell(int row, int column){
		return new CellReference(row, column);
	}

	static CellReference externalSheetCell(ExternalSheetRef externalSheetRef, int row, int column){
		return new ExternalSheetCell(externalSheetRef, row, column);
	}

	static CellReference externalIndexCell(int externIndex, int row, int column){
		return new ExternalIndexCell(externIndex, row, column);
	}

	static CellReference areaReference(int firstRow, int firstCol, int lastRow, int lastCol){
		return new AreaReference(firstRow, firstCol, lastRow, lastCol);
	}

	static CellReference externalSheetArea(ExternalSheetRef externalSheetRef, int firstRow, int firstCol, int lastRow, int lastCol){
		return new ExternalSheetArea(externalSheetRef, firstRow, firstCol, lastRow, lastCol);
	}

	static CellReference externalIndexArea(int externIndex, int firstRow, int firstCol, int lastRow, int lastCol){
		return new ExternalIndexArea(externIndex, firstRow, firstCol, lastRow, lastCol);
	}

	/**
	 * Zero-based row; appendRef and appendRefIn print it plus one.
	 */
	protected final int firstRow;
	// Low 14 bits hold the column; 0x8000 marks a relative row, 0x4000 a relative column.
	protected final short firstColumn;

	/**
	 * Private, so the static factories and the nested subclasses are the only ways to create
	 * instances.
	 */
	private CellReference(int firstRow, int firstCol){
		this.firstRow = firstRow;
		this.firstColumn = (short)firstCol;
	}

	/**
	 * Factory hook used by copy, moveTo, moveArea and the offsets. Subclasses override it to carry
	 * their sheet qualifier into the result.
	 */
	public CellReference plainAt(int firstRow, int firstCol){
		return new CellReference(firstRow, firstCol);
	}

	public CellReference areaAt(int firstRow, int firstCol, int lastRow, int lastCol){
		return new AreaReference(firstRow, firstCol, lastRow, lastCol);
	}

	/**
	 * Passes the raw word, so the flags are kept in the copy.
	 */
	public CellReference copy(){
		return plainAt(this.firstRow, this.firstColumn);
	}

	/**
	 * A negative index means no qualifier, and a plain cell is returned.
	 */
	public CellReference withExternIndex(int externIndex){
		if (externIndex > -1)
		{
			return new ExternalIndexCell(externIndex, this.firstRow, this.firstColumn);
		}
		return new CellReference(this.firstRow, this.firstColumn);
	}

	public CellReference withExternalSheet(ExternalSheetRef externalSheetRef){
		if (externalSheetRef != null)
		{
			return new ExternalSheetCell(externalSheetRef, this.firstRow, this.firstColumn);
		}
		return new CellReference(this.firstRow, this.firstColumn);
	}

	public CellReference moveTo(int firstRow, int firstCol){
		// Ors in this cell's flags, so firstCol should carry a bare column. Passing one already
		// carrying the same flags changes nothing.
		return plainAt(firstRow, firstCol | (this.firstColumn & 0xC000));
	}

	public CellReference moveArea(int firstRow, int firstCol, int lastRow, int lastCol){
		int relMask = this.firstColumn & 0xC000;
		// Both corners of a new area get this cell's flags, since a single cell has only one set
		// to copy.
		if (firstRow == lastRow && firstCol == lastCol)
		{
			return plainAt(firstRow, firstCol | relMask);
		}
		return areaAt(firstRow, firstCol | relMask, lastRow, lastCol | relMask);
	}

	public CellReference normalized(){
		return this;
	}

	public CellReference offsetRows(int amount)
	{
		// Rows move only when the row is relative; an absolute row returns the same object.
		if ((this.firstColumn & 0x8000) != 0)
		{
			return moveTo(this.firstRow + amount, this.firstColumn);
		}
		return this;
	}

	public CellReference offsetColumns(int amount){
		if ((this.firstColumn & 0x4000) != 0)
		{
			return moveTo(this.firstRow, (this.firstColumn & 0x3FFF) + amount | (this.firstColumn & 0xC000));
		}
		return this;
	}

	public CellReference offsetBy(int rowDelta, int colDelta){
		// Each axis shifts only if its delta is non-zero and its flag is set. Example: 0x4002 with
		// colDelta 3 becomes 0x4005 and keeps the row.
		if (rowDelta != 0 && (this.firstColumn & 0x8000) != 0)
		{
			if (colDelta != 0 && (this.firstColumn & 0x4000) != 0)
			{
				return moveTo(this.firstRow + rowDelta, (this.firstColumn & 0x3FFF) + colDelta | (this.firstColumn & 0xC000));
			}
			return moveTo(this.firstRow + rowDelta, this.firstColumn);
		}
		if (colDelta != 0 && (this.firstColumn & 0x4000) != 0)
		{
			return moveTo(this.firstRow, (this.firstColumn & 0x3FFF) + colDelta | (this.firstColumn & 0xC000));
		}
		return this;
	}

	public boolean isArea(){
		return false;
	}

	public boolean isExternal(){
		return false;
	}

	public ExternalSheetRef sheetFor(BinaryBuffer context){
		return null;
	}

	public ExternalSheetRef sheetIn(Workbook workbook){
		return null;
	}

	/**
	 * Non-null only for the sheet-ref variants. The index variants throw instead of returning
	 * null.
	 */
	ExternalSheetRef externalSheetRaw(){
		return null;
	}

	/**
	 * Only the index-based variants override this, so plain and sheet-ref references throw here.
	 */
	int externIndex(){
		throw new FormulaException(5, "Illegal operation for inner model: Reference.RefIndex");
	}

	ExternalSheetRef validated(CellCalcContext calcContext){
		// Null for references with no sheet qualifier. The qualifier's sheet is resolved through
		// the context.
		ExternalSheetRef ext = sheetFor(calcContext);
		if (ext == null) return null;
		// When both sheet fields are 0xFFFE (unsigned), the book's entry decides. It is treated as
		// absent when its type is 5, or when its type is 0 with no sheet names and the exact path
		// shown.
		if ((ext.firstSheet & 0xFFFF) == 0xFFFE && (ext.lastSheet & 0xFFFF) == 0xFFFE){
			NameEntry nameEntry = calcContext.getWorkbook().getSupBooks().getBook(ext.bookIndex & 0xFFFF);
			if (nameEntry.getType() == 5 ||
				(nameEntry.getType() == 0 &&
					nameEntry.getSheetNames() == null &&
					"\0".equals(nameEntry.getPath())))
			{
				return null;
			}
		}
		return ext;
	}

	public int getFirstRow()  {
		return this.firstRow;
	}

	public int getFirstColumn() {
		return this.firstColumn & 0x3FFF;
	}

	public int getFirstColumnRaw() {
		// Unsigned 16-bit value with both flags, usable for saving or comparing the packed word.
		return this.firstColumn & 0xFFFF;
	}

	public boolean isFirstRowAbsolute() {
		return (this.firstColumn & 0x8000) == 0;
	}

	public boolean isFirstColumnAbsolute() {
		return (this.firstColumn & 0x4000) == 0;
	}

	/**
	 * A single cell's last row and column mirror its first ones, so area code can read both
	 * corners uniformly.
	 */
	public int getLastRow(){
		return this.firstRow;
	}

	public int getLastColumn(){
		return this.firstColumn & 0x3FFF;
	}

	public int getLastColumnRaw(){
		return this.firstColumn & 0xFFFF;
	}

	public boolean isLastRowAbsolute() {
		return (this.firstColumn & 0x8000) == 0;
	}

	public boolean isLastColumnAbsolute() {
		return (this.firstColumn & 0x4000) == 0;
	}

	public boolean hasRelativeRow() {
		return (this.firstColumn & 0x8000) != 0;
	}

	public boolean hasRelativeColumn() {
		return (this.firstColumn & 0x4000) != 0;
	}

	public boolean hasRelative() {
		return (this.firstColumn & 0xC000) != 0;
	}

	public boolean isSingleCell() {
		return true;
	}

	public boolean isSingleRow() {
		return true;
	}

	public boolean isSingleColumn() {
		return true;
	}

	public int getWidth() {
		return 1;
	}

	public int getHeight() {
		return 1;
	}

	boolean covers(int row, int col) {
		return this.firstRow == row && (this.firstColumn & 0x3FFF) == col;
	}

	boolean coversRow(int row) {
		return this.firstRow == row;
	}

	boolean coversColumn(int col) {
		return (this.firstColumn & 0x3FFF) == col;
	}

	CellArea toArea() {
		return CellArea.ofCell(this.firstRow, this.firstColumn & 0x3FFF);
	}

	RangeView resolveArea(BinaryBuffer context) {
		// A 1x1 range on the context's own worksheet, without any sheet lookup.
		return context.worksheet.getCells().createRange(this.firstRow, this.firstColumn & 0x3FFF, 1, 1);
	}

	boolean matchesArea(CellArea area) {
		// Matches only a single-cell area at the same row and column; the flags are ignored.
		return area.isSingleCell() && this.firstRow == area.startRow && (this.firstColumn & 0x3FFF) == area.startColumn;
	}

	@Override
	public int hashCode() {
		// Tag 0 in the low three bits marks the plain cell.
		return (this.firstRow << 11) | (this.firstColumn << 3);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CellReference)) return false;
		CellReference other = (CellReference) obj;
		// Accepts any non-external reference that reports a single cell with the same row and raw
		// column word. The flags must therefore match as well.
		return other.isSingleCell() && !other.isExternal() && this.firstRow == other.firstRow && this.firstColumn == other.firstColumn;
	}

	@Override
	public String toString() {
		return CellAddress.toCellName(this.firstRow, this.firstColumn & 0x3FFF);
	}

	public void appendRef(StringBuilder sb) {
		// A1 text with $ on absolute parts. Example: column 2 with a relative row at row 4 prints
		// $C5.
		if (isFirstColumnAbsolute()) {
			sb.append('$');
		}
		CellAddress.appendColumn(sb, this.firstColumn & 0x3FFF);
		if (isFirstRowAbsolute()) {
			sb.append('$');
		}
		sb.append(this.firstRow + 1);
	}

	public void appendRefIn(StringBuilder sb, FormatSettings format) {
		if (!format.r1c1) {
			if (isFirstColumnAbsolute()) {
				sb.append('$');
			}
			CellAddress.appendColumn(sb, this.firstColumn & 0x3FFF);
			if (isFirstRowAbsolute()) {
				sb.append('$');
			}
			sb.append(this.firstRow + 1);
		} else {
			// Example with base (3,1): a relative row 5 gives R[2], and an absolute column 0 gives
			// C1, so the result is R[2]C1.
			sb.append('R');
			if (isFirstRowAbsolute()) {
				sb.append(this.firstRow + 1);
			} else if (this.firstRow != format.baseRow) {
				sb.append('[');
				sb.append(this.firstRow - format.baseRow);
				sb.append(']');
			}
			sb.append('C');
			if (isFirstColumnAbsolute()) {
				sb.append((this.firstColumn & 0x3FFF) + 1);
			} else if ((getFirstColumn() & 0x3FFF) != format.baseColumn) {
				sb.append('[');
				sb.append((getFirstColumn() & 0x3FFF) - format.baseColumn);
				sb.append(']');
			}
		}
	}

	static void appendExternalSheet(ExternalSheetRef externalSheetRef, StringBuilder sb){
		// Writes ExternalSheet[book:first], or ExternalSheet[book:first-last] when the last sheet
		// differs. The first sheet is printed as unsigned; the last is printed as stored.
		sb.append("ExternalSheet[");
		sb.append(externalSheetRef.bookIndex);
		sb.append(':');
		int begin = externalSheetRef.firstSheet & 0xFFFF;
		sb.append(begin);
		if ((externalSheetRef.lastSheet & 0xFFFF) != begin) {
			sb.append("-");
			sb.append(externalSheetRef.lastSheet);
		}
		sb.append(']');
	}
}
