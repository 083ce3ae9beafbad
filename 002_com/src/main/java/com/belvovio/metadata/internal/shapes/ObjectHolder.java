/*
 * Represents a rectangular table region on a worksheet: its bounds, its header and footer rows,
 * its column list, its names and flag bits, its style references and an optional auto filter.
 * copyFrom clones another holder, either into the same workbook or into another one. When it
 * adopts a name, style or linked query, it first checks whether the target workbook already has
 * one. setRange and initRange set the bounds, write the header names into the sheet cells and
 * rebuild the column list. shiftRowsBy and adjustForRowChange move the bounds when rows or columns
 * are inserted or deleted around the region. The inner CellStyleResolver turns the table style
 * into a style index for every cell. It is built lazily into layoutCache and dropped only when the
 * format changes, so it must exist before getStyleByIndex is called.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Bounds are inclusive sheet indices. When hasHeader is true, startRow is the header row, and when
 * hasFooter is true, endRow is the totals row. Most members reach the sheet and workbook through
 * context, so every holder is tied to the worksheet it was created for.
 */
public class ObjectHolder {
    private final SheetContext context;
    private int startRow;
    private int endRow;
    private int startColumn;
    private int endColumn;
    private ColumnList columns;
    private String name;
    private String displayName;
    /**
     * Starts at 1, so a new holder reports a header row. hasHeader tests for exactly 1, while
     * shiftRowsBy adds the value to startRow to find the first data row, and the style resolver
     * treats any value above 0 as a header.
     */
    private int role = 1;
    /**
     * Returned by getType. The value 3 makes getListObject hand out payload, and it makes copyFrom
     * relink payload to the target sheet.
     */
    int kind;
    private int number;
    /**
     * Only interpreted when kind is 3 and the object is a BinaryReader. Otherwise getListObject
     * returns null.
     */
    Object payload;
    /**
     * Assigned by reference in copyFrom, so a copied holder and its source use the same map.
     */
    HashMap nameMap;
    /**
     * copyFrom gives the copy its own array of the same length, unlike rawBytes, which is shared
     * by reference.
     */
    byte[] data;
    /**
     * hasFooter reports true for any positive value. shiftColumns uses it to move the last row
     * down when the table grows, and updateColumnNames and applyStyles use it to read totals from
     * endRow.
     */
    int headerCount = 0;

    /**
     * displayName starts equal to name, so resolveDisplayName returns it until setDisplayName
     * changes it.
     */
    ObjectHolder(SheetContext context, String name, int number) {
        this.context = context;
        this.name = name;
        this.displayName = name;
        this.number = number;

        // When the workbook has no scenario list yet, format becomes the Integer 30. getStyleDef
        // resolves an Integer through getBuiltIn, and it uses the same number when format is null.
        if (getContext().getWorksheet().workbookSheets.getScenarios() == null)
            format = 30;
        columns = new ColumnList(this);
    }

    /**
     * Leaves name, displayName and number unset. role keeps its default of 1, so the holder still
     * reports a header until setRole is called.
     */
    ObjectHolder(SheetContext context) {
        this.context = context;
        columns = new ColumnList(this);
    }

    /**
     * The behaviour depends on list.isFullCopy(). A partial copy adopts the source's name and
     * display name only when no worksheet's hyperlinks collection already uses them. A full copy
     * takes the number and names unchanged and records the number mapping. The bounds, flags and
     * formats follow in both cases, then the style references are copied in one of two ways, and
     * finally a linked query is re-attached.
     */
    void copyFrom(ObjectHolder obj, CacheSlot list) {
        boolean nameExists = false;
        boolean displayExists = false;
        if (!list.isFullCopy()) {
            // The scan stops as soon as both names are known to be taken. Sheets whose hyperlinks
            // collection is null are passed over, so they never block a name.
            for (Worksheet3 ws : (Iterable<Worksheet3>) getBook()) {
                if (ws.hyperlinks != null) {
                    if (!nameExists) {
                        if (ws.hyperlinks.getByName(obj.getName()) != null)
                            nameExists = true;
                    }

                    if (!displayExists) {
                        if (ws.hyperlinks.getByDisplayName(obj.displayName) != null)
                            displayExists = true;
                    }
                }

                if (nameExists && displayExists)
                    break;
            }

            // If a name is already taken, this holder keeps the name it was constructed with
            // rather than creating a duplicate.
            if (!nameExists)
                name = obj.name;
            if (!displayExists)
                displayName = obj.displayName;
        } else {
            number = obj.number;
            // Keeps the workbook's styleIndex at least as high as every number assigned, in the
            // same way as setNumber. For example, copying number 7 into a book whose styleIndex is
            // 5 raises it to 7.
            if (this.number > getBook().styleIndex)
                getBook().styleIndex = this.number;
            name = obj.name;
            displayName = obj.displayName;
            list.addNumberMapping(obj.getNumber(), getNumber());
        }

        // If the source has no data, this holder's own data array is left as it was.
        if (obj.data != null) {
            data = new byte[obj.data.length];
            System.arraycopy(obj.data, 0, this.data, 0, this.data.length);
        }

        nameMap = obj.nameMap;
        startRow = obj.startRow;
        endRow = obj.endRow;
        startColumn = obj.startColumn;
        endColumn = obj.endColumn;
        // The filter is rebuilt for this holder and worksheet, not shared, so that later changes
        // to one table's filter do not reach the other.
        if (obj.autoFilter != null) {
            autoFilter = new ShapeData(getContext().getWorksheet(), this);
            autoFilter.copyFrom(obj.autoFilter, list);
        }
        zOrder = obj.zOrder;
        rowHeight = obj.rowHeight;
        comment = obj.comment;
        sourceIndex = obj.sourceIndex;
        formula = obj.formula;
        kind = obj.kind;
        altText = obj.altText;
        rawBytes = obj.rawBytes;

        role = obj.role;
        columnWidth = obj.columnWidth;
        flags = obj.flags;
        tagId = obj.tagId;

        styleFlags = obj.styleFlags;
        format = obj.format;
        // Applies only when copying between workbooks with a custom (String) style name. If the
        // target book lacks a style of that name, an entry is added under the name and filled from
        // the source book's definition when one is found. Otherwise the new entry stays as add
        // created it.
        if (!list.isSameWorkbook() && obj.format != null && obj.format instanceof String) {
            String formatStr = (String) obj.format;
            SectionList l = getContext().getWorksheet().workbookSheets.getOrCreateScenarios();
            if (l.getByName(formatStr) == null) {
                TableStyle def = l.get(l.add(formatStr));
                TableStyle source = obj.getContext().getWorksheet().workbookSheets.getOrCreateScenarios().getByName(formatStr);
                if (source != null)
                    def.copyFrom(source, list);
            }
        }

        // Records the old-to-new number pair in the copy context. A full copy has already
        // registered the same pair above.
        list.addNumberMapping(obj.getNumber(), getNumber());
        headerCount = obj.headerCount;
        // The column list is recreated before copying, so the columns belong to this holder rather
        // than the source.
        columns = new ColumnList(this);
        columns.copyFrom(obj.getColumns(), list);
        // The style ids are indices into a workbook's style list, so raw ids are reused only when
        // both holders share that list. Otherwise each element is read from the source book and
        // added to this book through the setters, which yields new indices.
        if (list.isSameWorkbook() || list.isFullCopy()) {
            leftStyleId = obj.leftStyleId;
            rightStyleId = obj.rightStyleId;
            headerStyleId = obj.headerStyleId;
            topStyleId = obj.topStyleId;
            bottomStyleId = obj.bottomStyleId;
            footerStyleId = obj.footerStyleId;
            headerStyleName = obj.headerStyleName;
            footerStyleName = obj.footerStyleName;
        } else {
            this.setLeftStyle(obj.getLeftStyle());
            this.setRightStyle(obj.getRightStyle());
            this.setHeaderRowStyle(obj.getHeaderRowStyle());
            this.setTopStyle(obj.getTopStyle());
            this.setBottomStyle(obj.getBottomStyle());
            this.setFooterRowStyle(obj.getFooterRowStyle());
            // The name-based styles are transferred only when set, because resolveStyleName reads
            // the element's name and a missing name would give a null element.
            if (obj.headerStyleName != null)
                this.setHeaderStyle(obj.getHeaderStyle());
            if (obj.footerStyleName != null)
                this.setFooterStyle(obj.getFooterStyle());

        }

        // A linked query is looked up by name on the target worksheet. If none is found, payload
        // keeps whatever it held before.
        if (obj.kind == 3 && getContext().getWorksheet().scenarios != null) {
            BinaryReader oldQ = (BinaryReader) obj.payload;
            BinaryReader query = getContext().getWorksheet().scenarios.getByName(oldQ.getName());
            if (query != null) {
                payload = query;
                query.owner = this;
            }
        }
    }

    /**
     * The header and footer styles are stored by name and looked up in the workbook's cell
     * formats, so a renamed or missing entry yields null.
     */
    TableStyleElement getHeaderStyle() {
        if (headerStyleName == null) return null;
        return getBook().getCellXfs().getByName(headerStyleName);
    }

    void setHeaderStyle(TableStyleElement y1) {
        headerStyleName = resolveStyleName(y1);
    }

    TableStyleElement getFooterStyle() {
        if (footerStyleName == null) return null;
        return getBook().getCellXfs().getByName(footerStyleName);
    }

    void setFooterStyle(TableStyleElement y1) {
        footerStyleName = resolveStyleName(y1);
    }

    /**
     * When the element comes from another workbook and this book has no cell format of that name,
     * a TableStyleElement is built in this book by merging y1 and is given the same name. The name
     * is returned in either case, so the caller stores the name rather than an index.
     */
    private String resolveStyleName(TableStyleElement y1) {
        String name = y1.getName();
        if (y1.getOwner() != getBook() && getBook().getCellXfs().indexOf(name) == -1) {
            TableStyleElement y3 = new TableStyleElement(getBook());
            y3.mergeStyle(y1, null);
            y3.setName(y1.getName());
        }
        return name;
    }

    Workbook getBook() {
        return getContext().getWorksheet().workbookSheets;
    }

    public int getStartRow() {
        return startRow;
    }

    void setStartRow(int value) {
        startRow = value;
    }
    public int getStartColumn() {
        return startColumn;
    }

    void setStartColumn(int value) {
        startColumn = value;
    }

    public int getEndRow() {
        return endRow;
    }

    void setEndRow(int value) {
        endRow = value;
    }

    public int getEndColumn() {
        return endColumn;
    }

    void setEndColumn(int value) {
        endColumn = value;
    }

    /**
     * Returns the live list. setRange, initRange and adjustForRowChange clear, replace or edit it,
     * so a caller should not hold onto it across those calls.
     */
    public ColumnList getColumns() {
        return columns;
    }

    /**
     * Runs after setRange changes the bounds. row is the old endRow plus one, b says the table
     * grew downward, and b1 selects the first data row rather than the last old row as the
     * template. If the table grew, the totals row moves to the new bottom, and column formulas and
     * data styles fill the new rows. Afterwards, segment and list-object areas that ended on the
     * old last row are stretched or shrunk to the new endRow.
     */
    private void shiftColumns(int row, boolean b, boolean b1) {
        Worksheet3 ws = context.getWorksheet();
        Worksheet cc = context.getWorksheet().getCellCollection();
        // Only the border, font and fill parts of a template style are merged into cells that
        // already carry their own style.
        FormattingFlag fmtFlags = new FormattingFlag();
        fmtFlags.setCopyBorders(true);
        fmtFlags.setCopyFont(true);
        fmtFlags.setCopyFill(true);
        // Worked example: the old rows are 0..5 with a totals row at 5, and the table grows to
        // 0..8. Then pr is 8 and sr is 5, and the totals cells move from row 5 to row 8. The
        // counters then drop to 7 and 4, so row 4 becomes the template and rows 5..7 are filled.
        if (b) {
            int pr = endRow;
            int sr = row - 1;
            // The source cell is cleared and its style index is set to -1 after copying, so the
            // old totals row becomes a plain data row.
            if (headerCount > 0) {
                CacheEntry srcRow = cc.getCellStore().getOrCreateRow(sr);
                CacheEntry destRow = cc.getCellStore().getOrCreateRow(pr);
                for (int i = startColumn; i <= endColumn; i++) {
                    Cell srcCell = srcRow.getCell(i, true, false);
                    if (srcCell != null) {
                        Cell targetCell = destRow.getOrCreateCell(i);
                        targetCell.copyFrom(srcCell);
                        srcCell.clearValue();
                        srcCell.setStyleIndex(-1);
                    }
                }
                pr--;
                sr--;
            }

            boolean needFormat = false;
            if (row != 0) {
                // This is the first data row. The header row is skipped when hasHeader is true.
                int top = getStartRow() + (hasHeader() ? 1 : 0);
                CacheEntry tr = cc.getCellStore().getOrCreateRow(b1 ? top : sr);
                // styles[i] stays -1 unless the column declares a data style and the template cell
                // has a style index above 0 other than 15. A -1 entry means the column gets no
                // template style.
                int[] styles = new int[getColumns().getCount()];
                for (int i = 0; i < getColumns().getCount(); i++) {
                    Column target = getColumns().get(i);
                    String formStr = target.getFormulaText();
                    // A column formula is parsed into formulaData once and then reused for every
                    // new row.
                    if (formStr != null) {
                        if (target.formulaData == null)
                            target.parseFormula(formStr);
                        needFormat = true;
                    }

                    styles[i] = -1;
                    if (target.dataStyleIndex != -1 || !com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(target.dataStyleName)) {
                        Cell tc = tr.getCell(i + startColumn, true, false);
                        if (tc != null && tc.getStyleIndex() != 15 && tc.getStyleIndex() > 0)
                            styles[i] = tc.getStyleIndex();
                        needFormat = true;
                    }
                }

                // Nothing is written unless at least one column has a formula or a data style.
                if (needFormat) {
                    // The fill starts at the first data row when b1 is set, and otherwise at the
                    // first new row. When a totals row existed, it starts at its old position,
                    // because that row has just been emptied.
                    for (int i = b1 ? top : headerCount > 0 ? row - 1 : row; i <= pr; i++) {
                        CacheEntry cr = cc.getCellStore().getOrCreateRow(i);
                        for (int j = 0; j < styles.length; j++) {
                            Column col = getColumns().get(j);
                            if (col.formulaData == null && styles[j] < 0)
                                continue;

                            Cell c = cr.getOrCreateCell(j + startColumn);
                            // Formulas are only written into cells whose data kind is 0, so values
                            // already present in the new rows are kept.
                            if (c.data.kind == 0 && col.formulaData != null) {
                                BasicBlock f = null;
                                byte[] ip = new byte[col.formulaData.length];
                                System.arraycopy(col.formulaData, 0, ip, 0, ip.length);
                                // Each cell receives its own copy of the column's formula bytes.
                                // encodeBlock is given the cell position and its offset from the
                                // first data row, c.getRow() - top, so that the shared template is
                                // re-encoded for this row.
                                Strings2.encodeBlock(ws.workbookSheets, c.getRow()
                                        , c.getRow() - top, top, c.getColumn(), 0, c.getColumn(), ip, -1, -1, null);
                                // An array formula becomes a single-cell ArrayFormulaCell whose
                                // band and array reference both point at the cell itself, and it
                                // is marked as calculated. Other formulas become a plain
                                // BasicBlock.
                                if (col.isArrayFormula()) {
                                    ArrayFormulaCell f1 = new ArrayFormulaCell(c.getRow(), c.getColumn()
                                            , Band.create(c.getRow(), c.getColumn(), c.getRow(), c.getColumn()), ip);
                                    f1.arrayReference = ws.workbookSheets.getFormulaParser().references.create((byte) 1, c.getRow(), c.getColumn());
                                    f = f1;
                                    f1.setCalculated(true);
                                } else {
                                    f = new BasicBlock(c.getRow(), c.getColumn());
                                    f.data = ip;
                                }

                                c.setFormula(f);
                            }

                            int style = styles[j];
                            // A cell with style index 15 or a negative index takes the template
                            // index outright, which may be -1. A cell with any other style keeps
                            // it, and the template is merged over a clone of that style.
                            if (c.getStyleIndex() == 15 || c.getStyleIndex() < 0)
                                c.setStyleIndex(style);
                            else if (style != -1) {
                                TableStyleElement style1 = getBook().getCellXfs().get(style);
                                TableStyleElement style2 = c.cloneStyle();
                                StyleMerger.merge(style1, style2, fmtFlags);
                                c.setStyle(style2, false);
                            }
                        }
                    }
                }
            }
        }

        int j;
        int i;
        // Runs whether or not the table grew. Only the first area in each segment or list object
        // that ended on the old last row and lies within the table's columns is changed, so
        // shrinking the table also pulls such areas up to the new endRow.
        if (ws.segments != null && ws.segments.getCount() > 0) {
            for (j = 0; j < ws.segments.getCount(); j++) {
                Segment buna = ws.segments.get(j);
                for (i = 0; i < buna.areas.getCount(); i++) {
                    Band f = buna.areas.get(i);
                    if (f.endRow == row - 1 && f.startColumn >= startColumn && f.endColumn <= endColumn) {
                        f.endRow = endRow;
                        buna.areas.set(i, f);
                        break;
                    }
                }
            }
        }

        for (j = 0; j < ws.getListObjects().getCount(); j++) {
            ListObject cb2 = ws.getListObjects().get(j);
            for (i = 0; i < cb2.areas.getCount(); i++) {
                Band f = cb2.areas.get(i);
                if (f.endRow == row - 1 && f.startColumn >= startColumn && f.endColumn <= endColumn) {
                    f.endRow = endRow;
                    cb2.areas.set(i, f);
                    break;
                }
            }
        }
    }

    /**
     * Moves the table to new bounds. options.useExistingHeaders decides whether the top row's text
     * becomes the column names or whether a header row is inserted. Conditional formats are
     * resized when the top row stays put, columns that remain in range keep their Column objects,
     * and the named range linked to a list object is repointed to the new area.
     */
    void setRange(int startRow, int startColumn, int endRow, int endColumn, ChangeOptions options) {
        boolean newb = options.useExistingHeaders;
        // Returns early only when the bounds are unchanged and existing headers are used.
        // Otherwise, even identical bounds rebuild the columns.
        if (this.startRow == startRow && this.startColumn == startColumn && this.endRow == endRow && this.endColumn == endColumn && newb)
            return;

        // The old bounds are kept in interr. They are needed to match old Column objects by sheet
        // column and to tell shiftColumns where the old bottom was.
        Band interr = new Band();
        interr.startRow = this.startRow;
        interr.startColumn = this.startColumn;
        interr.endRow = this.endRow;
        interr.endColumn = this.endColumn;

        Worksheet3 ws = context.getWorksheet();
        Worksheet cc = ws.getCellCollection();
        Workbook book = ws.workbookSheets;

        // Only when the top row is unchanged, every conditional format on every sheet is told
        // about the old data rows, with the header and footer excluded, and about the change in
        // height. For example, old rows 2..10 with a header and a totals row give 3..9, and a new
        // endRow of 14 gives a delta of 4.
        if (this.startRow == startRow) {
            SheetIndexTable ti = book.getSheetIndexTable();
            int externSheet = ti.getExternSheetIndex(ws.workbookSheets.getActiveBookIndex(), ws.getIndex());
            int startRa = hasHeader() ? this.startRow + 1 : this.startRow;
            int endRa = hasFooter() ? this.endRow - 1 : this.endRow;

            int prevHeight = this.endRow - this.startRow;
            int newHeight = endRow - startRow;

            Iterator sheets = book.iterator();
            while (sheets.hasNext()) {
                Iterator formats = ((Worksheet3) sheets.next()).getConditionalFormats().iterator();
                while (formats.hasNext())
                    ((DrawingShape) formats.next()).applyStyleToRange(ws, externSheet, startRa, this.startColumn, endRa, this.endColumn,
                            newHeight - prevHeight);
            }
        }

        this.startRow = startRow;
        this.startColumn = startColumn;
        // A header row is about to be inserted, so the stored endRow is one more than requested.
        // The auto filter below still receives the requested endRow.
        this.endRow = endRow + ((!newb && hasHeader()) ? 1 : 0);
        this.endColumn = endColumn;

        if (hasPendingChanges())
            ensureAutoFilter().setRange(startRow, startColumn, endRow, endColumn, false);

        // When the old and new column spans do not overlap, no old columns are kept. oldColumns
        // then stays null, and the reuse branch below can never be reached for such a column.
        boolean newColumns = interr.endColumn < startColumn || interr.startColumn > endColumn;
        Column[] oldColumns = null;
        int newId = 1;
        // newId starts above the highest id already used, so new columns never take an id from a
        // column that is kept.
        if (!newColumns) {
            oldColumns = new Column[columns.getCount()];
            for (int i = 0; i < columns.getCount(); i++) {
                oldColumns[i] = columns.get(i);
                if (newId <= oldColumns[i].id)
                    newId = oldColumns[i].id + 1;
            }
        }

        columns.clear();

        int i;
        // Without existing headers, the data block is moved by a row offset of 1 and a column
        // offset of 0 before the generated names are written into startRow.
        if (!newb && hasHeader()) {
            Band vv = new Band();
            vv.startRow = startRow;
            vv.startColumn = startColumn;
            vv.endRow = endRow;
            vv.endColumn = endColumn;
            cc.shiftRange(vv, 1, 0, false);
        }

        // i is 1-based and gtc is the sheet column. The column list is refilled in sheet order.
        for (i = 1; i <= this.endColumn - this.startColumn + 1; i++) {
            String name = null;
            boolean format = false;
            int gtc = i + this.startColumn - 1;
            Cell c = cc.getCellInternal(this.startRow, gtc, false);
            if (newb) {
                String val = c.getText();
                // makeUniqueName checks only the columns already added in this loop, because the
                // list was cleared above. A blank cell gets a generated "Column" name, and a name
                // repeated from an earlier column gets a number appended to its trimmed text.
                if ("".equals(val)) {
                    name = makeUniqueName("Column" + com.belvovio.metadata.internal.office.cells.shapes.util.lang.ColumnLabel.toLabel(i));
                    c.putValue(name);
                } else {
                    if (columns.getByName(val) != null) {
                        name = makeUniqueName(val.trim());
                        c.putValue(name);
                    } else {
                        name = val;
                        c.putValue(val);
                    }
                }
            } else {
                // Generated names are written into the cell only when the table has a header.
                // Otherwise format is set, which also skips the bold styling below.
                name = makeUniqueName("Column" + com.belvovio.metadata.internal.office.cells.shapes.util.lang.ColumnLabel.toLabel(i));
                if (hasHeader())
                    c.putValue(name);
                else
                    format = true;
            }

            if (!format) {
                TableStyleElement style3 = c.getStyle();
                style3.getFont().setBold(true);
                c.setStyle(style3);
            }

            Column newColumn = null;
            // Worked example: the old columns are 3..6 and the new ones are 2..7. Sheet columns
            // 3..6 reuse oldColumns[0..3], while columns 2 and 7 get new Column objects with fresh
            // ids.
            if (gtc >= interr.startColumn && gtc <= interr.endColumn) {
                newColumn = oldColumns[gtc - interr.startColumn];
            } else {
                newColumn = new Column(columns, name, newId);
                newId++;
            }

            columns.add(newColumn);
        }

        interr.startColumn = startColumn;
        interr.endColumn = endColumn;
        // The grown flag compares the requested endRow with the old one, so adding a header row
        // alone does not count as growth.
        shiftColumns(interr.endRow + 1, endRow > interr.endRow, options.applyFromTop);
        BinaryReader cs = getListObject();
        if (cs != null && !com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(cs.getName())) {
            int sheetIndex = ws.getIndex();
            // The named range is found by the list object's name and, failing that, by its
            // alternate name, scoped to this sheet. It is updated only when one of them exists.
            int nd = book.getNamedRanges().indexOf(cs.getName(), sheetIndex, true);
            if (nd == -1)
                nd = book.getNamedRanges().indexOf(cs.getAlternateName(), sheetIndex, true);
            if (nd != -1)
                book.getNamedRanges().get(nd).setRefersTo(new RangeView(getRange(), cc).getAddress());
        }
    }

    /**
     * Sets up a new table. header says the top row already holds names. Without one, endRow is
     * raised by one and the top row's cells are moved down before generated names are written.
     * Every header cell is made bold, and column ids are assigned 0, 1, 2 in order.
     */
    void initRange(int startRow, int startColumn, int endRow, int endColumn, boolean header) {
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow + (header ? 0 : 1);
        this.endColumn = endColumn;

        // The auto filter is always created here and gets the requested endRow, not the adjusted
        // one.
        ensureAutoFilter().setRange(startRow, startColumn, endRow, endColumn, false);
        columns = new ColumnList(this);
        Worksheet cc = getContext().getWorksheet().getCellCollection();

        // Only the single row startRow, across the table's columns, is moved by a row offset of 1.
        if (!header) {
            Band vv = new Band();
            vv.startRow = startRow;
            vv.startColumn = startColumn;
            vv.endRow = startRow;
            vv.endColumn = endColumn;
            cc.shiftRange(vv, 1, 0, false);
        }

        HashMap map = new HashMap();
        String name;
        int newId = 1;

        int i;
        // i is 1-based. Sheet column i + startColumn - 1 supplies the name for column id i - 1.
        for (i = 1; i <= this.endColumn - this.startColumn + 1; i++) {
            name = null;
            Cell c = cc.getCellInternal(this.startRow, i + this.startColumn - 1, false);
            if (header) {
                String val = "".equals(c.getText()) ? ("Column" + com.belvovio.metadata.internal.office.cells.shapes.util.lang.ColumnLabel.toLabel(i)) : c.getText();
                // Duplicates are caught with map, because the column list is still empty. For
                // example, three cells reading "A" give "A", "A2" and "A3". A whitespace-only
                // duplicate trims to empty and becomes the next number instead.
                if (map.get(val) != null) {
                    name = val.trim();
                    if (com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(name)) {
                        name = ++newId + "";
                    }

                    // newId is only a suffix counter here. It starts at 1, so the first suffix is
                    // 2, and it rises on each collision.
                    while (map.get(name) != null)
                        name += ++newId;
                } else
                    name = val;
                map.put(name, name);
                c.putValue(name);
            } else {
                name = "Column" + com.belvovio.metadata.internal.office.cells.shapes.util.lang.ColumnLabel.toLabel(i);
                c.putValue(name);
            }

            TableStyleElement style = c.getStyle();
            style.getFont().setBold(true);
            c.setStyle(style);

            Column newColumn = null;
            newColumn = new Column(columns, name, i - 1);
            columns.add(newColumn);
        }
    }

    /**
     * True only for role 1. Other positive roles still make the style resolver assume a header
     * row.
     */
    public boolean hasHeader() {
        return getRole() == 1;
    }

    public boolean hasFooter() {
        return headerCount > 0;
    }

    /**
     * Brings column names and header cells into line for tables with a header row. Depending on
     * the cell type, either the cell or the column name wins. Repeated names are made unique and
     * written back. Footer labels are refreshed from non-formula totals cells.
     */
    void updateColumnNames(boolean readFromCellOnly) {
        if (!hasHeader())
            return;

        Worksheet cc = getContext().getWorksheet().getCellCollection();
        CacheEntry row = cc.getRow(startRow);
        // A header row with no stored row object leaves every name unchanged.
        if (row == null)
            return;

        HashMap map = new HashMap();
        int i;
        for (i = 0; i < columns.getCount(); i++) {
            Column col = columns.get(i);
            Cell c = row.obtainCell(startColumn + i);

            String name = null;
            // For type 1 cells, the column name is written into the cell only when
            // readFromCellOnly is set and the column has a name. For type 8 cells, an empty text
            // is replaced by the column name, and any other text renames the column. Any other
            // type has its text written back as a value and becomes the column name.
            switch (c.getType()) {
                case 1:
                    if (readFromCellOnly && !com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(col.getName()))
                        c.putValue(col.getName());
                    break;
                case 8:
                    name = c.getText();
                    if (com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(name)) {
                        c.putValue(col.getName());
                    } else
                        col.renameTo(name);
                    break;
                default:
                    c.putValue(c.getText());
                    col.renameTo(c.getText());
                    break;
            }

            // map holds the names seen so far in this pass. A repeated name is changed with
            // makeUniqueName, which checks the whole column list, and the new name is written into
            // the cell.
            if (map.get(col.name) != null) {
                col.name = makeUniqueName(col.name.trim());
                c.putValue(col.name);
            }

            map.put(col.name, col.name);

            // Only columns with a totals label and no totals formula are checked. If the totals
            // cell exists, is not a formula and shows different text, the label takes that text,
            // which may be null. Cells not of type 8 are rewritten with it.
            if (hasFooter() && !com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(col.totalsLabel) && col.totalsFormula == null) {
                Cell fc = cc.getCell(endRow, startColumn + i);
                String fstr = fc == null ? null : fc.getStringValue();
                if (fc != null && !fc.isFormula() && !com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.areEqual(fstr, col.totalsLabel)) {
                    col.totalsLabel = fstr;
                    if (fc.getType() != 8)
                        fc.putValue(fstr);
                }
            }
        }
    }

    /**
     * Handles a column insertion or deletion at sheet column row, where cr is the signed count.
     * The bounds move through RangeMath.shiftColumns, and the column list gains or loses entries
     * to match. It returns true only when the whole table falls inside a deleted span. Insertions
     * add list-object fields when a list object is linked.
     */
    boolean adjustForRowChange(int row, int cr, int prow, int pr) {
        // Changes that start right of the table leave it alone. When prow is not -1, prow..pr is
        // the affected row span, and the table changes only if that span covers all of its rows.
        if (row > endColumn || (prow > -1 && (prow > startRow || pr < endRow)))
            return false;

        Band aux = new Band();
        aux.startColumn = startColumn;
        aux.endColumn = endColumn;
        aux.startRow = startRow;
        aux.endRow = endRow;

        boolean[] removed = {false};
        // Computed before the column list is edited, so that a table that disappears entirely
        // returns true with its columns untouched.
        Band temp = RangeMath.shiftColumns(aux, row, cr, removed);
        if (removed[0])
            return true;

        int i;
        BinaryReader cs = getListObject();
        // A deletion removes -cr columns starting at row, and last is the final deleted sheet
        // column.
        if (cr < 0) {
            int last = row - cr - 1;
            if (last >= startColumn) {
                // Worked example: the table spans columns 5..10, and 3 columns are deleted from
                // column 4. Then last is 6, and the two leading columns, 5 and 6, are removed from
                // index 0.
                if (row < startColumn) {
                    last = last - startColumn + 1;
                    for (int j = 0; j < last; j++)
                        columns.removeAt(0);
                } else if (row <= endColumn) {
                    i = row - startColumn;
                    if (last < endColumn) {
                        for (int j = 0; j < -cr; j++)
                            columns.removeAt(i);
                    } else {
                        last = endColumn - row + 1;
                        for (int j = 0; j < last; j++)
                            columns.removeAt(i);
                    }
                }
            }
        } else {
            // Insertions are added only strictly inside the table. An insertion at startColumn, or
            // beyond endColumn, changes the bounds but adds no Column objects.
            if (row > startColumn && row <= endColumn) {
                i = row - startColumn;

                int columnCount = getColumns().getCount();
                int newId = getColumns().getNextId();

                int ec = -1;
                if (cs != null)
                    ec = cs.nextFieldId;

                for (int j = 0; j < cr; j++) {
                    // New names use plain numbers after the current count, for example Column6 and
                    // Column7 when five columns exist, and are made unique against the list.
                    String name = makeUniqueName("Column" + (j + columnCount + 1));
                    Column newColumn = new Column(getColumns(), name, newId);
                    columns.insert(i + j, newColumn);
                    newColumn.setName(name);
                    newId++;

                    // With a linked list object, each new column gets the next query field id, and
                    // a matching FormField is inserted at index i. Each later field is placed at
                    // the same index, ahead of the one before it.
                    if (ec != -1) {
                        newColumn.setQueryFieldId(ec);
                        newColumn.setUniqueName(newId + "");

                        FormField field = new FormField();
                        field.id = ec;
                        field.name = name;
                        field.columnId = newId;
                        field.setDataBound(false);
                        cs.getFields().insert(i , field);
                        cs.nextFieldId++;

                        ec++;
                    }
                }
            }
        }

        // The bounds are committed only after the column list has been edited, so the index
        // arithmetic above uses the old startColumn and endColumn.
        startRow = temp.startRow;
        startColumn = temp.startColumn;
        endRow = temp.endRow;
        endColumn = temp.endColumn;

        // The filter's range is shifted by the same change. A filter whose whole range was deleted
        // is dropped, and otherwise it is told about the shift.
        if (autoFilter != null) {
            boolean[] filterRemoved = {false};
            RangeMath.shiftColumns(autoFilter.range, row, cr, filterRemoved);
            if (filterRemoved[0])
                autoFilter = null;
            else
                autoFilter.onRowsShifted(row, cr);
        }

        return false;
    }

    // appends an increasing number until the name is free in the column list
    String makeUniqueName(String name) {
        // Worked example: if "Sales" and "Sales2" exist, the result is "Sales3". An empty input is
        // tried as "2", and then as "3", "4" and so on, because nothing is appended to an empty
        // base.
        String nname = name;
        int i = 2;
        if (com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(nname)) {
            ++i;
            nname = "2";
        }

        while (columns.getByName(nname) != null)
            nname = name + ((i++) + "");

        return nname;
    }

    /**
     * Returns true when the given area starts below the table, lies wholly left or right of its
     * columns, or spans every one of its columns. For example, with a table on columns 3..6, a
     * span of 2..8 gives true and a span of 4..5 gives false.
     */
    boolean containsRange(int sRow, int sColumn, int eRow, int eColumn, int runCount) {
        if (sRow > endRow)
            return true;
        else if (eColumn < startColumn || endColumn < sColumn)
            return true;
        else if (sColumn <= startColumn && eColumn >= endColumn)
            return true;
        else
            return false;
    }

    boolean overlaps(Band r2) {
        return r2.intersects(Band.create(getStartRow(), getStartColumn(), getEndRow(), getEndColumn()));
    }

    /**
     * The row counterpart of adjustForRowChange: cr rows are inserted (positive) or deleted
     * (negative) at row. When prow is not -1, prow..pr is the affected column span, which must
     * cover all of the table's columns. It returns true only when the table is deleted entirely.
     */
    boolean shiftRowsBy(int row, int cr, int prow, int pr) {
        if (row > endRow || (prow > -1 && (prow > startColumn || pr < endColumn)))
            return false;

        Band aux = new Band();
        aux.startColumn = startColumn;
        aux.endColumn = endColumn;
        aux.startRow = startRow;
        aux.endRow = endRow;
        if (row > aux.endRow)
            return false;

        boolean[] removed = {false};
        Band temp = RangeMath.shiftRows(aux, row, cr, removed);
        if (removed[0])
            return true;

        // After a deletion that leaves a headed table with a single row, endRow is raised by one,
        // so that a data row remains below the header.
        if (cr < 0) {
            if (temp.startRow == temp.endRow && hasHeader())
                temp.endRow++;
        }

        // This is the first data row before the move: the owner's start row plus its role, which
        // adds 1 when there is a header.
        int prevStartRow = columns.getOwner().getStartRow() + columns.getOwner().getRole();
        int prevEndRow = endRow;
        startRow = temp.startRow;
        startColumn = temp.startColumn;
        endRow = temp.endRow;
        endColumn = temp.endColumn;

        // Every column gets the same flag. It is true for deletions, and for insertions above the
        // first data row or below the old endRow. It is false only when rows are inserted inside
        // the data area. For example, inserting at row 5 in a table on rows 2..10 with a header
        // gives false.
        boolean newb = cr <= 0 || prevStartRow > row || prevEndRow < row;
        int i;
        for (i = 0; i < columns.getCount(); i++) {
            Column elt = columns.get(i);
            elt.shiftRows(row, cr, newb);
        }

        if (autoFilter != null)
            autoFilter.moveRange(row, cr);

        return false;
    }


    String getName() {
        return name;
    }

    SheetContext getContext() {
        return context;
    }

    /**
     * Returns payload only when kind is 3 and the object is a BinaryReader. In every other case it
     * returns null.
     */
    public BinaryReader getListObject() {
        if (kind == 3 && payload != null && payload instanceof BinaryReader)
            return (BinaryReader) payload;
        else
            return null;
    }

    public int getType() {
        return kind;
    }

    /**
     * Packed bit flags. The accessors below each test one bit, and the setters OR that bit in or
     * AND it out with its complement, leaving the other bits unchanged.
     */
    private int flags = 14548992;

    int getFlags() {
        return flags;
    }

    void setFlags(int value) {
        flags = value;
    }

    boolean isLocked() {
        return (this.flags & 0x00000010) != 0;
    }

    void setLocked(boolean value) {
        if (value) this.flags |= 0x00000010;
        else this.flags &= 0xffffffef;
    }

    boolean isSummaryRow() {
        return (this.flags & 0x00000040) != 0;
    }

    void setSummaryRow(boolean value) {
        if (value) this.flags |= 0x00000040;
        else this.flags &= 0xffffffbf;
    }

    boolean isCollapsed() {
        return (this.flags & 0x200) != 0;
    }

    void setCollapsed(boolean value) {
        if (value) this.flags |= 0x200;
        else this.flags &= 0xFFFFFDFF;
    }

    boolean isPrinted() {
        return (this.flags & 0x4000) != 0;
    }


    boolean isShowFilter() {
        return (this.flags & 0x00100000) != 0;
    }

    boolean isSelected() {
        return (this.flags & 0x1000000) != 0;
    }

    void setSelectedFlag(boolean value) {
        if (value) this.flags |= 0x1000000;
        else this.flags &= 0xfeffffff;
    }

    private String formula;

    void setFormula(String value) {
        formula = value;
    }

    private String altText;

    void setAltText(String value) {
        altText = value;
    }

    private int tagId;

    void setTagId(int value) {
        tagId = value;
    }

    private int zOrder;

    void setLineZOrder(int value) {
        zOrder = value;
    }

    private int rowHeight;

    void setRowHeight(int value) {
        rowHeight = value;
    }

    private int columnWidth;

    void setColumnWidth(int value) {
        columnWidth = value;
    }

    private int sourceIndex = -1;

    int getSourceIndex() {
        return sourceIndex;
    }

    void setSourceIndex(int value) {
        sourceIndex = value;
    }

    private byte[] rawBytes;

    byte[] getRawBytes() {
        return rawBytes;
    }

    void setRawBytes(byte[] value) {
        rawBytes = value;
    }

    /**
     * True only when an auto filter exists and its row count is non-zero. setRange uses this to
     * decide whether to resize the filter with the table.
     */
    boolean hasPendingChanges() {
        if (autoFilter == null)
            return false;
        return autoFilter.getRowCount() != 0;
    }

    private ShapeData autoFilter;

    ShapeData getAutoFilter() {
        return autoFilter;
    }

    /**
     * Creates the filter on first use and returns the same instance afterwards. obtainAutoFilter
     * below behaves in the same way.
     */
    ShapeData ensureAutoFilter() {
        if (autoFilter == null)
            autoFilter = new ShapeData(context.getWorksheet(), this);
        return autoFilter;
    }

    public ShapeData obtainAutoFilter() {
        if (autoFilter == null)
            autoFilter = new ShapeData(context.getWorksheet(), this);
        return autoFilter;
    }

    public String getDisplayName() {
        return resolveDisplayName();
    }

    /**
     * An unset display name falls back to the internal name.
     */
    String resolveDisplayName() {
        if (displayName == null)
            return name;
        else
            return displayName;
    }

    /**
     * Empty input is stored as null. The workbook's indexMap keys holders by upper-cased display
     * name, so on a change the old key is removed and the new one added. For example, renaming
     * "q1" to "q2" replaces the key "Q1" with "Q2".
     */
    void setDisplayName(String value) {
        if (com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.isNullOrEmpty(value))
            value = null;

        // The map is touched only when the value really changes, and only for non-null names. A
        // holder shown under its fallback name has no key in indexMap.
        if (!com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringHelper.areEqual(displayName, value)) {
            if (displayName != null) {
                getBook().indexMap.remove(displayName.toUpperCase());
            }

            if (value != null) {
                getBook().indexMap.put(value.toUpperCase(), this);
            }
        }

        displayName = value;
    }

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        comment = value;
    }

    /**
     * The initial value has only bit 0x04 set, so hasBanding starts true and the other three
     * options start false.
     */
    private byte styleFlags = 0x04;

    byte getStyleFlags() {
        return styleFlags;
    }

    /**
     * The & 0xff stops the byte from sign-extending before the bit test. The setters use compound
     * operators, which narrow the int mask back to a byte.
     */
    public boolean hasLeftBorder() {
        return (styleFlags & 0xff & 0x00000001) != 0;
    }

    public void setLeftBorder(boolean value) {
        if (value)
            this.styleFlags |= 0x00000001;
        else
            this.styleFlags &= 0xFFFFFFFE;
    }

    public boolean hasRightBorder() {
        return (styleFlags & 0xff & 0x00000002) != 0;
    }

    public void setRightBorder(boolean value) {
        if (value)
            this.styleFlags |= 0x00000002;
        else
            this.styleFlags &= 0xFFFFFFFD;
    }


    public boolean hasBanding() {
        return (styleFlags & 0xff & 0x00000004) != 0;
    }

    public void setBanding(boolean value) {
        if (value)
            this.styleFlags |= 0x00000004;
        else
            this.styleFlags &= 0xFFFFFFFB;
    }


    public boolean hasStripes() {
        return (styleFlags & 0xff & 0x00000008) != 0;
    }

    public void setStripes(boolean value) {
        if (value)
            this.styleFlags |= 0x00000008;
        else
            this.styleFlags &= 0xFFFFFFF7;
    }

    /**
     * Holds null, an Integer built-in number, or a String style name. getStyleDef, getFormatString
     * and setFormatCode all branch on these three forms.
     */
    private Object format;

    /**
     * A null or unrecognised format falls back to built-in 30. A String that names no style
     * returns null, which the resolver then treats as having no table style.
     */
    TableStyle getStyleDef() {
        if (format == null) {
            return getContext().getWorksheet().workbookSheets.getOrCreateScenarios().getBuiltIn(30);
        } else if (format instanceof String) {
            return getContext().getWorksheet().workbookSheets.getOrCreateScenarios().getByName((String) format);
        } else if (format instanceof Integer) {
            return getContext().getWorksheet().workbookSheets.getOrCreateScenarios().getBuiltIn(((Integer)format).intValue());
        }

        return getContext().getWorksheet().workbookSheets.getOrCreateScenarios().getBuiltIn(30);
    }

    /**
     * Drops the cached resolver, so the next getCellStyleIndex rebuilds the grid with the new
     * style.
     */
    public void setFormatId(int value) {
        format = value;
        resetStyleResolver();
    }

    public String getFormatString() {
        if (format == null)
            return null;
        else if (format instanceof String)
            return (String) format;
        else
            return FormatCodes.name((Integer)format);
    }

    /**
     * Any code other than 61 is stored as an Integer and resolved as a built-in. For 61, the
     * string itself is kept and later looked up by name.
     */
    public void setFormatCode(String value) {
        int code = FormatCodes.code(value);
        if (code != 61)
            format = code;
        else
            format = value;
        resetStyleResolver();
    }

    /**
     * Returns null both for a null element and for a fill that produced no entries, so callers
     * need only check for null.
     */
    CountedList buildRangeList(TableStyleElement sCurrElement, boolean dryRun) {
        if (sCurrElement != null) {
            CountedList rntArr = new CountedList();
            rntArr.fill(sCurrElement,dryRun);
            if (rntArr.getCount() < 1)
                rntArr = null;
            return rntArr;
        }

        return null;
    }

    /**
     * Each id is an index into the workbook's style list, and -1 means unset. The setters add the
     * element to that list and keep the returned index, so the getters return the list's entry
     * rather than the object passed in.
     */
    int leftStyleId = -1;
    int rightStyleId = -1;
    int headerStyleId = -1;
    int topStyleId = -1;
    int bottomStyleId = -1;
    int footerStyleId = -1;
    String headerStyleName;
    String footerStyleName;

    TableStyleElement getLeftStyle() {
        if (leftStyleId != -1)
            return getBook().getStyleList().get(leftStyleId);

        return null;
    }

    void setLeftStyle(TableStyleElement value) {
        leftStyleId = value == null ? -1 : getBook().getStyleList().add(value);
    }

    TableStyleElement getRightStyle() {
        if (rightStyleId != -1)
            return getBook().getStyleList().get(rightStyleId);

        return null;
    }

    void setRightStyle(TableStyleElement value) {
        rightStyleId = value == null ? -1 : getBook().getStyleList().add(value);
    }

    TableStyleElement getTopStyle() {
        if (topStyleId != -1)
            return getBook().getStyleList().get(topStyleId);

        return null;
    }

    void setTopStyle(TableStyleElement value) {
        topStyleId = value == null ? -1 : getBook().getStyleList().add(value);
    }

    TableStyleElement getBottomStyle() {
        if (bottomStyleId != -1)
            return getBook().getStyleList().get(bottomStyleId);

        return null;
    }

    void setBottomStyle(TableStyleElement value) {
        bottomStyleId = value == null ? -1 : getBook().getStyleList().add(value);
    }

    TableStyleElement getHeaderRowStyle() {
        if (headerStyleId != -1) {
            return getBook().getStyleList().get(headerStyleId);
        }
        return null;
    }

    void setHeaderRowStyle(TableStyleElement value) {
        headerStyleId = value == null ? -1 : getBook().getStyleList().add(value);
    }

    TableStyleElement getFooterRowStyle() {
        if (footerStyleId != -1) {
            return getBook().getStyleList().get(footerStyleId);
        }
        return null;
    }

    void setFooterRowStyle(TableStyleElement value) {
        footerStyleId = value == null ? -1 : getBook().getStyleList().add(value);
    }

    /**
     * Requires a top style that has the attribute 0x3F60. The resolver relies on this to build a
     * grid even when no table style is found.
     */
    boolean isTitleStyled() {
        TableStyleElement obj = getTopStyle();
        return obj != null && obj.hasAttribute(0x3F60);
    }

    /**
     * Maps each section of the table style into a 32-slot array indexed by section type.
     */
    TableStyleElement[] collectBorderStyles(TableStyle sCurrElement) {
        TableStyleElement[] tList = new TableStyleElement[32];
        SectionCollection sArr = sCurrElement.getElements();
        // The sections are walked from last to first, so when two sections share a type, the
        // earlier one is written last and wins.
        for (int i = sArr.getCount() - 1; i > -1; i--) {
            SectionEntry sTemp = sArr.get(i);
            if (sTemp.getStyle() != null)
                tList[sTemp.getType()] = sTemp.getStyle();
        }

        return tList;
    }

    /**
     * Builds the BorderSpec that says which outer or inner edges of a style region a cell lies on.
     * For stripe types, curr is the cell's position inside a stripe of width c. The table bounds
     * decide the remaining edges. Negative curr, as passed for non-stripe types, sets neither side
     * edge in the stripe cases.
     */
    BorderSpec getCellFlags(int elemType, int row, int col, int curr, int c) {
        BorderSpec bs = new BorderSpec();
        switch (elemType) {
            // Column stripes: position 0 is the left edge and position c - 1 the right edge. For
            // example, with c 2 and curr 1, the cell gets innerLeft and right. The top and bottom
            // come from the table's rows.
            case 3:
            case 4: {
                if (curr == 0) {
                    bs.left = true;
                    if (curr == c - 1)
                        bs.right = true;
                    else
                        bs.innerRight = true;
                } else if (curr > 0) {
                    bs.innerLeft = true;
                    if (curr == c - 1)
                        bs.right = true;
                    else
                        bs.innerRight = true;
                }

                if (row == startRow) {
                    bs.top = true;
                } else
                    bs.innerTop = true;

                if (row == endRow)
                    bs.bottom = true;
                else
                    bs.innerBottom = true;
                break;
            }
            // Row bands mirror the column stripes. The position inside the band picks the top and
            // bottom edges, and the table's columns pick the left and right edges.
            case 5:
            case 6: {
                if (curr == 0) {
                    bs.top = true;
                    if (curr == c - 1)
                        bs.bottom = true;
                    else
                        bs.innerBottom = true;
                } else if (curr > 0) {
                    bs.innerTop = true;
                    if (curr == c - 1)
                        bs.bottom = true;
                    else
                        bs.innerBottom = true;
                }

                if (col == startColumn) {
                    bs.left = true;
                } else
                    bs.innerLeft = true;

                if (col == endColumn)
                    bs.right = true;
                else
                    bs.innerRight = true;
                break;
            }
            // Single-column regions are closed on both sides, and their top and bottom depend on
            // whether the row is the table's first or last.
            case 7:
            case 8: {
                bs.right = true;
                bs.left = true;
                if (row == startRow) {
                    bs.top = true;
                } else
                    bs.innerTop = true;

                if (row == endRow)
                    bs.bottom = true;
                else
                    bs.innerBottom = true;
                break;
            }
            // Single-row regions are closed on the top and bottom, and their sides depend on
            // whether the column is the table's first or last.
            case 9:
            case 10: {
                bs.bottom = true;
                bs.top = true;
                if (col == startColumn) {
                    bs.left = true;
                } else
                    bs.innerLeft = true;

                if (col == endColumn)
                    bs.right = true;
                else
                    bs.innerRight = true;
                break;
            }
            // Corner regions cover one cell, so all four outer edges are set.
            case 11:
            case 12:
            case 13:
            case 14: {
                bs.right = true;
                bs.left = true;
                bs.bottom = true;
                bs.top = true;
                break;
            }
            // Whole-table regions, type 0 among them, take each edge from the table bounds alone.
            default: {
                if (row == startRow) {
                    bs.top = true;
                } else
                    bs.innerTop = true;

                if (row == endRow)
                    bs.bottom = true;
                else
                    bs.innerBottom = true;

                if (col == startColumn) {
                    bs.left = true;
                } else
                    bs.innerLeft = true;

                if (col == endColumn)
                    bs.right = true;
                else
                    bs.innerRight = true;
                break;
            }
        }

        return bs;
    }


    int getNumber() {
        return number;
    }

    /**
     * Raises the workbook's styleIndex whenever a higher number is assigned. A lower number leaves
     * it unchanged.
     */
    void setNumber(int value) {
        number = value;
        if (this.number > getBook().styleIndex)
            getBook().styleIndex = this.number;
    }

    void setName(String value) {
        name = value;
    }

    int getRole() {
        return role;
    }

    void setRole(int value) {
        role = value;
    }

    /**
     * A single-row table is reported with one extra row. For example, startRow and endRow both 4
     * give an address covering rows 4..5.
     */
    String getRangeAddress() {
        Band band = new Band();
        band.startRow = getStartRow();
        band.startColumn = getStartColumn();
        band.endRow = getEndRow();
        if (getEndRow() - getStartRow() == 0)
            band.endRow++;
        band.endColumn = getEndColumn();
        return band.toRangeString();
    }

    boolean hasFilterCriteria() {
        return autoFilter != null && autoFilter.getRangeRef() != null;
    }

    /**
     * Built on demand by getCellStyleIndex or ensureStyleResolver, and cleared only by setFormatId
     * and setFormatCode. Changes to the bounds or flags keep the cached grid.
     */
    private CellStyleResolver layoutCache = null;

    void applyStyles(StyleOptions options) {
        // With a totals row, columns that have a label and a totals calculation of 0 write the
        // label into their totals cell, but only when that cell is empty.
        if (hasFooter()) {
            Worksheet cc = getContext().getWorksheet().getCellCollection();
            for (int i = 0; i < getColumns().getCount(); i++) {
                Column tc = getColumns().get(i);
                if (tc.totalsLabel != null && tc.getTotalsCalculation() == 0) {
                    Cell c = cc.getCellInternal(endRow, startColumn + i, false);
                    if (c.isEmpty())
                        c.putValue(tc.totalsLabel);
                }
            }
        }

        // Each column applies the options on its own, so one failing column does not stop the
        // rest.
        for (int i = 0; i < getColumns().getCount(); i++) {
            Column column = getColumns().get(i);
            try {
                column.apply(options);
            } catch (Exception ex) {
                // a column that cannot be updated is skipped
            }
        }
    }

    int getCellStyleIndex(int row, int col) {
        if (layoutCache == null)
            layoutCache = new CellStyleResolver(this);

        return layoutCache.getCellStyleIndexAt(row, col);
    }

    /**
     * Reads layoutCache directly, so getCellStyleIndex or ensureStyleResolver must have run first.
     */
    TableStyleElement getStyleByIndex(int index) {
        return layoutCache.getStyleAt(index);
    }

    void ensureStyleResolver() {
        if (layoutCache == null)
            layoutCache = new CellStyleResolver(this);
    }

    private void resetStyleResolver() {
        layoutCache = null;
    }

    /**
     * Precomputes a style-index row for each distinct row pattern of the table. The slots are, in
     * order: the first row, the body rows built at their real positions over one stripe cycle, a
     * copy of the pattern above the last rows, an optional last body row above the totals, and the
     * last row. Each lookup maps a sheet cell onto one slot, and onto one column within it.
     */
    private class CellStyleResolver {
        private final ObjectHolder owner;
        private final Workbook workbook;
        private final StyleTable styleTable;
        /**
         * grid[slot][col - startColumn] holds an index into styleTable. Body rows reuse slots by
         * taking their offset modulo stripeCycle.
         */
        private final int[][] grid;
        /**
         * Index of an empty element used for cells that no style region covers. It is -1 when the
         * table has no style at all, and every lookup then returns -1.
         */
        private final int baseIndex;
        private final int stripeCycle;
        /**
         * The last body row: owner.endRow, or one less when a totals row exists. Lookups send this
         * row to the slot just before the last.
         */
        private final int endRow;
        private final boolean hasHeaderOffset;
        private final int[] hiddenRows;
        private final int[] hiddenColumns;

        // hidden rows and columns are skipped so that the stripe pattern continues over them
        int getCellStyleIndexAt(int row, int col) {
            // Edge columns skip the hidden-column shift, so they always keep their own border
            // pattern.
            if (baseIndex < 0)
                return baseIndex;

            if (hiddenColumns != null && col != owner.endColumn && col != owner.startColumn) {
                // The binary search turns a column into the count of hidden columns that lie
                // before it, which is its position in the sorted array. For example, with hidden
                // columns {4, 6}, column 7 becomes 5, and column 6 also becomes 5.
                int i2 = java.util.Arrays.binarySearch(hiddenColumns, col);
                if (i2 < 0)
                    i2 = -i2 - 1;
                col -= i2;
            }

            // The first row, the last row and the last body row above a totals row have fixed
            // slots. Only the other rows go through the stripe arithmetic below.
            if (row == owner.startRow)
                return grid[0][col - owner.startColumn];
            else if (row == owner.endRow)
                return grid[grid.length - 1][col - owner.startColumn];
            else if (owner.hasFooter() && row == endRow)
                return grid[grid.length - 2][col - owner.startColumn];


            if (hiddenRows != null) {
                int i1 = java.util.Arrays.binarySearch(hiddenRows, row);
                if (i1 < 0)
                    i1 = -i1 - 1;
                row -= i1;
            }

            // Worked example: with a header, a cycle of 2 and startRow 10, row 15 has offset 5 and
            // maps to slot (5 - 2) % 2 + 2 = 3. Offset 1 always uses slot 1.
            int i = row - owner.startRow;
            if (hasHeaderOffset) {
                if (i == 1)
                    return grid[1][col - owner.startColumn];
                else
                    return grid[(i - 2) % stripeCycle + 2][col - owner.startColumn];
            } else {
                return grid[(i - 1) % stripeCycle + 1][col - owner.startColumn];
            }
        }

        TableStyleElement getStyleAt(int index) {
            if (index < 0)
                return null;
            else
                return styleTable.get(index);
        }

        /**
         * Without a table style and without a styled top border, the resolver stays empty and
         * every cell gets -1. When only the top style applies, a temporary style named "Temp"
         * stands in so that the grid can still be built.
         */
        CellStyleResolver(ObjectHolder owner) {
            this.owner = owner;
            this.workbook = owner.getBook();
            TableStyle sCurrElement = owner.getStyleDef();
            int S1 = -1;
            int S2 = -1;
            int startRow = this.owner.startRow;
            int endRow = this.owner.endRow;
            if (sCurrElement == null && !owner.isTitleStyled()) {
                this.styleTable = null;
                this.grid = null;
                this.hiddenRows = null;
                this.hiddenColumns = null;
                this.baseIndex = -1;
                this.stripeCycle = -1;
                this.endRow = -1;
                this.hasHeaderOffset = false;
                return;
            }

            if (sCurrElement == null) {
                sCurrElement = new TableStyle(this.workbook.getOrCreateScenarios(), "Temp");
            }

            this.styleTable = new StyleTable(this.workbook);
            // The empty element is added first, so cells with no region share one index.
            baseIndex = this.styleTable.add(new TableStyleElement(this.workbook));
            int count = 4;

            // startRow and endRow here are locals. They narrow the table to its body rows,
            // skipping the header and totals, for hidden-row collection and grid building.
            if (this.owner.getRole() > 0) {
                this.hasHeaderOffset = true;
                startRow++;
                count++;
            } else {
                this.hasHeaderOffset = false;
            }

            // Banding sizes come from section types 5 and 6 and default to 1 each. For example,
            // sizes 1 and 1 with a header and a totals row give 4 + 1 + 2 + 1 = 8 slots.
            if (owner.hasBanding()) {
                SectionEntry band1 = sCurrElement.getElements().getByType(5);

                S1 = band1 != null ? band1.getSize() : 1;
                SectionEntry band2 = sCurrElement.getElements().getByType(6);
                S2 = band2 != null ? band2.getSize() : 1;
                stripeCycle = S1 + S2;
                count += stripeCycle;

                if (owner.hasFooter()) {
                    endRow--;
                    count++;
                }
            } else {
                if (owner.hasFooter()) {
                    endRow--;
                    count++;
                }

                stripeCycle = 1;
                count++;
            }

            // Both lists are collected before the grid is built, because buildStyleGrid and
            // getPreviousRow read them.
            this.hiddenRows = collectHiddenRows(startRow, endRow);
            this.hiddenColumns = collectHiddenColumns();

            grid = new int[count][];
            this.endRow = endRow;

            buildStyleGrid(sCurrElement, startRow, S1, S2);
        }

        /**
         * Lists body rows to skip in stripe counting. Arrays.binarySearch in the lookups requires
         * the result to be in ascending order. It returns null when the range is empty, when the
         * store has no rows there, or when nothing qualifies.
         */
        private int[] collectHiddenRows(int startRow, int endRow) {
            if (startRow > endRow)
                return null;

            Worksheet cc = this.owner.getContext().getWorksheet().getCellCollection();
            RowStore rows = cc.getCellTable();
            Enumerator enumerator = rows.getEnumerator(startRow, endRow, false);
            if (enumerator == null)
                return null;

            IndexList indices = new IndexList();
            // When isShowingZeroes is true, rows missing from the store between the start and a
            // stored row are listed too, along with stored rows flagged hidden. Otherwise only
            // stored hidden rows count.
            if (cc.isShowingZeroes()) {
                int e = startRow;
                while (true) {
                    int index = enumerator.next();
                    if (index < 0)
                        break;
                    int rn = rows.getRowIndex(index);
                    if (rn > e) {
                        do {
                            indices.add(e);
                        }
                        while (++e != rn);
                    }

                    if (CellFormat.isHidden(rows.getRowAt(index, 0)))
                        indices.add(rn);

                    e++;
                }
            } else {
                while (true) {
                    int index = enumerator.next();
                    if (index < 0)
                        break;
                    if (CellFormat.isHidden(rows.getRowAt(index, 0)))
                        indices.add(rows.getRowIndex(index));
                }
            }

            if (indices.size() < 1)
                return null;
            int[] val = new int[indices.size()];
            for (int i = 0; i < val.length; i++)
                val[i] = indices.get(i);

            return val;
        }

        private int[] collectHiddenColumns() {
            IndexList indices = new IndexList();
            Worksheet cc = this.owner.getContext().getWorksheet().getCellCollection();
            // The last column is excluded, because lookups never shift the edge columns.
            for (int i = this.owner.startColumn; i < this.owner.endColumn; i++) {
                if (cc.isColumnHidden(i))
                    indices.add(i);
            }

            if (indices.size() < 1)
                return null;
            int[] h = new int[indices.size()];
            for (int i = 0; i < h.length; i++)
                h[i] = indices.get(i);

            return h;
        }

        /**
         * Returns the pattern of the row just above the last body row, with hidden rows
         * subtracted, so that the slot before the last rows holds what that row would show. The
         * copy keeps later border edits to that slot from changing the cycle slot it came from.
         */
        private int[] getPreviousRow() {
            int position = this.endRow - 1 - owner.startRow;
            // All hidden rows are subtracted, but one that sits on the last body row itself is not
            // above it, so it is added back.
            if (this.hiddenRows != null) {
                position -= this.hiddenRows.length;
                if (this.hiddenRows[this.hiddenRows.length - 1] == this.endRow)
                    position++;
            }

            // Worked example: with a header, a cycle of 2, startRow 10, a last body row of 20 and
            // no hidden rows, the position is 9 and the pattern is grid[(9 - 2) % 2 + 2], which is
            // grid[3].
            int[] s = hasHeaderOffset ?
                    grid[(position - 2) % stripeCycle + 2] :
                    grid[(position - 1) % stripeCycle + 1];
            int[] temp = new int[s.length];
            System.arraycopy(s, 0, temp, 0, temp.length);
            return temp;
        }

        // combined styles are cached under a key built from the region types and their edge flags
        private void buildStyleGrid(TableStyle sCurrElement, int startRow, int S1, int S2) {
            // Each cell's style combines the regions that cover it. After that, shared borders
            // between neighbouring cells are settled, and then the top style's outer borders are
            // laid over the edge cells.
            TableStyleElement[] sList = this.owner.collectBorderStyles(sCurrElement);
            int[] keys = new int[sList.length];
            BorderSpec[] b = new BorderSpec[sList.length];
            StringBuilder keyBuilder = new StringBuilder(6 * sList.length);
            HashMap cellStyleMap = new HashMap();
            int l = -1;
            int n = -1;
            // Column stripe widths come from section types 3 and 4 and default to 1. l stays -1
            // when stripes are off, which disables the stripe branch below.
            if (owner.hasStripes()) {
                SectionEntry cStripe = sCurrElement.getElements().getByType(3);
                l = cStripe != null ? cStripe.getSize() : 1;
                cStripe = sCurrElement.getElements().getByType(4);
                n = cStripe != null ? cStripe.getSize() : 1;
            }

            // Holds the per-column edge values of the previous built row. They are compared with
            // the current row when settling the border between the two rows.
            int[] prevRenderTargets = new int[owner.endColumn - owner.startColumn + 1];
            com.belvovio.metadata.internal.office.cells.shapes.collections.arrays.ArrayFormat.Fill(prevRenderTargets, 0, prevRenderTargets.length, -1);
            int[] renderTargets = new int[prevRenderTargets.length];

            // The table's top style supplies the outer borders applied at the end of each cell's
            // processing.
            TableStyleElement lastRowStyle = owner.getTopStyle();
            for (int c = 0; c < grid.length; c++) {
                int rn;
                // The last slot is always built for owner.endRow. The slot before it is the last
                // body row when there is a totals row, and otherwise a copy of the row above.
                if (c == grid.length - 1) {
                    rn = owner.endRow;
                }
                else if (c == grid.length - 2) {
                    if (!owner.hasFooter()) {
                        grid[c] = getPreviousRow();
                        continue;
                    }

                    rn = endRow;
                } else if (owner.hasFooter() &&
                        c == grid.length - 3) {
                    grid[c] = getPreviousRow();
                    continue;
                } else {
                    // Body slots are built at their real row. A table shorter than the grid copies
                    // the previous slot for the rows past its end.
                    rn = c + owner.startRow;
                    if (rn > endRow) {
                        grid[c] = new int[renderTargets.length];
                        System.arraycopy(grid[c - 1], 0, grid[c], 0, renderTargets.length);
                        continue;
                    }
                }

                com.belvovio.metadata.internal.office.cells.shapes.collections.arrays.ArrayFormat.Fill(renderTargets, 0, renderTargets.length, -1);
                int[] tempStyleIndices = new int[renderTargets.length];
                grid[c] = tempStyleIndices;
                // Only body rows take stripe and band regions. The first row and the last row fall
                // outside the band when they are header and totals rows.
                boolean inBand = rn >= startRow && rn <= endRow;
                for (int i = 0; i < renderTargets.length ; i++) {
                    int col = i + owner.startColumn;
                    int tk = 0;
                    if (sList[0] != null) {
                        keys[tk] = 0;
                        b[tk++] = owner.getCellFlags(0, rn, col, -1, -1);
                    }

                    if (inBand) {
                        // Worked example: stripes of width 1 and 2, at column offset 4, give s = 4
                        // % 3 = 1. That is not below l, so the cell takes type 4 at position 0 of
                        // a width-2 stripe.
                        if (l > -1) {
                            int s = (col - owner.startColumn) % (l + n);
                            if (s < l) {
                                if (sList[3] != null) {
                                    keys[tk] = 3;
                                    b[tk++] = owner.getCellFlags(3, rn, col, s, l);
                                }
                            } else {
                                int colStep2 = s - l;
                                if (sList[4] != null) {
                                    keys[tk] = 4;
                                    b[tk++] = owner.getCellFlags(4, rn, col, colStep2, n);
                                }
                            }
                        }

                        // S1 is set only when banding is on. For the last body row, hidden rows
                        // are subtracted first, so that its phase matches the rows counted above
                        // it.
                        if (S1 > -1) {
                            int rowStep;
                            if (hiddenRows != null && rn == endRow) {
                                int actualRow = Arrays.binarySearch(hiddenRows, rn);
                                if (actualRow < 0)
                                    actualRow = -actualRow - 1;
                                rowStep = (rn - actualRow - startRow) % stripeCycle;
                            } else
                                rowStep = (rn - startRow) % stripeCycle;
                            if (rowStep < S1) {
                                if (sList[5] != null) {
                                    keys[tk] = 5;
                                    b[tk++] = owner.getCellFlags(5, rn, col, rowStep, S1);
                                }
                            } else {
                                int rowStep2 = rowStep - S1;
                                if (sList[6] != null) {
                                    keys[tk] = 6;
                                    b[tk++] = owner.getCellFlags(6, rn, col, rowStep2, S2);
                                }
                            }
                        }
                    }

                    // The edge-column regions 7 and 8 apply to every row, inside or outside the
                    // band, when the matching border option is on.
                    if (owner.hasRightBorder() && col == owner.endColumn && sList[7] != null) {
                        keys[tk] = 7;
                        b[tk++] = owner.getCellFlags(7, rn, col, -1, -1);
                    }

                    if (owner.hasLeftBorder() && col == owner.startColumn && sList[8] != null) {
                        keys[tk] = 8;
                        b[tk++] = owner.getCellFlags(8, rn, col, -1, -1);
                    }

                    // The header row adds region 9 and corner regions 11 and 12. The last row adds
                    // 10 and corners 13 and 14. These apply only when the row is not part of the
                    // body.
                    if (!inBand) {
                        if (rn == owner.startRow) {
                            if (sList[9] != null) {
                                keys[tk] = 9;
                                b[tk++] = owner.getCellFlags(9, rn, col, -1, -1);
                            }

                            if (col == owner.startColumn && sList[11] != null) {
                                keys[tk] = 11;
                                b[tk++] = owner.getCellFlags(11, rn, col, -1, -1);
                            }

                            if (col == owner.endColumn && sList[12] != null) {
                                keys[tk] = 12;
                                b[tk++] = owner.getCellFlags(12, rn, col, -1, -1);
                            }
                        }

                        if (rn == owner.endRow) {
                            if (sList[10] != null) {
                                keys[tk] = 10;
                                b[tk++] = owner.getCellFlags(10, rn, col, -1, -1);
                            }

                            if (col == owner.startColumn && sList[13] != null) {
                                keys[tk] = 13;
                                b[tk++] = owner.getCellFlags(13, rn, col, -1, -1);
                            }

                            if (col == owner.endColumn && sList[14] != null) {
                                keys[tk] = 14;
                                b[tk++] = owner.getCellFlags(14, rn, col, -1, -1);
                            }
                        }
                    }

                    TableStyleElement f = null;
                    Object[] val = null;
                    int styleRef;
                    int valueRef;
                    // styleRef encodes ownership. An index of 0 or more is the shared base
                    // element. -2 means a cached combined element that must not be edited in
                    // place. -1 means a private element that is added to the table at the end.
                    if (tk < 1) {
                        styleRef = baseIndex;
                        valueRef = -1;
                    } else {
                        // The key joins each region's type and edge bits with '-', so cells with
                        // the same regions and edges share one element and one table index.
                        keyBuilder.setLength(0);
                        keyBuilder.append(encodeCellFlags(keys[0], b[0]));
                        if (tk > 1) {
                            for (int h = 1; h < tk; h++) {
                                keyBuilder.append('-');
                                keyBuilder.append(encodeCellFlags(keys[h], b[h]));
                            }
                        }

                        String key = com.belvovio.metadata.internal.office.cells.shapes.util.lang.StringBuilderUtil.snapshot(keyBuilder);
                        Object cached = cellStyleMap.get(key);
                        if (cached != null) {
                            val = (Object[]) cached;
                            f = (TableStyleElement) val[0];
                            valueRef = (Integer) val[2];
                        } else {
                            // The regions are merged in the order they were collected.
                            // CellFormatter.append threads the combined edge value through every
                            // merge, and this value is what the neighbour comparisons read.
                            valueRef = -1;
                            f = new TableStyleElement(this.workbook);
                            for (int h = 0; h < tk; h++)
                                valueRef = CellFormatter.append(f, sList[keys[h]], b[h], keys[h], valueRef);

                            val = new Object[]{f, -1, valueRef};
                            cellStyleMap.put(key, val);
                        }

                        renderTargets[i] = valueRef;
                        styleRef = -2;
                    }

                    TableStyleElement sJ2;
                    if (c > 0) {
                        // Two rows meet at one shared border. The side with the higher extracted
                        // edge value supplies it. Either the row above is replaced with a new
                        // element that takes this cell's border, or this cell copies the border
                        // from the element above.
                        if (CellFormatter.extract(valueRef, 4) > CellFormatter.extract(prevRenderTargets[i], 8) && f.hasAttribute(0x400)) {
                            sJ2 = new TableStyleElement(this.workbook);
                            sJ2.copyStyle(styleTable.get(grid[c - 1][i]), null);
                            sJ2.getBorders().get(8).copyFrom(f.getBorders().get(4));
                            sJ2.markChanged(0x800);
                            grid[c - 1][i] = styleTable.add(sJ2);
                        }
                        else if (CellFormatter.extract(prevRenderTargets[i], 8) > CellFormatter.extract(valueRef, 4) && styleTable.get(grid[c - 1][i]).hasAttribute(0x0800)) {
                            if (styleRef > -1) {
                                f = new TableStyleElement(this.workbook);
                                styleRef = -1;
                            } else {
                                sJ2 = new TableStyleElement(this.workbook);
                                sJ2.copyStyle(f, null);
                                f = sJ2;
                                styleRef = -1;
                            }

                            f.getBorders().get(4).copyFrom(styleTable.get(grid[c - 1][i]).getBorders().get(8));
                            f.markChanged(0x0400);
                        }
                    }

                    // The same rule settles the border between this cell and the one to its left,
                    // using border parts 1 and 2 and the matching attributes.
                    if (i > 0) {
                        if (CellFormatter.extract(valueRef, 1) > CellFormatter.extract(renderTargets[i - 1], 2) && f.hasAttribute(0x100)) {
                            sJ2 = new TableStyleElement(this.workbook);
                            sJ2.copyStyle(styleTable.get(tempStyleIndices[i - 1]), null);
                            sJ2.getBorders().get(2).copyFrom(f.getBorders().get(1));
                            sJ2.markChanged(0x200);
                            tempStyleIndices[i - 1] = styleTable.add(sJ2);
                        }
                        else if (CellFormatter.extract(renderTargets[i - 1], 2) > CellFormatter.extract(valueRef, 1) && styleTable.get(tempStyleIndices[i - 1]).hasAttribute(0x0200)) {
                            if (styleRef > -1) {
                                f = new TableStyleElement(this.workbook);
                                styleRef = -1;
                            } else {
                                if (styleRef < -1) {
                                    sJ2 = new TableStyleElement(this.workbook);
                                    sJ2.copyStyle(f, null);
                                    f = sJ2;
                                    styleRef = -1;
                                }
                            }

                            f.getBorders().get(1).copyFrom(styleTable.get(tempStyleIndices[i - 1]).getBorders().get(2));
                            f.markChanged(0x0100);
                        }
                    }

                    // Before any edit, the base element is swapped for a new empty one, and a
                    // cached element is cloned, so that shared styles stay unchanged.
                    if (lastRowStyle != null) {
                        if (c == 0 && lastRowStyle.hasAttribute(0x0400)) {
                            if (styleRef > -1) {
                                f = new TableStyleElement(this.workbook);
                                styleRef = -1;
                            } else {
                                if (styleRef < -1) {
                                    sJ2 = new TableStyleElement(this.workbook);
                                    sJ2.copyStyle(f, null);
                                    f = sJ2;
                                    styleRef = -1;
                                }
                            }

                            f.getBorders().get(4).copyFrom(lastRowStyle.getBorders().get(4));
                            f.markChanged(0x0400);
                        }

                        if (rn == owner.endRow && lastRowStyle.hasAttribute(0x0800)) {
                            if (styleRef > -1) {
                                f = new TableStyleElement(this.workbook);
                                styleRef = -1;
                            } else {
                                if (styleRef < -1) {
                                    sJ2 = new TableStyleElement(this.workbook);
                                    sJ2.copyStyle(f, null);
                                    f = sJ2;
                                    styleRef = -1;
                                }
                            }

                            f.getBorders().get(8).copyFrom(lastRowStyle.getBorders().get(8));
                            f.markChanged(0x0800);
                        }

                        if (col == owner.startColumn && lastRowStyle.hasAttribute(0x0100)) {
                            if (styleRef > -1) {
                                f = new TableStyleElement(this.workbook);
                                styleRef = -1;
                            } else {
                                if (styleRef < -1) {
                                    sJ2 = new TableStyleElement(this.workbook);
                                    sJ2.copyStyle(f, null);
                                    f = sJ2;
                                    styleRef = -1;
                                }
                            }

                            f.getBorders().get(1).copyFrom(lastRowStyle.getBorders().get(1));
                            f.markChanged(0x0100);
                        }

                        if (col == owner.endColumn && lastRowStyle.hasAttribute(0x0200)) {
                            if (styleRef > -1) {
                                f = new TableStyleElement(this.workbook);
                                styleRef = -1;
                            } else {
                                if (styleRef < -1) {
                                    sJ2 = new TableStyleElement(this.workbook);
                                    sJ2.copyStyle(f, null);
                                    f = sJ2;
                                    styleRef = -1;
                                }
                            }

                            f.getBorders().get(2).copyFrom(lastRowStyle.getBorders().get(2));
                            f.markChanged(0x0200);
                        }
                    }
                    // A cached element is added to the table once, and its index is remembered in
                    // val[1], so every later cell with the same key reuses that index.
                    if (styleRef > -1) {
                        tempStyleIndices[i] = styleRef;
                    } else {
                        if (styleRef < -1) {
                            int index = (Integer) val[1];
                            if (index < 0) {
                                index = styleTable.add(f);
                                val[1] = index;
                            }

                            tempStyleIndices[i] = index;
                        } else
                            tempStyleIndices[i] = styleTable.add(f);
                    }
                }

                // The two edge arrays are swapped only after a built row. Slots filled by copying
                // skip the swap, so prevRenderTargets still holds the last computed row.
                int[] temp = prevRenderTargets;
                prevRenderTargets = renderTargets;
                renderTargets = temp;
            }

        }

        private int encodeCellFlags(int typ, BorderSpec flags) {

            // The region type occupies bits 8 and up, and each edge flag sets one low bit. For
            // example, type 5 with top and innerBottom gives 0x500 | 0x20 | 0x2, which is 1314.
            int ret = typ << 8;
            if (flags.bottom)
                ret |= 1;
            if (flags.innerBottom)
                ret |= 2;
            if (flags.innerTop)
                ret |= 4;
            if (flags.left)
                ret |= 8;
            if (flags.right)
                ret |= 0x10;
            if (flags.top)
                ret |= 0x20;
            if (flags.innerLeft)
                ret |= 0x40;
            if (flags.innerRight)
                ret |= 0x80;

            return ret;
        }
    }

    /**
     * Returns a new Band each time, so callers can change it without moving the table.
     */
    Band getRange() {
        Band interr = new Band();
        interr.startRow = this.startRow;
        interr.startColumn = this.startColumn;
        interr.endRow = this.endRow;
        interr.endColumn = this.endColumn;
        return interr;
    }


    /**
     * Returns the id of the first column, in list order, that has a hyperlink, or -1 when none has
     * one.
     */
    int getFirstHyperlinkId() {
        int id = -1;
        Iterator iterator = getColumns().iterator();
        while (iterator.hasNext()) {
            ExtendedData hl = ((Column) iterator.next()).getHyperlink();
            if (hl != null) {
                id = hl.getId();
                break;
            }
        }
        return id;
    }

    /**
     * Visits the columns in list order, passing target to each.
     */
    void applyTo(CellVisitor target) {
        Iterator iterator = getColumns().iterator();
        while (iterator.hasNext())
            ((Column) iterator.next()).accept(target);
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

}
