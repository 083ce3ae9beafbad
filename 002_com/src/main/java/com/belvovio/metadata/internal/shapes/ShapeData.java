/*
 * Holds one autofilter: a cell range led by a header row, its text reference, per-column
 * FilterCriteria and optional sort settings, owned by a table (ObjectHolder), chart data or a
 * worksheet. The range is set through setRef, applyRef, setRange or applyTableRange. The filter
 * setters check the zero-based field against the range width, mark the sheet modified and raise
 * the modified flag. applyFilters runs the criteria over the data rows below the header and
 * reports hidden rows to a RowFilterContext, which hasHiddenRows and collectFilteredRows build on.
 * moveRange and onRowsShifted keep the range and field indexes in step with structural edits.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.base.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.system.base.StringHelper;
import com.belvovio.metadata.internal.shapes.system.base.TypeCast;
import com.belvovio.metadata.internal.shapes.system.base.collections.BiMap;

import java.util.List;

public class ShapeData {
    private final Worksheet3 sheet;
    /**
     * range.startRow is the header row and data rows start one below it, which getEffectiveRange
     * and applyFilters both rely on.
     */
    CellArea range;
    /**
     * A null or empty reference means no active filter; unhideRows, countVisibleRows and
     * getRowCount return early on it. Failed parses, validation and some deletions reset it to
     * null.
     */
    private String rangeRef;
    /**
     * Raised by the filter setters and by a column deletion over the left edge. applyFilters
     * clears it only after a pass that calculates row heights.
     */
    boolean modified = false;
    private SheetPageSetup sort;
    /// <summary>
    /// Gets all *filter criteria* entries.
    /// </summary>
    /// <value>The filter criteria.</value>
    FilterCriteria criteria;
    /**
     * An ObjectHolder owner makes this a table filter, a ChartData owner narrows the effective
     * rows, and a Worksheet3 owner makes setRef register the sheet's filter name.
     */
    final Object owner;

    Worksheet3 getSheet() {
        return sheet;
    }


    boolean isInTable() {
        return owner != null && owner instanceof ObjectHolder;
    }

    ShapeData(Worksheet3 sheet, Object owner) {
        this.sheet = sheet;
        this.range = new CellArea();
        this.owner = owner;
        this.criteria = new FilterCriteria(this);
    }

    /// <summary>
    /// Gets the range of valuable data.
    /// </summary>
    /// <value>The range of valuable data.</value>
    CellArea getEffectiveRange() {
        CellArea area = new CellArea();
        area.startRow = range.startRow + 1;
        area.endRow = sheet.getCellCollection().getMaxRowsInStore();
        area.startColumn = range.startColumn;
        area.endColumn = range.endColumn;
        ObjectHolder holder = TypeCast.as(owner, ObjectHolder.class);
        if (holder != null) {
            area.startRow = holder.getStartRow() + (holder.hasHeader() ? 1 : 0);
            area.endRow = holder.getEndRow();
            if (holder.hasFooter()) {
                area.endRow--;
            }
        } else {
            ChartData chart = TypeCast.as(owner, ChartData.class);
            if (chart != null) {
                area.startRow = chart.dataRowStart;
                area.endRow = chart.rowEnd;
            }
        }
        return area;
    }

    /// <summary>
    /// Gets the sort settings.
    /// </summary>
    /// <value>The sort.</value>
    SheetPageSetup getSort() {
        return sort;
    }

    /// <summary>
    /// Gets the sort settings.
    /// Creates them if they don't exist yet.
    /// </summary>
    /// <value>The sort.</value>
    public SheetPageSetup getOrCreateSort() {
        if (this.sort == null)
            this.sort = new SheetPageSetup(this);
        return this.sort;
    }

    /**
     * Range and criteria are copied only when the source has a reference; otherwise this object
     * keeps its own range and criteria while its reference becomes null. A source sort is rebuilt
     * under this object rather than shared, and a missing one leaves this sort as it was.
     */
    void copyFrom(ShapeData source, CacheSlot options) {
        this.rangeRef = source.rangeRef;
        if (this.rangeRef != null) {
            this.range = CellArea.copyOf(source.range);
            this.criteria.copyFrom(source.criteria);
        }
        if (source.sort != null) {
            this.sort = new SheetPageSetup(this);
            this.sort.copyFrom(source.sort, options);
        }
    }

    /// <summary>
    /// Changes filter range if range is a listobject.
    /// </summary>
    boolean applyFromTable() {
        ObjectHolder holder = TypeCast.as(owner, ObjectHolder.class);
        if (holder == null) return false;
        setRange(holder.getStartRow(), holder.getStartColumn(), holder.getEndRow(), holder.getEndColumn(), false);
        return true;
    }

    /**
     * The reference is always rebuilt from the coordinates; with apply set, validateRange may drop
     * it again afterwards.
     */
    void setRange(int startRow, int startColumn, int endRow, int endColumn, boolean apply) {
        this.rangeRef = RangeMath.formatRangeRef(startRow, startColumn, endRow, endColumn);
        this.range.startRow = startRow;
        this.range.endRow = endRow;
        this.range.startColumn = startColumn;
        this.range.endColumn = endColumn;
        if (apply)
            validateRange(this.range);
    }

    /// <summary>
    /// Gets the range reference string.
    /// </summary>
    /// <value>The reference range.</value>
    public String getRangeRef() {
        return this.rangeRef;
    }

    /**
     * The sheet is marked before the table check, so a table-owned filter counts as modified even
     * though ref is ignored. For a sheet-level filter, the _FilterDatabase name is registered with
     * the resulting reference, which may be null after a bad parse or failed validation.
     */
    public void setRef(String ref) {
        this.sheet.markModified(2);
        if (this.applyFromTable())
            return;

        applyRef(ref, true);

        if (this.owner instanceof Worksheet3) {
            Worksheet3 sheet1 = this.getSheet();
            sheet1.workbookSheets.getNamedRanges().add(sheet1.getIndex(), "_FilterDatabase", this.rangeRef, true, true);
        }
    }

    /**
     * The raw ref is stored first and replaced by the normalized form when it parses. A bad
     * formula clears both the reference and the criteria, while an empty ref keeps the empty value
     * and clears the criteria. In both failure cases range keeps its old coordinates.
     */
    void applyRef(String ref, boolean apply) {
        rangeRef = ref;
        if (!StringHelper.isNullOrEmpty(ref)) {
            final PrintTitleRange range1 = this.sheet.workbookSheets.parseFormula(ref, this.sheet.getIndex());
            if (range1 != null) {
                CellArea area = range1.getArea();
                this.setRange(area.startRow, area.startColumn, area.endRow, area.endColumn, apply);
            } else {//bad formula
                this.rangeRef = null;
                this.criteria.clear();
            }
        } else {
            this.criteria.clear();
        }
    }

    /**
     * Applies only to non-table filters. If the area intersects the sheet's getHyperlinks
     * collection, warning 5 goes through the workbook callback and then the reference and criteria
     * are discarded.
     */
    private void validateRange(CellArea area) {
        if (!isInTable() && this.sheet.getHyperlinks().intersects(area)) {
            WarningMessage warning = new WarningMessage(5, "The range " + rangeRef + " could not be autofiltered because it is in the table.");
            this.sheet.getWorkbookState().getSettings().getWarningCallback().warning(warning);
            this.rangeRef = null;
            this.criteria.clear();
        }
    }

    /**
     * For each merged area covering the header row, the fields it spans lose their filter button,
     * except the last column of the span. With range columns 2-8 and a merge over 3-5, fields 1
     * and 2 lose their buttons. Setting column to the merge's end lets the loop's increment skip
     * past the merged block.
     */
    void unhideRows() {
        if (StringHelper.isNullOrEmpty(this.rangeRef))
            return;

        final int row = this.range.startRow;
        final RangeList mergedRanges = this.sheet.getCellCollection().mergedRanges;
        for (int column = this.range.startColumn; column <= this.range.endColumn; column++) {
            for (int i = 0; i < mergedRanges.getCount(); i++) {
                final CellArea area = mergedRanges.get(i);
                if (area.containsRow(row) && area.containsColumn(column)) {
                    int endColumn = area.endColumn;
                    if (area.endColumn > this.range.endColumn)
                        endColumn = this.range.endColumn;
                    int startColumn = area.startColumn;
                    if (area.startColumn < this.range.startColumn)
                        startColumn = this.range.startColumn;

                    for (int j = startColumn; j < endColumn; j++) {
                        this.getCriteria().getByField(j - this.range.startColumn).setShowButton(false);
                    }
                    column = area.endColumn;
                    break;
                }
            }
        }
    }

    /// <summary>
    /// Applies a *range* to this Autofilter context, extracted from a range list entry.
    /// </summary>
    /// <param name="list">Entry containing the range of Autofilter.</param>
    void applyTableRange(PrintTitleRange list) {
        if (list == null) return;
        this.range.copyFrom(list.getArea());
        this.rangeRef = RangeMath.formatRangeRef(this.range.startRow, this.range.startColumn, this.range.endRow, this.range.endColumn);
    }

    /**
     * Fields are zero-based from range.startColumn: for columns 3-7, fields 0-4 pass and field 5
     * throws FormulaException code 6.
     */
    private void checkColumn(int field) {
        if (field >= 0 && field <= this.range.endColumn - this.range.startColumn)
            return;
        throw new FormulaException(6, "Field index is out of range.");
    }

    /// <summary>
    /// Sets the flags of the *filter* over the referred column.
    /// </summary>
    /// <param name="field">An integer value which states the filtered column index.</param>
    public void setFilterFlags(int field, boolean button, boolean hvisible, int buttonType) {
        this.checkColumn(field);
        this.sheet.markModified(2);
        // noinspection ResultOfMethodCallIgnored
        this.criteria.getByField(field).setFlags(button, hvisible, buttonType);
        this.modified = true;
    }

    /// <summary>
    /// Specifies a special *dynamic* filter over the referred column that should be considered in processing this
    /// autofilter.
    /// </summary>
    /// <param name="field">An integer value which states the filtered column index.</param>
    public void applyDynamicFilter(int field) {
        this.checkColumn(field);
        this.sheet.markModified(2);
        // noinspection ResultOfMethodCallIgnored
        this.criteria.getByField(field).setDynamicFilter();
        this.modified = true;
    }

    /// <summary>
    /// Specifies a *color* filter over the referred column that should be considered in processing this
    /// autofilter.
    /// </summary>
    /// <param name="field">An integer value which states the filtered column index.</param>
    public void applyColorFilter(int field) {
        this.checkColumn(field);
        this.sheet.markModified(2);
        // noinspection ResultOfMethodCallIgnored
        this.criteria.getByField(field).setColorFilter();
        this.modified = true;
    }

    /// <summary>
    /// Specifies a *custom* filter over the referred column that should be considered in processing this
    /// autofilter.
    /// </summary>
    /// <param name="field">An integer value which states the filtered column index.</param>
    public void setCustomFilter(int field, int operator, Object value) {
        if (value == null)
            throw new FormulaException(6, "The custom criteria of auto filter could not be null");
        this.setFilterCriterion(field, operator, value, false, 6, (Object) null);
        this.modified = true;
    }

    /// <summary>
    /// Specifies a standard *criteria* filter that should be criterion over the referred column when processing this
    /// autofilter.
    /// </summary>
    /// <param name="field">The autofiltered column index.</param>
    /// <param name="value">The first value of criterion.</param>
    /// <param name="secondValue">The second value of criterion.</param>
    public void setFilterCriterion(int field, int operator, Object value, boolean isTwoValues, int parsedType, Object secondValue) {
        this.checkColumn(field);
        if (parsedType != 6 && secondValue == null)
            throw new FormulaException(6, "The custom criteria of auto filter could not be null");
        this.sheet.markModified(2);
        this.criteria.getByField(field).setCriterion(operator, value, isTwoValues, parsedType, secondValue);
        this.modified = true;
    }

    /// <summary>
    /// Removes all filters coupled with the referred columns from this autofilter.
    /// </summary>
    public void removeFilters() {
        this.sheet.markModified(2);
        this.criteria.clear();
        final Worksheet cells = this.sheet.getCellCollection();
        final int startRow = this.getRange().startRow;
        for (int index = 0; index < cells.getCellStore().getCount(); index++) {
            final CacheEntry entry = cells.getCellStore().getEntry(index);
            if (entry.getIndex() < startRow || !entry.isHidden())
                continue;
            entry.setHidden(false);
        }
    }

    /**
     * True as soon as one criterion does not accept value; with no criteria every value passes.
     */
    boolean rejects(Object value) {
        for (int i = 0; i < this.criteria.getCount(); i++)

            if (!this.criteria.get(i).accepts(value))
                return true;

        return false;
    }

    /**
     * Skips the pass entirely when there are no criteria, because applyFilters hides nothing then.
     */
    boolean hasHiddenRows() {
        if (this.criteria.getCount() == 0) return false;
        final HiddenRowCollector collector = new HiddenRowCollector();
        applyFilters(collector);
        return collector.isAnyHidden();
    }

    /// <summary>
    /// Gets the visible row indices.
    /// </summary>
    /// <returns>The array of visible row indices.</returns>
    public int[] getFilteredRows() {
        return collectFilteredRows(true);
    }

    /**
     * Marks the sheet modified even though it only collects. getFilteredRows passes true, so that
     * pass also resets row heights and clears modified.
     */
    int[] collectFilteredRows(boolean calculateHeight) {
        sheet.markModified(2);
        final VisibleRowCollector collector = new VisibleRowCollector(calculateHeight);
        applyFilters(collector);
        return collector.getRows();
    }

    /**
     * Runs in two passes: filter types 2 and 5 first judge the whole column, then each row is
     * tested against all criteria and is hidden when any one rejects it. Each hidden row reaches
     * context.addHiddenRow only when rowSet.add succeeds, and a false return from the context ends
     * the whole pass.
     */
    void applyFilters(RowFilterContext context) {
        final Worksheet cells = this.sheet.getCellCollection();
        final int afterEnd = this.range.endRow + 1;
        // Without criteria nothing is hidden, but a modified filter still resets heights below the
        // header when the context asks. For a single-row range with header row 4 and found row 20,
        // this calls setRangeHeight(5, 16, -1).
        if (this.criteria.getCount() == 0) {
            if (this.modified && context.calculateHeights()) {
                if (this.range.isSingleRow()) {
                    int found = findLastRow(cells);
                    if (found > this.range.startRow) {
                        cells.setRangeHeight(range.startRow + 1, found - range.startRow, -1);
                    }
                } else {
                    cells.setRangeHeight(this.range.startRow + 1, this.range.endRow - this.range.startRow, -1);
                }
            }
            return;
        }

        // The last data row is the table end (minus a footer), findLastRow's result for a
        // header-only range, or else the range end extended by the run of filled rows RowCounter
        // finds below it.
        int lastRow;
        int thisEndRow = this.range.endRow;
        if (this.isInTable()) {
            final ObjectHolder holder = ((ObjectHolder) this.owner);
            lastRow = holder.getEndRow();
            if (holder.hasFooter()) lastRow -= 1;
        } else if (this.range.isSingleRow()) {
            lastRow = findLastRow(cells);
        } else {
            RowCounter counter = new RowCounter(afterEnd);
            cells.findCellInRangeInternal(CellArea.create(afterEnd, this.range.startColumn, 1048575, this.range.endColumn), afterEnd, this.range.startColumn, counter, false, true);
            lastRow = counter.getLastRow();
        }
        // A last row at or above the header, including -1 from findLastRow, means there are no
        // data rows to filter.
        if (lastRow <= this.range.startRow) return;
        int firstRow = this.range.startRow + 1;
        if (context.calculateHeights()) cells.setRangeHeight(firstRow, lastRow - this.range.startRow, -1);
        // This enumerator is shared by the top/bottom pass and the final pass; the former resets
        // it after use.
        RowEnumerator rowEnumerator = cells.getCellStore().rows.getRowEnumerator(firstRow, lastRow, false);
        final CellCopyData copyData = new CellCopyData();
        // A caller-supplied set lets rows already hidden be skipped; otherwise a fresh set is
        // used.
        RowSet rowSet = context.getRowSet();
        if (rowSet == null) {
            rowSet = new RowSet();
        }
        for (FilterColumn column : (Iterable<FilterColumn>) this.criteria) {
            if (column.getFilterType() == 2) {
                ((FilterRule) column.getFilter()).apply(cells, this.range.startColumn + column.getFieldIndex(), firstRow, lastRow);
            } else if (column.getFilterType() == 5) {
                final int col = this.range.startColumn + column.getFieldIndex();
                final BiMap valueMap = new BiMap<>();
                int numericCount = 0;
                int rowPos = firstRow;
                // Rows with no block are hidden: with rowPos 5 and the next block at row 8, rows
                // 5-7 are hidden. A row whose cell is missing or has type code 0 is hidden too.
                // Type codes 1 and 6 are grouped by numeric value and counted, and other types are
                // neither hidden nor ranked.
                while (rowEnumerator.moveNext()) {
                    final CellBlock block = rowEnumerator.getCurrent();
                    if (block.getRow() > rowPos)
                        do {
                            if (rowSet.add(rowPos) && !context.addHiddenRow(rowPos))
                                return;
                        } while (block.getRow() != ++rowPos);
                    ++rowPos;
                    int cellIdx = block.indexOfColumn(col);
                    if (cellIdx < 0) {
                        if (rowSet.add(block.getRow()) && !context.addHiddenRow(block.getRow())) return;
                        continue;
                    }
                    final CellCopyData cell = block.getCell(cellIdx, copyData).resolve();
                    double doubleValue;
                    IndexList indexes;
                    switch (cell.typeCode) {
                        case 0:
                            if (rowSet.add(block.getRow()) && !context.addHiddenRow(block.getRow())) return;
                            continue;

                        case 1:
                            doubleValue = ((Double) cell.value);
                            indexes = (IndexList) valueMap.get(doubleValue);
                            if (indexes == null) {
                                indexes = new IndexList(4);
                                valueMap.put(doubleValue, indexes);
                            }
                            indexes.add(block.getRow());
                            ++numericCount;
                            break;

                        case 6:
                            doubleValue = (double) ((Integer) cell.value);
                            indexes = (IndexList) valueMap.get(doubleValue);
                            if (indexes == null) {
                                indexes = new IndexList(4);
                                valueMap.put(doubleValue, indexes);
                            }
                            indexes.add(block.getRow());
                            ++numericCount;
                            break;
                    }
                }
                rowEnumerator.reset();

                // Rows after the last stored block, up to lastRow, have no value and are hidden as
                // well.
                if (rowPos <= lastRow) {
                    do
                        if (rowSet.add(rowPos) && !context.addHiddenRow(rowPos)) return;
                    while (++rowPos <= lastRow);
                }

                final TopBottomFilter filter = (TopBottomFilter) column.getFilter();
                // As a percentage, the threshold uses integer division over numeric cells only: 50
                // percent of 7 values gives 3.
                int threshold = filter.getItemCount();
                if (filter.isPercent())
                    threshold = numericCount * threshold / 100;

                // Group sizes are summed from the last group backwards until the total reaches the
                // threshold. Every group before that point is hidden, and cutoff takes the key
                // just before it. With group sizes 1 and 2 at the end and threshold 3, those two
                // groups stay visible. If the threshold is never reached, nothing is hidden here.
                if (filter.isTop()) {
                    final List list = valueMap.values();
                    int sum = 0;
                    int pos = 0;
                    for (int top = valueMap.size() - 1; top >= 0; top--) {
                        sum += ((IndexList) list.get(top)).size();
                        if (sum < threshold) continue;
                        if (--top > -1)
                            filter.cutoff = (Double) valueMap.getKey(top);
                        for (; top >= 0; top--) {
                            final IndexList group = (IndexList) list.get(top);
                            for (int j = 0; j < group.size(); j++) {
                                int rowIndex = group.get(j);
                                if (rowSet.add(rowIndex) && !context.addHiddenRow(rowIndex))
                                    return;
                            }
                        }
                        break;
                    }
                } else {
                    // Mirrors the top case: group sizes are summed from the first group forward,
                    // and all groups after the one reaching the threshold are hidden.
                    final List list = valueMap.values();
                    int sum = 0;
                    int pos = 0;
                    while (pos < valueMap.size()) {
                        sum += ((IndexList) list.get(pos)).size();
                        if (sum < threshold) {
                            pos++;
                            continue;
                        }
                        if (++pos < valueMap.size())
                            filter.cutoff = (Double) valueMap.getKey(pos);
                        for (; pos < list.size(); pos++) {
                            final IndexList group = (IndexList) list.get(pos);
                            for (int j = 0; j < group.size(); j++) {
                                int rowIndex = group.get(j);
                                if (rowSet.add(rowIndex) && !context.addHiddenRow(rowIndex))
                                    return;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // Rows between blocks have no stored cells but are still matched, with a null block and
        // cell index -1, unless rowSet already holds them. copyData.column is set before each
        // matches call so that each criterion reads its own column.
        int row = firstRow;
        while (rowEnumerator.moveNext()) {
            CellBlock block = rowEnumerator.getCurrent();
            if (block.getRow() > row)
                do {
                    if (!rowSet.contains(row)) {
                        boolean hidden = false;
                        for (FilterColumn filterColumn : (Iterable<FilterColumn>) this.criteria) {
                            copyData.column = (short) (this.range.startColumn + filterColumn.getFieldIndex());
                            if (!filterColumn.matches(cells, row, null, -1, copyData)) {
                                hidden = true;
                                break;
                            }
                        }
                        if (hidden) {
                            if (rowSet.add(row) && !context.addHiddenRow(row)) return;
                        }
                    }
                    row++;
                } while (row != block.getRow());
            // With height calculation on, rows whose block is already hidden are not tested again.
            if (!context.calculateHeights() || !block.isHidden()) {
                boolean hidden = false;
                for (FilterColumn filterColumn : (Iterable<FilterColumn>) this.criteria) {
                    copyData.column = (short) (this.range.startColumn + filterColumn.getFieldIndex());
                    if (!filterColumn.matches(cells, row, block, block.indexOfColumn(copyData.column), copyData)) {
                        hidden = true;
                        break;
                    }
                }
                if (hidden && rowSet.add(block.getRow()) && !context.addHiddenRow(block.getRow())) return;
            }
            ++row;
        }
        // Only a height-calculating pass clears modified and applies setDefaultRowStyle to each
        // hidden row, walking the set from its end.
        if (context.calculateHeights()) {
            this.modified = false;
            if (rowSet.size() > 0) {
                for (int i = rowSet.size() - 1; i > -1; i--) {
                    cells.setDefaultRowStyle(rowSet.get(i));
                }
            }
        }
    }

    /**
     * Returns the row of the first block below the header, in the enumerator's order, that
     * CacheEntry.isBlankRow finds non-blank, or -1 if there is none. applyFilters uses the result
     * as the last data row.
     */
    private int findLastRow(Worksheet cells) {
        final RowProbe probe = new RowProbe(cells, -1, -1);
        final Enumerator enumerator = cells.getCellTable().enumerateRows(this.range.startRow + 1, -1, true);
        while (true) {
            int index = enumerator.next();
            if (index < 0)
                break;
            final CellBlock block = cells.getCellTable().getBlock(index);
            if (!CacheEntry.isBlankRow(cells, block, probe))
                return block.getRow();
        }
        return -1;
    }

    /// <summary>
    /// Gets the custom filter criteria used for filtering the rows within this autofilter.
    /// </summary>
    /// <value>
    /// The <see cref="FilterCriteria" /> object which holds the additional
    /// filtering information.
    /// </value>
    /// <remarks>
    /// To successfully apply a filter over the referenced table column, one should take care of the correct column numbering.
    /// Filter range count numbers columns beginning with zero, not with their real position in the sheet.
    /// </remarks>
    public FilterCriteria getCriteria() {
        if (this.criteria == null)
            this.criteria = new FilterCriteria(this);
        return this.criteria;
    }

    boolean hasCriteria() {
        return this.criteria != null && this.criteria.getCount() > 0;
    }


    /**
     * Counts the range's columns, treating each merged area on the header row as a single column.
     * For columns 0-9 with a header merge over 2-4, the result is 10 - 2 = 8. Merges are clipped
     * to the range before subtracting.
     */
    int countVisibleRows() {
        if (StringHelper.isNullOrEmpty(this.rangeRef))
            return 0;
        int count = this.range.endColumn - this.range.startColumn + 1;
        final int startRow = this.range.startRow;
        final RangeList mergedRanges = this.sheet.getCellCollection().mergedRanges;
        for (int column = this.range.startColumn; column <= this.range.endColumn; column++) {
            for (int i = 0; i < mergedRanges.getCount(); i++) {
                final CellArea area = mergedRanges.get(i);
                if (startRow < area.startRow || startRow > area.endRow || column < area.startColumn || column > area.endColumn)
                    continue;
                int endColumn = area.endColumn;
                if (area.endColumn > this.range.endColumn)
                    endColumn = this.range.endColumn;
                int startColumn = area.startColumn;
                if (area.startColumn < this.range.startColumn)
                    startColumn = this.range.startColumn;
                count -= endColumn - startColumn;
                column = area.endColumn;
                break;
            }
        }
        return count;
    }

    /**
     * Returns the column width of the range, such as 5 for columns 2-6, and 0 without a reference.
     */
    int getRowCount() {
        return StringHelper.isNullOrEmpty(this.rangeRef) ? 0 : this.range.endColumn - this.range.startColumn + 1;
    }

    int getFirstRow() {
        return this.range.startRow;
    }

    CellArea getRange() {
        return range;
    }

    /**
     * With count negative, rows row to row - count - 1 are removed: row 10 and count -3 cover rows
     * 10-12, so a header on row 11 drops the filter. Otherwise RangeMath.shiftColumns computes the
     * new area and sets predicate[0], a one-slot out parameter, when the filter must be dropped.
     * The reference is nulled before removeFilters, which still unhides from the old header row.
     */
    void moveRange(int row, int count) {
        CellArea current = range;
        if (count < 0 && current.startRow >= row && current.startRow <= row - count - 1) {
            rangeRef = null;
            removeFilters();
            return;
        }

        boolean[] predicate = new boolean[]{false};
        CellArea f = RangeMath.shiftColumns(current, row, count, predicate);
        if (predicate[0]) {
            rangeRef = null;
            removeFilters();
            return;
        }

        this.range = f;
        this.rangeRef = RangeMath.formatRangeRef(f.startRow, f.startColumn, f.endRow, f.endColumn);
    }

    /**
     * Adjusts the column span and field indexes for columns inserted (delta > 0) or deleted (delta
     * < 0) at column; the CellArea is changed in place. Inserting at or before the start shifts
     * the whole range. Inserting inside widens it: for columns 2-6 with two columns inserted at 4,
     * the range becomes 2-8 and fields 2 and up gain 2. Inserting after the end changes nothing.
     */
    void onRowsShifted(int column, int delta) {
        final CellArea current = this.range;
        if (delta > 0) {
            if (column <= this.range.startColumn) {
                current.startColumn += delta;
                current.endColumn += delta;
                this.range = current;
                this.rangeRef = RangeMath.formatRangeRef(current.startRow, current.startColumn, current.endRow, current.endColumn);
                return;
            }
            if (column <= this.range.endColumn) {
                current.endColumn += delta;
                this.range = current;
                this.rangeRef = RangeMath.formatRangeRef(current.startRow, current.startColumn, current.endRow, current.endColumn);
                final int offset = column - current.startColumn;
                for (int idx = 0; idx < this.criteria.getCount(); idx++) {
                    final FilterColumn filter = this.criteria.get(idx);
                    if (filter.getFieldIndex() >= offset)
                        filter.setFieldIndex(filter.getFieldIndex() + delta);
                }
                return;
            }
        } else {
            boolean remove = false;
            // With column 3 and delta -2, columns 3 and 4 are removed, so lastDeleted is 4, the
            // last removed column.
            final int lastDeleted = column - delta - 1;
            if (column <= this.range.startColumn) {
                if (lastDeleted < this.range.startColumn) {
                    current.startColumn += delta;
                    current.endColumn += delta;
                    this.range = current;
                    this.rangeRef = RangeMath.formatRangeRef(current.startRow, current.startColumn, current.endRow, current.endColumn);
                    return;
                }
                // A deletion over the left edge: for range 5-10 with columns 4-6 deleted, offset
                // is 1, the range becomes 4-7, fields 0 and 1 are removed and field 3 becomes
                // field 1.
                if (lastDeleted < this.range.endColumn) {
                    final int offset = lastDeleted - current.startColumn;
                    current.startColumn = column;
                    current.endColumn += delta;
                    this.range = current;
                    this.rangeRef = RangeMath.formatRangeRef(current.startRow, current.startColumn, current.endRow, current.endColumn);
                    this.modified = true;
                    for (int idx = 0; idx < this.criteria.getCount(); idx++) {
                        final FilterColumn filter = this.criteria.get(idx);
                        if (filter.getFieldIndex() <= offset) {
                            this.criteria.removeAt(idx--);
                            remove = true;
                        } else {
                            filter.setFieldIndex(filter.getFieldIndex() - offset - 1);
                        }
                    }
                } else {
                    // A deletion reaching the range end clears the reference but leaves the
                    // criteria and coordinates.
                    this.rangeRef = null;
                }
            } else if (column <= this.range.endColumn) {
                // A deletion inside the range: for range 2-9 with columns 4-5 deleted, offset is 2
                // and limit is 3, so fields 2 and 3 are removed, field 5 becomes field 3 and the
                // range ends at 7.
                if (lastDeleted <= this.range.endColumn) {
                    final int offset = column - current.startColumn;
                    final int limit = offset - delta - 1;
                    current.endColumn += delta;
                    this.range = current;
                    this.rangeRef = RangeMath.formatRangeRef(current.startRow, current.startColumn, current.endRow, current.endColumn);
                    for (int idx = 0; idx < this.criteria.getCount(); idx++) {
                        final FilterColumn filter = this.criteria.get(idx);
                        if (filter.getFieldIndex() >= offset)
                            if (filter.getFieldIndex() <= limit)
                                this.criteria.removeAt(idx--);
                            else
                                filter.setFieldIndex(filter.getFieldIndex() + delta);
                    }
                } else {
                    // A deletion running past the range end keeps only the columns before column
                    // and drops every criterion on the removed ones.
                    final int offset = column - current.startColumn;
                    current.endColumn = column - 1;
                    this.range = current;
                    this.rangeRef = RangeMath.formatRangeRef(current.startRow, current.startColumn, current.endRow, current.endColumn);
                    for (int idx = 0; idx < this.criteria.getCount(); idx++) {
                        final FilterColumn filter = this.criteria.get(idx);
                        if (filter.getFieldIndex() >= offset) {
                            this.criteria.removeAt(idx--);
                        }
                    }
                }
            }
            // Only the left-edge case sets remove, so the filter is cleared here when that case
            // has removed the last criterion.
            if (remove) {
                if (this.criteria.getCount() == 0) {
                    this.removeFilters();
                }
            }
        }
    }

    /**
     * Null gives an empty string. Double and Integer go through NumberParser, Boolean becomes True
     * or False, and every other type, including code 18, uses StringBuilderUtil.valueOf.
     */
    static String formatValue(Object o) {
        if (o == null)
            return "";

        switch (TypeCodes.getTypeCode(o.getClass())) {
            default:
                return StringBuilderUtil.valueOf(o);
            case 18:
                return StringBuilderUtil.valueOf(o);
            case 14:
                return NumberParser.formatDouble((Double) o);
            case 9:
                return NumberParser.formatInt((Integer) o);
            case 3:
                return ((Boolean) o) ? "True" : "False";
        }
    }

    // Finds the last row of the consecutive rows that start at the given row.
    private class RowCounter implements InstructionListener {
        /**
         * The row being checked; it begins at the first row below the range.
         */
        private int row;
        /**
         * True while the current row has shown only empty cells.
         */
        private boolean started = true;

        RowCounter(int startRow) {
            row = startRow;
        }

        /**
         * When the scan ended on a row with no value, that row is not part of the run, so one is
         * taken off; if the first row is empty, the result is the row above it. started is cleared
         * so that repeated calls return the same value.
         */
        int getLastRow() {
            if (started) {
                --row;
                started = false;
            }
            return row;
        }

        @Override
        public boolean onCell(CellBlock block, int column) {
            if (block.getRow() == row) {
                if (started && block.getValueType(column) != 0)
                    started = false;
                return false;
            }

            if (started)
                return true;

            if (block.getRow() != ++row) {
                --row;
                return true;
            }

            started = block.getValueType(column) == 0;
            return false;
        }

    }
}
