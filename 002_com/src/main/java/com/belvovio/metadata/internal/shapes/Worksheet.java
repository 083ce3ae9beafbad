/*
 * Keeps the cell storage and per-sheet layout state of one sheet. This state is a cell table of
 * row blocks wrapped by a row collection with its row cache, plus column markers, row and column
 * style ranges, merged ranges, outlines and the set of formula references. Structural edits
 * (inserting or deleting rows, columns or cells, removing ranges, clamping to the small grid)
 * follow a fixed order. Formulas are rewritten first through the document, then cell blocks move,
 * then each dependent collection of the owning sheet is shifted by the same offset. The cached
 * cell count and the workbook formula cache are reset along the way. Public setters record what
 * kind of change happened in a dirty bit mask. The constructor runs initialize, which must build
 * formulaReferences before any cell table because both table constructors receive it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.cells.diagnostics.log.Diagnostics;
import com.belvovio.metadata.internal.spreadsheet.core.cells.system.util.Disposable;
import com.belvovio.metadata.internal.spreadsheet.core.cells.system.util.DisposeHelper;
import com.belvovio.metadata.internal.spreadsheet.core.cells.system.util.IntegerHelper;
import com.belvovio.metadata.internal.spreadsheet.core.cells.system.util.StringHelper;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Iteration walks rows through a fresh RowCursor per call. After dispose the fields are null, so
 * the object must not be used again.
 */
public class Worksheet implements Disposable, Iterable {
    /**
     * Bit mask of pending change kinds, OR-ed in by the setters. Bit 1 comes from widths, standard
     * height and merges. Bit 2 comes from content and structure edits. Bit 4 comes from row
     * styles, heights, visibility and display flags. Bit 8 comes from explicit column widths.
     */
    private int dirtyFlags = 0;

    void addDirtyFlags(int flags) {
        this.dirtyFlags |= flags;
    }

    /**
     * True when any bit is set; clearDirtyFlags drops all of them at once.
     */
    boolean hasDirtyFlags() {
        return this.dirtyFlags != 0;
    }

    void clearDirtyFlags() {
        this.dirtyFlags = 0;
    }

    ShapeCollection shapes;

    /**
     * Created on first request and reused afterwards, so every caller shares one collection bound
     * to this object.
     */
    public ShapeCollection getShapes() {
        if (this.shapes == null) {
            this.shapes = new ShapeCollection(this);
        }
        return this.shapes;
    }

    ColumnLayout rowOutline;
    ColumnOutline columnOutline;
    FormulaReferenceSet formulaReferences;

    /**
     * The sheet reference is stored before initialize runs, because initialize reaches the
     * workbook, the settings and the calc chain through it.
     */
    Worksheet(Sheet worksheet) {
        this.worksheet = worksheet;
        initialize();
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    public void dispose() {
        // Every owned collection and the sheet link are dropped. Any later call that touches them
        // throws NullPointerException, so dispose must be the last call on this object.
        columnOutline = null;
        rowOutline = null;
        formulaReferences = null;
        rowStyles = null;
        columns = null;
        cellStore = null;
        cellTable = null;
        mergedRanges = null;
        pageSettings = null;
        rangeListeners = null;
        worksheet = null;
        columnStyles = null;
        DisposeHelper.afterDispose(this);
    }

    public int getCount() {
        // The count can exceed int. Values up to 2147483647 pass unchanged, and anything larger
        // throws FormulaException code 10 instead of wrapping to a negative int.
        long ll = getCellCount();
        if (ll > 2147483647L) {
            throw new FormulaException(10, "The count of instantiated Cell objects exceeds the limit of int vlaue.");
        }
        return (int) ll;
    }

    /**
     * -1 marks the count as stale. resetCachedCellCount restores -1 after each structural change
     * so the next getCellCount recounts.
     */
    private long cachedCellCount = -1L;

    public long getCellCount() {
        // Computed once and cached until reset. The sum is built in a long, so blocks holding 3, 0
        // and 5 cells give 8 without int overflow.
        if (cachedCellCount < 0L) {
            cachedCellCount = 0L;
            int block;
            Enumerator enumerator = cellTable.allBlocks();
            // The block enumerator signals its end with a negative index.
            while (((block = enumerator.next()) >= 0)) {
                CellBlock aBlock = cellTable.blockAt(block);
                cachedCellCount += (long) aBlock.cellCount();
            }
        }
        return cachedCellCount;
    }

    @Override
    public Iterator iterator() {
        return new CursorIterator(new RowCursor(this, false, 7));
    }

    /**
     * Standard row height in twips.
     */
    private int standardHeight;

    /**
     * Raw twips, the same value getStandardHeightTwips returns; getStandardHeight divides it by 20
     * to give points.
     */
    int getStandardHeightValue() {
        return standardHeight;
    }

    void setStandardHeight(int value) {
        standardHeight = value;
    }

    /**
     * Display bit 0x01 set means gridlines are hidden, and bit 0x02 set means zeroes are shown;
     * see the getters and setters near the end.
     */
    private byte displayFlags = 0;

    byte getDisplayFlags() {
        return displayFlags;
    }

    void setDisplayFlags(byte value) {
        displayFlags = value;
    }

    /**
     * Set true only by setStandardHeightPoints and cleared by initialize; isStandardHeightChanged
     * exposes it.
     */
    private boolean standardHeightChanged;

    // Row and column style
    private RowStyleCollection rowStyles;

    RowStyleCollection getRowStyles() {
        return rowStyles;
    }

    private ColumnStyleCollection columnStyles;

    ColumnStyleCollection getColumnStyles() {
        return columnStyles;
    }

    void applyWorkbookSettings(StorageContext context) {
        // The cell table and the row index of the cell store must use the same context, so both
        // are attached together.
        cellTable.attachContext(context);
        cellStore.cellIndex.bind(context);
    }

    /**
     * Returns the workbook's calcChain context. removeRange and convertFormulasToValues use this
     * same object as the string store.
     */
    StorageContext getStyles() {
        return worksheet.getDocument().getWorkbook().calcChain;
    }

    // The Cell table
    private CellTable cellTable;

    CellTable getCellTable() {
        return cellTable;
    }

    /**
     * The table is replaced and handed to the cell store, so both keep pointing at one table. The
     * chunk size is fixed at 20 here.
     */
    void initializeCells(int rowCount, int blockCount, int tableSize) {
        cellTable = createCellTable(rowCount, blockCount, 20, tableSize);
        cellStore.setTable(cellTable);
    }

    /**
     * Resets the table layout with 64 and 32, the same sizes initialize uses for its first table.
     */
    void initDefaults() {
        cellTable.resetLayout(64, 32);
    }

    CellTable createCellTable(int rowCount, int blockCount, int chunkSize, int tableSize) {
        // Precondition: a table already exists, because its isAsync flag picks the mode. An async
        // table gets mode 1, otherwise mode 0; these are the same codes getCellTableMode reports.
        if (cellTable.isAsync()) {
            return newCellTable(1, rowCount, blockCount, chunkSize, tableSize);
        }
        return newCellTable(0, rowCount, blockCount, chunkSize, tableSize);
    }

    private CellTable newCellTable(int mode, int rowCount, int blockCount, int chunkSize, int tableSize) {
        CellTable ct;
        // Mode 1 builds a ChunkedSortedList using all four sizes. Any other mode builds a
        // DocumentNode, which receives neither blockCount nor tableSize.
        switch (mode) {
            case 1:
                ct = new ChunkedSortedList(rowCount, blockCount, chunkSize, tableSize, worksheet.workbookSheets.calcChain, formulaReferences);
                break;
            default:
                ct = new DocumentNode(rowCount, chunkSize, worksheet.workbookSheets.calcChain, formulaReferences);
                break;
        }
        // Every new table inherits this sheet's iOS compatibility flag.
        ct.setIosCompatible(iosCompatible);
        return ct;
    }

    // The store of cells
    private RowCollection cellStore;

    public RowCollection getCellStore() {
        return cellStore;
    }

    // The parent worksheet
    Sheet worksheet;

    private WorksheetProperties pageSettings;
    /**
     * Read once from AlignmentKind.iOS when the object is built, and then copied into every cell
     * table created later.
     */
    private boolean iosCompatible = AlignmentKind.iOS;

    private void initialize() {
        // This must come first: newCellTable passes formulaReferences into the table it builds,
        // and the table is created a few lines below.
        formulaReferences = new FormulaReferenceSet(worksheet);
        rangeListeners = new RangeViewCollection();

        rowStyles = new RowStyleCollection();
        columnStyles = new ColumnStyleCollection();
        mergedRanges = new RangeList();

        // Default column width in characters: the pixel width is rounded up to the next multiple
        // of 8, and the padding is expressed in characters. Example: standardWidth 7 and
        // defaultCharWidth 5 give n1 = 61 and 61 / 8 = 7. Then (7 + 1) * 8 - 61 = 3 and 3 / 7 ≈
        // 0.43, so the width is 8.43 characters.
        int n1 = getWorkbook().standardWidth * 8 + getWorkbook().defaultCharWidth;
        double defaultWidthChars = 8.0 + (((n1 / 8) + 1) * 8 - n1) * 1.0 / getWorkbook().standardWidth;
        // The workbook's baseOffset becomes the standard row height in twips, with any fraction
        // truncated.
        standardHeight = (int) getWorkbook().baseOffset;
        standardHeightChanged = false;
        // Table mode comes from the document settings. The starting sizes are 64 rows, 32 blocks,
        // chunk 16 and table 16.
        cellTable = newCellTable(worksheet.getDocument().getSettings().getCellTableMode(), 64, 32, 16, 16);
        // The row collection wraps the table just built, so it must be created after the table.
        cellStore = new RowCollection(this, cellTable);
        pageSettings = new WorksheetProperties(worksheet, worksheet);
        columns = new MarkerRegistry(worksheet, defaultWidthChars);
        // Installs the default outline objects that revertChangeFlags also restores.
        resetColumnOutline();
        resetRowOutline();
    }

    WorksheetProperties getPageSettings() {
        return pageSettings;
    }

    RangeList mergedRanges;

    /**
     * Merged areas are returned as an array of bands taken from the RangeList.
     */
    public Band[] getMergedRanges() {
        return mergedRanges.toArray();
    }

    /* Removal of cell values, or trimming of values which exceed the limits */
    void clampToLimits() {
        // Trims everything beyond row 65535 or column 255. Document-wide prepareForChange runs
        // before any data is dropped.
        int pos;

        getWorkbook().getWorkbookDocument().prepareForChange();

        // Columns
        for (pos = columns.getCount() - 1; pos >= 0; pos--) {
            // Walks from the last marker and stops at the first one at or below column 255. Only a
            // trailing run of markers past column 255 is removed, which relies on markers being
            // ordered by index.
            if (columns.getAt(pos).getIndex() <= 255) {
                break;
            }
            columns.removeAt(pos);
        }

        // Rows, Cells
        resetCachedCellCount();
        // Once the cached count is marked stale, the row index is refreshed before row blocks are
        // cut.
        cellStore.cellIndex.refresh();

        // Bound max row
        pos = getCellTable().searchBlock(65536);
        // A negative search result encodes an insertion point as -(p) - 1. For example, -5 becomes
        // block 4. All blocks from there to the end (-1) are removed, so no row at or past 65536
        // remains.
        if (pos < 0) {
            pos = -pos - 1;
        }
        getCellTable().removeBlocksFrom(pos, -1);

        // Column cropping runs only when cells exist past column 255. Each block is cut at the
        // position of column 256, and maxColumn is rebuilt from the surviving last columns.
        if (maxColumn > 255) {
            int re = -1;
            int rt;
            int poss;
            CellBlock cb;
            Enumerator enumerator = getCellTable().allBlocks();
            while (((pos = enumerator.next()) >= 0)) {
                cb = getCellTable().blockAt(pos);
                // A negative position again means column 256 is absent, and it decodes to the
                // first position after it.
                poss = cb.positionOf(256);
                if (poss < 0) {
                    poss = -poss - 1;
                }
                cb.truncate(poss, -1);
                // The largest last column among non-empty blocks becomes maxColumn. The scan stops
                // updating once 255 is reached, and re stays -1 when every block ends up empty.
                if (cb.cellCount() > 0 && re < 255) {
                    // stepPosition(-1, true) yields the block's last position, so columnAt gives
                    // its right-most column.
                    rt = cb.columnAt(cb.stepPosition(-1, true));
                    if (rt > re) {
                        re = rt;
                    }
                }
            }
            maxColumn = (short) re;
        }

        // Merge
        if (mergedRanges != null) {
            // The merged list clamps itself to the same limits.
            mergedRanges.clampToLimits();
        }

        // Row and column styles
        if (rowStyles != null && rowStyles.getCount() > 0) {
            RowStyleRange rs;
            // The walk runs backwards so removeAt does not shift entries that are still to be
            // visited. A row style past row 65535, or starting past column 255, is dropped; one
            // that only ends past 255 is cut to end at 255.
            for (pos = rowStyles.getCount() - 1; pos >= 0; pos--) {
                rs = rowStyles.get(pos);
                if (rs.getRow() > 65535 || rs.getStartColumn() > 255) {
                    rowStyles.removeAt(pos);
                } else {
                    if (rs.getEndColumn() > 255) {
                        rs.setEndColumn(255);
                    }
                }
            }
        }
        if (columnStyles != null && columnStyles.getCount() > 0) {
            ColumnStyleRange cs;
            // Same rule for column styles with the axes swapped. An entry is dropped when its
            // column is past 255 or its first row is past 65535, and its end row is capped at
            // 65535.
            for (pos = columnStyles.getCount() - 1; pos >= 0; pos--) {
                cs = columnStyles.get(pos);
                if (cs.getColumn() > 255 || cs.getStartRow() > 65535) {
                    columnStyles.removeAt(pos);
                } else {
                    if (cs.getEndRow() > 65535) {
                        cs.setEndRow(65535);
                    }
                }
            }
        }

        // Hyperlinks
        if (worksheet.getHyperlinks().getCount() != 0) {
            Cell cell;
            ObjectHolder link;
            HyperlinkCollection links = worksheet.getHyperlinks();
            // This forward walk steps pos back after each removal, so the link that slides into
            // the freed slot is still examined.
            for (pos = 0; pos < links.getCount(); pos++) {
                link = links.get(pos);
                // Hyperlinks reaching past either limit on any corner are removed whole.
                if (link.getStartRow() > 65535 || link.getStartColumn() > 255 || link.getEndRow() > 65535 || link.getEndColumn() > 255) {
                    links.removeAt(pos--);
                } else {
                    // For links that stay, each formula cell under the link has its formula text
                    // passed through FormulaTextAdjuster with -1, -1 and this sheet. Rows without
                    // a Row object are skipped.
                    for (int j = link.getStartRow(); j <= link.getEndRow(); j++) {
                        Row r = getRow(j);
                        if (r == null) {
                            continue;
                        }
                        for (int k = link.getStartColumn(); k <= link.getEndColumn(); k++) {
                            cell = r.cellAt(k);
                            if (cell == null || !cell.hasFormula()) {
                                continue;
                            }
                            FormulaCellBase fcb = cell.getFormulaCell();
                            fcb.formula = FormulaTextAdjuster.adjust(fcb.formula, -1, -1, worksheet);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of the values 1, 2 and 4, plus 9, is handled when UrlChecks.contains finds it in mode.
     * If the event handler does not have it set yet, the matching structure is switched: rows are
     * reset, the row layout is capped at 16383, the column outline is ranged, or a batch of 16
     * starts. The result tells whether any value matched. Calls must be paired with
     * revertChangeFlags using the same mode, since the handler's state decides what revert undoes.
     */
    boolean applyChangeFlags(int mode) {
        SheetEventHandler eh = worksheet.eventHandler;
        boolean applied = false;
        if (UrlChecks.contains(mode, 1)) {
            if (!eh.isSet(1)) {
                cellStore.resetRows(0, false);
            }
            applied = true;
        }
        if (UrlChecks.contains(mode, 2)) {
            if (!eh.isSet(2)) {
                rowOutline = new LimitedRowLayout(this, 16383);
            }
            applied = true;
        }
        if (UrlChecks.contains(mode, 4)) {
            if (!eh.isSet(4)) {
                columnOutline = new RangedColumnOutline(this, -1, -1);
            }
            applied = true;
        }
        if (UrlChecks.contains(mode, 9)) {
            if (!eh.isSet(9)) {
                cellStore.beginBatch(16);
            }
            applied = true;
        }
        // The whole mode is recorded after the checks, so a repeated call with the same mode only
        // reports a match and does not switch again.
        eh.add(mode);
        return applied;
    }

    /**
     * Undoes applyChangeFlags in the same value order while the handler still has each one set:
     * the row buffer ends, the default outlines return, and batches end.
     */
    void revertChangeFlags(int mode) {
        SheetEventHandler eh = worksheet.eventHandler;
        if (UrlChecks.contains(mode, 1)
                && eh.isSet(1)) {
            this.cellStore.endRowBuffer();
        }
        if (UrlChecks.contains(mode, 2)
                && eh.isSet(2)) {
            resetRowOutline();
        }
        if (UrlChecks.contains(mode, 4)
                && eh.isSet(4)) {
            resetColumnOutline();
        }
        if (UrlChecks.contains(mode, 9)
                && eh.isSet(9)) {
            this.cellStore.endBatch();
        }
        // A mode that only intersects 16777216 also ends a batch, but only when value 9 is
        // currently set.
        if (UrlChecks.intersects(mode, 16777216)
                && eh.isSet(9)) {
            this.cellStore.endBatch();
        }
        // Listeners are notified when mode carries any of the bits 0x1, 0x8 or 0x1000000, before
        // the mode is removed from the handler.
        if ((mode & 0x1000009) != 0) {
            eh.notifyChanged();
        }
        eh.remove(mode);
    }

    void resetRowOutline() {
        this.rowOutline = new RowLayout(this);
    }

    void resetColumnOutline() {
        this.columnOutline = new ColumnOutlineDefault(this);
    }

    /**
     * Retrieves a Cell instance at the specified row and column. Note:
     * this operation does not allocate new Cells.
     *
     * @param row
     * @param column
     * @return the cell, or null if none exists
     */
    public Cell getCell(int row, int column) {
        // Lookup goes through the row cache only, which is why no cell is allocated here.
        return cellStore.rowCache.getCell(row, column);
    }

    public Row getRow(int row) {
        return cellStore.rowCache.getRow(row);
    }

    public boolean isRowHidden(int row) {
        // A row that has a block reports the block's own hidden state.
        CellBlock b = cellStore.rowCache.getBlock(row);
        if (b == null) {
            return isShowingZeroes();
        } else {
            return Row.isHiddenBlock(b);
        }
    }

    public boolean isColumnHidden(int index) {
        // An explicit column marker decides the result. Without one, the registry's default for
        // that index applies.
        MarkerHandler marker = getColumns().find(index);
        if (marker == null) {
            return getColumns().isDefaultHidden(index);
        }
        return marker.isHidden();
    }

    /* Get a RangeView instance by the names of its corner cells */
    public RangeView getRange(String nameFrom, String nameTo) {
        // Each corner is parsed into single-element arrays used as out parameters.
        int rf = 0;
        int cf = 0;
        int[] rfOut = {rf};
        int[] cfOut = {cf};
        CellAddressFormatter.parse(nameFrom, rfOut, cfOut);
        rf = rfOut[0];
        cf = cfOut[0];

        int rt = 0;
        int ct = 0;
        int[] rtOut = {rt};
        int[] ctOut = {ct};
        CellAddressFormatter.parse(nameTo, rtOut, ctOut);
        rt = rtOut[0];
        ct = ctOut[0];

        // Reversed corners are rejected rather than swapped. Indices (1,1) to (4,3) give a range
        // of 4 rows by 3 columns.
        if (rf > rt || cf > ct) {
            throw new IllegalArgumentException(
                    "The row and column index of upper left cell should be no more than lower right cell.");
        }
        return createRange(rf, cf, rt - rf + 1, ct - cf + 1);
    }

    public RangeView createRange(int firstRow, int firstColumn, int rowCount, int columnCount) {
        // Zero counts are rejected here. Any other count, negative included, is checked through
        // the end coordinates, where the last cell is firstRow + rowCount - 1.
        if (rowCount == 0 || columnCount == 0) {
            throw new IllegalArgumentException("Row number or column number cannot be zero");
        }

        // Validating
        RangeValidator.checkRange(firstRow, firstColumn, firstRow + rowCount - 1,
                firstColumn + columnCount - 1);
        return new RangeView(firstRow, firstColumn, rowCount, columnCount, this);
    }

    public RangeView getRangeByName(String name) {
        String intName = name;
        int fi = 0;
        // Anything up to the last '!' is dropped as a sheet prefix, and '$' signs are removed
        // after the split. For example, "S!$A$1:$C$4" becomes "A1" and "C4".
        fi = intName.lastIndexOf('!');
        if (fi != -1) {
            intName = intName.substring(fi + 1);
        }

        fi = intName.indexOf(':');
        if (fi != -1) {
            String rangeAFrom = intName.substring(0, 0 + fi);
            String rangeATo = intName.substring(fi + 1);

            rangeAFrom = StringHelper.replace(rangeAFrom, "$", "");
            rangeATo = StringHelper.replace(rangeATo, "$", "");
            int i;
            int row1;

            // A leading digit means whole rows written 1-based, so "3:5" gives begin 2 and size 3.
            // An empty part before ':' makes charAt throw StringIndexOutOfBoundsException.
            if (Character.isDigit(rangeAFrom.charAt(0))) {
                row1 = IntegerHelper.parse(rangeAFrom) - 1;
                i = IntegerHelper.parse(rangeATo) - 1;
                return createRowOrColumnRange(row1, i - row1 + 1, false);
            } else if (Character.isDigit(rangeAFrom.charAt(rangeAFrom.length() - 1))) {
                return getRange(rangeAFrom, rangeATo);
            } else {
                i = CellAddressFormatter.parseColumn(rangeAFrom);
                int c1 = CellAddressFormatter.parseColumn(rangeATo);
                return createRowOrColumnRange(i, c1 - i + 1, true);
            }
        } else // If only one cell was given
        {
            // Without ':' the name is a single cell, and the result is a 1 by 1 range.
            intName = StringHelper.replace(intName, "$", "");
            int rf = 0;
            int cf = 0;
            int[] rfOut = {rf};
            int[] cfOut = {cf};
            CellAddressFormatter.parse(intName, rfOut, cfOut);
            rf = rfOut[0];
            cf = cfOut[0];
            return createRange(rf, cf, 1, 1);
        }
    }

    public RangeView createRowOrColumnRange(int begin, int size, boolean columns) {
        // begin must be at least 0 and size at least 1, so only the last index needs the
        // validator.
        if (begin < 0 || size <= 0) {
            throw new IllegalArgumentException();
        }
        if (columns) {
            RangeValidator.checkColumn(begin + size - 1);
            // Column ranges span all 1048576 rows, and row ranges span all 16384 columns.
            return new RangeView(0, begin, 1048576, size, this);
        } else {
            RangeValidator.checkRow(begin + size - 1);
            return new RangeView(begin, 0, size, 16384, this);
        }
    }

    /**
     * Gets the cell at the specified position, creating it if it does not exist yet.
     *
     * @param row
     * @param column
     * @return the cell
     */
    public Cell getOrCreateCell(int row, int column) {
        // Coordinates are validated before any lookup or allocation.
        RangeValidator.checkCell(row, column);
        Cell cell;
        // In cache mode an existing cell is returned from the cache. A warning is logged only when
        // a new one has to be made.
        if (cellStore.rowCache.isCacheMode()) {
            cell = cellStore.rowCache.getCell(row, column);
            if (cell != null) {
                return cell;
            }
            if (Diagnostics.isEnabled()) {
                Diagnostics.warning(
                        "Current Cells model is in cache mode, instantiating new Cell object may cause problem.");
            }
        }
        return cellStore.obtainCell(row, column, false, true, true);
    }

    /**
     * Gets the cell by the given name.
     *
     * @param reference
     * @return the cell
     */
    public Cell getCellByName(String reference) {
        // The name goes straight to obtainCell, without the validation and cache-mode lookup that
        // getOrCreateCell performs.
        int rf = 0;
        int cf = 0;
        int[] rfOut = {rf};
        int[] cfOut = {cf};
        CellAddressFormatter.parse(reference, rfOut, cfOut);
        rf = rfOut[0];
        cf = cfOut[0];
        return cellStore.obtainCell(rf, cf, false, true, true);
    }

    public boolean getIosCompatible() {
        return this.iosCompatible;
    }

    public int getCellTableMode() {
        // 1 for an async table and 0 otherwise, matching the mode codes newCellTable accepts.
        return cellTable.isAsync() ? 1 : 0;
    }

    // Forces the cell count to be recomputed after the cell structure was modified.
    void resetCachedCellCount() {
        cachedCellCount = -1L;
    }

    /**
     * Unlike getOrCreateCell, there is no range check; copyPreviousColumnStyles uses this for
     * positions it has already derived.
     */
    Cell getCellInternal(int row, int column, boolean instantiate) {
        return cellStore.obtainCell(row, column, instantiate, true, true);
    }

    public void clear() {
        // Only cells and hyperlinks are cleared. Merged ranges, styles and column markers stay.
        addDirtyFlags(2);

        cellStore.clear();
        worksheet.getHyperlinks().clear();
    }

    public double getColumnWidthInches() {
        // Inches are pixels divided by screen dpi, so 96 pixels at 96 dpi gives 1.0.
        return getColumnWidthPixels() * 1.0F / UnitConverter.getDpi();
    }

    public void setColumnWidthInches(double value) {
        addDirtyFlags(1);
        // Rounded to the nearest pixel: 0.76 inch at 96 dpi is 72.96, and adding 0.5 then
        // truncating gives 73.
        setColumnWidthPixels((int) ((value * UnitConverter.getDpi()) + 0.5));
    }

    public int getColumnWidthPixels() {
        // On double-scale sheets the converted width is doubled with a left shift.
        if (worksheet.isDoubleScale()) {
            return (ScaleCalculator.widthToPixels(getColumns().getStandardWidth(), getWorkbook()) << 1);
        }
        return (ScaleCalculator.widthToPixels(getColumns().getStandardWidth(), getWorkbook()));
    }

    public void setColumnWidthPixels(int value) {
        addDirtyFlags(1);
        // On double-scale sheets the pixel value is halved with a right shift first, so an odd
        // value loses a pixel: 101 becomes 50.
        double x = ScaleCalculator.pixelsToStandardWidth(worksheet, worksheet.isDoubleScale() ? (double) (value >> 1) : value, getWorkbook());
        getColumns().setStandardWidth(x);
        // The default column record, when present, gets the same width so it stays in step with
        // the registry.
        if (getColumns().defaultColumn != null) {
            getColumns().defaultColumn.width = x;
        }
    }

    int getStandardHeightTwips() {
        return standardHeight;
    }

    public double getStandardHeight() {
        // Twips to points at 20 twips per point: 300 twips is 15.0.
        return this.standardHeight / 20.0;
    }

    public void setStandardHeightPoints(double points) {
        // Values outside 0..409.5 are ignored silently, with no exception and no dirty flag.
        if (points <= 409.5 && points >= 0.0) {
            this.addDirtyFlags(1);
            // Rounded to whole twips: 15 points gives 300.5, which truncates to 300.
            standardHeight = (int) ((points * 20.0) + 0.5);
            // The new standard height is pushed to the rows in the cell store.
            cellStore.applyStandardHeight((double) standardHeight, false);
            displayFlags |= 0x01;
            standardHeightChanged = true;
        }
    }

    public int getStandardHeightPixels() {
        return UnitConverter.twipsToPixels(this.standardHeight);
    }

    /**
     * Whether the standard height property has been changed.
     */
    public boolean isStandardHeightChanged() {
        return this.standardHeightChanged;
    }

    /**
     * Merges the cells of the given area.
     *
     * @param startRow
     * @param startCol
     * @param endRow
     * @param endCol
     */
    public void mergeCells(int startRow, int startCol, int endRow, int endCol) {
        // Marks dirty bit 1; the merge itself, including overlap handling, is left to the merged
        // range list.
        this.addDirtyFlags(1);
        mergedRanges.merge(this, startRow, startCol, endRow, endCol, false);
    }

    public void mergeCellsWithOptions(int startRow, int startCol, int endRow, int endCol, boolean allowsOverlap, boolean useExistingCell) {
        this.addDirtyFlags(1);
        mergedRanges.mergeWithOptions(this, startRow, startCol, endRow, endCol, allowsOverlap, useExistingCell);
    }

    /* Cell and row style */
    public void setDefaultRowStyle(int styleIndex) {
        // Row-level styling marks bit 4, as row heights and visibility do.
        this.addDirtyFlags(4);
        cellStore.applyRowStyle(styleIndex);
    }

    public void setRangeHeight(int firstRow, int lastRow, double height) {
        this.addDirtyFlags(4);
        cellStore.setRowHeights(firstRow, lastRow, height);
    }

    public void setRowHeightPixels(int row, int pixels) {
        // Pixels become points through 72 / dpi: 20 pixels at 96 dpi is 15 points.
        this.setRowHeight(row, (pixels * 72.0F) / UnitConverter.getDpi());
    }

    public void setRowHeight(int row, double height) {
        // Heights must lie in 0..409.5. Anything else falls through to the FormulaException code 6
        // at the end.
        if (!(height < 0.0) && !(height > 409.5)) {
            this.addDirtyFlags(4);
            // Stored in twips with rounding: 12.76 points is 255.2, plus 0.5 gives 255.
            int height1 = (int) ((height * 20.0) + 0.5);
            Row r = cellStore.obtainRow(row, false, true, false);
            r.setHeight(height1);
            // A zero height flags the row as zero-height; any other valid height clears that flag.
            if (height != 0.0) {
                r.setZeroHeight(false);
            } else {
                r.setZeroHeight(true);
            }
            return;
        }
        throw new FormulaException(6, "Row height must be between 0 and 409.");
    }

    public double getColumnWidthInUnits(int column, boolean withPadding, int unitType) {
        // Unit type 7 returns the registry width unchanged. Other types go through pixels and are
        // converted from unit 1 to the requested unit.
        double x = columns.getWidth(column, withPadding);
        if (unitType == 7) {
            return x;
        }
        return UnitConverter.convert(ScaleCalculator.widthToPixels(x, getWorkbook()), 1, unitType);
    }

    public void hideColumn(int column) {
        // A marker is created when the column has none, so hiding always has a record to set.
        this.getColumns().getOrCreate(column).setHidden(true);
    }

    public double getRowHeight(int row) {
        RangeValidator.checkRow(row);
        return cellStore.rowInfo.heightOf(row);
    }

    int getRowHeightPixels(int row) {
        // Rows outside 0..1048575, and rows with no stored position, use the standard height.
        // Points become pixels via dpi / 72, truncated: 15 points at 96 dpi is 20 pixels.
        if (row >= 0 && row <= 1048575) {
            int i = cellStore.rowPosition(row);
            if (i < 0) {
                return (int) ((this.getStandardHeight() * UnitConverter.getDpi()) / 72.0);
            }
            return (int) ((Row.heightInPoints(cellTable, i) * UnitConverter.getDpi()) / 72.0);
        }
        return (int) ((this.getStandardHeight() * UnitConverter.getDpi()) / 72.0);
    }

    public int getRowStyle(int row) {
        RangeValidator.checkRow(row);
        return cellStore.rowInfo.styleOf(row);
    }

    /**
     * Sets the width of a column given in pixels.
     *
     * @param column
     * @param width
     */
    public void setColumnWidthRaw(int column, int width) {
        // The double-scale halving matches setColumnWidthPixels before the pixel value becomes a
        // character width.
        setColumnWidth(column, ScaleCalculator.pixelsToCharWidth(worksheet.isDoubleScale() ? (double) (width >> 1) : width, getWorkbook()));
    }

    public void setColumnWidthInchesAt(int column, double width) {
        // Inches become whole pixels with rounding before the pixel path is used.
        setColumnWidthRaw(column, (int) ((UnitConverter.getDpi() * width) + 0.5));
    }

    public void setColumnWidth(int column, double width) {
        // The 0..255 range is enforced only when the document settings ask for strict limits.
        if (getWorkbook().getWorkbookDocument().getSettings().isStrictLimits() && (width > 255.0 || width < 0.0)) {
            throw new FormulaException(6, "Column width must be between 0 and 255");
        }
        this.addDirtyFlags(8);
        // A round trip through pixels snaps the width to the nearest value that maps to a whole
        // pixel width, so the stored and displayed widths agree.
        width = ScaleCalculator.pixelsToCharWidth(ScaleCalculator.widthToPixels(width, getWorkbook()), getWorkbook());
        columns.getOrCreate(column).setWidth(width);
    }

    public int getRowOutlineLevel(int column) {
        RangeValidator.checkColumn(column);
        return rowOutline.levelAt(column);
    }

    public double getColumnWidth(int column) {
        // The width is read without padding; getColumnWidthInUnits can ask for it with padding.
        RangeValidator.checkColumn(column);
        return getColumns().getWidth(column, false);
    }

    /**
     * The owning workbook.
     */
    Workbook getWorkbook() {
        // The workbook is reached through the sheet's workbookSheets field.
        return worksheet.workbookSheets;
    }

    public int getFirstRowIndex() {
        int bi;
        CellBlock cb;
        // Blocks are visited in forward order, and the first block holding any cell gives the
        // result. An empty sheet returns 0, the same as a sheet starting at row 0.
        Enumerator enumerator = cellTable.blocksBetween(-1, -1, false);
        while (((bi = enumerator.next()) >= 0)) {
            cb = cellTable.blockAt(bi);
            if (cb.cellCount() <= 0) {
                continue;
            }
            return cb.rowIndex();
        }
        return 0;
    }

    public int getMaxRowsInStore() {
        return cellStore.rowCache.maxRow();
    }

    public int getFirstDataColumnIndex() {
        // For each non-empty block, the column at its first position is compared and the smallest
        // is kept. Column 0 returns at once, since nothing can be lower. First columns 4, 2 and 7
        // give 2, and an empty sheet gives 0.
        int firstColumn = -1;
        int poss, rt;
        CellBlock cb;
        Enumerator enumerator = cellTable.blocksBetween(-1, -1, false);
        while ((poss = enumerator.next()) >= 0) {
            cb = cellTable.blockAt(poss);
            if (cb.cellCount() <= 0) {
                continue;
            }
            rt = cb.columnAt(cb.stepPosition(-1, false));
            if (rt == 0) {
                return 0;
            }
            if (rt >= firstColumn && firstColumn >= 0) {
                continue;
            }
            firstColumn = rt;
        }
        return firstColumn < 0 ? 0 : firstColumn; // 0 - first column of the empty worksheet
    }

    /**
     * -1 means no maximum column is known yet; getMaxColumnOrDefault substitutes the caller's
     * value in that case.
     */
    private short maxColumn = -1;
    short rowLimit = 32767;

    public int getMaxColumn() {
        return maxColumn;
    }

    public int getFirstRowWithValue() {
        CellBlock cb;
        // The first block with a cell of non-zero type gives its row. Blocks whose cells are all
        // type 0 are passed over, and -1 means no such cell exists.
        Enumerator enumerator = cellTable.blocksBetween(-1, -1, false);
        while (true) {
            int bi = enumerator.next();
            if (bi < 0) {
                return -1; // no cell yet
            }
            cb = cellTable.blockAt(bi);
            Enumerator rows = cb.allPositions();
            while (true) {
                int row = rows.next();
                if (row < 0) {
                    break;
                }
                if (cb.cellTypeAt(row) == 0) {
                    continue;
                }
                return cb.rowIndex();
            }
        }
    }

    public int getRowCount() {
        return cellStore.rowCache.rowCount();
    }

    public int getFirstDataColumn() {
        // Integer.MAX_VALUE marks no result yet; it is mapped to -1 when the blocks run out.
        int firstColumn = Integer.MAX_VALUE;
        int poss, rt;
        CellBlock cb;
        Enumerator enumerator = cellTable.allBlocks();
        blocks:
        while (true) {
            int bi = enumerator.next();
            if (bi < 0) {
                return firstColumn == Integer.MAX_VALUE ? -1 : firstColumn;
            } // no cell yet
            cb = cellTable.blockAt(bi);
            // Positions are scanned in ascending column order, and cells of type 0 are skipped.
            // The scan of a block ends as soon as a column exceeds the best so far, because later
            // positions only grow.
            Enumerator rows = cb.positionsBetween(-1, -1, false);
            do {
                poss = rows.next();
                if (poss < 0) {
                    continue blocks;
                }
                rt = cb.columnAt(poss);
                if (rt > firstColumn) {
                    continue blocks;
                }
            } while (cb.cellTypeAt(poss) == 0);
            // Column 0 cannot be beaten, so it returns at once. First typed columns 5, 3 and 9
            // across blocks give 3.
            if (rt == 0) {
                return 0;
            }
            firstColumn = rt;
        }
    }

    public int getLastDataColumn() {
        // Mirror of getFirstDataColumn: positions run in descending order, and -1 is kept when no
        // typed cell exists.
        int largestColumn = -1;
        int poss, rt;
        CellBlock cb;
        Enumerator enumerator = cellTable.allBlocks();
        blocks:
        while (true) {
            int bi = enumerator.next();
            if (bi < 0) {
                return largestColumn;
            } // no cell yet
            cb = cellTable.blockAt(bi);
            Enumerator rows = cb.positionsBetween(-1, -1, true);
            do {
                poss = rows.next();
                if (poss < 0) {
                    continue blocks;
                }
                rt = cb.columnAt(poss);
                if (rt <= largestColumn) {
                    continue blocks;
                }
            } while (cb.cellTypeAt(poss) == 0);
            // The last grid column ends the search at once, since no block can exceed it.
            if (rt >= 16383) {
                return 16383;
            }
            largestColumn = rt;
        }
    }

    int getRowCountOrDefault(int defaultValue) {
        int i = cellStore.rowCache.maxRow();
        // A negative maximum row means the cache knows no rows, so the caller's default is used.
        return i < 0 ? defaultValue : i;
    }

    void setMaxColumn(short value) {
        this.maxColumn = value;
    }

    int getMaxColumnOrDefault(short defaultValue) {
        return maxColumn < 0 ? (int) defaultValue : (int) maxColumn;
    }

    public boolean isShowingGridlines() {
        // Gridlines show while bit 0x01 is clear.
        return (displayFlags & 0xFF & 1) == 0;
    }

    public void setShowingGridlines(boolean value) {
        // Showing gridlines clears bit 0x01 with 0xFE; hiding them sets it. The other bits stay as
        // they were.
        this.addDirtyFlags(4);
        if (value) {
            displayFlags &= 0xFE;
        } else {
            displayFlags |= 0x01;
        }
    }

    /**
     * Zeroes show while bit 0x02 is set; setShowingZeroes sets it with 0x02 and clears it with
     * 0xFD.
     */
    public boolean isShowingZeroes() {
        return (displayFlags & 0xFF & 2) != 0;
    }

    public void setShowingZeroes(boolean showZeroes) {
        this.addDirtyFlags(4);
        if (showZeroes) {
            displayFlags |= 0x02;
        } else {
            displayFlags &= 0xFD;
        }
    }

    /**
     * Per-column markers holding width, hidden state and the default style; created in initialize
     * with the computed default width.
     */
    private MarkerRegistry columns;

    public MarkerRegistry getColumns() {
        return columns;
    }

    byte getDefaultColumnStyle() {
        return columns.defaultStyle;
    }

    void setDefaultColumnStyle(byte value) {
        columns.defaultStyle = value;
    }

    byte getDefaultCellStyle() {
        return cellStore.defaultStyle;
    }

    void setDefaultCellStyle(byte value) {
        cellStore.defaultStyle = value;
    }

    /**
     * Copies a single row through the general path with no copy options.
     */
    public void copyRows(Worksheet source, int srcRow, int destRow) throws Exception {
        copyRowsTo(source, srcRow, destRow, 1);
    }

    public void copyRowsTo(Worksheet source, int srcRow, int destRow, int rowCount) throws Exception {
        copyRowsWithOptions(source, srcRow, destRow, rowCount, null);
    }

    public void copyRowsWithOptions(Worksheet source, int srcRow, int destRow, int rowCount, CopyContext copyOptions) throws Exception {
        // Marks bit 2 and prepares the document before validating, so the flag is set even when
        // the index check throws.
        this.addDirtyFlags(2);

        this.getWorkbook().getWorkbookDocument().prepareForChange();

        // Only the first source row and the destination row are range-checked. Copying a row of
        // this sheet onto itself returns without change.
        if (srcRow < 0 || srcRow > 1048575 || destRow < 0 || destRow > 1048575) {
            throw new IllegalArgumentException("Row index is out of range.");
        }
        if (source == this && srcRow == destRow) {
            return;
        }
        // Copies always span the full width, columns 0..16383. Rows 4, 5 and 6 of the source come
        // from srcRow 4 with rowCount 3.
        Band src = Band.create(srcRow, 0, srcRow + rowCount - 1, 16383);
        CopyContext copy =
                new CopyContext(2,
                        source.worksheet, this.worksheet, new RangeView(src, source));
        // Caller options contribute only their flags and mode. The shift option is always 0, and
        // the reference option becomes 0 when the context carries references.
        if (copyOptions != null) {
            copy.setFlags(copyOptions.getFlags());
            copy.setMode(copyOptions.getMode());
        }
        copy.setShiftOption(0);
        if (copy.hasReferences()) {
            copy.setReferenceOption(0);
        }
        // Hyperlinks are copied first, and only when the source sheet already has a hyperlink
        // collection.
        if (source.worksheet.getHyperlinksOrNull() != null) {
            Band dst = Band.create(destRow, 0, destRow + rowCount - 1, 16383);
            worksheet.getHyperlinks().copy(source.worksheet.getHyperlinks(), src, dst, copy);
        }
        // Cells, then the merged ranges of both kinds, then the optional collections. Each
        // optional collection is copied only when the source has entries, so empty ones are never
        // created on the target.
        this.cellStore.copyRows(source.getCellStore(), srcRow, destRow, rowCount, copy);
        this.mergedRanges.copyRows(source.mergedRanges, srcRow, destRow, rowCount);
        worksheet.getMergedCellRanges().copyRows(source.worksheet.getMergedCellRanges(), srcRow, destRow, rowCount, copy);

        if (source.worksheet.formulaRanges != null && source.worksheet.formulaRanges.getCount() != 0) {
            worksheet.getFormulaRanges().copyRows(source.worksheet.formulaRanges, srcRow, destRow, rowCount, copy);
        }
        if (source.worksheet.getCellAnchors().getCount() != 0) {
            worksheet.getCellAnchors().copyRows(source.worksheet.getCellAnchors(), srcRow, destRow, rowCount, copy);
        }
        if (source.worksheet.drawingObjects != null && source.worksheet.drawingObjects.getCount() != 0) {
            worksheet.getDrawingObjects().copyRows(source.worksheet.drawingObjects, srcRow, destRow, rowCount, copy);
        }
        if (source.worksheet.conditionalFormats != null &&
                source.worksheet.conditionalFormats.getCount() != 0) {
            worksheet.getConditionalFormats().copyRows(source.worksheet.conditionalFormats,
                    true,
                    srcRow, destRow, rowCount, copy);
        }
    }

    public void setRowHiddenRange(int row, int rowCount, boolean hidden) {
        this.addDirtyFlags(4);
        cellStore.hideRows(row, rowCount, hidden);
    }

    /**
     * Deletes rows without updating references on other sheets.
     */
    public boolean deleteRowsDefault(int row, int count) {
        return deleteRows(row, count, false);
    }

    public boolean deleteRows(int row, int count, boolean updateReferences) {
        this.addDirtyFlags(2);
        // Only updateAllSheets is set; the other shift flags keep their ShiftOptions defaults.
        ShiftOptions options = new ShiftOptions();
        options.updateAllSheets = updateReferences;

        return deleteRowsAt(row, count, options);
    }

    boolean deleteRowsAt(int row, int count, ShiftOptions options) {
        // A non-positive count returns false before any validation or change.
        if (count <= 0) {
            return false;
        }
        RangeValidator.checkRow(row);
        worksheet.getDocument().prepareForChange();

        // band is the deleted rows across all columns, and origin is every row below them. Row 10
        // with count 3 gives band 10..12 and origin 13..1048575.
        Band band = Band.create(row,
                0,
                row + count - 1,
                16383);
        Band origin = Band.create(row + count,
                0,
                1048575,
                16383);

        // Formula references covering the deleted band are invalidated before the rows shift.
        formulaReferences.invalidate(band, origin);
        return shiftRows(band, origin, options);
    }

    // Moves the rows below the removed band up over it.
    boolean shiftRows(Band frame, Band origin, ShiftOptions options) {

        // Defined names on every sheet of the workbook are told about the shift, with a flag
        // saying whether the name's sheet is this one.
        for (int lvj = 0; lvj < this.getWorkbook().getCount(); lvj++) {
            Sheet targetSheet = this.getWorkbook().getSheet(lvj);
            targetSheet.getDefinedNames().onRangeShifted(frame,
                    frame.rowCount(),
                    4,
                    this.worksheet, this.worksheet == targetSheet);
        }
        // Formulas are rewritten as a move from frame to origin before any cell is removed.
        updateFormulasForMove(frame, origin, true, options.updateAllSheets);

        // After the cells go, the workbook formula cache is reset because cached results may point
        // at removed cells.
        cellStore.removeRows(frame);
        this.getWorkbook().getFormulaCache().reset();

        // The remaining collections shift by the negative row count from the frame's first row:
        // frame 10..12 gives start 10 and offset -3.
        int nvl = frame.startRow;
        int offset = -frame.rowCount();

        // Each optional collection shifts only when its bit is in options.flags. 0x400 covers
        // merged ranges, 0x1000 anchors, 0x800 formula ranges and 2 range watchers. 4 covers row
        // markers, 0x4000 hyperlinks, 8 conditional formats, and 0x2000 tables with sheet
        // references.
        if ((options.flags & 0x400) != 0) {
            mergedRanges.shiftRows(nvl, offset);
        }
        // Live RangeView objects are always shifted, as are the filter and the sheet's merged cell
        // ranges.
        Iterator iterator = rangeListeners.iterator();
        while (iterator.hasNext()) {
            ((RangeView) iterator.next()).onRowsShifted(nvl, offset);
        }

        if (worksheet.hasFilter()) {
            worksheet.getFilter().shiftRows(nvl, offset);
        }
        worksheet.getMergedCellRanges().shiftRows(nvl, offset);

        if ((options.flags & 0x1000) != 0) {
            worksheet.getCellAnchors().removeBand(frame, true);
        }
        if (worksheet.formulaRanges != null && (options.flags & 0x800) != 0) {
            worksheet.formulaRanges.removeBand(frame, true);
        }
        if ((options.flags & 2) != 0 && worksheet.rangeWatchers.size() > 0) {
            Iterator watchers = worksheet.rangeWatchers.iterator();
            while (watchers.hasNext()) {
                ((FontSchemeRef) watchers.next()).shiftRows(nvl, offset);
            }
        }
        if ((options.flags & 4) != 0 && worksheet.getRowMarkers().getCount() > 0) {
            worksheet.getRowMarkers().shiftRows(nvl, offset);
        }
        if ((options.flags & 0x4000) != 0 && worksheet.getHyperlinks().getCount() > 0) {
            worksheet.getHyperlinks().shift(nvl, offset, -1, -1);
        }
        // Drawing objects shift whenever any exist; flag bit 1 only decides the last argument
        // passed to them.
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() > 0) {
            worksheet.drawingObjects.shiftRows(nvl, offset, -1, -1, (options.flags & 1) == 0);
        }
        if ((options.flags & 8) != 0 && worksheet.conditionalFormats != null && worksheet.conditionalFormats.getCount() > 0) {
            worksheet.conditionalFormats.shiftRows(nvl, offset, -1, -1);
        }
        if ((options.flags & 0x2000) != 0) {
            if (worksheet.tableRanges != null && worksheet.tableRanges.getCount() != 0) {
                worksheet.tableRanges.shiftRows(nvl, offset, -1, -1, null);
            }
            if (getWorkbook().sheetReferences != null && getWorkbook().sheetReferences.getCount() != 0) {
                getWorkbook().sheetReferences.shiftRows(nvl, offset, worksheet, null);
            }
        }
        // This path always reports true; deleteRowsAt returns false only for a non-positive count.
        return true;
    }

    private void insertColumnsAt(int column, int count, ShiftFlags options) {
        // A zero count does nothing. A negative count is not rejected here.
        if (count == 0) {
            return;
        }
        RangeValidator.checkColumn(column);
        Band band;
        // The band runs from the column to the grid's last column and covers every row. Large
        // grids end at 1048575 and 16383; others end at 65535 and 255.
        if (worksheet.getDocument().isLargeGrid()) {
            band = Band.create(0, column, 1048575, 16383);
        } else {
            band = Band.create(0, column, 65535, 255);
        }
        // The count is clipped so inserted columns fit: on the small grid, column 250 with count
        // 10 gives 255 - 250 + 1 = 6.
        if (column + count > band.endColumn) {
            count = band.endColumn - column + 1;
            if (count == 0) {
                return;
            }
        }
        this.getWorkbook().getWorkbookDocument().prepareForChange();

        // Cell blocks and drawings shift right and the band's formula references are invalidated.
        // After that, insertColumnBand updates formulas and every other collection.
        shiftColumnBlocks(band, count);
        insertColumnBand(band, count, options);
    }

    void insertColumnBand(Band target, int offset, ShiftFlags moveAnchors) {
        int column = target.startColumn;
        // Formulas are rewritten before cells move. The reference adjustment of array formulas and
        // formula ranges runs only when the insert does not start at column 0.
        updateFormulasForShift(0, offset, target, true, column > 0, moveAnchors.updateAllSheets);

        // The cached count is marked stale before the cells shift.
        resetCachedCellCount();
        cellStore.shiftColumns(column, offset);
        this.getWorkbook().getFormulaCache().reset();

        // maxColumn grows only when the insert lies at or left of it, and is capped at 16383. For
        // example, maxColumn 20 with 5 columns inserted at 3 gives 25.
        if (column <= maxColumn) {
            maxColumn += (short) offset;
            if (maxColumn > 16383) {
                maxColumn = 16383;
            }
        }
        // Markers, anchors, formula ranges, column styles and both merged-range lists shift by the
        // same offset, so their indices stay aligned with the cells.
        columns.shiftColumns(column, offset);
        worksheet.getCellAnchors().insertBand(offset, target, false);
        if (worksheet.formulaRanges != null) {
            worksheet.formulaRanges.insertBand(offset, target, false);
        }
        columnStyles.shiftColumns(column, offset);
        worksheet.getMergedCellRanges().shiftColumns(column, offset);
        mergedRanges.shiftColumns(column, offset);
        // New columns take the styles of the column to their left, after the cells have moved.
        copyPreviousColumnStyles(column, offset);

        // Range views, range watchers, the filter, drawings, conditional formats and tables
        // follow; the optional ones are touched only when they exist and are non-empty.
        Iterator iterator = rangeListeners.iterator();
        while (iterator.hasNext()) {
            ((RangeView) iterator.next()).onColumnsShifted(column, offset);
        }
        Iterator watchers = worksheet.rangeWatchers.iterator();
        while (watchers.hasNext()) {
            ((FontSchemeRef) watchers.next()).shiftColumns(column, offset);
        }
        if (worksheet.hasFilter()) {
            worksheet.getFilter().shiftColumns(column, offset);
        }
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() > 0) {
            worksheet.drawingObjects.shiftColumns(column, offset, -1, -1);
        }
        if (worksheet.conditionalFormats != null && worksheet.conditionalFormats.getCount() > 0) {
            worksheet.conditionalFormats.shiftColumns(column, offset, -1, -1);
        }
        if (worksheet.tables != null && worksheet.tables.getCount() != 0) {
            worksheet.tables.shiftColumns(column, offset, -1, -1);
        }
    }

    /**
     * Public entry point: marks bit 2 and carries the cross-sheet choice into ShiftFlags.
     */
    public void insertColumns(int column, int count, boolean updateReferences) {
        this.addDirtyFlags(2);
        ShiftFlags options = new ShiftFlags();
        options.updateAllSheets = updateReferences;

        insertColumnsAt(column, count, options);
    }

    public void insertRows(int row, int count, boolean updateReferences) {
        this.addDirtyFlags(2);
        ShiftFlags options = new ShiftFlags();
        options.setUpdateAllSheets(updateReferences);

        insertRowsAt(row, count, options);
    }

    /**
     * Step one of a row insert. Blocks and drawings move down, and formula references in the band
     * are invalidated, before insertRowBand adjusts the rest.
     */
    void shiftRowBlocks(Band band, int offset) {
        cellStore.shiftRowBlocks(band, offset);
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() != 0) {
            worksheet.drawingObjects.shiftDown(band, offset);
        }
        formulaReferences.invalidateRange(band);
    }

    /**
     * Column counterpart of shiftRowBlocks, moving drawings right instead of down.
     */
    void shiftColumnBlocks(Band band, int offset) {
        cellStore.shiftColumnBlocks(band, offset);
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() != 0) {
            worksheet.drawingObjects.shiftRight(band, offset);
        }
        formulaReferences.invalidateRange(band);
    }

    void insertRowsAt(int logicalRow, int rowCount, ShiftFlags options) {
        // Unlike the column path, the row index is validated before the zero-count check.
        RangeValidator.checkRow(logicalRow);
        if (rowCount == 0) {
            return;
        }

        Band band;
        // Band bounds depend on the grid size, as in insertColumnsAt. On the small grid, row 65530
        // with count 10 clips to 6 rows.
        if (worksheet.getDocument().isLargeGrid()) {
            band = Band.create(logicalRow, 0, 1048575, 16383);
        } else {
            band = Band.create(logicalRow, 0, 65535, 255);
        }

        if (logicalRow + rowCount > band.endRow) {
            rowCount = band.endRow - logicalRow + 1;
            if (rowCount == 0) {
                return;
            }
        }
        worksheet.getDocumentContext().prepareForChange();

        // The blocks move first, then references and dependent collections follow in
        // insertRowBand.
        shiftRowBlocks(band, rowCount);
        insertRowBand(band, rowCount, options);
    }

    void insertRowBand(Band band, int offset, ShiftFlags options) {
        int logicalRow = band.startRow;

        // Defined names on all sheets shift with the inserted rows.
        for (int lvj = 0; lvj < this.getWorkbook().getCount(); lvj++) {
            Sheet targetSheet = this.getWorkbook().getSheet(lvj);
            targetSheet.getDefinedNames().onRangeShifted(band, offset, 0, this.worksheet, this.worksheet == targetSheet);
        }
        // Row offset with no column offset. The reference adjustment of array formulas and formula
        // ranges is skipped when the insert starts at row 0.
        updateFormulasForShift(offset,
                0,
                band,
                true,
                logicalRow > 0,
                options.updateAllSheets);

        resetCachedCellCount();
        // The cell store receives the options too, and the formula cache is reset after the cells
        // move.
        cellStore.insertRows(logicalRow, offset, options);
        this.getWorkbook().getFormulaCache().reset();

        // The dependent collections shift from the first inserted row by the inserted count:
        // merged ranges, views, the filter, anchors, formula ranges, watchers, markers,
        // hyperlinks, range items, drawings, conditional formats, tables and sheet references.
        worksheet.getMergedCellRanges().shiftRows(logicalRow, offset);
        mergedRanges.shiftRows(logicalRow, offset);
        Iterator iterator = rangeListeners.iterator();
        while (iterator.hasNext()) {
            ((RangeView) iterator.next()).onRowsShifted(logicalRow, offset);
        }
        if (worksheet.hasFilter()) {
            worksheet.getFilter().shiftRows(logicalRow, offset);
        }

        worksheet.getCellAnchors().insertBand(offset, band, true);
        if (worksheet.formulaRanges != null) {
            worksheet.formulaRanges.insertBand(offset, band, true);
        }
        Iterator watchers = worksheet.rangeWatchers.iterator();
        while (watchers.hasNext()) {
            ((FontSchemeRef) watchers.next()).shiftRows(logicalRow, offset);
        }
        if (worksheet.getRowMarkers().getCount() != 0) {
            worksheet.getRowMarkers().shiftRows(logicalRow, offset);
        }
        if (worksheet.getHyperlinks().getCount() != 0) {
            worksheet.getHyperlinks().shift(logicalRow, offset, -1, -1);
        }
        if (worksheet.getRangeItems().getCount() != 0) {
            worksheet.getRangeItems().shift(band, offset, 0);
        }
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() != 0) {
            worksheet.drawingObjects.shiftRows(logicalRow, offset, -1, -1, false);
        }
        if (worksheet.conditionalFormats != null && worksheet.conditionalFormats.getCount() != 0) {
            worksheet.conditionalFormats.shiftRows(logicalRow, offset, -1, -1);
        }
        if (worksheet.tableRanges != null && worksheet.tableRanges.getCount() != 0) {
            worksheet.tableRanges.shiftRows(logicalRow, offset, -1, -1, options);
        }
        if (getWorkbook().sheetReferences != null && getWorkbook().sheetReferences.getCount() != 0) {
            getWorkbook().sheetReferences.shiftRows(logicalRow, offset, worksheet, options);
        }
    }

    // Updates formulas for rows or columns shifted by the given offsets.
    void updateFormulasForShift(int rowOffset,
                                int columnOffset,
                                Band band,
                                boolean up,
                                boolean fromUpperBound,
                                boolean allSheets) {
        // One token reader is shared by the array-formula pass and the shift action, so both parse
        // with the same reader.
        FormulaTokenReader rl = worksheet.getDocument().createFormulaReader();

        // Array formulas and formula ranges are adjusted first, and only when fromUpperBound is
        // true; src is null here because this is a shift, not a move.
        if (fromUpperBound) {
            adjustReferences(rl, null, band, up, allSheets);
        }
        FormulaContext pc = new FormulaContext(worksheet.workbookSheets);
        // The shift action receives both offsets and the reference index that the workbook's
        // reference map resolves for the current workbook and this sheet.
        ShiftRowsAction dg =
                new ShiftRowsAction(rl,
                        pc,
                        band,
                        rowOffset,
                        columnOffset,
                        worksheet.workbookSheets.getReferenceMap()
                                .resolve(worksheet.workbookSheets.getCurrentIndex(), worksheet.getIndex()));
        // Applied through the document to every sheet when allSheets is true (-1), otherwise only
        // to this sheet's index.
        worksheet.getDocument().apply(new ShapeModel(rl,
                pc,
                dg,
                allSheets ? -1 : worksheet.getIndex()));
    }

    // Updates formulas for cells moved from one band to another.
    void updateFormulasForMove(Band src, Band dst, boolean up, boolean allSheets) {
        FormulaTokenReader rl = worksheet.getDocument().createFormulaReader();
        // Unlike the shift path, moves always adjust array formulas and formula ranges, with the
        // source band as a one-element array.
        adjustReferences(rl, new Band[]{src}, dst, up, allSheets);
        FormulaContext pc = new FormulaContext(worksheet.workbookSheets);
        ShiftCellsAction op =
                new ShiftCellsAction(rl,
                        pc,
                        src,
                        dst,
                        worksheet.workbookSheets.getReferenceMap()
                                .resolve(worksheet.workbookSheets.getCurrentIndex(), worksheet.getIndex()));

        worksheet.getDocument().apply(new ShapeModel(rl,
                pc,
                op,
                allSheets ? -1 : worksheet.getIndex()));
    }

    void adjustReferences(FormulaTokenReader rl,
                          Band[] src,
                          Band dst,
                          boolean btRev,
                          boolean allSheets) {

        // With allSheets, every sheet's references are visited. The BranchCompactor and
        // RegionFilter are built lazily on first need and then reused across sheets.
        if (allSheets) {
            BranchCompactor cm = null;
            RegionFilter rm = null;
            for (Sheet targetSheet : (Iterable<Sheet>) this.worksheet.workbookSheets) {
                FormulaReferenceSet ref = targetSheet.getWorksheet().formulaReferences;
                if (ref.count > 0) {
                    if (cm == null) {
                        cm = new BranchCompactor(rl, this.worksheet, dst, btRev, src);
                    }
                    adjustArrayFormulas(ref, cm);
                }
                if (targetSheet.formulaRanges != null && targetSheet.formulaRanges.getCount() > 0) {
                    if (rm == null) {
                        rm = new RegionFilter(rl, this.worksheet, dst, btRev, src);
                    }
                    // The filter is told whether each range belongs to this sheet. Ranges are
                    // checked from the last index down.
                    rm.setOwnSheet(targetSheet == this.worksheet);
                    for (int lvj = targetSheet.formulaRanges.getCount() - 1; lvj > -1; lvj--) {
                        rm.check(targetSheet.formulaRanges.get(lvj));
                    }
                }
            }
        } else {
            // Only this sheet is visited, with fresh helpers and the own-sheet flag always set.
            if (this.formulaReferences.count > 0) {
                adjustArrayFormulas(this.formulaReferences,
                        new BranchCompactor(rl, this.worksheet, dst, btRev, src));
            }
            if (this.worksheet.formulaRanges != null && this.worksheet.formulaRanges.getCount() > 0) {
                RegionFilter rm = new RegionFilter(rl, this.worksheet, dst, btRev, src);
                rm.setOwnSheet(true);
                for (int lvj = this.worksheet.formulaRanges.getCount() - 1; lvj > -1; lvj--) {
                    rm.check(this.worksheet.formulaRanges.get(lvj));
                }
            }
        }

    }

    private void adjustArrayFormulas(FormulaReferenceSet ref, BranchCompactor cm) {
        // The owner is set before processing, so the compactor knows whether the formulas belong
        // to this sheet.
        cm.setOwner(ref.owner, ref.owner == this.worksheet);
        FormulaCellBase vl;
        FormulaCellBase[] array = ref.entries;
        // The scan covers the whole entries array up to capacity, not count, so empty slots and
        // plain formulas are skipped.
        for (int lvj = ref.capacity - 1; lvj > -1; lvj--) {
            vl = array[lvj];
            if (vl == null || !vl.isArrayFormula()) {
                continue;
            }
            cm.process((ArrayFormulaCell) vl);
        }
    }

    // Gives the inserted columns the styles of the cells in the column before them.
    private void copyPreviousColumnStyles(int column, int span) {
        // Column 0 has no column to its left, so there is nothing to copy.
        if (column <= 0) {
            return;
        }
        // Maps row index to the cell just left of the insert. Rows with no cell there keep their
        // default style.
        HashMap cells = new HashMap<>();
        Cell c;
        int i;
        for (i = 0; i < getCellStore().getCount(); i++) {
            c = getCellStore().rowAt(i).cellAt(column - 1);
            if (c != null) {
                cells.put(c.getRowIndex(), c);
            }
        }
        if (cells.size() == 0) {
            return;
        }
        // Every inserted column gets each collected style. Inserting 2 at column 5 with styled
        // cells at (1,4) and (7,4) sets (1,5), (1,6), (7,5) and (7,6).
        for (i = 0; i < span; i++) {
            Iterator iterator = cells.keySet().iterator();
            while (iterator.hasNext()) {
                int row = (Integer) iterator.next();
                c = (Cell) cells.get(row);
                getCellInternal(row, column + i, false).setStyleIndex(c.getStyleIndex());
            }
        }
    }

    public void clearRange(int startRow, int startColumn, int endRow, int endColumn) {
        this.getWorkbook().getWorkbookDocument().prepareForChange();
        // Validation runs after prepareForChange. References inside the range are then invalidated
        // against the full range before anything is cleared.
        RangeValidator.checkRange(startRow, startColumn, endRow, endColumn);
        formulaReferences.invalidate(Band.create(startRow, startColumn, endRow, endColumn),
                Band.FULL_RANGE);
        addDirtyFlags(2);
        clearRangeCore(startRow, startColumn, endRow, endColumn);
    }

    void clearRangeCore(int startRow, int startColumn, int endRow, int endColumn) {
        // Array formulas on the rows are refreshed before their cells are cleared, with the
        // document notified once.
        refreshArrayFormulas(startRow, endRow, true);
        getCellStore().clearCells(startRow, startColumn, endRow, endColumn);
        // Hyperlinks are touched only when the sheet already has a collection, so clearing never
        // creates one.
        if (worksheet.getHyperlinksOrNull() != null) {
            worksheet.getHyperlinks().removeInRange(startRow, startColumn, endRow, endColumn);
        }
    }

    public void removeRange(int startRow, int startColumn, int endRow, int endColumn) {
        // Unlike clearRange, cells here are removed from their blocks and pooled data is released,
        // instead of only being cleared.
        RangeValidator.checkRange(startRow, startColumn, endRow, endColumn);

        formulaReferences.invalidate(Band.create(startRow, startColumn, endRow, endColumn),
                Band.FULL_RANGE);

        refreshArrayFormulas(startRow, endRow, true);
        addDirtyFlags(2);

        // Row blocks
        CellBlock block;
        Enumerator chain;
        // Type-4 cells hold handles into this string store (convertFormulasToValues interns type-4
        // values there), so those entries are released before the cell goes.
        StorageContext strings = getWorkbook().calcChain;
        // Only blocks of the affected rows are visited; a null cursor means none exist.
        Enumerator cursor = cellTable.blocksForRows(startRow, endRow, false);
        if (cursor != null) {
            CellCopyData stat = new CellCopyData();
            int bi;
            while (((bi = cursor.next()) >= 0)) {
                block = cellTable.blockAt(bi);
                chain = block.positionsForColumns(startColumn, endColumn, false);
                if (chain == null) {
                    continue;
                }
                while (((bi = chain.next()) >= 0)) {
                    switch (block.cellTypeAt(bi)) {
                        case 4:
                            strings.release(block.dataAt(bi));
                            break;
                        // Type-5 cells are formula entries, released from formulaReferences.
                        case 5:
                            formulaReferences.release(block.dataAt(bi));
                            break;
                        default:
                            break;
                    }
                    block.removeCell(bi, stat);
                }
                // Each block is compacted after its removals.
                block.compact(-1, -1);
            }
        }
        // Hyperlinks
        HyperlinkCollection hyperlinks = worksheet.getHyperlinks();
        ObjectHolder hyperlink;
        if (hyperlinks.getCount() != 0) {
            for (int i = 0; i < hyperlinks.getCount(); i++) {
                hyperlink = hyperlinks.get(i);
                // A hyperlink is removed only when it lies entirely inside the range; partly
                // overlapping links stay. Stepping i back keeps the next link from being skipped.
                if (hyperlink.getStartRow() < startRow ||
                        hyperlink.getEndRow() > endRow ||
                        hyperlink.getStartColumn() < startColumn ||
                        hyperlink.getEndColumn() > endColumn) {
                    continue;
                }
                hyperlinks.removeAt(i--);
            }
        }
        if (worksheet.getMergedCellRanges() != null) {
            for (int i = 0; i < worksheet.getMergedCellRanges().getCount(); i++) {
                MergedCellRange mergedCellRange = worksheet.getMergedCellRanges().get(i);
                // The same full-containment rule applies to merged cell ranges.
                if (mergedCellRange.getRange().startRow < startRow ||
                        mergedCellRange.getRange().startColumn < startColumn ||
                        mergedCellRange.getRange().endRow > endRow ||
                        mergedCellRange.getRange().endColumn > endColumn) {
                    continue;
                }
                worksheet.getMergedCellRanges().removeAt(i--);
            }
        }
    }

    public RangeView getUsedRange() {
        return computeUsedRange();
    }

    RangeView computeUsedRange() {
        // Rows are walked with the reverse flag. maxRow is taken from the first qualifying block
        // only, which on a reverse walk is the bottom-most data row.
        RowEnumerator blockCursor = cellStore.rowCache.rows(-1, -1, true);
        // The filter decides which columns count toward the used width.
        MarkerFilter filter = new MarkerFilter(columns, -1, -1);
        int maxRow = -1;
        int maxCol = -1;
        while (blockCursor.moveNext()) {
            CellBlock block = blockCursor.currentBlock();
            // Blank blocks are ignored, as are blocks whose last column cannot raise the maximum.
            if (block.isBlank() || block.cellCount() < 1) {
                continue;
            }
            int lastPos = block.stepPosition(-1, true);
            int candidateCol = block.columnAt(lastPos);
            if (candidateCol <= maxCol) {
                continue;
            }
            if (!filter.accepts(candidateCol)) {
                // The last cell lies in a filtered column: look at the cells before it
                int bi = block.stepPosition(lastPos, true);
                if (bi < 0) {
                    continue;
                }
                Enumerator cursor = block.positionsBetween(-1, bi, true);
                while (true) {
                    int pos = cursor.next();
                    if (pos < 0) {
                        break;
                    }
                    int col = block.columnAt(pos);
                    if (col <= maxCol) {
                        break;
                    }
                    if (!filter.accepts(col)) {
                        continue;
                    }
                    maxCol = col;
                    if (maxRow < 0) {
                        maxRow = block.rowIndex();
                    }
                    break;
                }
                // Reaching column 16383 ends the scan, since the width cannot grow further.
                if (maxCol >= 16383) {
                    break;
                }
                continue;
            }
            maxCol = candidateCol;
            if (maxRow < 0) {
                maxRow = block.rowIndex();
            }
            if (maxCol >= 16383) {
                break;
            }
        }
        // Merged areas extend the range to their bottom-right corner even when they hold no data.
        for (int i = 0; i < mergedRanges.getCount(); i++) {
            Band r = mergedRanges.get(i);
            if (r.endRow > maxRow) {
                maxRow = r.endRow;
            }
            if (r.endColumn > maxCol) {
                maxCol = r.endColumn;
            }
        }
        for (ViewContext vh : (Iterable<ViewContext>) worksheet.getDrawingObjects()) {
            // Hidden or detached drawings are ignored. A drawing whose lower row is the last grid
            // row counts only if its upper row is above it.
            if (vh.isHidden() || vh.isDetached()) {
                continue;
            }
            int candidateRow = vh.getLowerRow();
            int candidateCol = vh.getLowerColumn();
            if (candidateRow > maxRow && (candidateRow < 1048575 || vh.getUpperRow() < 1048575)) {
                maxRow = candidateRow;
            }
            if (candidateCol > maxCol) {
                maxCol = candidateCol;
            }
        }
        // Conditional format ranges also extend the used area.
        if (worksheet.conditionalFormats != null && worksheet.conditionalFormats.getCount() > 0) {
            Iterator iterator = worksheet.conditionalFormats.iterator();
            while (iterator.hasNext()) {
                for (ConditionalRange cr : (Iterable<ConditionalRange>) ((ConditionalFormat) iterator.next()).getRanges()) {
                    if (cr.getRowIndex() > maxRow) {
                        maxRow = cr.getRowIndex();
                    }
                    if (cr.getColumn() > maxCol) {
                        maxCol = cr.getColumn();
                    }
                }
            }
        }
        // No row or no column found means an empty sheet, reported as null.
        if (maxRow < 0 || maxCol < 0) {
            return null; // Empty worksheet
        }
        // The range always starts at (0,0). With the last cell at row 9, column 3 and a merge
        // ending at row 12, column 2, the result is 13 rows by 4 columns.
        return createRange(0, 0,
                Math.min(maxRow, 1048575) + 1,
                Math.min(maxCol, 16383) + 1);
    }

    /**
     * Selects array formulas by the row they sit on.
     */
    void refreshArrayFormulas(int logicalRow, int endRow, boolean notifyDocument) {
        refreshFormulas(logicalRow, endRow, notifyDocument, true);
    }

    /**
     * Refreshes the formula cells of the given rows that may be affected by a change of those rows.
     *
     * @param logicalRow     Start row, or -1 for all rows.
     * @param endRow         End row.
     * @param notifyDocument Whether the document is told about the change before the first refresh.
     * @param byRowRange     Whether formulas are selected by their own row instead of their array range.
     */
    void refreshFormulas(int logicalRow, int endRow, boolean notifyDocument, boolean byRowRange) {
        // Nothing to do without blocks or without formula references.
        if (cellTable.blockCount() < 1 || formulaReferences.count < 1) {
            return;
        }
        // A negative start row has no array range to test, so selection falls back to rows.
        if (!byRowRange && logicalRow < 0) {
            byRowRange = true;
        }
        // Skip the scan if no array formula lies within the rows
        if (cellTable.blockCount() > (formulaReferences.count << 1)) {
            // When blocks outnumber twice the formula count, the formulas are checked first; 100
            // blocks against 10 formulas triggers it. The block scan runs only if some array
            // formula touches the rows.
            FormulaCellBase[] els = formulaReferences.entries;
            boolean safe = true;
            FormulaCellBase vl;
            for (int lvj = formulaReferences.capacity - 1; lvj > -1; lvj--) {
                vl = els[lvj];
                if (vl == null || !vl.isArrayFormula()) {
                    continue;
                }
                if (byRowRange) {
                    if (logicalRow < 0 || vl.row >= logicalRow && vl.row <= endRow) {
                        safe = false;
                        break;
                    }
                } else {
                    ArrayFormulaCell arf = (ArrayFormulaCell) vl;
                    if (arf.getRowRange().contains(logicalRow) || arf.getRowRange().contains(endRow)) {
                        safe = false;
                        break;
                    }
                }
            }
            if (safe) {
                return;
            }
        }
        FormulaTokenReader parser = null;
        Enumerator iterator;
        // -1 scans every block. Otherwise only the blocks for the row span are scanned, and a
        // parser is needed only for selection by array range.
        if (logicalRow == -1) {
            iterator = cellTable.allBlocks();
            if (iterator == null) {
                return;
            }
        } else {
            iterator = cellTable.blocksForRows(logicalRow, endRow, false);
            if (iterator == null) {
                return;
            }
            if (!byRowRange) {
                parser = worksheet.getDocument().createFormulaReader();
            }
        }
        CellCopyData cs = new CellCopyData();
        // A reusable type-5 buffer; readCell may fill it or return other data.
        cs.type = 5;
        int bi;
        while (((bi = iterator.next()) >= 0)) {
            // Row objects are obtained for each block because the Cell built below needs one.
            Row row = cellStore.rowAtBlock(bi, false);
            CellBlock block = row.block;
            if (block.cellCount() <= 0) {
                continue;
            }
            Enumerator positions = block.allPositions();
            int pos;
            while (((pos = positions.next()) >= 0)) {
                if (block.cellTypeAt(pos) != 5) {
                    continue;
                }
                FormulaCellBase fcb = (FormulaCellBase) block.objectAt(pos);
                // Array formula cells are re-read and updated. The document's prepareForChange
                // runs once, before the first update only.
                if (fcb.isArrayFormula()) {
                    cs.value = fcb;
                    CellCopyData data = block.readCell(pos, cs, 3);
                    if (notifyDocument) {
                        getWorkbook().getWorkbookDocument().prepareForChange();
                        notifyDocument = false;
                    }
                    // The last argument tells the Cell whether readCell returned the shared
                    // buffer.
                    new Cell(row, pos, data, data == cs).update();
                }
                // In range mode, an unresolved formula that parses to a single array token is
                // resolved to its anchor. The anchor is updated if its row range contains the
                // start or end row.
                if (!byRowRange && !fcb.isResolved()) {
                    parser.parse(fcb.formula, 0, -1);
                    if (parser.tokenCount() != 1) {
                        continue;
                    }
                    ArrayRange dim = parser.firstArrayRange();
                    FormulaCellBase resolved = fcb.resolveArray(this, dim.getRow(), dim.getColumn());
                    if (resolved != null && resolved.isArrayFormula()) {
                        ArrayFormulaCell arf = (ArrayFormulaCell) resolved;
                        if (!arf.getRowRange().contains(logicalRow) && !arf.getRowRange().contains(endRow)) {
                            continue;
                        }
                        Cell anchor = getCell(arf.row, arf.column);
                        if (anchor == null) {
                            continue;
                        }
                        anchor.update();
                    }
                }
            }
        }
    }

    Cell findCell(Band target,
                  CellPredicate pc,
                  boolean destinationFrame,
                  boolean opposite) {
        // A destination frame searches upward from the bottom-right corner; otherwise the search
        // runs downward from the top-left corner.
        if (destinationFrame) {
            return findCellFrom(target,
                    target.endRow,
                    target.endColumn,
                    pc,
                    true,
                    opposite);
        }
        return findCellFrom(target,
                target.startRow,
                target.startColumn,
                pc,
                false,
                opposite);
    }

    Cell findCellFrom(Band target,
                      int fundamentalRow,
                      int fundamentalColumn,
                      CellPredicate pc,
                      boolean directionUp,
                      boolean opposite) {
        int pos;

        // Single-row targets use that row's block only. A missing block means no cell can match.
        if (target.isSingleRow()) {
            CellBlock block = cellStore.rowCache.getBlock(fundamentalRow);
            if (block == null) {
                return null;
            }
            if (target.isSingleColumn()) {
                pos = block.positionOf(fundamentalColumn);
                if (pos > -1 && pc.test(block, pos)) {
                    return cellStore.rowCache.getRow(fundamentalRow).cellAtPosition(pos);
                }
                return null;
            }

            Enumerator aiter;
            // Upward scans cover columns from the band's left edge to the start column; downward
            // scans cover the start column to the right edge.
            if (directionUp) {
                aiter =
                        block.positionsForColumns(target.startColumn,
                                fundamentalColumn,
                                true);
            } else {
                aiter =
                        block.positionsForColumns(fundamentalColumn,
                                target.endColumn,
                                false);
            }
            pos = findMatchingCell(block, aiter, pc, opposite);
            if (opposite && pos > -1) {
                return cellStore.rowCache.getRow(fundamentalRow).cellAtPosition(pos);
            }
            return null;
        }
        // For multi-row targets the first visited row is bounded by the start column. Later rows
        // span the band's full width.
        RowEnumerator iterator;
        int index3;
        if (directionUp) {
            iterator = cellStore.rowCache.rows(target.startRow, fundamentalRow, true);
        } else {
            iterator = cellStore.rowCache.rows(fundamentalRow, target.endRow, false);
        }
        // No rows in range, or an empty first step, ends the search with null.
        if (iterator == null) {
            return null;
        }

        if (!iterator.moveNext()) {
            return null;
        }
        CellBlock block = iterator.currentBlock();
        index3 = target.startColumn;

        Enumerator chain;
        // A single-column band tests one position per row until the rows run out.
        if (target.isSingleColumn()) {
            while (true) {
                pos = block.positionOf(index3);
                if (pos > -1 && pc.test(block, pos)) {
                    if (opposite) {
                        return iterator.currentRow().cellAtPosition(pos);
                    }
                }
                if (!iterator.moveNext()) {
                    return null;
                }
                block = iterator.currentBlock();
            }
        }
        int comparisonBoundary = target.endColumn;
        // Only the row holding the start cell is cut at the start column.
        if (block.rowIndex() == fundamentalRow) {
            if (directionUp) {
                chain =
                        block.positionsForColumns(index3,
                                fundamentalColumn,
                                true);
            } else {
                chain =
                        block.positionsForColumns(fundamentalColumn,
                                comparisonBoundary,
                                false);
            }
        } else {
            chain =
                    block.positionsForColumns(index3,
                            comparisonBoundary,
                            directionUp);
        }
        pos = findMatchingCell(block, chain, pc, opposite);
        if (opposite) {
            if (pos > -1) {
                return iterator.currentRow().cellAtPosition(pos);
            }
        }

        while (iterator.moveNext()) {
            block = iterator.currentBlock();
            chain = block.positionsForColumns(index3,
                    comparisonBoundary,
                    directionUp);
            pos = findMatchingCell(block, chain, pc, opposite);
            if (opposite) {
                if (pos > -1) {
                    return iterator.currentRow().cellAtPosition(pos);
                }
            }
        }
        return null;
    }

    /**
     * Find cell.
     * @param block Current block.
     * @param chain Chain of cells.
     * @param ps Predicate checking cell.
     * @param oppose Whether a match may be returned.
     * @return -1 not found, else position of found cell.
     */
    private int findMatchingCell(CellBlock block, Enumerator chain, CellPredicate ps, boolean oppose) {
        int position;
        // A null chain means the block has no positions in the column span.
        if (chain == null) {
            return -1;
        }
        while (true) {
            position = chain.next();
            if (position < 0) {
                return -1;
            }
            if (ps.test(block, position) && oppose) {
                return position;
            }
        }
    }

    // Inserts cells into the band, moving the existing cells to the right.
    private void insertCellsShiftRight(Band band, int count, boolean updateReferences) {
        // An insert covering every row becomes a whole-column insert, which also shifts column
        // markers and styles.
        if (band.startRow == 0 && band.endRow >= worksheet.getDocumentContext().getMaxRow()) {
            insertColumns(band.startColumn, count, updateReferences);
            return;
        }

        // The target runs from the band's first column to the grid's last column on the band's
        // rows only, so other rows stay in place.
        Band target = Band.create(band.startRow,
                band.startColumn,
                band.endRow,
                worksheet.getDocumentContext().getMaxColumn());
        worksheet.getDocumentContext().prepareForChange();

        // Blocks and drawings move right first, then references and collections follow.
        shiftColumnBlocks(target, count);
        shiftCellsRight(band, target, count, updateReferences);
    }

    void shiftCellsRight(Band range, Band target, int count, boolean allSheets) {
        // Column offset only, with fromUpperBound always true; the formula pass runs before the
        // cells move.
        updateFormulasForShift(0,
                count,
                target,
                false,
                true,
                allSheets);
        resetCachedCellCount();

        // The cell store and merged ranges shift within the band's rows. Drawings, conditional
        // formats, tables and table ranges are limited to that row span.
        cellStore.shiftCellsRight(range, count);
        this.getWorkbook().getFormulaCache().reset();

        mergedRanges.shiftCellsRight(range, count);
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() > 0) {
            worksheet.drawingObjects.shiftColumns(range.startColumn, count, range.startRow, range.endRow);
        }
        if (worksheet.conditionalFormats != null && worksheet.conditionalFormats.getCount() > 0) {
            worksheet.conditionalFormats.shiftColumns(range.startColumn, count, range.startRow, range.endRow);
        }
        if (worksheet.formulaRanges != null) {
            worksheet.formulaRanges.insertBand(count, target, false);
        }
        worksheet.getCellAnchors().insertBand(count, target, false);
        worksheet.cellRegions.shiftRight(range, count);
        if (worksheet.tables != null && worksheet.tables.getCount() > 0) {
            worksheet.tables.shiftColumns(range.startColumn, count, range.startRow, range.endRow);
        }
        if (worksheet.tableRanges != null && worksheet.tableRanges.getCount() > 0) {
            worksheet.tableRanges.shiftColumns(range.startColumn, count, range.startRow, range.endRow);
        }
    }

    // Inserts cells into the band, moving the existing cells down.
    private void insertCellsShiftDown(Band band, int count, boolean updateReferences) {
        // An insert covering every column becomes a whole-row insert.
        if (band.startColumn == 0 && band.endColumn >= worksheet.getDocumentContext().getMaxColumn()) {
            insertRows(band.startRow, count, updateReferences);
            return;
        }

        // The target runs from the band's first row to the grid's last row within the band's
        // columns.
        Band target = Band.create(band.startRow,
                band.startColumn,
                worksheet.getDocumentContext().getMaxRow(),
                band.endColumn);
        worksheet.getDocumentContext().prepareForChange();

        shiftRowBlocks(target, count);
        shiftCellsDown(band, target, count, updateReferences);
    }

    void shiftCellsDown(Band range, Band target, int count, boolean allSheets) {
        // A shift that would move cells of a table is refused before any change: a warning goes to
        // the settings callback and the method returns.
        if (worksheet.tables != null && worksheet.tables.getCount() > 0
                && !worksheet.tables.canShift(null, range.startRow, range.startColumn, range.endRow, range.endColumn, 0)) {
            ErrorInfo err = new ErrorInfo(10,
                    "This won't work because it will move cells in a table on your worksheet");
            this.getWorkbook().getWorkbookDocument().getSettings().getWarningCallback().warning(err);
            return;
        }
        // Row offset only, with the same ordering as shiftCellsRight: formulas, then cells, then
        // collections.
        updateFormulasForShift(count,
                0,
                target,
                true,
                true,
                allSheets);
        resetCachedCellCount();

        cellStore.shiftCellsDown(range, count);
        this.getWorkbook().getFormulaCache().reset();

        mergedRanges.shiftCellsDown(range, count);
        if (worksheet.drawingObjects != null && worksheet.drawingObjects.getCount() > 0) {
            worksheet.drawingObjects.shiftRows(range.startRow, count, range.startColumn, range.endColumn, false);
        }
        if (worksheet.conditionalFormats != null && worksheet.conditionalFormats.getCount() > 0) {
            worksheet.conditionalFormats.shiftRows(range.startRow, count, range.startColumn, range.endColumn);
        }
        if (worksheet.formulaRanges != null) {
            worksheet.formulaRanges.insertBand(count, target, true);
        }
        worksheet.getCellAnchors().insertBand(count, target, true);
        worksheet.cellRegions.shiftDown(range, count);
        if (worksheet.tables != null && worksheet.tables.getCount() > 0) {
            // Tables are checked again before they shift; a refusal at this point throws
            // FormulaException code 7.
            if (!worksheet.tables.canShift(
                    null,
                    range.startRow,
                    range.startColumn,
                    range.endRow,
                    range.endColumn,
                    0)) {
                throw new FormulaException(7, "This won't work because it will move cells in a table on your worksheet");
            }
            worksheet.tables.shiftRows(range.startRow, count, range.startColumn, range.endColumn);
        }
        if (worksheet.tableRanges != null && worksheet.tableRanges.getCount() > 0) {
            worksheet.tableRanges.shiftRows(range.startRow, count, range.startColumn, range.endColumn, null);
        }
    }

    // Shift type 3 moves cells to the right, shift type 0 moves them down.
    public void insertCells(Band range,
                            int count,
                            int shiftType,
                            boolean updateReferences) {
        switch (shiftType) {
            case 3:
                this.addDirtyFlags(2);
                // If count exceeds the band width, the caller's Band is widened to count columns.
                // Otherwise the band width is used, so band columns 2..4 with count 1 insert 3
                // columns.
                int tmp = range.columnCount();
                if (count > tmp) {
                    range.endColumn =
                            range.startColumn +
                                    count - 1;
                    insertCellsShiftRight(range, count, updateReferences);
                } else {
                    insertCellsShiftRight(range, Math.max(count, tmp), updateReferences);
                }
                return;
            case 0:
                this.addDirtyFlags(2);
                tmp = range.rowCount();
                if (count > tmp) {
                    range.endRow =
                            range.startRow +
                                    count - 1;
                    insertCellsShiftDown(range, count, updateReferences);
                } else {
                    insertCellsShiftDown(range, Math.max(count, tmp), updateReferences);
                }
                return;
            // Only shift types 3 and 0 are accepted; anything else throws FormulaException code 6.
            default:
                throw new FormulaException(6, "Invalid shift option.");
        }
    }

    // Replaces every formula cell by its current value.
    public void convertFormulasToValues() {
        // With no blocks there are no formula cells, so only the references are cleared.
        if (cellTable.blockCount() < 1) {
            formulaReferences.clear();
            return;
        }
        this.addDirtyFlags(2);
        Enumerator blocks = cellTable.allBlocks();
        CellCopyData stat = new CellCopyData();
        int bi;
        CellBlock block;
        Enumerator iterator;
        int pos;

        while (((bi = blocks.next()) >= 0)) {
            block = cellTable.blockAt(bi);
            if (block.cellCount() <= 0) {
                continue;
            }
            iterator = block.allPositions();
            while (((pos = iterator.next()) >= 0)) {
                // Each type-5 cell is overwritten with its cached result type and value. String
                // results are interned into the calc chain store, matching how type-4 cells hold
                // strings.
                if (block.cellTypeAt(pos) == 5) {
                    FormulaCellBase fcb = (FormulaCellBase) block.objectAt(pos);
                    stat.type = fcb.type;
                    if (fcb.type == 4) {
                        stat.value = getWorkbook().calcChain.intern((String) fcb.value);
                    } else {
                        stat.value = fcb.value;
                    }
                    block.writeCell(pos, stat, 4);
                }
            }
        }
        // References are cleared afterwards, since no cell still points at a formula entry.
        formulaReferences.clear();
    }

    // Takes over the bottom and top borders of the neighbouring cells above and below.
    FormatInfo mergeVerticalBorders(FormatInfo destinationFormat, int row, int logicalCol, int start, int end, boolean copy, RowCache manager) {
        // With copy true, destinationFormat is cloned before the first change, so the caller's
        // object stays untouched. The returned object may be that clone.
        FormatInfo fi = destinationFormat;
        // The border above is merged only when this row is not the first of the area. Hidden or
        // missing neighbour rows and cells contribute nothing.
        if (row != start) {
            int al = (fi.getBorders() == null) ?
                    0 : fi.getOrCreateBorders().getBorder(4).getLineStyle();
            Row r3 = manager.getRow(row - 1);
            if (r3 != null && !r3.isHidden()) {
                Cell cl = r3.cellAt(logicalCol);
                if (cl != null) {
                    FormatInfo f2 = cl.getFormatInfo();
                    // Border 4 of this cell is compared with border 8 of the cell above. When
                    // BorderComparer agrees, that style and colour replace this cell's border 4.
                    if (BorderComparer.shouldMerge(al, (f2.getBorders() == null) ?
                            0 : f2.getOrCreateBorders().getBorder(8).getLineStyle())) {
                        if (copy) {
                            fi = new FormatInfo(fi.getWorkbook());
                            fi.assign(destinationFormat, null);
                            copy = false;
                        }
                        fi.getOrCreateBorders().getBorder(4).setLineStyle(f2.getOrCreateBorders().getBorder(8).getLineStyle());
                        fi.getOrCreateBorders().getBorder(4).color.copyFrom(f2.getOrCreateBorders().getBorder(8).color);
                    }
                }
            }
        }
        // Below, border 8 of this cell is compared with border 4 of the cell beneath, skipped on
        // the area's last row.
        if (row != end) {
            int check2 = (fi.getBorders() == null) ? 0 : fi.getOrCreateBorders().getBorder(8).getLineStyle();
            Row r4 = manager.getRow(row + 1);
            if (r4 != null && !r4.isHidden()) {
                Cell cl = r4.cellAt(logicalCol);
                if (cl != null) {
                    FormatInfo f3 = cl.getFormatInfo();
                    int check4 = (f3.getBorders() == null) ? 0 : f3.getOrCreateBorders().getBorder(4).getLineStyle();
                    if (BorderComparer.shouldMerge(check2, check4)) {
                        if (copy) {
                            fi = new FormatInfo(fi.getWorkbook());
                            fi.assign(destinationFormat, null);
                        }
                        fi.getOrCreateBorders().getBorder(8).setLineStyle(f3.getOrCreateBorders().getBorder(4).getLineStyle());
                        fi.getOrCreateBorders().getBorder(8).color.copyFrom(f3.getOrCreateBorders().getBorder(4).color);
                    }
                }
            }
        }
        return fi;
    }

    // Takes over the right and left borders of the neighbouring cells, optionally skipping hidden columns.
    FormatInfo mergeHorizontalBorders(FormatInfo destinationFormat,
                                      CellBlock block,
                                      int column,
                                      int startPosition,
                                      int firstColumn,
                                      int lastColumn,
                                      boolean copy,
                                      boolean skipHidden) {
        FormatInfo fi = destinationFormat;
        int sPosition = startPosition;
        // A negative start position is a search insertion point and decodes to -p - 1: -4 gives 3.
        if (sPosition < 0) {
            sPosition = -sPosition - 1;
        }
        // Left-neighbour merging is skipped for the area's first column. Border 1 of this cell is
        // compared with border 2 of the neighbour.
        if (column > firstColumn) {
            int check1 = (fi.getBorders() == null) ? 0 : fi.getOrCreateBorders().getBorder(1).getLineStyle();
            int i = column - 1;
            if (skipHidden) {
                int i2 = columns.indexOf(column);
                // Locates the marker just before this column. A negative indexOf result decodes to
                // -i2 - 2: -4 gives marker 2, the one before insertion point 3.
                if (i2 < -1 || i2 > 0 && !columns.getOrCreate(i2).isHidden()) {
                    if (i2 < 0) {
                        i2 = -i2 - 2;
                    } else {
                        i2--;
                    }
                    MarkerHandler mh = columns.getAt(i2);
                    // Starting from the adjacent column, each consecutive hidden marker moves the
                    // target one column further left. The first visible column, or the area edge,
                    // ends the walk.
                    if (mh.getIndex() == i && mh.isHidden()) {
                        while (--i >= firstColumn && --i2 >= 0) {
                            mh = columns.getAt(i2);
                            if (mh.getIndex() != i || !mh.isHidden()) {
                                break;
                            }
                        }
                    }
                }
            }
            if (i >= firstColumn) {
                // The neighbour's cell is looked up from the decoded start position. A neighbour
                // with no cell leaves the border as it is.
                int ePosition = block.findColumn(i, sPosition);
                if (ePosition > -1) {
                    FormatInfo f2 = Cell.formatOf(this, block, ePosition);
                    int check2 = (f2.getBorders() == null) ? 0 : f2.getOrCreateBorders().getBorder(2).getLineStyle();
                    if (BorderComparer.shouldMerge(check1, check2)) {
                        if (copy) {
                            fi = new FormatInfo(fi.getWorkbook());
                            fi.assign(destinationFormat, null);
                            copy = false;
                        }
                        fi.getOrCreateBorders().getBorder(1).setLineStyle(check2);
                        fi.getOrCreateBorders().getBorder(1).color.copyFrom(f2.getOrCreateBorders().getBorder(2).color);
                    }
                }
            }
        }
        // The mirror case on the right: border 2 of this cell against border 1 of the next visible
        // column.
        if (column < lastColumn) {
            int check1 = (fi.getBorders() == null) ?
                    0 : fi.getOrCreateBorders().getBorder(2).getLineStyle();
            int i = column + 1;
            if (skipHidden) {
                int i2 = columns.indexOf(column);
                if ((i2 < 0) && (i2 > -columns.getCount() - 1) ||
                        (i2 > -1) && (i2 < columns.getCount() - 1) &&
                                !columns.getOrCreate(i2).isHidden()) {
                    // On the right side the insertion point -i2 - 1 is itself the next marker: -4
                    // gives 3.
                    if (i2 < 0) {
                        i2 = -i2 - 1;
                    } else {
                        i2++;
                    }
                    MarkerHandler mh = columns.getAt(i2);
                    if (mh.getIndex() == i && mh.isHidden()) {
                        // Consecutive hidden markers are skipped to the right, stopping at the
                        // area's last column or the end of the registry.
                        while (++i <= lastColumn) {
                            i2++;
                            if (i2 >= columns.getCount()) {
                                break;
                            }
                            mh = columns.getAt(i2);
                            if (mh.getIndex() != i || !mh.isHidden()) {
                                break;
                            }
                        }
                    }
                }
            }
            if (i <= lastColumn) {
                int ePosition = block.findColumn(i, sPosition);
                if (ePosition > -1) {
                    FormatInfo f2 = Cell.formatOf(this, block, ePosition);
                    int check2 = (f2.getBorders() == null) ? 0 : f2.getOrCreateBorders().getBorder(1).getLineStyle();
                    if (BorderComparer.shouldMerge(check1, check2)) {
                        if (copy) {
                            fi = new FormatInfo(fi.getWorkbook());
                            fi.assign(destinationFormat, null);
                        }
                        fi.getOrCreateBorders().getBorder(2).setLineStyle(check2);
                        fi.getOrCreateBorders().getBorder(2).color.copyFrom(f2.getOrCreateBorders().getBorder(1).color);
                    }
                }
            }
        }

        return fi;
    }

    FormatInfo getFormatInfo(int logicalRow, int column, boolean copy) {
        // The row may be null; buildFormatInfo then uses the column style alone.
        return buildFormatInfo(cellStore.rowCache.getRow(logicalRow), logicalRow, column, copy);
    }

    FormatInfo buildFormatInfo(Row row,
                               int logicalRow,
                               int column,
                               boolean copy) {
        // Style lookup order: the cell's own style, then the row block style, then the column
        // style, then style index 15.
        int index = -1;
        int position = -1;
        if (row != null) {
            position = row.positionOfColumn(column);
            if (position > -1) {
                index = row.block.styleAt(position);
            }
            if (index < 0) {
                index = Row.blockStyle(row.block);
                if (index < 0) {
                    index = getColumnStyleIndex(column);
                    if (index < 0) {
                        index = 15;
                    }
                }
            }
        } else {
            // Without a row only the column style applies. Here the fallback to 15 happens only
            // for exactly -1.
            index = getColumnStyleIndex(column);
            if (index == -1) {
                index = 15;
            }
        }

        FormatInfo fi = new FormatInfo(getWorkbook());
        fi.load(getWorkbook(), index);
        // Neighbour borders are merged across the whole grid. Copy is passed as false, so the
        // merges edit fi in place and their return values can be ignored.
        if (copy) {
            mergeVerticalBorders(fi, logicalRow, column, 0, 1048575, false, cellStore.rowCache);
        }
        if (row != null && copy) {
            mergeHorizontalBorders(fi,
                    row.block,
                    column,
                    position,
                    0,
                    16383,
                    false,
                    false);
        }
        return fi;
    }

    /**
     * Same lookup order as buildFormatInfo but without the fallback to 15; the column style index
     * is returned even when negative.
     */
    int getStyleIndex(int logicalRow, int column) {
        Row row = cellStore.rowCache.getRow(logicalRow);
        if (row != null) {
            int position = row.positionOfColumn(column);
            if (position > -1) {
                int reference = row.block.styleAt(position);
                if (reference > -1) {
                    return reference;
                }
            }
            int original = Row.blockStyle(row.block);
            if (original > -1) {
                return original;
            }
        }
        return getColumnStyleIndex(column);
    }

    int getColumnStyleIndex(int column) {
        // Column style indices come from the current column outline, which applyChangeFlags and
        // revertChangeFlags may swap.
        return columnOutline.getStyleIndex(column);
    }

    /**
     * Finds the column up to which the text of a cell may overflow into its empty neighbours.
     *
     * @param row         Row of the cell.
     * @param startColumn First column to look at.
     * @param endColumn   Column that stops the search.
     * @return The last reachable column.
     */
    int getOverflowEndColumn(int row, int startColumn, int endColumn) {
        CellBlock block = getCellStore().rowCache.getBlock(row);
        // A row with no block, or no cells between the two columns, leaves the decision to the
        // column markers. Both are bounded by the start of any merged range in the span.
        if (block == null) {
            Band rg = mergedRanges.findMerged(row, startColumn, endColumn);
            return columns.findOverflowEnd(worksheet.workbookSheets.getDefaultStyle().getNumberFormat() == 1286, startColumn, 0, rg.isEmpty() ? endColumn : rg.startColumn);
        }
        Enumerator iter = block.positionsForColumns(startColumn, endColumn - 1, false);
        if (iter == null) {
            Band rg = mergedRanges.findMerged(row, startColumn, endColumn);
            return columns.findOverflowEnd(worksheet.workbookSheets.getDefaultStyle().getNumberFormat() == 1286, startColumn, 0, rg.isEmpty() ? endColumn : rg.startColumn);
        }
        CellCopyData stat = new CellCopyData();
        CellXFList xfl = worksheet.workbookSheets.getCellXFs();
        // A block with its own style other than 15 takes one of two paths depending on whether
        // that style's number format is 1286.
        if (Row.hasBlockStyle(block) && block.styleIndex() != 15) {
            if (xfl.get(block.styleIndex()).getNumberFormat() == 1286) {
                CellCopyData data;
                // Blank cells that are unstyled or use format 1286 are passed over. The first
                // other cell, or endColumn, ends the reach; a merged range may end it earlier.
                do {
                    int position = iter.next();
                    if (position < 0) {
                        Band rg = mergedRanges.findMerged(row, startColumn, endColumn);
                        return rg.isEmpty() ? endColumn : rg.startColumn;
                    }
                    data = block.readCell(position, stat, 7);
                    if (data.column >= endColumn) {
                        Band rg = mergedRanges.findMerged(row, startColumn, endColumn);
                        return rg.isEmpty() ? endColumn : rg.startColumn;
                    }
                } while (data.type == 0 && (data.styleIndex <= -1 || xfl.get(data.styleIndex).getNumberFormat() == 1286));
                Band rg = mergedRanges.findMerged(row, startColumn, data.column);
                return rg.isEmpty() ? (int) data.column : rg.startColumn;
            }
            // Otherwise each column from the start must hold a blank cell styled with format 1286.
            // The first gap or mismatch returns the current column, unless a merged range starts
            // earlier.
            int column = startColumn;
            do {
                int position = iter.next();
                if (position < 0) {
                    Band rg = mergedRanges.findMerged(row, startColumn, column);
                    return rg.isEmpty() ? column : rg.startColumn;
                }
                CellCopyData data = block.readCell(position, stat, 7);
                if (data.column > column || data.type != 0 || data.styleIndex < 0 || xfl.get(data.styleIndex).getNumberFormat() != 1286) {
                    Band rg = mergedRanges.findMerged(row, startColumn, column);
                    return rg.isEmpty() ? column : rg.startColumn;
                }
            } while (++column < endColumn);
            return endColumn;
        }
        // Without a block style, defaults are taken from the workbook's default style. The cells
        // are then walked left to right, with searchIndex remembering where the marker search
        // stopped.
        boolean fNumberText = worksheet.workbookSheets.getDefaultStyle().getNumberFormat() == 1286;
        int lastIndex = columns.getCount() - 1;
        int searchIndex = 0;
        int column = startColumn;
        while (true) {
            int position = iter.next();
            if (position <= -1) {
                break;
            }
            CellCopyData data = block.readCell(position, stat, 7);
            // A cell with a value stops the overflow at its own column.
            if (data.type != 0) {
                endColumn = data.column;
                break;
            }
            // Cells without a style index are skipped.
            if (data.styleIndex < 0) {
                continue;
            }
            if (data.column >= endColumn) {
                break;
            }
            // A styled blank cell whose format is not 1286 also stops the overflow at its column.
            if (xfl.get(data.styleIndex).getNumberFormat() != 1286) {
                endColumn = data.column;
                break;
            }
            // A gap before this cell is checked through the column markers. If the reach ends
            // inside the gap, that end, or an earlier merged start, is the answer.
            if (data.column > column) {
                int end = columns.findOverflowEnd(fNumberText, column, searchIndex, data.column);
                if (end < data.column) {
                    Band rg = mergedRanges.findMerged(row, startColumn, end);
                    if (rg.isEmpty()) {
                        return end;
                    }
                    return rg.startColumn;
                }
                column = data.column + 1;
                if (column >= endColumn) {
                    return endColumn;
                }
                // The marker search resumes after the cell. A negative previous index decodes to
                // its insertion point first.
                searchIndex = columns.search(column, searchIndex < 0 ? -searchIndex - 1 : searchIndex, lastIndex);
                continue;
            }
            if (++column >= endColumn) {
                return endColumn;
            }
        }
        // After the cells, the remaining columns up to endColumn, or up to a merged range that
        // starts later, are left to the markers. A merged range starting at or before the current
        // column returns its start.
        Band rg = mergedRanges.findMerged(row, startColumn, endColumn);
        if (rg.isEmpty()) {
            return columns.findOverflowEnd(fNumberText, column, searchIndex, endColumn);
        }
        if (rg.startColumn <= column) {
            return rg.startColumn;
        }
        return columns.findOverflowEnd(fNumberText, column, searchIndex, rg.startColumn);
    }

    /**
     * Live RangeView objects, created in initialize and told about row and column shifts by the
     * insert and delete paths.
     */
    private RangeViewCollection rangeListeners;
}
