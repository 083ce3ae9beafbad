/*
 * Models one section of a detected table as a box that holds rows and columns, with links to the
 * sections above and below it and to its owning Table. Geometry helpers size columns from their
 * cells: recalculateColumnWidths widens columns to fit single-span cells, recalculateColumnHeights
 * narrows column tops and bottoms to the cells they hold, and getOrCreateColumn and addEmptyColumn
 * grow the column list. mergeTo folds this section into the previous one in a fixed order: it
 * turns a previous paragraph section into a table part, aligns column counts, links the boundary
 * rows and cells, shifts and moves this section's rows, then registers this section with the
 * parent's sections. The remaining overrides expose fields and methods by string name to a
 * reflective property and invocation layer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table3;

import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Page;
import com.belvovio.metadata.internal.alignment.statistics.SectionInfo;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TableBorderRecognizer;

/// <summary>
/// represents a table or a slice of table elements; a table can be divided
/// into several sections that are linked through upper and lower containers
/// </summary>
public class TableSection extends Box {
    /**
     * Section above this one; initialize clears it and, in the shown code, it is set only through
     * setProperty("UpperContainer").
     */
    public TableSection upperContainer;
    /**
     * Section below this one; null marks the last section, which is what isLast reports.
     */
    public TableSection lowerContainer;
    /**
     * Owning table; recalcTableObjectsRelations reads its parent page,
     * tryTransformParagraphToTableTitle passes it to border recognition, and mergeTo registers
     * merged sections with its sections.
     */
    public Table parent;
    /**
     * syncronizeColumns may point the previous section at this list, after which both sections
     * hold the same list object, so a change through either section is seen by both.
     */
    public ObjectList<TableColumn> columns;
    public ObjectList<TableRow> rows;
    /**
     * Any non-null value makes isSectionMark return true.
     */
    public SectionInfo sectionMark;
    /**
     * tryTransformParagraphToTableTitle clears this on the previous section during a merge.
     */
    public boolean isParagraph;
    public boolean hasHorizontalInnerBorders;
    public boolean hasVerticalBorders;

    /**
     * initialize sets this to 1; any value above 1 makes isColumnText true.
     */
    public int textColumnCount;
    /**
     * initialize sets this to 36.
     */
    public double spaceBetweenColumns;
    public double marginLeft;
    /**
     * On a merge, the previous section takes over the merged section's value.
     */
    public double marginBottom;
    public boolean isSectionMark() {
        return sectionMark != null;
    }

    /**
     * The base is built with Context.EMPTY and no field is set here, so the lists stay null,
     * numbers zero and flags false until they are filled, for example through setProperty; the row
     * and column helpers cannot be used before that.
     */
    public TableSection(Context c) {
        super(Context.EMPTY);
    }

    // sets the default values of a table section
    protected static void initialize(TableSection tableSection, Table table) {
        // Runs first, so the section-specific values below are applied after the base box is set
        // up and are the ones left in place.
        Box.initialize(tableSection);
        tableSection.parent = table;
        tableSection.left = -1;
        tableSection.right = -1;
        // Fresh empty lists, so firstRow, lastRow and lastColumn must not be called until rows or
        // columns are added.
        tableSection.rows = new ObjectList<TableRow>();
        tableSection.columns = new ObjectList<TableColumn>();
        tableSection.marginBottom = 0;
        tableSection.marginLeft = 0;
        tableSection.hasVerticalBorders = false;
        tableSection.hasHorizontalInnerBorders = false;
        tableSection.sectionMark = null;
        tableSection.lowerContainer = null;
        tableSection.upperContainer = null;
        tableSection.textColumnCount = 1;
        tableSection.spaceBetweenColumns = 36;
        tableSection.isParagraph = false;
    }

    /**
     * Applies the defaults from initialize and binds the section to its table.
     */
    public TableSection(Table table) {
        super(Context.EMPTY);
        initialize(this, table);
    }

    /**
     * Precondition: at least one column, since the index used is size - 1.
     */
    public TableColumn lastColumn() {
        return columns.get(columns.size - 1);
    }

    /**
     * Precondition for both row accessors: rows is not empty.
     */
    public TableRow firstRow() {
        return rows.get(0);
    }

    public TableRow lastRow() {
        return rows.get(rows.size - 1);
    }

    //add column into table part on selected index
    public void addEmptyColumn(int index, double left, double right) {
        // The new column takes the given horizontal bounds and this section's own top and bottom,
        // so it spans the full height of the section.
        TableColumn column = new TableColumn(left, right, top, bottom);
        columns.insert(index, column);
        // Each row gets a blank placeholder at the same index, marked fake and empty so later
        // steps can tell it from a detected cell, with cellIndex set to the insert position.
        for (int rowIndex = 0; rowIndex < rows.size; rowIndex++) {
            TableRow row = rows.get(rowIndex);
            TableCell cell = row.addBlankCell(column, index);
            cell.cellIndex = index;
            cell.isFakeCell = true;
            cell.isEmpty = true;
        }
    }

    //attempts to get column by index, if column with index not exist it will create and add column to internal column collection
    public TableColumn getOrCreateColumn(int cellIndex, double left, double right, double maxWidth, double top, double bottom) {
        // Pads the list one column at a time: each call appends a column with the same bounds and
        // maxWidth, then recurses until the index exists. Example: with 2 columns and cellIndex 4,
        // three columns are appended (size 3, 4, then 5) and columns.get(4) is returned; recursion
        // depth equals the number of columns added, and every padding column shares the requested
        // geometry.
        if (columns.size <= cellIndex) {
            TableColumn newColumn = new TableColumn(left, right, top, bottom);
            newColumn.maxWidth = maxWidth;
            columns.add(newColumn);
            return this.getOrCreateColumn(cellIndex, left, right, maxWidth, top, bottom);
        } else {
            return columns.get(cellIndex);
        }
    }

    /**
     * Widens each column to fit its widest single-span cell; cells spanning several columns are
     * skipped, so they never drive a column width. Columns are addressed by cell.columnIndex,
     * which must be a valid index into columns. Widths only grow, and min and max width are always
     * set together to the larger value.
     */
    public void recalculateColumnWidths() {
        for (int rowIndex = 0; rowIndex < rows.size; rowIndex++) {
            TableRow row = rows.get(rowIndex);
            ObjectList<TableCell> cells = row.getCells();
            for (int cellPosition = 0; cellPosition < cells.size; cellPosition++) {
                TableCell cell = cells.get(cellPosition);
                int columnIndex = cell.columnIndex;
                if (cell.getHorizontalSpan() == 1) {
                    double width = cell.getCalculatedBox().getWidth();
                    // A borderless cell gains extra width when its right neighbour sits in the
                    // next column, is part of the table, holds paragraphs, spans one column and is
                    // neither right- nor center-aligned. The extra is max right margin minus min
                    // right margin minus the neighbour's min left margin. Example: box width 50,
                    // margins 120 and 100, neighbour left margin 5 gives 50 + 120 - 100 - 5 = 65.
                    if (!cell.hasBorders() && cell.cellOnRight != null && !cell.cellOnRight.isNotPartOfTable() &&
                            cell.columnIndex == cell.cellOnRight.columnIndex - 1 && cell.cellOnRight.paragraphs.size > 0 &&
                            cell.cellOnRight.getHorizontalSpan() == 1 && cell.cellOnRight.horizontalAlignment != TextAlignment.Right &&
                            cell.cellOnRight.horizontalAlignment != TextAlignment.Center) {
                        width += cell.getMaxRightMargin() - cell.getMinRightMargin() - cell.cellOnRight.getMinLeftMargin();
                    }
                    // A borderless cell with no right neighbour gets a fixed 5 units of slack, but
                    // only if it holds at least one paragraph.
                    if (!cell.hasBorders() && cell.cellOnRight == null) {
                        if (cell.paragraphs.size > 0) {
                            width += 5;
                        }
                    }
                    // Example: a column with minWidth 40 and a cell of width 65 ends with both
                    // widths at 65; a later cell of width 60 leaves them at 65.
                    if (columns.get(columnIndex).minWidth < width) {
                        columns.get(columnIndex).minWidth = width;
                        columns.get(columnIndex).maxWidth = width;
                    }
                }
            }
        }
    }

    /// when the previous part has more columns than this part, empty cells
    /// are inserted into the rows of this part for each previous column
    /// that ends after the matching own column starts
    public void addEmtyCellsBeforeMerge(TableSection prevPart) {
        // Counts the empty cells already inserted into each row, so each later insert position
        // moves right by that many.
        int totalAppendedCellCount = 0;
        // Index into prevPart.columns that advances with every own column, so it always equals
        // columnPosition; prevPart must therefore have at least as many columns as this section,
        // which holds when syncronizeColumns calls this.
        int nextPrevCulumnIndex = 0;

        for (int columnPosition = 0; columnPosition < this.columns.size; columnPosition++) {
            TableColumn column = this.columns.get(columnPosition);
            //checking if the previous part's column ends after own column starts
            if (prevPart.columns.get(nextPrevCulumnIndex).right > column.left) {
                for (int rowIndex = 0; rowIndex < this.rows.size; rowIndex++) {
                    TableRow row = this.rows.get(rowIndex);
                    // The placeholder takes the previous part's column bounds horizontally and the
                    // row's bounds vertically; only the row's cells change, and this.columns is
                    // not extended.
                    TableCell emptyCell = new TableCell();
                    emptyCell.left = prevPart.columns.get(nextPrevCulumnIndex ).left;
                    emptyCell.right = prevPart.columns.get(nextPrevCulumnIndex ).right;
                    emptyCell.top = row.top;
                    emptyCell.bottom = row.bottom;
                    emptyCell.isEmpty = true;

                    // The insert position is just after the matching column, offset by earlier
                    // insertions. Example: a match at columnPosition 0 inserts at 1; a second
                    // match at columnPosition 1 then inserts at 1 + 1 + 1 = 3.
                    row.insertCell(nextPrevCulumnIndex + 1 + totalAppendedCellCount, emptyCell);
                    int insertedEmptyCellIndex = nextPrevCulumnIndex + 1 + totalAppendedCellCount;
                    if (insertedEmptyCellIndex < row.getCells().size + 1) {
                        if (insertedEmptyCellIndex + 1 < row.getCells().size) {
                            // Cells to the right of the inserted one have their cellIndex raised
                            // by one to account for the insertion.
                            for (int t = insertedEmptyCellIndex + 1; t < row.getCells().size; t++) {
                                row.getCells().get(t).cellIndex++;
                            }
                        }
                    }
                }
                totalAppendedCellCount++;
            }
            nextPrevCulumnIndex++;
        }
    }

    /**
     * Only acts when the previous section is marked as a paragraph: the flag is cleared on that
     * section and on its first row, and the border recognizer runs from that row's first cell with
     * the owning table. Precondition in that case: prevPart has a row with a cell.
     */
    public void tryTransformParagraphToTableTitle(TableSection prevPart) {
        if (prevPart.isParagraph) {
            prevPart.isParagraph = false;
            prevPart.firstRow().isPartOfParagraph = false;
            TableBorderRecognizer.recognizeCellBorders(prevPart.parent, prevPart.firstRow().getFirstCell());
        }
    }

    /**
     * At most one branch does work. When this section has more columns, prevPart adopts this
     * section's list, after which the counts are equal and the second check fails. Example: 4
     * columns here and 2 in the previous part makes the previous part share the 4-column list, and
     * each of its one-cell rows gets horizontal span 4. With 2 here and 3 there, empty cells go
     * into this section's rows instead. Equal counts change nothing.
     */
    public void syncronizeColumns(TableSection prevPart) {
        if (this.columns.size > prevPart.columns.size) {
            prevPart.columns = this.columns;
            for (int rowIndex = 0; rowIndex < prevPart.rows.size; rowIndex++) {
                TableRow prevPartRow = prevPart.rows.get(rowIndex);
                if (prevPartRow.getCells().size == 1) {
                    prevPartRow.getFirstCell().setHorizontalSpan(prevPart.columns.size);
                }
            }
        }
        if (prevPart.columns.size > this.columns.size) {
            this.addEmtyCellsBeforeMerge(prevPart);
        }
    }

    /**
     * Precondition: both sections have at least one row, and this.parent has a parent page.
     */
    public void recalcTableObjectsRelations(TableSection prevPart) {
        Page parentPage = this.parent.getParentPage();
        // Vertical offset applied to this section's cells: the previous bottom minus 20, minus the
        // page's bottom margin, plus its top margin. Example: bottom 700, bottom margin 50, top
        // margin 40 gives 680 - 50 + 40 = 670.
        double bottomMarginIncrement = (prevPart.bottom - 20) - parentPage.bottomMargin + parentPage.topMargin();
        // Both row links are set before any rows move, because once this section's rows are
        // appended, prevPart.lastRow would return this section's last row.
        this.firstRow().upperRow = prevPart.lastRow();
        // The previous part's last row points down to this part's first row.
        prevPart.lastRow().lowerRow = this.firstRow();

        ObjectList<TableCell> prevCells = prevPart.lastRow().getCells();
        // Every pair of a previous last-row cell and a first-row cell that overlap horizontally is
        // linked both ways; when several overlap, each cell keeps the link from the last matching
        // pair in loop order.
        for (int prevPosition = 0; prevPosition < prevCells.size; prevPosition++) {
            TableCell prevCell = prevCells.get(prevPosition);
            ObjectList<TableCell> firstRowCells = this.firstRow().getCells();
            for (int cellPosition = 0; cellPosition < firstRowCells.size; cellPosition++) {
                TableCell cell = firstRowCells.get(cellPosition);
                if (prevCell.isIntersectByX(cell)) {
                    prevCell.cellOnBottom = cell;
                    cell.cellOnTop = prevCell;
                }
            }
        }

        // shift of this part's cells when they are moved into the previous part
        double dy = bottomMarginIncrement;

        // Only cell coordinates are shifted. Rows are reparented and appended to prevPart in their
        // current order, while this.rows still holds the same row objects.
        for (int rowIndex = 0; rowIndex < this.rows.size; rowIndex++) {
            TableRow row = this.rows.get(rowIndex);
            ObjectList<TableCell> cells = row.getCells();
            for (int cellPosition = 0; cellPosition < cells.size; cellPosition++) {
                TableCell cell = cells.get(cellPosition);
                cell.top += dy;
                cell.bottom += dy;
            }
            row.parentContainer = prevPart;
            prevPart.rows.add(row);
        }
    }

    /**
     * Columns are synchronized before the rows move, so any placeholder cells are inserted into
     * this section's rows while they still belong to it. Afterwards the previous section takes
     * this section's bottom margin, and this section is passed to parent.sections.register.
     */
    public void mergeTo(TableSection prevPart) {
        this.tryTransformParagraphToTableTitle(prevPart);
        this.syncronizeColumns(prevPart);
        this.recalcTableObjectsRelations(prevPart);
        prevPart.marginBottom = this.marginBottom;
        this.parent.sections.register(this);
    }

    /**
     * columnIndex mirrors columnPosition, and cells are found by their position in each row rather
     * than by cellIndex. Rows too short to reach the column, and empty cells, are skipped. Top
     * only moves down and bottom only moves up: a column spanning 10..200 with cells 12..190 and
     * 15..195 ends at 15..190.
     */
    public void recalculateColumnHeights() {
        int columnIndex = 0;
        for (int columnPosition = 0; columnPosition < columns.size; columnPosition++) {
            TableColumn column = columns.get(columnPosition);
            for (int rowIndex = 0; rowIndex < this.rows.size; rowIndex++) {
                TableRow row = this.rows.get(rowIndex);
                if (row.getCells().size > columnIndex && !row.getCells().get(columnIndex).isEmpty) {
                    column.top = Math.max(column.top, row.getCells().get(columnIndex).top);
                    column.bottom = Math.min(column.bottom, row.getCells().get(columnIndex).bottom);
                }
            }
            columnIndex++;
        }
    }

    /**
     * Returns 0 when there are no rows.
     */
    public int calculateMaxCellCount() {
        int maxCellCount = 0;
        for (int rowIndex = 0; rowIndex < rows.size; rowIndex++) {
            TableRow row = rows.get(rowIndex);
            if (maxCellCount < row.getCells().size) {
                maxCellCount = row.getCells().size;
            }
        }
        return maxCellCount;
    }

    @Override
    public String toString() {
        // The text starts with a line break and a tab, then gives each row's description from
        // NumberParser.describeRow followed by a newline and a tab.
        String result = "\r\n\t";
        for (int rowIndex = 0; rowIndex < rows.size; rowIndex++) {
            TableRow row = rows.get(rowIndex);
            result += NumberParser.describeRow(row) + "\n\t";
        }
        return result;
    }

    /**
     * Flattens row by row, left to right; the list is new but holds the same cell objects.
     */
    public ObjectList<TableCell> getCellArray() {
        ObjectList<TableCell> cells = new ObjectList<TableCell>();
        for (int rowIndex = 0; rowIndex < this.rows.size; rowIndex++) {
            TableRow row = this.rows.get(rowIndex);
            ObjectList<TableCell> rowCells = row.getCells();
            for (int cellPosition = 0; cellPosition < rowCells.size; cellPosition++) {
                TableCell cell = rowCells.get(cellPosition);
                cells.add(cell);
            }
        }
        return cells;
    }

    /**
     * True when no section is linked below this one.
     */
    public boolean isLast() {
        return lowerContainer == null;
    }

    /**
     * With the default count of 1 this is false.
     */
    public boolean isColumnText() {
        return textColumnCount > 1;
    }

    /**
     * Handles the four numeric fields by name; a null or unknown name goes to the base.
     * TextColumnCount truncates to int but returns the given value, so 2.7 stores 2 and returns
     * 2.7; the other cases return the stored value.
     */
    @Override
    public double setNumericProperty(String name, double value, boolean flag) {
        if (name == null) {
            return super.setNumericProperty(name, value, flag);
        }
        switch (name) {
            case "MarginLeft":
                return this.marginLeft = (double) value;
            case "MarginBottom":
                return this.marginBottom = (double) value;
            case "TextColumnCount":
                this.textColumnCount = (int) value;
                return value;
            case "SpaceBetweenColumns":
                return this.spaceBetweenColumns = (double) value;
            default:

                return super.setNumericProperty(name, value, flag);
        }

    }

    /**
     * Each case casts to the field's type, so a value of the wrong type throws ClassCastException;
     * the boolean cases cast to Boolean before converting. Numeric and boolean cases convert
     * through ObjectHelper and return the value as passed, while reference cases return the
     * assigned field. Computed names such as IsLast or FirstRow are not handled here and fall
     * through to the base.
     */
    @Override
    public Object setProperty(String name, Object value, boolean flag) {
        if (name == null) {
            return super.setProperty(name, value, flag);
        }
        switch (name) {
            case "SectionMark":
                return this.sectionMark = (SectionInfo) value;
            case "Parent":
                return this.parent = (Table) value;
            case "HasHorizontalInnerBorders":
                this.hasHorizontalInnerBorders = ObjectHelper.toBoolean((Boolean) value);
                return value;
            case "UpperContainer":
                return this.upperContainer = (TableSection) value;
            case "Columns":
                // Replaces the list reference itself; the unchecked cast does not check the
                // elements.
                return this.columns = (ObjectList<TableColumn>) value;
            case "MarginLeft":
                this.marginLeft = ObjectHelper.toDouble(value);
                return value;
            case "LowerContainer":
                return this.lowerContainer = (TableSection) value;
            case "MarginBottom":
                this.marginBottom = ObjectHelper.toDouble(value);
                return value;
            case "Rows":
                return this.rows = (ObjectList<TableRow>) value;
            case "TextColumnCount":
                this.textColumnCount = ObjectHelper.toInt(value);
                return value;
            case "SpaceBetweenColumns":
                this.spaceBetweenColumns = ObjectHelper.toDouble(value);
                return value;
            case "IsParagraph":
                this.isParagraph = ObjectHelper.toBoolean((Boolean) value);
                return value;
            case "HasVerticalBorders":
                this.hasVerticalBorders = ObjectHelper.toBoolean((Boolean) value);
                return value;
            default:
                return super.setProperty(name, value, flag);
        }

    }

    /**
     * Plain names return current values, read at call time, so FirstRow, LastRow and LastColumn
     * carry the same non-empty preconditions as their methods. Names with a get_ prefix and method
     * names return a MemberAccessor bound to this section and that name instead of a value.
     */
    @Override
    public Object getProperty(String name, boolean findInternal, boolean throwOnError, boolean flag) {
        if (name == null) {
            return super.getProperty(name, findInternal, throwOnError, flag);
        }
        switch (name) {
            case "SectionMark":
                return this.sectionMark;
            case "Parent":
                return this.parent;
            case "HasHorizontalInnerBorders":
                return this.hasHorizontalInnerBorders;
            case "UpperContainer":
                return this.upperContainer;
            case "Columns":
                return this.columns;
            case "MarginLeft":
                return this.marginLeft;
            case "LowerContainer":
                return this.lowerContainer;
            case "MarginBottom":
                return this.marginBottom;
            case "Rows":
                return this.rows;
            case "TextColumnCount":
                return this.textColumnCount;
            case "SpaceBetweenColumns":
                return this.spaceBetweenColumns;
            case "IsParagraph":
                return this.isParagraph;
            case "HasVerticalBorders":
                return this.hasVerticalBorders;

            case "get_IsSectionMark":
                return new MemberAccessor(this, "get_IsSectionMark");
            case "IsSectionMark":
                return this.isSectionMark();
            case "get_IsLast":
                return new MemberAccessor(this, "get_IsLast");
            case "IsLast":
                return this.isLast();
            case "get_IsColumnText":
                return new MemberAccessor(this, "get_IsColumnText");
            case "IsColumnText":
                return this.isColumnText();
            case "get_FirstRow":
                return new MemberAccessor(this, "get_FirstRow");
            case "FirstRow":
                return this.firstRow();
            case "get_LastRow":
                return new MemberAccessor(this, "get_LastRow");
            case "LastRow":
                return this.lastRow();
            case "get_LastColumn":
                return new MemberAccessor(this, "get_LastColumn");
            case "LastColumn":
                return this.lastColumn();
            case "tryTransformParagraphToTableTitle":
                return new MemberAccessor(this, "tryTransformParagraphToTableTitle");
            case "addEmtyCellsBeforeMerge":
                return new MemberAccessor(this, "addEmtyCellsBeforeMerge");
            case "syncronizeColumns":
                return new MemberAccessor(this, "syncronizeColumns");
            case "recalcTableObjectsRelations":
                return new MemberAccessor(this, "recalcTableObjectsRelations");
            case "mergeTo":
                return new MemberAccessor(this, "mergeTo");
            case "addEmptyColumn":
                return new MemberAccessor(this, "addEmptyColumn");
            case "getOrCreateColumn":
                return new MemberAccessor(this, "getOrCreateColumn");
            case "getCellArray":
                return new MemberAccessor(this, "getCellArray");
            case "toString":
                return new MemberAccessor(this, "toString");
            case "recalculateColumnWidths":
                return new MemberAccessor(this, "recalculateColumnWidths");
            case "recalculateColumnHeights":
                return new MemberAccessor(this, "recalculateColumnHeights");
            case "calculateMaxCellCount":
                return new MemberAccessor(this, "calculateMaxCellCount");
            default:
                return super.getProperty(name, findInternal, throwOnError, flag);
        }

    }

    /**
     * textColumnCount is widened to double.
     */
    @Override
    public double getNumericProperty(String name, boolean findInternal, boolean throwOnError) {
        if (name == null) {
            return super.getNumericProperty(name, findInternal, throwOnError);
        }
        switch (name) {
            case "MarginLeft":
                return this.marginLeft;
            case "MarginBottom":
                return this.marginBottom;
            case "TextColumnCount":
                return this.textColumnCount;
            case "SpaceBetweenColumns":
                return this.spaceBetweenColumns;
            default:
                return super.getNumericProperty(name, findInternal, throwOnError);
        }
    }

    /**
     * Dispatches the same names that getProperty wraps in a MemberAccessor, converting arguments
     * with ObjectHelper or casting them to TableSection; void methods yield null.
     * getOrCreateColumn reads six arguments, addEmptyColumn three, and each merge step one
     * section.
     */
    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name) {
            case "get_IsSectionMark":
                return this.isSectionMark();
            case "get_IsLast":
                return this.isLast();
            case "get_IsColumnText":
                return this.isColumnText();
            case "get_FirstRow":
                return this.firstRow();
            case "get_LastRow":
                return this.lastRow();
            case "get_LastColumn":
                return this.lastColumn();
            case "getOrCreateColumn":
                return this.getOrCreateColumn((int) ObjectHelper.toInt(args[0]), (double) ObjectHelper.toDouble(args[1]), (double) ObjectHelper.toDouble(args[2]), (double) ObjectHelper.toDouble(args[3]), (double) ObjectHelper.toDouble(args[4]), (double) ObjectHelper.toDouble(args[5]));
            case "getCellArray":
                return this.getCellArray();
            case "toString":
                return this.toString();
            case "recalculateColumnWidths":
                this.recalculateColumnWidths();
                return null;
            case "recalculateColumnHeights":
                this.recalculateColumnHeights();
                return null;
            case "calculateMaxCellCount":
                return this.calculateMaxCellCount();
            case "tryTransformParagraphToTableTitle":
                this.tryTransformParagraphToTableTitle((TableSection) args[0]);
                return null;
            case "addEmtyCellsBeforeMerge":
                this.addEmtyCellsBeforeMerge((TableSection) args[0]);
                return null;
            case "syncronizeColumns":
                this.syncronizeColumns((TableSection) args[0]);
                return null;
            case "recalcTableObjectsRelations":
                this.recalcTableObjectsRelations((TableSection) args[0]);
                return null;
            case "mergeTo":
                this.mergeTo((TableSection) args[0]);
                return null;
            case "addEmptyColumn":
                this.addEmptyColumn((int) ObjectHelper.toInt(args[0]), (double) ObjectHelper.toDouble(args[1]), (double) ObjectHelper.toDouble(args[2]));
                return null;
            default:
                return super.invokeMethod(name, args);
        }

    }

    /**
     * Adds this class's names first, then the base's; method names and get_ accessor names are not
     * listed.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> propertyNames) {
        propertyNames.add("SectionMark");
        propertyNames.add("IsSectionMark");
        propertyNames.add("MarginLeft");
        propertyNames.add("MarginBottom");
        propertyNames.add("IsParagraph");
        propertyNames.add("HasHorizontalInnerBorders");
        propertyNames.add("HasVerticalBorders");
        propertyNames.add("IsLast");
        propertyNames.add("SpaceBetweenColumns");
        propertyNames.add("TextColumnCount");
        propertyNames.add("IsColumnText");
        propertyNames.add("UpperContainer");
        propertyNames.add("LowerContainer");
        propertyNames.add("Parent");
        propertyNames.add("LastColumn");
        propertyNames.add("LastRow");
        propertyNames.add("FirstRow");
        propertyNames.add("Rows");
        propertyNames.add("Columns");
        
        super.collectPropertyNames(propertyNames);
    }
}
