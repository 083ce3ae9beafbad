/*
 * Rewrites cell and range references inside a formula's token bytes, in place, when a rectangular
 * band of cells on one sheet moves by a row offset and a column offset. The parser walks the
 * tokens and calls the on* handlers. Each handler either skips its token or passes the operands to
 * shiftCell, shiftRef, shiftArea or shiftAreaCorners. Those helpers compute the new coordinates,
 * check them against maxRow and maxColumn, and write them back through the parser. When a moved
 * reference would leave the grid, the helper returns true and the handler changes the token-type
 * byte instead of the coordinates. Call bindSheet before walking a sheet's formulas, and
 * refreshCellInside before each formula cell, because sameSheet and cellInside steer almost every
 * branch.
 */
package com.belvovio.metadata.internal.office.cells.shapes;

import com.belvovio.metadata.internal.office.cells.shapes.common.binary.ByteConverter;

/**
 * Token filter that holds the move (band, row and column deltas, target extern-sheet index), the
 * grid limits and the per-formula flags. Every handler reads and writes the token bytes through
 * the parser it inherits, moving that parser's cursor, and every handler returns false.
 */
class RefShiftFilter extends FormulaTokenFilter
{
    /**
     * Context shared with the caller. bindSheet writes its worksheet, and the handlers read
     * cellRow, cellColumn, newFormat and the workbook from it.
     */
    protected final EvalContext2 context;
    /**
     * The band of cells being moved. A reference part is moved as a coordinate only where it lies
     * inside this band, tested through contains, containsRow, containsColumn or the band's bounds
     * directly.
     */
    private final Band area;
    /**
     * Added to row indices, so a negative value lowers them. Zero means rows are never rewritten
     * as coordinates, and shiftCell then writes only the column.
     */
    protected final int rowDelta;
    /**
     * Added to column indices. Together with rowDelta, its sign and whether it is zero select
     * which branches of each shift helper run.
     */
    protected final int colDelta;
    /**
     * Index into the workbook's extern-sheet list for the sheet that holds the band. The sheet
     * fields of 3-D tokens and extended references are compared against it as an unsigned 16-bit
     * value.
     */
    protected final int sheetIndex;
    /**
     * Set once in the constructor and used as the inclusive upper bound in every row check. A
     * range whose rows run from 0 to maxRow spans whole columns, and the helpers do not move it
     * vertically.
     */
    protected final int maxRow;          // 65535 or 1048575
    /**
     * Column counterpart of maxRow. A range whose columns run from 0 to maxColumn spans whole
     * rows, and the helpers leave its columns alone.
     */
    protected final int maxColumn;       // 255 or 16383
    /**
     * When true, relative parts are also corrected where the formula cell and the referenced cell
     * are on different sides of the band edge. When false, only coordinates that lie in the band
     * change. It is package-private, so a caller can clear it before parsing.
     */
    boolean adjustOutside = true;
    /**
     * True when the extern sheet at sheetIndex resolves to the worksheet given to bindSheet. When
     * it is false, onRef, onArea, onRefN, onAreaN, onExp and onTbl skip their token whole.
     */
    protected boolean sameSheet;
    /**
     * Whether the current formula cell lies inside the band. Only refreshCellInside can set it to
     * true, so it stays false for every cell of a sheet where sameSheet is false.
     */
    protected boolean cellInside;

    /**
     * Stores the move and fixes the grid limits once from context.hasSmallGrid(). Nothing
     * reassigns the limits later, so one instance always works against one grid size.
     */
    RefShiftFilter(OleShape parser, EvalContext2 context, Band area, int rowDelta, int colDelta, int sheetIndex)
    {
        super(parser);
        this.context = context;
        this.area = area;
        this.rowDelta = rowDelta;
        this.colDelta = colDelta;
        this.sheetIndex = sheetIndex;
        // The shift helpers compare moved values with > against these limits. A moved index equal
        // to the limit is therefore accepted: on the small grid, row 65530 moved by 5 becomes
        // 65535 and stays valid.
        if (context.hasSmallGrid())
        {
            this.maxRow = 65535;        // inclusive, 0-based
            this.maxColumn = 255;       // inclusive, 0-based
        }
        else
        {
            this.maxRow = 1048575;
            this.maxColumn = 16383;
        }
    }

    /**
     * Binds the filter to the worksheet whose formulas are about to be walked. It stores the
     * worksheet in the shared context, recomputes sameSheet and clears cellInside, so
     * refreshCellInside has to run for each cell afterwards.
     */
    void bindSheet(Worksheet3 worksheet)
    {
        // onExtendedRef evaluates through context.getWorkbook(), so the worksheet has to be set
        // here before any token reaches the filter.
        context.worksheet = worksheet;
        // the referenced sheet is the current sheet
        this.sameSheet = (worksheet.workbook.getExternSheets().get(this.sheetIndex).sheetIndex & 0xFFFF) == worksheet.getIndex();
        // set per cell by refreshCellInside
        this.cellInside = false;
    }

    /**
     * Recomputes cellInside from the context's current cellRow and cellColumn, so call it after
     * those are set for each formula cell. When sameSheet is false it leaves the flag as bindSheet
     * left it, which is false.
     */
    void refreshCellInside()
    {
        if (this.sameSheet)
            this.cellInside = area.contains(context.cellRow, context.cellColumn);
    }

    /**
     * Handles an extended reference that points into an object held by the band's sheet. When an
     * upward or leftward move reaches the object's first row or column, it marks the token
     * invalid. When columns move, it rewrites the stored column bounds. Forms other than the one
     * selected by the byte after the token are skipped as six fixed bytes and never evaluated.
     */
    @Override
    public boolean onExtendedRef()
    {
        // The byte after the token byte picks the subtype. Any other value takes skipFixed6, and
        // nothing is read or written.
        if (parser.getData()[parser.getIndex() + 1] != 0x19)
        {
            parser.skipFixed6();
            return false;
        }
        // A purely downward move (positive rowDelta, zero colDelta) changes nothing in these
        // tokens, so the array part is skipped without being evaluated.
        if (rowDelta > 0 && colDelta == 0)
        {
            parser.skipArrayPart();
            return false;
        }

        // The host is built from the data and the current index before skipArrayPart moves the
        // cursor past the array part. All later edits to this token go through the host, not
        // through the parser.
        PresentationHost host = new PresentationHost(parser.getData(), parser.getIndex());
        parser.skipArrayPart();

        // if refers to another sheet
        if (host.getSheetIndex() != this.sheetIndex)
            return false;

        // Evaluation uses the context, which bindSheet has already pointed at the worksheet. A
        // result that is not a reference leaves the token unchanged.
        Value val = host.evaluate(context);
        if (!val.isReference())
            return false;

        // The cast relies on the isReference() check above. The reference's band supplies its
        // first and last columns for the tests below.
        Band reference = ((ArrayValue)val).getReference().getBand();
        // The band starts to the right of the whole reference, so no column of it moves. For
        // example, a band starting at column 9 against a reference ending at column 6 returns
        // here.
        if (area.firstColumn > reference.lastColumn)
            return false;

        // object the reference points to
        ObjectHolder vector = this.context.getWorkbook()
                .getSheet(this.context.getWorkbook().getExternSheets().get(this.sheetIndex).sheetIndex & 0xFFFF)
                .getObjects()
                .getObject(host.getObjectIndex());

        // The band ends above the object's start row or to the left of its start column, so
        // nothing anchored at the object is affected.
        if (area.lastRow < vector.getStartRow() || area.lastColumn < vector.getStartColumn())
            return false;

        // Because && binds tighter than ||, this condition has two alternatives. The first is an
        // upward move whose band starts below the object's start row, reaches that row, and covers
        // all the object's columns. The second is a leftward move whose band starts right of the
        // reference's first column, reaches that column, and covers all the object's rows.
        // Example: object start row 10, band first row 12, rowDelta -3 gives 12 - 3 = 9 <= 10, so
        // the first alternative matches.
        if (rowDelta < 0 && area.firstRow > vector.getStartRow() &&
                area.firstRow + rowDelta <= vector.getStartRow() &&
                area.firstColumn <= vector.getStartColumn() &&
                area.lastColumn >= vector.getEndColumn() ||
                colDelta < 0 && area.firstColumn > reference.firstColumn &&
                        area.firstColumn + colDelta <= reference.firstColumn &&
                        area.firstRow <= vector.getStartRow() &&
                        area.lastRow >= vector.getEndRow())
        {
            // After marking the token invalid, no column rewrite is attempted for it.
            host.markInvalid();
            return false;
        }

        // Columns are rewritten only when the band starts right of the object's start column,
        // covers all its rows, and the reference is not exactly the object's column span. Stored
        // columns are relative to the object's start column. Example: object start column 3,
        // reference columns 5..7, colDelta 2. With the band starting at column 4, both ends move
        // and setColumns(4, 6) is called. With the band starting at column 6, only the end moves
        // and setColumns(2, 6) is called.
        if (colDelta != 0 && area.firstColumn > vector.getStartColumn() &&
                area.firstRow <= vector.getStartRow() &&
                area.lastRow >= vector.getEndRow() &&
                (reference.firstColumn != vector.getStartColumn() || reference.lastColumn != vector.getEndColumn()))
        {
            // column positions are stored relative to the object's start column
            if (area.firstColumn <= reference.firstColumn)
                host.setColumns(reference.firstColumn + colDelta - vector.getStartColumn(), reference.lastColumn + colDelta - vector.getStartColumn());
            else
                host.setColumns(reference.firstColumn - vector.getStartColumn(), reference.lastColumn + colDelta - vector.getStartColumn());

            return false;
        }


        return false;
    }
    /**
     * On the band's sheet, steps over the token byte and lets shiftCell read the row and column
     * from the stream. Unlike onRef, it ignores shiftCell's off-grid result, so this token's type
     * byte never changes. Tokens on other sheets are skipped whole.
     */
    @Override
    public boolean onExp()
    {
        if (this.sameSheet)
        {
            parser.advanceBy(1);
            this.shiftCell(-1, -1);
        }
        else
        {
            parser.skipExp();
        }
        return false;
    }
    /**
     * Same handling as onExp, using its own skip routine when the token is on another sheet.
     */
    @Override
    public boolean onTbl()
    {
        if (this.sameSheet)
        {
            parser.advanceBy(1);
            this.shiftCell(-1, -1);
        }
        else
        {
            parser.skipTbl();
        }
        return false;
    }

    /**
     * After the token byte, shiftCell reads the cell and moves it. If the move would leave the
     * grid, shiftCell writes nothing, and the token-type byte is raised by 6 instead, turning the
     * token into a different kind.
     */
    @Override
    public boolean onRef()
    {
        if (this.sameSheet)
        {
            parser.advanceBy(1);
            // reference left the grid?
            if (this.shiftCell(-1, -1))
            {
                // then change the token type
                int offset = parser.getIndex() - parser.readRowIndex() - 1;
                // The offset is the cursor minus readRowIndex() minus one, which lands on the
                // token byte. Masking with 0xFF keeps the addition unsigned before the cast back
                // to byte.
                parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) + 6);
            }
        }
        else
        {
            parser.skipRef();
        }
        return false;
    }
    /**
     * Reads the range with peekNameToken and lets shiftAreaCorners move the corners that lie in
     * the band. If the range would fall wholly off the grid, the token byte is raised by 6,
     * located through readColIndex() rather than readRowIndex().
     */
    @Override
    public boolean onArea()
    {
        if (this.sameSheet)
        {
            // reference left the grid?
            if (this.shiftAreaCorners(parser.peekNameToken()))
            {
                // then change the token type
                int offset = parser.getIndex() - parser.readColIndex() - 1;
                parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) + 6);
            }
        }
        else
            parser.skipArea();

        return false;
    }
    /**
     * The reference is first resolved against the current formula cell, so shiftRef can treat its
     * absolute and relative parts separately. If an absolute part would leave the grid, this
     * token's type byte is lowered by 2 rather than raised.
     */
    @Override
    public boolean onRefN()
    {
        if (this.sameSheet)
        {
            // reference left the grid?
            if (this.shiftRef(parser.makeRef(this.context.cellRow, this.context.cellColumn)))
            {
                int offset = parser.getIndex() - parser.readRowIndex() - 1;
                parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) - 2);
            }
        }
        else
            parser.skipRefN();

        return false;
    }
    /**
     * Range counterpart of onRefN. The range is resolved against the formula cell and moved by
     * shiftArea, and the token byte is lowered by 2 when the range would fall off the grid.
     */
    @Override
    public boolean onAreaN()
    {
        if (this.sameSheet)
        {
            // reference left the grid?
            if (this.shiftArea(parser.makeArea(this.context.cellRow, this.context.cellColumn)))
            {
                // then change the token type
                int offset = parser.getIndex() - parser.readColIndex() - 1;
                parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) - 2);
            }
        }
        else
            parser.skipAreaN();

        return false;
    }
    /**
     * 3-D references carry a sheet field after the token byte and are handled whatever sameSheet
     * says. In the new format, a matching sheet goes through shiftRef; another sheet still has its
     * relative parts moved when adjustOutside is set and the formula cell is in the band. In the
     * old format, only a matching sheet is touched, through shiftCell. In both formats an off-grid
     * result raises the token byte by 2.
     */
    @Override
    public boolean onRef3d()
    {
        if (this.context.newFormat)
        {
            // The sheet field is masked to 16 unsigned bits, so indices above 32767 compare
            // correctly with sheetIndex.
            if ((ByteConverter.toInt16(parser.getData(), parser.getIndex() + 1) & 0xFFFF) == this.sheetIndex)
            {
                // In the new format the cursor moves 2 bytes before makeRef. The old-format branch
                // below moves 3 bytes before shiftCell reads the operands itself.
                parser.advanceBy(2);
                if (this.shiftRef(parser.makeRef(this.context.cellRow, this.context.cellColumn)))
                {
                    // The offset reaches two bytes further back than in the 2-D handlers, which
                    // covers the sheet field read above, and lands on the token byte.
                    int offset = parser.getIndex() - parser.readRowIndex() - 3;
                    parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) + 2);
                }
            }
            else if (this.adjustOutside && this.cellInside)
            {
                // Reference to another sheet inside a formula cell that moves. The flags byte
                // marks which parts are relative, and only those parts receive the deltas.
                // Example: with only 0x40 set and colDelta 3, setSizes(0, 3) is called.
                parser.advanceBy(3);
                byte flags = parser.readByteA();
                // When rows do not move or the row is not relative, the column bit is tested next.
                // When neither applies, the cursor just passes over the operand by readRowIndex().
                if (this.rowDelta != 0 && (flags & 0xFF & 0x80) != 0)
                {
                    // row relative
                    parser.setSizes(this.rowDelta, this.colDelta != 0 &&
                            (flags & 0xFF & 0x40) != 0 ? this.colDelta : 0);
                }
                else if (this.colDelta != 0 && (flags & 0xFF & 0x40) != 0)
                {
                    // column relative
                    parser.setSizes(0, this.colDelta);
                }
                else
                    parser.advanceBy(parser.readRowIndex());
            }
            else
                parser.skipRef3d();
        }
        else
        {
            // Old format: the sheet field is compared the same way, and then the cursor moves 3
            // bytes to the cell operands.
            if ((ByteConverter.toInt16(parser.getData(), parser.getIndex() + 1) & 0xFFFF) == this.sheetIndex)
            {
                parser.advanceBy(3);
                // reference left the grid?
                if (this.shiftCell(-1, -1))
                {
                    // then change the token type
                    int offset = parser.getIndex() - parser.readRowIndex() - 3;
                    // Same token-byte arithmetic as the new-format branch, again raising the type
                    // by 2.
                    parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) + 2);
                }
            }
            else
                parser.skipRef3d();
        }
        return false;
    }
    /**
     * Range counterpart of onRef3d. In the new format, a matching sheet goes through shiftArea,
     * and another sheet gets its relative corners moved by setBox when adjustOutside is set and
     * the formula cell is in the band. The old format handles only a matching sheet, through
     * shiftAreaCorners. In both formats an off-grid result raises the token byte by 2.
     */
    @Override
    public boolean onArea3d()
    {
        /* reference to range */
        if (this.context.newFormat)
        {
            if ((ByteConverter.toInt16(parser.getData(), parser.getIndex() + 1) & 0xFFFF) == this.sheetIndex)
            {
                parser.advanceBy(2);
                // reference left the grid?
                if (this.shiftArea(parser.makeArea(this.context.cellRow, this.context.cellColumn)))
                {
                    // then change the token type
                    int offset = parser.getIndex() - parser.readColIndex() - 3;
                    parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) + 2);
                }
            }
            else if (this.adjustOutside && this.cellInside)
            {
                parser.advanceBy(2);
                // Resolving the range against the formula cell exposes its corners and absolute
                // flags for the decisions below. Each branch then rewinds the cursor by
                // readColIndex() before calling setBox.
                ArrayRange area = parser.makeArea(this.context.cellRow, this.context.cellColumn);
                // Rows move only when rowDelta is nonzero, at least one row is relative, and the
                // range does not span every row. Example: on the small grid, rows 0..65535 are
                // left alone even with rowDelta 4.
                if (this.rowDelta != 0 && area.hasRelativeRow() &&
                        (area.getRow1() != 0 || area.getRow2() != this.maxRow))
                {
                    parser.advanceBy(-parser.readColIndex());
                    // An absolute top row stays where it is and receives 0. Only the relative
                    // bottom row gets rowDelta, and relative columns get colDelta as well when
                    // columns also move.
                    if (area.isRow1Absolute())
                    {
                        // shift only second corner
                        if (this.colDelta != 0 && area.hasRelativeColumn() &&
                                (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                        {
                            // column part should be adjusted too
                            parser.setBox(0, area.isColumn1Absolute() ? 0 : this.colDelta,
                                    this.rowDelta, area.isColumn2Absolute() ? 0 : this.colDelta);
                        }
                        else
                            parser.setBox(0, 0, this.rowDelta, 0);
                    }
                    else
                    {
                        // A relative top row always receives rowDelta here. The bottom row
                        // receives it too unless it is absolute, and each column receives colDelta
                        // unless it is absolute.
                        if (this.colDelta != 0 && area.hasRelativeColumn() &&
                                (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                        {
                            // column part should be adjusted too
                            parser.setBox(this.rowDelta, area.isColumn1Absolute() ? 0 : this.colDelta,
                                    area.isRow2Absolute() ? 0 : this.rowDelta, area.isColumn2Absolute() ? 0 : this.colDelta);
                        }
                        else
                            parser.setBox(this.rowDelta, 0, area.isRow2Absolute() ? 0 : this.rowDelta, 0);
                    }
                }
                else if (this.colDelta != 0 && area.hasRelativeColumn() &&
                        (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                {
                    // Rows stay put, and only relative columns receive colDelta. An absolute left
                    // column gets 0.
                    parser.advanceBy(-parser.readColIndex());
                    if (area.isColumn1Absolute())
                    {
                        // shift only second corner
                        parser.setBox(0, 0, 0, this.colDelta);
                    }
                    else
                        parser.setBox(0, this.colDelta, 0, area.isColumn2Absolute() ? 0 : this.colDelta);
                }
            }
            else
                parser.skipArea3d();
        }
        else
        {
            // Old format: only a reference to the band's sheet is considered, and its corners are
            // moved as coordinates by shiftAreaCorners.
            if ((ByteConverter.toInt16(parser.getData(), parser.getIndex() + 1) & 0xFFFF) == this.sheetIndex)
            {
                parser.advanceBy(2);
                // reference left the grid?
                if (this.shiftAreaCorners(parser.peekNameToken()))
                {
                    // then change the token type
                    int offset = parser.getIndex() - parser.readColIndex() - 3;
                    parser.getData()[offset] = (byte)((parser.getData()[offset] & 0xFF) + 2);
                }
            }
            else
                parser.skipArea3d();
        }
        return false;
    }

    // Returns true if the shifted reference falls outside the grid
    protected boolean shiftCell(int row, int col)
    {
        // Moves one cell reference that lies in the band and returns true, without writing, if the
        // moved cell would leave the grid. A negative argument means the value is read from the
        // stream, the row via readFlags16 and the column via readFlags8, so with (-1, -1) the
        // cursor must sit at the row operand. Only an axis whose delta is nonzero is written; the
        // other is passed as -1.
        if (row < 0)
            row = parser.readFlags16();
        // When the row is outside the band nothing moves. If the column was still to be read, the
        // cursor advances by 2 in its place, so the operand is passed over either way.
        if (!area.containsRow(row))
        {
            if (col < 0)
                parser.advanceBy(2);
            return false;
        }

        if (col < 0)
            col = parser.readFlags8();

        // A column outside the band leaves the reference as it is and returns false, not true.
        if (!area.containsColumn(col))
            return false;

        int row2, col2;
        // Example on the small grid: row 65533 in the band with rowDelta 5 gives row2 = 65538 >
        // 65535, so true is returned and nothing is written. With rowDelta 0 and colDelta -4,
        // column 2 gives col2 = -2 < 0, which also returns true.
        if (this.rowDelta != 0)
        {
            if ((row2 = row + this.rowDelta) < 0 || row2 > this.maxRow)
                return true;
            if (this.colDelta != 0)
            {
                if ((col2 = col + this.colDelta) < 0 || col2 > this.maxColumn)
                    return true;
            }
            else
                col2 = -1;
        }
        else
        {
            if ((col2 = col + this.colDelta) < 0 || col2 > this.maxColumn)
                return true;
            row2 = -1;
        }

        // Rewinds the cursor by readRowIndex() and then writes both coordinates at once. An axis
        // that did not move is passed as -1.
        parser.advanceBy(-parser.readRowIndex());
        parser.setRowCol(row2, col2);

        return false;
    }

    // shifts the corners of the range that lie in the area
    protected boolean shiftAreaCorners(ArrayRange area)
    {
        // Moves the corners of a range that lie in the band as plain coordinates and clamps each
        // moved value into the grid. It returns true only when both ends of one axis fall off the
        // same side of the grid. When only one edge row or edge column lies in the band, only that
        // edge moves. Any coordinate that ends up equal to its original is passed to setRange as
        // -1.
        int row1, row2, col1, col2;
        if (this.area.containsRow(area.getRow1()))
        {
            if (this.area.containsRow(area.getRow2()))
            {
                if (this.area.containsColumn(area.getColumn1()))
                {
                    if (this.area.containsColumn(area.getColumn2()))
                    {
                        // Rows move only for a range that does not span every row. A whole-column
                        // range, or a zero rowDelta, falls through to the columns-only branch
                        // below.
                        if (this.rowDelta != 0 && (area.getRow1() != 0 || area.getRow2() != this.maxRow))
                        {
                            row1 = area.getRow1() + this.rowDelta;
                            row2 = area.getRow2() + this.rowDelta;
                            // Clamping example: rows 2..8 with rowDelta -5 become -3..3, row1 is
                            // pulled to 0, and the range becomes 0..3. Rows 1..2 with rowDelta -5
                            // become -4..-3, both off the top, so true is returned. Only one
                            // branch of this chain runs per range.
                            if (row1 < 0)
                            {
                                // row1 < 0
                                if (row2 < 0)
                                    return true;
                                row1 = 0;
                            }
                            else if (row2 < 0)
                                row2 = 0;
                            else if (row1 > this.maxRow)
                            {
                                // row1 > max
                                if (row2 > this.maxRow)
                                    return true;
                                row1 = this.maxRow;
                            }
                            else if (row2 > this.maxRow)
                                row2 = this.maxRow;

                            // Columns move in this branch only if colDelta is nonzero and the
                            // range does not span every column. Otherwise only the rows are
                            // written.
                            if (this.colDelta != 0 && (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                            {
                                col1 = area.getColumn1() + this.colDelta;
                                col2 = area.getColumn2() + this.colDelta;
                                if (col1 < 0)
                                {
                                    // col1 < 0
                                    if (col2 < 0)
                                        return true;
                                    col1 = 0;
                                }
                                else if (col2 < 0)
                                    col2 = 0;
                                else if (col1 > this.maxColumn)
                                {
                                    // col1 > max
                                    if (col2 > this.maxColumn)
                                        return true;
                                    col1 = this.maxColumn;
                                }
                                else if (col2 > this.maxColumn)
                                    col2 = this.maxColumn;

                                parser.advanceBy(-parser.readColIndex());
                                // Example: rows 2..8 with rowDelta 3 and columns 4..6 with
                                // colDelta 0 give setRange(5, -1, 11, -1). The unchanged columns
                                // become -1.
                                parser.setRange(row1 == area.getRow1() ? -1 : row1, col1 == area.getColumn1() ? -1 : col1,
                                        row2 == area.getRow2() ? -1 : row2, col2 == area.getColumn2() ? -1 : col2);
                            }
                            else
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setRange(row1 == area.getRow1() ? -1 : row1, -1,
                                        row2 == area.getRow2() ? -1 : row2, -1);
                            }
                        }
                        else
                        {
                            // Rows are left as they are, either because rowDelta is zero or
                            // because the range spans every row. Only the columns move, with the
                            // same clamping, and with colDelta 0 both are passed as -1.
                            col1 = area.getColumn1() + this.colDelta;
                            col2 = area.getColumn2() + this.colDelta;
                            if (col1 < 0)
                            {
                                // col1 < 0
                                if (col2 < 0)
                                    return true;
                                col1 = 0;
                            }
                            else if (col2 < 0)
                                col2 = 0;
                            else if (col1 > this.maxColumn)
                            {
                                // col1 > max
                                if (col2 > this.maxColumn)
                                    return true;
                                col1 = this.maxColumn;
                            }
                            else if (col2 > this.maxColumn)
                                col2 = this.maxColumn;

                            parser.advanceBy(-parser.readColIndex());
                            parser.setRange(-1, col1 == area.getColumn1() ? -1 : col1,
                                    -1, col2 == area.getColumn2() ? -1 : col2);
                        }
                    }
                    else if (this.colDelta != 0 && (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                    {
                        // we shift only left corner
                        col1 = area.getColumn1() + this.colDelta;
                        // Only the left column lies in the band, so only it moves. It is clamped
                        // instead of failing, and nothing is written when the clamped value equals
                        // the original. Example: left column 1 with colDelta -3 gives -2, clamped
                        // to 0, so setRange(-1, 0, -1, -1) is called.
                        if (col1 < 0)
                        {
                            col1 = 0;
                        }
                        else if (col1 > this.maxColumn)
                        {
                            col1 = this.maxColumn;
                        }
                        if (col1 != area.getColumn1())
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setRange(-1, col1, -1, -1);
                        }
                    }
                }
                else if (this.colDelta != 0 && this.area.containsColumn(area.getColumn2()) &&
                        (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                {
                    // we shift only right corner
                    col2 = area.getColumn2() + this.colDelta;
                    // Only the right column lies in the band, so only it moves. It is clamped the
                    // same way, and nothing is written if it ends where it started.
                    if (col2 < 0)
                    {
                        col2 = 0;
                    }
                    else if (col2 > this.maxColumn)
                    {
                        col2 = this.maxColumn;
                    }
                    if (col2 != area.getColumn2())
                    {
                        parser.advanceBy(-parser.readColIndex());
                        parser.setRange(-1, -1, -1, col2);
                    }
                }
            }
            else if (this.rowDelta != 0 && (area.getRow1() != 0 || area.getRow2() != this.maxRow) &&
                    this.area.containsColumn(area.getColumn1()) && this.area.containsColumn(area.getColumn2()))
            {
                // we shift only top corner
                row1 = area.getRow1() + this.rowDelta;
                // Top row in the band, bottom row outside it, both columns inside. Only the top
                // row moves, clamped to the grid.
                if (row1 < 0)
                {
                    row1 = 0;
                }
                else if (row1 > this.maxRow)
                {
                    row1 = this.maxRow;
                }
                if (row1 != area.getRow1())
                {
                    parser.advanceBy(-parser.readColIndex());
                    parser.setRange(row1, -1, -1, -1);
                }
            }
        }
        else if (this.rowDelta != 0 && (area.getRow1() != 0 || area.getRow2() != this.maxRow) &&
                this.area.containsRow(area.getRow2()) && this.area.containsColumn(area.getColumn1()) && this.area.containsColumn(area.getColumn2()))
        {
            // we shift only bottom corner
            row2 = area.getRow2() + this.rowDelta;
            // Bottom row in the band, top row outside it, both columns inside. Only the bottom row
            // moves. Example: bottom row 65534 with rowDelta 5 on the small grid is clamped to
            // 65535.
            if (row2 < 0)
            {
                row2 = 0;
            }
            else if (row2 > this.maxRow)
            {
                row2 = this.maxRow;
            }
            if (row2 != area.getRow2())
            {
                parser.advanceBy(-parser.readColIndex());
                parser.setRange(-1, -1, row2, -1);
            }
        }
        // Corners outside the band, or excluded by a whole-row or whole-column span, keep their
        // values. False here means the range still lies on the grid.
        return false;
    }

    // shifts row and column separately
    protected boolean shiftRef(ArrayRange grid)
    {
        // Moves a single reference resolved against the formula cell, handling absolute and
        // relative parts apart. An absolute part that lies in the band is rewritten with setRowCol
        // at its moved value. Relative parts are corrected with setSizes deltas that depend on
        // adjustOutside and cellInside. It returns true only when an absolute coordinate would
        // leave the grid, and in that case it writes nothing.
        if (!this.area.containsRow(grid.getRow1()) || !this.area.containsColumn(grid.getColumn1()))
        {
            // The referenced cell is outside the band. Only when the formula cell is inside does
            // each relative part receive the move's delta. An absolute part is never touched in
            // this case.
            if (this.adjustOutside && this.cellInside)
            {
                // reference outside the area: shift its relative parts
                if (this.rowDelta != 0 && !grid.isRow1Absolute())
                {
                    parser.advanceBy(-parser.readRowIndex());
                    parser.setSizes(this.rowDelta,
                            this.colDelta != 0 && !grid.isColumn1Absolute() ?
                                    this.colDelta : 0);
                }
                else if (this.colDelta != 0 && !grid.isColumn1Absolute())
                {
                    parser.advanceBy(-parser.readRowIndex());
                    parser.setSizes(0, this.colDelta);
                }
            }
            return false;
        }

        // it's our cell
        if (this.rowDelta == 0)
        {
            // an absolute column is rewritten
            if (grid.isColumn1Absolute())
            {
                // Column-only move with an absolute column: the column is moved and range-checked.
                // Example: on the large grid, column 16380 with colDelta 5 gives 16385 > 16383, so
                // true is returned.
                int col = grid.getColumn1() + this.colDelta;
                if (col < 0 || col > this.maxColumn)
                    return true;
                parser.advanceBy(-parser.readRowIndex());
                parser.setRowCol(-1, col);
            }
            else if (!this.cellInside && this.adjustOutside)
            {
                // anchor shifting back
                parser.advanceBy(-parser.readRowIndex());
                // Relative column in a formula cell outside the band: its offset receives the
                // negated colDelta.
                parser.setSizes(0, -this.colDelta);
            }
        }
        else
        {
            // Rows move. An absolute row is range-checked and rewritten first, and the column is
            // then handled according to colDelta and whether it is absolute.
            if (grid.isRow1Absolute())
            {
                // row is absolute
                int row = grid.getRow1() + this.rowDelta;
                if (row < 0 || row > this.maxRow)
                    return true;
                if (this.colDelta != 0)
                {
                    // column is absolute too
                    if (grid.isColumn1Absolute())
                    {
                        int col = grid.getColumn1() + this.colDelta;
                        if (col < 0 || col > this.maxColumn)
                            return true;
                        parser.advanceBy(-parser.readRowIndex());
                        parser.setRowCol(row, col);
                    }
                    else
                    {
                        parser.advanceBy(-parser.readRowIndex());
                        parser.setRowCol(row, -1);
                        // Absolute row with relative column: after the row is written, the cursor
                        // is rewound again, and the relative column gets -colDelta when the
                        // formula cell is outside the band.
                        if (this.adjustOutside && !this.cellInside)
                        {
                            // anchor shifting back
                            parser.advanceBy(-parser.readRowIndex());
                            parser.setSizes(0, -this.colDelta);
                        }
                    }
                }
                else
                {
                    parser.advanceBy(-parser.readRowIndex());
                    parser.setRowCol(row, -1);
                }
            }
            else if (!this.cellInside)
            {
                // Relative row with the formula cell outside the band. The row offset receives
                // -rowDelta. When columns also move, an absolute column is range-checked before
                // anything is written, so an off-grid column returns true with the token
                // untouched.
                if (this.adjustOutside)
                {
                    if (this.colDelta == 0)
                    {
                        // adjust anchor shift back
                        parser.advanceBy(-parser.readRowIndex());
                        parser.setSizes(-this.rowDelta, 0);
                    }
                    else
                    {
                        // row is shifted back, an absolute column is rewritten
                        if (grid.isColumn1Absolute())
                        {
                            int col = grid.getColumn1() + this.colDelta;
                            if (col < 0 || col > this.maxColumn)
                                return true;
                            // Two writes in order, each after its own rewind: first the row offset
                            // through setSizes, then the absolute column through setRowCol.
                            parser.advanceBy(-parser.readRowIndex());
                            parser.setSizes(-this.rowDelta, 0);
                            parser.advanceBy(-parser.readRowIndex());
                            parser.setRowCol(-1, col);
                        }
                        else
                        {
                            parser.advanceBy(-parser.readRowIndex());
                            parser.setSizes(-this.rowDelta, -this.colDelta);
                        }
                    }
                }
            }
            else if (this.colDelta != 0 && grid.isColumn1Absolute())
            {
                // cell is inside the area and column is absolute
                int col = grid.getColumn1() + this.colDelta;
                // Formula cell and target are both in the band and the row is relative. No
                // relative part is adjusted; only an absolute column is moved and range-checked.
                if (col < 0 || col > this.maxColumn)
                    return true;
                parser.advanceBy(-parser.readRowIndex());
                parser.setRowCol(-1, col);
            }
        }
        return false;
    }

    // shifts rows and columns of the range separately
    protected boolean shiftArea(ArrayRange area)
    {
        // Range counterpart of shiftRef. Corners in the band that are absolute are moved and
        // clamped through setRange. Relative corners are adjusted through setBox: with the formula
        // cell outside the band they get the negated delta, or the gap to the edge when the moved
        // corner would pass the limit. With the formula cell inside, they get only the overflow
        // past the limit, or the full delta when the corner lies outside the band. It returns true
        // when a range would fall wholly past an edge.
        int row1, row2, col1, col2;

        if (this.area.containsRow(area.getRow1()))
        {
            if (this.area.containsRow(area.getRow2()))
            {
                if (this.area.containsColumn(area.getColumn1()))
                {
                    if (this.area.containsColumn(area.getColumn2()))
                    {
                        // Range fully inside the band. Rows are handled first and columns
                        // independently afterwards, so both axes may be written for the same
                        // range.
                        if (this.rowDelta != 0 && (area.getRow1() != 0 || area.getRow2() != this.maxRow))
                        {
                            row1 = area.getRow1() + this.rowDelta;
                            // Both rows absolute: the same clamping and both-ends-off test as in
                            // shiftAreaCorners.
                            if (area.isRow1Absolute())
                            {
                                // top row is absolute
                                if (area.isRow2Absolute())
                                {
                                    // both rows are absolute
                                    row2 = area.getRow2() + this.rowDelta;
                                    if (row1 < 0)
                                    {
                                        // row1 < 0
                                        if (row2 < 0)
                                            return true;
                                        row1 = 0;
                                    }
                                    else if (row2 < 0)
                                        row2 = 0;
                                    else if (row1 > this.maxRow)
                                    {
                                        // row1 > max
                                        if (row2 > this.maxRow)
                                            return true;
                                        row1 = this.maxRow;
                                    }
                                    else if (row2 > this.maxRow)
                                        row2 = this.maxRow;
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setRange(row1 == area.getRow1() ? -1 : row1, -1,
                                            row2 == area.getRow2() ? -1 : row2, -1);
                                }
                                else
                                {
                                    // only top row is absolute
                                    if (row1 < 0)
                                    {
                                        row1 = 0;
                                    }
                                    else if (row1 > this.maxRow)
                                    {
                                        // Absolute top row past maxRow: with adjustOutside set,
                                        // true is returned when the relative bottom would also
                                        // pass the limit. Example on the small grid: top 65534 and
                                        // bottom 65535 with rowDelta 3 give 65537 and 65538, so
                                        // true is returned.
                                        if (this.adjustOutside && area.getRow2() + this.rowDelta > this.maxRow)
                                            return true;
                                        row1 = this.maxRow;
                                    }
                                    if (row1 != area.getRow1())
                                    {
                                        parser.advanceBy(-parser.readColIndex());
                                        parser.setRange(row1, -1, -1, -1);
                                    }
                                    // Relative bottom row. Outside the band, the formula cell
                                    // gives it -rowDelta, or area.getRow2() - maxRow when the
                                    // moved bottom would pass the limit. Inside, it gets only the
                                    // excess. Example: bottom 65534 with rowDelta 3 gives 65537;
                                    // outside the band that yields -1, inside it yields 2.
                                    if (this.adjustOutside)
                                    {
                                        row2 = area.getRow2() + this.rowDelta;
                                        if (!this.cellInside)
                                        {
                                            parser.advanceBy(-parser.readColIndex());
                                            parser.setBox(0, 0,
                                                    row2 > this.maxRow ?
                                                            area.getRow2() - this.maxRow : -this.rowDelta, 0);
                                        }
                                        else if (row2 > this.maxRow)
                                        {
                                            parser.advanceBy(-parser.readColIndex());
                                            parser.setBox(0, 0, row2 - this.maxRow, 0);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Relative top with absolute bottom: the bottom is clamped like a
                                // coordinate. With adjustOutside set, true is returned when the
                                // top would also pass maxRow. A formula cell outside the band
                                // gives the relative top -rowDelta.
                                if (area.isRow2Absolute())
                                {
                                    // only bottom row is absolute
                                    row2 = area.getRow2() + this.rowDelta;
                                    if (row2 < 0)
                                    {
                                        row2 = 0;
                                    }
                                    else if (row2 > this.maxRow)
                                    {
                                        if (this.adjustOutside && row1 > this.maxRow)
                                            return true;
                                        row2 = this.maxRow;
                                    }
                                    if (row2 != area.getRow2())
                                    {
                                        parser.advanceBy(-parser.readColIndex());
                                        parser.setRange(-1, -1, row2, -1);
                                    }
                                    if (this.adjustOutside && !this.cellInside)
                                    {
                                        parser.advanceBy(-parser.readColIndex());
                                        parser.setBox(-this.rowDelta, 0, 0, 0);
                                    }
                                }
                                else if (this.adjustOutside)
                                {
                                    // both rows are relative
                                    if (row1 > this.maxRow)
                                    {
                                        // row1 > max
                                        return true;
                                    }
                                    // Both rows relative; a top row past maxRow has already
                                    // returned true, since the whole range is off the grid. The
                                    // bottom gets the same edge handling as in the absolute-top
                                    // case. For a formula cell outside the band, the top also gets
                                    // -rowDelta in the same setBox call.
                                    row2 = area.getRow2() + this.rowDelta;
                                    if (!this.cellInside)
                                    {
                                        parser.advanceBy(-parser.readColIndex());
                                        parser.setBox(-this.rowDelta, 0,
                                                row2 > this.maxRow ?
                                                        area.getRow2() - this.maxRow : -this.rowDelta, 0);
                                    }
                                    else if (row2 > this.maxRow)
                                    {
                                        parser.advanceBy(-parser.readColIndex());
                                        parser.setBox(0, 0, row2 - this.maxRow, 0);
                                    }
                                }
                            }
                        }
                        // check columns
                        if (this.colDelta != 0 && (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                        {
                            // Columns mirror the row logic above, with colDelta and maxColumn in
                            // place of rowDelta and maxRow. This block runs after the rows have
                            // been written.
                            if (area.isColumn1Absolute())
                            {
                                // left column is absolute
                                col1 = area.getColumn1() + this.colDelta;
                                if (area.isColumn2Absolute())
                                {
                                    // both columns are absolute
                                    col2 = area.getColumn2() + this.colDelta;
                                    if (col1 < 0)
                                    {
                                        // col1 < 0
                                        if (col2 < 0)
                                            return true;
                                        col1 = 0;
                                    }
                                    else if (col2 < 0)
                                        col2 = 0;
                                    else if (col1 > this.maxColumn)
                                    {
                                        // col1 > max
                                        if (col2 > this.maxColumn)
                                            return true;
                                        col1 = this.maxColumn;
                                    }
                                    else if (col2 > this.maxColumn)
                                        col2 = this.maxColumn;
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setRange(-1, col1 == area.getColumn1() ? -1 : col1,
                                            -1, col2 == area.getColumn2() ? -1 : col2);
                                }
                                else
                                {
                                    // only left column is absolute
                                    if (col1 < 0)
                                    {
                                        col1 = 0;
                                    }
                                    else if (col1 > this.maxColumn)
                                    {
                                        // Example on the large grid: left column 16382 (absolute)
                                        // and right column 16383 (relative) with colDelta 2 both
                                        // pass 16383, so with adjustOutside set true is returned.
                                        if (this.adjustOutside && area.getColumn2() + this.colDelta > this.maxColumn)
                                            return true;
                                        col1 = this.maxColumn;
                                    }
                                    if (col1 != area.getColumn1())
                                    {
                                        parser.advanceBy(-parser.readColIndex());
                                        parser.setRange(-1, col1, -1, -1);
                                    }
                                    if (this.adjustOutside)
                                    {
                                        // Relative right column: -colDelta, or the gap to the
                                        // edge, for a formula cell outside the band; only the
                                        // overflow past maxColumn for one inside.
                                        col2 = area.getColumn2() + this.colDelta;
                                        if (!this.cellInside)
                                        {
                                            parser.advanceBy(-parser.readColIndex());
                                            parser.setBox(0, 0, 0,
                                                    col2 > this.maxColumn ?
                                                            area.getColumn2() - this.maxColumn : -this.colDelta);
                                        }
                                        else if (col2 > this.maxColumn)
                                        {
                                            parser.advanceBy(-parser.readColIndex());
                                            parser.setBox(0, 0, 0, col2 - this.maxColumn);
                                        }
                                    }
                                }
                            }
                            else if (area.isColumn2Absolute())
                            {
                                // only right column is absolute
                                col2 = area.getColumn2() + this.colDelta;
                                if (col2 < 0)
                                {
                                    col2 = 0;
                                }
                                else if (col2 > this.maxColumn)
                                {
                                    // Absolute right column past maxColumn: true only when
                                    // adjustOutside is set and the relative left column would also
                                    // pass the limit. Otherwise it is clamped to maxColumn.
                                    if (this.adjustOutside && area.getColumn1() + this.colDelta > this.maxColumn)
                                        return true;
                                    col2 = this.maxColumn;
                                }
                                if (col2 != area.getColumn2())
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setRange(-1, -1, -1, col2);
                                }
                                if (this.adjustOutside && !this.cellInside)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, -this.colDelta, 0, 0);
                                }
                            }
                            else if (this.adjustOutside)
                            {
                                // both columns are relative
                                if (area.getColumn1() + this.colDelta > this.maxColumn)
                                {
                                    // col1 > max
                                    return true;
                                }
                                // Both columns relative, and the left one stays on the grid. The
                                // right column gets the edge handling, and the left gets -colDelta
                                // for a formula cell outside the band.
                                col2 = area.getColumn2() + this.colDelta;
                                if (!this.cellInside)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, -this.colDelta, 0,
                                            col2 > this.maxColumn ?
                                                    area.getColumn2() - this.maxColumn : -this.colDelta);
                                }
                                else if (col2 > this.maxColumn)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, 0, 0, col2 - this.maxColumn);
                                }
                            }
                        }
                    }
                    else
                    {
                        // right column is outside the area
                        if (this.colDelta != 0 && (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                        {
                            // Only the left column lies in the band. If absolute, it is moved and
                            // clamped. If relative, it gets -colDelta or the edge gap for an
                            // outside formula cell, or only the overflow for an inside one.
                            if (area.isColumn1Absolute())
                            {
                                col1 = area.getColumn1() + this.colDelta;
                                if (col1 < 0)
                                {
                                    col1 = 0;
                                }
                                else if (col1 > this.maxColumn)
                                {
                                    col1 = this.maxColumn;
                                }
                                if (col1 != area.getColumn1())
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setRange(-1, col1, -1, -1);
                                }
                            }
                            else if (this.adjustOutside)
                            {
                                col1 = area.getColumn1() + this.colDelta;
                                if (!this.cellInside)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, col1 > this.maxColumn ?
                                            area.getColumn1() - this.maxColumn : -this.colDelta, 0, 0);
                                }
                                else if (col1 > this.maxColumn)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, col1 - this.maxColumn, 0, 0);
                                }
                            }
                            // The right column is outside the band, so when it is relative and the
                            // formula cell is inside, it receives the full colDelta.
                            if (this.adjustOutside && this.cellInside && !area.isColumn2Absolute())
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setBox(0, 0, 0, this.colDelta);
                            }
                        }
                        // Rows of a range that leaves the band's columns are never moved as
                        // coordinates. Only relative rows receive rowDelta, and only for a formula
                        // cell in the band.
                        if (this.adjustOutside && this.cellInside && this.rowDelta != 0 &&
                                (area.getRow1() != 0 || area.getRow2() != this.maxRow))
                        {
                            if (area.isRow1Absolute())
                            {
                                if (!area.isRow2Absolute())
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, 0, this.rowDelta, 0);
                                }
                            }
                            else if (area.isRow2Absolute())
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setBox(this.rowDelta, 0, 0, 0);
                            }
                            else
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setBox(this.rowDelta, 0, this.rowDelta, 0);
                            }
                        }
                    }
                }
                else
                {
                    // left column is outside the area
                    if (this.colDelta != 0 && (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                    {
                        // Left column outside the band. If the right column is inside, it is
                        // handled as in the single-column case above. Otherwise a relative right
                        // column just receives colDelta for an in-band formula cell.
                        if (this.area.containsColumn(area.getColumn2()))
                        {
                            // right column is inside the area
                            if (area.isColumn2Absolute())
                            {
                                // right column is absolute
                                col2 = area.getColumn2() + this.colDelta;
                                if (col2 < 0)
                                {
                                    col2 = 0;
                                }
                                else if (col2 > this.maxColumn)
                                {
                                    col2 = this.maxColumn;
                                }
                                if (col2 != area.getColumn2())
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setRange(-1, -1, -1, col2);
                                }
                            }
                            else if (this.adjustOutside)
                            {
                                // right column is relative
                                col2 = area.getColumn2() + this.colDelta;
                                if (!this.cellInside)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, 0, 0, col2 > this.maxColumn ?
                                            area.getColumn2() - this.maxColumn : -this.colDelta);
                                }
                                else if (col2 > this.maxColumn)
                                {
                                    parser.advanceBy(-parser.readColIndex());
                                    parser.setBox(0, 0, 0, col2 - this.maxColumn);
                                }
                            }
                        }
                        else if (this.adjustOutside && this.cellInside && !area.isColumn2Absolute())
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(0, 0, 0, this.colDelta);
                        }
                        // The left column lies outside the band, so when it is relative and the
                        // formula cell is inside, it receives colDelta.
                        if (this.adjustOutside && this.cellInside && !area.isColumn1Absolute())
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(0, this.colDelta, 0, 0);
                        }
                    }
                    // rows
                    if (this.adjustOutside && this.cellInside && this.rowDelta != 0 &&
                            (area.getRow1() != 0 || area.getRow2() != this.maxRow))
                    {
                        // Same row handling as for a range whose right column leaves the band.
                        if (area.isRow1Absolute())
                        {
                            if (!area.isRow2Absolute())
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setBox(0, 0, this.rowDelta, 0);
                            }
                        }
                        else if (area.isRow2Absolute())
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(this.rowDelta, 0, 0, 0);
                        }
                        else
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(this.rowDelta, 0, this.rowDelta, 0);
                        }
                    }
                }
            }
            else
            {
                // bottom row is outside the area
                if (this.rowDelta != 0 && (area.getRow1() != 0 || area.getRow2() != this.maxRow))
                {
                    // Both range columns lie within the band's column bounds, so the top row,
                    // which is in the band, moves. If absolute, it is clamped; if relative, it
                    // gets -rowDelta or the edge gap for an outside formula cell, or only the
                    // overflow for an inside one.
                    if (this.area.firstColumn <= area.getColumn1() && this.area.lastColumn >= area.getColumn2())
                    {
                        // both columns are ours
                        if (area.isRow1Absolute())
                        {
                            // top row is absolute
                            row1 = area.getRow1() + this.rowDelta;
                            if (row1 < 0)
                            {
                                row1 = 0;
                            }
                            else if (row1 > this.maxRow)
                            {
                                row1 = this.maxRow;
                            }
                            if (row1 != area.getRow1())
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setRange(row1, -1, -1, -1);
                            }
                        }
                        else if (this.adjustOutside)
                        {
                            // top row is relative
                            row1 = area.getRow1() + this.rowDelta;
                            if (!this.cellInside)
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setBox(row1 > this.maxRow ?
                                        area.getRow1() - this.maxRow : -this.rowDelta, 0, 0, 0);
                            }
                            else if (row1 > this.maxRow)
                            {
                                parser.advanceBy(-parser.readColIndex());
                                parser.setBox(row1 - this.maxRow, 0, 0, 0);
                            }
                        }
                    }
                    else if (this.adjustOutside && this.cellInside && !area.isRow1Absolute())
                    {
                        // The range's columns straddle the band, so a relative top row just
                        // receives rowDelta when the formula cell is inside.
                        parser.advanceBy(-parser.readColIndex());
                        parser.setBox(this.rowDelta, 0, 0, 0);
                    }
                    // The bottom row lies outside the band, so whatever the columns, a relative
                    // bottom row receives rowDelta for an in-band formula cell.
                    if (this.adjustOutside && this.cellInside && !area.isRow2Absolute())
                    {
                        parser.advanceBy(-parser.readColIndex());
                        parser.setBox(0, 0, this.rowDelta, 0);
                    }
                }
                // Columns of a range whose bottom row leaves the band never move as coordinates.
                // Relative ones receive colDelta for an in-band formula cell, and an absolute one
                // keeps its value.
                if (this.adjustOutside && this.cellInside && this.colDelta != 0 &&
                        (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
                {
                    if (area.isColumn1Absolute())
                    {
                        // left column is absolute
                        if (!area.isColumn2Absolute())
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(0, 0, 0, this.colDelta);
                        }
                    }
                    else if (area.isColumn2Absolute())
                    {
                        // only right column is absolute
                        parser.advanceBy(-parser.readColIndex());
                        parser.setBox(0, this.colDelta, 0, 0);
                    }
                    else
                    {
                        // both columns are relative
                        parser.advanceBy(-parser.readColIndex());
                        parser.setBox(0,
                                this.colDelta, 0,
                                this.colDelta);
                    }
                }
            }
        }
        else
        {
            // top row is outside the area
            if (this.rowDelta != 0 && (area.getRow1() != 0 || area.getRow2() != this.maxRow))
            {
                // Top row outside the band. The bottom row moves only when it lies in the band and
                // both columns lie within the band's column bounds: clamped if absolute, given
                // -rowDelta or the edge gap if relative.
                if (this.area.containsRow(area.getRow2()) && this.area.firstColumn <= area.getColumn1() && this.area.lastColumn >= area.getColumn2())
                {
                    // bottom row is ours
                    if (area.isRow2Absolute())
                    {
                        row2 = area.getRow2() + this.rowDelta;
                        if (row2 < 0)
                        {
                            row2 = 0;
                        }
                        else if (row2 > this.maxRow)
                        {
                            row2 = this.maxRow;
                        }
                        if (row2 != area.getRow2())
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setRange(-1, -1, row2, -1);
                        }
                    }
                    else if (this.adjustOutside)
                    {
                        row2 = area.getRow2() + this.rowDelta;
                        if (!this.cellInside)
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(0, 0, row2 > this.maxRow ?
                                    area.getRow2() - this.maxRow : -this.rowDelta, 0);
                        }
                        else if (row2 > this.maxRow)
                        {
                            parser.advanceBy(-parser.readColIndex());
                            parser.setBox(0, 0, row2 - this.maxRow, 0);
                        }
                    }
                }
                else if (this.adjustOutside && this.cellInside && !area.isRow2Absolute())
                {
                    parser.advanceBy(-parser.readColIndex());
                    parser.setBox(0, 0, this.rowDelta, 0);
                }
                // The top row lies outside the band, so when it is relative and the formula cell
                // is inside, it receives rowDelta.
                if (this.adjustOutside && this.cellInside && !area.isRow1Absolute())
                {
                    parser.advanceBy(-parser.readColIndex());
                    parser.setBox(this.rowDelta, 0, 0, 0);
                }
            }
            // Same column handling as for a range whose bottom row leaves the band.
            if (this.adjustOutside && this.cellInside && this.colDelta != 0 &&
                    (area.getColumn1() != 0 || area.getColumn2() != this.maxColumn))
            {
                if (area.isColumn1Absolute())
                {
                    // left column is absolute
                    if (!area.isColumn2Absolute())
                    {
                        parser.advanceBy(-parser.readColIndex());
                        parser.setBox(0, 0, 0, this.colDelta);
                    }
                }
                else if (area.isColumn2Absolute())
                {
                    // only right column is absolute
                    parser.advanceBy(-parser.readColIndex());
                    parser.setBox(0, this.colDelta, 0, 0);
                }
                else
                {
                    // both columns are relative
                    parser.advanceBy(-parser.readColIndex());
                    parser.setBox(0,
                            this.colDelta, 0,
                            this.colDelta);
                }
            }
        }

        // Reached when no range fell wholly off the grid, whether or not anything was rewritten.
        return false;
    }
}
