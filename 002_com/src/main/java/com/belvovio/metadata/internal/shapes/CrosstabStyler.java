/*
 * Builds a text tag for each row and column position of a pivot table's label area, then turns
 * those tags into per-cell style indexes and writes the styles into worksheet cells.
 * buildRowLabels and buildColumnLabels walk the PivotNode trees depth first and fill the rowLabels
 * and columnLabels maps with tags such as "rowsubtitle1+2", "rowsubtotal1", "grandtotalrow" or
 * "blank". applyFieldStyles reads those tags and updates the int grids on the pivot table, each
 * entry an index into the pivot table's StylePool. It uses the grids that initStyles allocates,
 * and fillCells then copies the indexed styles onto the cells. All settings come from the
 * controller through loadSettings, so that call must run before any of the others.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.model.common.lang.IntHelper;
import com.belvovio.metadata.internal.cells.engine.model.common.lang.StringHelper;
import com.belvovio.metadata.internal.cells.engine.model.common.lang.collections.ListHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the row and column labels of a pivot table and applies their cell styles.
 */
class CrosstabStyler {

    /**
     * Supplies the row, column, data and page fields, the table bounds, and the style pool and
     * index grids that this class fills.
     */
    private ChartData pivotTable;
    /**
     * The sheet whose cells fillCells restyles, addressed by absolute row and column.
     */
    private Worksheet cellGrid;
    private Worksheet3 worksheet;
    /**
     * Style context: each new TableStyleElement is created against it, and its clipboard is
     * cleared before labels are built and before cells are filled.
     */
    private Workbook workbook = null;
    private PivotNode rowRoot;
    private PivotNode columnRoot;
    /**
     * Set by initStyles to whether pageFieldCount is above zero; it decides whether
     * applyFieldStyles styles the page field cells.
     */
    private boolean hasPageFields = false;
    private int rowCount = 0; // rows of the table area
    private int columnCount = 0; // columns of the table area
    /**
     * Same shape as the table area; initStyles sets every entry to -1.
     */
    private int[][] cellFormats = null;
    /**
     * Two entries per page field; initStyles sets every entry to -1.
     */
    private int[][] pageFieldFormats = null;
    private int rowLabelIndex = 0; // index of row label to set
    private int columnLabelIndex = 0; // index of column label to set
    /**
     * Keys are Integer positions counted from the first data row (key 0 is the first row below the
     * headers). Values are tags that applyFieldStyles parses back into field numbers.
     */
    private HashMap rowLabels = new HashMap<>(); // row labels
    /**
     * Receives the running row index of every collapsed, non-leaf row item that buildRowLabels
     * meets.
     */
    private ArrayList collapsedRowPositions = new ArrayList<>(); // positions of collapsed row subtitles
    private HashMap columnLabels = new HashMap<>(); // column labels
    static int scanLimit = 50;
    /**
     * Compared with 1 (data fields laid out in rows) and 2 (data fields laid out in columns) when
     * deciding how many total labels to add.
     */
    private int dataAxis = 0;
    /**
     * Position of the values field among the column fields; buildColumnLabels compares each
     * field's position with it to decide subtotal counts.
     */
    private int dataPosition = 0;
    boolean compactLayout;
    private ArrayList rowItems;
    private ArrayList columnItems;
    private ArrayList rowLayoutItems;
    private ArrayList columnLayoutItems;
    private int rowFieldCount = 0; // number of row fields
    private int columnFieldCount = 0; // number of column fields
    private int dataFieldCount = 0; // number of data fields
    private int pageFieldCount = 0;
    /**
     * Source of every setting that loadSettings copies.
     */
    private PivotLayoutBuilder controller;
    /**
     * The four show flags are filled only by loadLayoutOptions.
     */
    private boolean showRowHeaders;
    private boolean showRowStripes;
    private boolean showColumnHeaders;
    private boolean showColumnStripes;

    /**
     * Settings are read at once, so the controller's fields must already hold the table, trees and
     * counts when this object is created.
     */
    CrosstabStyler(PivotLayoutBuilder controller) {
        this.controller = controller;
        loadSettings();
    }

    /**
     * reads settings from the controller
     */
    void loadSettings() {
        // Copies the controller's current values and references; if the controller later replaces
        // one of these objects or counts, loadSettings must run again for this class to see it.
        this.pivotTable = this.controller.pivotTable;
        this.rowRoot = this.controller.rowRoot;
        this.columnRoot = this.controller.columnRoot;
        this.cellGrid = this.controller.cellGrid;
        this.worksheet = this.controller.worksheet;
        this.workbook = this.controller.styleContext;
        this.dataPosition = this.controller.dataPosition;
        this.dataAxis = this.controller.dataAxis;
        this.compactLayout = this.controller.compactLayout;
        this.rowItems = this.controller.rowItems;
        this.columnItems = this.controller.columnItems;
        this.rowFieldCount = this.controller.rowFieldCount;
        this.columnFieldCount = this.controller.columnFieldCount;
        this.dataFieldCount = this.controller.dataFieldCount;
        // The page field count is taken from the controller's dataRowCount. It sizes the page
        // field grids and decides how many rows above the table are styled.
        this.pageFieldCount = this.controller.dataRowCount;
        // Both layout lists point at the same lists as rowItems and columnItems. applyFieldStyles
        // casts their entries to LayoutItem to get the data field index of each position.
        this.rowLayoutItems = this.controller.rowItems;
        this.columnLayoutItems = this.controller.columnItems;
    }

    /**
     * initializes row and column labels
     */
    void buildLabels() {
        // reset clipboard
        this.workbook.getContext().clipboard.clear();

        // Resetting both indexes and replacing both maps lets buildLabels be called again and
        // rebuild the labels from position 0.
        this.rowLabelIndex = 0;
        this.columnLabelIndex = 0;
        this.rowLabels = new HashMap<>();

        this.columnLabels = new HashMap<>();

        // set row labels
        buildRowLabels(this.rowRoot, this.pivotTable.getRowFields(), 0);

        // Runs after all row labels exist but before the column walk, because it needs the
        // finished row sequence and touches only rowLabels.
        removeBlankRows();

        // set column labels
        buildColumnLabels(this.columnRoot, this.pivotTable.getColumnFields(), 0);
    }

    /**
     * remove the blank rows that are inserted between the fields for row fields items
     */
    private void removeBlankRows() {
        // Only compact row layouts drop blanks. A blank at position i is removed unless the next
        // label starts with "rowsubtitle1" or is the grand total row. Example: {2:"blank",
        // 3:"rowsubtitle2"} loses key 2, while {4:"blank", 5:"rowsubtitle1"} keeps key 4.
        if (this.pivotTable.getRowFields().isCompact()) {
            // last is fixed before the loop. Removing a key leaves a gap rather than renumbering,
            // so later labels keep their positions and applyFieldStyles simply skips the empty
            // one.
            int last = rowLabels.size() - 1;
            for (int i = 0; i < last; i++) {
                if (!((String) rowLabels.get(i + 1)).startsWith("rowsubtitle1")
                        && !("grandtotalrow").equals((String) rowLabels.get(i + 1))
                        && ("blank").equals((String) rowLabels.get(i))) {
                    rowLabels.remove(Integer.valueOf(i));
                }
            }

            // A blank in the final position is always dropped in compact layout, whatever follows
            // it.
            if (("blank").equals((String) rowLabels.get(last))) {
                rowLabels.remove(Integer.valueOf(last));
            }
        }
    }

    /**
     * build layout for the pivottable's row labels
     * @param parent
     * @param rowLabelList
     * @param level
     */
    private void buildRowLabels(PivotNode parent, RecordList rowLabelList, int level) {
        // An empty or missing subtree adds no labels, not even the grand total or subtotal rows
        // that the code below would add.
        if (parent == null || parent.children == null || parent.children.size() == 0) {
            return;
        }

        // Each label is written at rowLabelIndex, and only some branches advance it. When the
        // index stays put, the next child writes to the same key and appends its 1-based field
        // number after "+".
        for (int i = 0; i < parent.children.size(); i++) {
            PivotNode item = (PivotNode) parent.children.get(i);

            // Leaf level: one row per item. Example with two row fields and a tabular parent: the
            // parent writes "rowsubtitle1" at key 3 without advancing, and its first child turns
            // that into "rowsubtitle1+2" and moves on to key 4.
            if (level + 1 == rowLabelList.getCount()) {
                // last level, input subtitle value
                String oldValue = (String) rowLabels.get(rowLabelIndex);
                if (oldValue != null && oldValue.startsWith("rowsubtitle")) {
                    rowLabels.put(rowLabelIndex, oldValue + "+" + (level + 1));
                } else {
                    rowLabels.put(rowLabelIndex, "rowsubtitle" + (level + 1));
                }

                rowLabelIndex = rowLabelIndex + 1;
            } else if (item.item.isCollapsed()) {
                String oldValue = (String) rowLabels.get(rowLabelIndex);
                if (oldValue != null && oldValue.startsWith("rowsubtitle")) {
                    rowLabels.put(rowLabelIndex, oldValue + "+" + (level + 1));
                } else {
                    rowLabels.put(rowLabelIndex, "rowsubtitle" + (level + 1));
                }

                ListHelper.add(collapsedRowPositions, Integer.valueOf(rowLabelIndex));
                rowLabelIndex = rowLabelIndex + 1;

                if (rowLabelList.get(level).insertsBlankRow()) {
                    rowLabels.put(rowLabelIndex, "blank");
                    rowLabelIndex = rowLabelIndex + 1;
                }
            } else {
                // Expanded item: an outline-form field takes a row of its own, so its children
                // start on the next row. Otherwise the first child shares this row and extends the
                // tag.
                DataInfo fieldItem = rowLabelList.get(level);

                String oldValue = (String) rowLabels.get(rowLabelIndex);
                if (oldValue != null && oldValue.startsWith("rowsubtitle")) {
                    rowLabels.put(rowLabelIndex, oldValue + "+" + (level + 1));
                } else {
                    rowLabels.put(rowLabelIndex, "rowsubtitle" + (level + 1));
                }

                if (fieldItem.isOutline()) {
                    rowLabelIndex = rowLabelIndex + 1;
                }

                buildRowLabels(item, rowLabelList, level + 1);
            }
        }

        // Only the top call adds grand total rows, after every item and nested total is placed.
        // With data in rows there is one per data field, but only when there is more than one row
        // field; otherwise there is exactly one.
        if (level == 0) {
            // data, add grand total
            if (this.pivotTable.isRowGrandTotal()) {
                if (this.dataAxis == 1) // data fields are laid out in rows
                {
                    if (this.rowFieldCount > 1) {
                        int count = this.dataFieldCount;
                        for (int i = 0; i < count; i++) {
                            rowLabels.put(rowLabelIndex, "grandtotalrow");
                            rowLabelIndex = rowLabelIndex + 1;
                        }
                    }
                } else {
                    rowLabels.put(rowLabelIndex, "grandtotalrow");
                    rowLabelIndex = rowLabelIndex + 1;
                }
            }
        } else {
            // In a nested call, fieldItem is the field of the parent node, which sits one level
            // up. Its 1-based number equals level, so the subtotal tag is "rowsubtotal" + level.
            if (level + 1 <= rowLabelList.getCount()) {
                DataInfo fieldItem = rowLabelList.get(level - 1);
                if (!fieldItem.isSubtotalHidden()) {
                    if (this.dataAxis == 1) // data fields are laid out in rows
                    {
                        // With data in rows, a parent's subtotal is repeated once per data field
                        // when any of the three conditions below holds; otherwise it gets no
                        // subtotal row.
                        boolean beforeValues = false;
                        boolean nextIsTabular = false;
                        boolean nextIsOutline = false;

                        // the field lies before the values field
                        beforeValues = rowLabelList.getCount() > 2 && !fieldItem.isSubtotalHidden()
                            && this.pivotTable.getValuesField() != null
                            && (fieldItem.position < this.pivotTable.getValuesField().position)
                            && (this.pivotTable.getValuesField().position != rowLabelList.getCount() - 1
                                || (this.pivotTable.getValuesField().position == rowLabelList.getCount() - 1
                                    && fieldItem.position < rowLabelList.getCount() - 2));

                        // the field is not in outline form and the next field is not the values field
                        nextIsTabular = !fieldItem.isOutline() && !fieldItem.isSubtotalHidden()
                            && fieldItem.position + 1 < rowLabelList.getCount()
                            && !rowLabelList.get(fieldItem.position + 1).isValuesField();

                        // the field is in outline form with subtotals at the bottom and the next field is not the values field
                        nextIsOutline = fieldItem.isOutline() && !fieldItem.isSubtotalTop()
                            && fieldItem.position + 1 < rowLabelList.getCount()
                            && !rowLabelList.get(fieldItem.position + 1).isValuesField();

                        // The repeated subtotal rows all carry the same tag, so applyFieldStyles
                        // styles them alike in the parent field's column.
                        if (beforeValues || nextIsTabular || nextIsOutline) {
                            int count = this.dataFieldCount;
                            for (int i = 0; i < count; i++) {
                                rowLabels.put(rowLabelIndex, "rowsubtotal" + level);
                                rowLabelIndex = rowLabelIndex + 1;
                            }
                        }
                    } else {
                        // Without data in rows there is a single subtotal row. It is skipped only
                        // for an outline field whose subtotals sit at the top.
                        if ((fieldItem.isOutline() && !fieldItem.isSubtotalTop()) || (!fieldItem.isOutline())) {
                            rowLabels.put(rowLabelIndex, "rowsubtotal" + level);
                            rowLabelIndex = rowLabelIndex + 1;
                        }
                    }
                }

                // The blank row goes after the group's subtotal. The check on the previous label
                // stops nested groups that end together from stacking two blanks.
                if (fieldItem.insertsBlankRow() && !fieldItem.isValuesField()) {
                    String value = (String) rowLabels.get(rowLabelIndex - 1);
                    if (value == null || !("blank").equals(value)) {
                        rowLabels.put(rowLabelIndex, "blank");
                        rowLabelIndex = rowLabelIndex + 1;
                    }
                }
            }
        }
    }

    /**
     * build layout for the pivottable's col labels
     * @param parent
     * @param columnLabelList
     * @param level
     */
    private void buildColumnLabels(PivotNode parent, RecordList columnLabelList, int level) {
        // Same walk as buildRowLabels, with two differences: there are no outline-form rows or
        // blank columns, and an expanded item never advances columnLabelIndex, so its first child
        // always shares its column.
        if (parent == null || parent.children == null || parent.children.size() == 0) {
            return;
        }

        //populate labels for all fields
        for (int i = 0; i < parent.children.size(); i++) {
            PivotNode item = (PivotNode) parent.children.get(i);

            // Leaf level: one column per item. A tag already written by a parent is extended, for
            // example "columnsubtitle1" becomes "columnsubtitle1+2".
            if (level + 1 == columnLabelList.getCount()) {
                // last level, input subtitle value
                String oldValue = (String) columnLabels.get(columnLabelIndex);
                if (oldValue != null && oldValue.startsWith("columnsubtitle")) {
                    columnLabels.put(columnLabelIndex, oldValue + "+" + (level + 1));
                } else {
                    columnLabels.put(columnLabelIndex, "columnsubtitle" + (level + 1));
                }

                columnLabelIndex = columnLabelIndex + 1;
            } else if (item.item.isCollapsed()) {
                String oldValue = (String) columnLabels.get(columnLabelIndex);
                if (oldValue != null && oldValue.startsWith("columnsubtitle")) {
                    columnLabels.put(columnLabelIndex, oldValue + "+" + (level + 1));
                } else {
                    columnLabels.put(columnLabelIndex, "columnsubtitle" + (level + 1));
                }

                columnLabelIndex = columnLabelIndex + 1;
            } else {
                String oldValue = (String) columnLabels.get(columnLabelIndex);
                if (oldValue != null && oldValue.startsWith("columnsubtitle")) {
                    columnLabels.put(columnLabelIndex, oldValue + "+" + (level + 1));
                } else {
                    columnLabels.put(columnLabelIndex, "columnsubtitle" + (level + 1));
                }

                buildColumnLabels(item, columnLabelList, level + 1);
            }
        }

        // Grand total columns are added once, after the top-level items: one per data field when
        // data is in columns and there is more than one column field, none when data is in columns
        // with at most one column field, and one otherwise.
        if (level == 0) {
            // data, add grand total
            if (this.pivotTable.isColumnGrandTotal()) {
                if (this.dataAxis == 2) // data fields are laid out in columns
                {
                    if (this.columnFieldCount > 1) {
                        int count = this.dataFieldCount;
                        for (int i = 0; i < count; i++) {
                            columnLabels.put(columnLabelIndex, "grandtotalcolumn");
                            columnLabelIndex = columnLabelIndex + 1;
                        }
                    }
                } else {
                    columnLabels.put(columnLabelIndex, "grandtotalcolumn");
                    columnLabelIndex = columnLabelIndex + 1;
                }
            }
        } else {
            if (level + 1 <= columnLabelList.getCount()) {
                // fieldItem belongs to the parent node, so "columnsubtotal" + level carries the
                // parent's 1-based field number.
                DataInfo fieldItem = columnLabelList.get(level - 1);
                if (!fieldItem.isSubtotalHidden()) {
                    if (this.dataAxis == 2) // data fields are laid out in columns
                    {
                        // no subtotals for the field just before the values field or at its position
                        if (fieldItem.position - this.dataPosition != -1 && fieldItem.position != this.dataPosition) {
                            // a field before the values field gets one subtotal per data field
                            if (fieldItem.position < this.dataPosition) {
                                int count = this.dataFieldCount;
                                for (int i = 0; i < count; i++) {
                                    columnLabels.put(columnLabelIndex, "columnsubtotal" + level);
                                    columnLabelIndex = columnLabelIndex + 1;
                                }
                            } else {
                                columnLabels.put(columnLabelIndex, "columnsubtotal" + level);
                                columnLabelIndex = columnLabelIndex + 1;
                            }
                        }
                    } else {
                        // With data not in columns, every parent with visible subtotals gets
                        // exactly one subtotal column.
                        columnLabels.put(columnLabelIndex, "columnsubtotal" + level);
                        columnLabelIndex = columnLabelIndex + 1;
                    }
                }
            }
        }
    }

    /**
     * applies the collected styles to the table and page field cells
     */
    void fillCells() {
        // reset clipboard
        this.workbook.getContext().clipboard.clear();

        // cellStyles is null until initStyles runs. The loops use absolute sheet coordinates with
        // inclusive bounds, and fillDataCell subtracts the table origin to index the grid.
        if (this.pivotTable.cellStyles != null) {
            for (int i = this.pivotTable.firstRow; i <= this.pivotTable.lastRow; i++) {
                for (int j = this.pivotTable.firstColumn; j <= this.pivotTable.lastColumn; j++) {
                    fillDataCell(i, j);
                }
            }
        }

        // Each page field occupies two cells side by side, matching the two-column grid that
        // initStyles allocates.
        if (this.pivotTable.pageFieldStyles != null && this.pageFieldCount > 0) {
            for (int i = 0; i < this.pageFieldCount; i++) {
                for (int j = 0; j < 2; j++)
                    fillPageFieldCell(i, j);
            }
        }
    }

    /**
     * fill page field cells above the table
     * @param i
     * @param j
     */
    private void fillPageFieldCell(int i, int j) {
        //get current cell
        Cell currentCell = this.cellGrid.getCell(this.pivotTable.firstRow - 1 - this.pageFieldCount + i,
                this.pivotTable.firstColumn + j, false);

        // A new element is built per cell from the pool entry that the grid points to. It is
        // passed together with the cell's present style to CellFormatter.applyCellStyle and then
        // set on the cell.
        TableStyleElement cs = new TableStyleElement(this.workbook);
        cs.copyFrom(this.pivotTable.styles.get(this.pivotTable.pageFieldStyles[i][j]), null);
        CellFormatter.applyCellStyle(cs, currentCell.getStyle());

        currentCell.setStyle(cs);
    }

    /**
     * fill data area with data
     * @param x
     * @param y
     */
    private void fillDataCell(int x, int y) {
        //get current cell
        Cell currentCell = this.cellGrid.getCell(x, y, false);

        // The grid is indexed relative to the table origin, so sheet cell (firstRow, firstColumn)
        // reads cellStyles[0][0].
        TableStyleElement cs = new TableStyleElement(this.workbook);
        cs.copyFrom(this.pivotTable.styles.get(
                this.pivotTable.cellStyles[x - this.pivotTable.firstRow][y - this.pivotTable.firstColumn]), null);

        CellFormatter.applyCellStyle(cs, currentCell.getStyle());

        currentCell.setStyle(cs);
    }

    /**
     * initializes cell styles for the row and col labels
     */
    private void initStyles() {
        // A new pool replaces any earlier one, so indexes from a previous run are no longer
        // meaningful.
        this.pivotTable.styles = new StylePool(this.workbook);

        // the default style comes first
        TableStyleElement dcs = new TableStyleElement(this.workbook);
        dcs.init(this.workbook, 15);
        // Java fills new int arrays with 0, so every grid cell starts out pointing at this first
        // pool entry until applyFieldStyles replaces it.
        this.pivotTable.styles.add(dcs);

        this.hasPageFields = this.pageFieldCount > 0;

        if (this.hasPageFields) {
            // Allocated only when there are page fields. Otherwise pageFieldStyles keeps its
            // previous value, which may be null, and fillCells skips page fields if it is null.
            this.pivotTable.pageFieldStyles = new int[this.pageFieldCount][2];

            // reset formats
            this.pageFieldFormats = new int[this.pageFieldCount][2];
            for (int r = 0; r < this.pageFieldCount; r++) {
                for (int c = 0; c < 2; c++)
                    this.pageFieldFormats[r][c] = -1;
            }
        }

        // Bounds are inclusive, so firstRow 4 and lastRow 9 give 6 rows.
        this.rowCount = this.pivotTable.lastRow - this.pivotTable.firstRow + 1;
        this.columnCount = this.pivotTable.lastColumn - this.pivotTable.firstColumn + 1;

        this.pivotTable.cellStyles = new int[this.rowCount][this.columnCount];
        this.cellFormats = new int[this.rowCount][this.columnCount];

        // reset formats
        for (int r = 0; r < this.rowCount; r++) {
            for (int c = 0; c < this.columnCount; c++)
                this.cellFormats[r][c] = -1;
        }
    }

    /**
     * Sets cell styles for each row and col label and for the data and page field cells.
     */
    private void applyFieldStyles() {
        // Header rows above the first data row. Row label key k maps to grid row k +
        // localRowCount.
        int localRowCount = this.pivotTable.firstDataRow - this.pivotTable.firstRow;
        int lastRow = this.rowCount - 1;

        // An empty grid means there are no rows to style, so labels, data fields and page fields
        // are all left alone.
        if (this.pivotTable.cellStyles.length == 0)
            return;

        // set row label cell styles
        for (int i = localRowCount; i <= lastRow; i++) {
            String oldValue = (String) this.rowLabels.get(i - localRowCount);

            if (oldValue != null) {
                // Every field number packed into the tag is styled. Example: "rowsubtitle1+2" at
                // key 3 with two header rows styles grid row 5 twice, once in the column of field
                // 1 and once in the column of field 2, each column found through
                // countVisibleRowsBefore.
                if (oldValue.startsWith("rowsubtitle")) {
                    // find all
                    int[] itemIndex = parseIndices(StringHelper.split(oldValue.substring("rowsubtitle".length()), '+'));
                    for (int j = 0; j < itemIndex.length; j++) {
                        DataInfo fieldItem = this.pivotTable.getRowFields().get(itemIndex[j] - 1);
                        if (!fieldItem.isValuesField()) {
                            int fieldIndex = countVisibleRowsBefore(itemIndex[j] - 1);
                            // The cell's current entry is copied, merged with the field's general
                            // style, number format and data-type rules, then the index returned by
                            // addOrGet replaces the cell's entry.
                            TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[i][fieldIndex]);
                            StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                            styleElement.setNumber(fieldItem.getNumber());
                            applyDataType(fieldItem, styleElement);
                            if (this.pivotTable.isIndented() && this.rowFieldCount > 1) {
                                styleElement.setIndent(true);
                            }

                            this.pivotTable.cellStyles[i][fieldIndex] = this.pivotTable.styles.addOrGet(styleElement);
                        }
                    }
                } else if (oldValue.startsWith("rowsubtotal")) {
                    int fieldIndex = IntHelper.parseInt(oldValue.substring("rowsubtotal".length()));
                    DataInfo fieldItem = this.pivotTable.getRowFields().get(fieldIndex - 1);
                    if (!fieldItem.isValuesField()) {
                        int j = countVisibleRowsBefore(fieldIndex - 1);
                        TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[i][j]);
                        StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                        styleElement.setNumber(fieldItem.getNumber());
                        applyDataType(fieldItem, styleElement);
                        this.pivotTable.cellStyles[i][j] = this.pivotTable.styles.addOrGet(styleElement);
                    }
                } else if ("grandtotalrow".equals(oldValue) && this.rowFieldCount > 0) {
                    DataInfo fieldItem = this.pivotTable.getRowFields().get(0);
                    int j = 0;
                    TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[i][j]);
                    StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                    styleElement.setNumber(fieldItem.getNumber());
                    applyDataType(fieldItem, styleElement);
                    this.pivotTable.cellStyles[i][j] = this.pivotTable.styles.addOrGet(styleElement);
                }
            }
        }

        // set column label cell styles
        int localColumnCount = this.pivotTable.firstDataColumn - this.pivotTable.firstColumn;
        int lastColumn = this.columnCount - 1;

        for (int i = localColumnCount; i <= lastColumn; i++) {
            String oldValue = (String) this.columnLabels.get(i - localColumnCount);

            if (oldValue != null) {
                if (oldValue.startsWith("columnsubtitle")) {
                    // find all
                    int[] itemIndex = parseIndices(StringHelper.split(
                            oldValue.substring("columnsubtitle".length()),
                            '+'));
                    for (int j = 0; j < itemIndex.length; j++) {
                        DataInfo fieldItem = this.pivotTable.getColumnFields().get(itemIndex[j] - 1);
                        if (!fieldItem.isValuesField()) {
                            // Unlike rows, the grid row for a column label is the 1-based field
                            // number itself, so field 1's labels are styled in grid row 1.
                            int fieldIndex = itemIndex[j];
                            TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[fieldIndex][i]);
                            StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                            styleElement.setNumber(fieldItem.getNumber());
                            applyDataType(fieldItem, styleElement);
                            if (this.pivotTable.isIndented() && this.columnFieldCount > 1) {
                                styleElement.setIndent(true);
                            }

                            this.pivotTable.cellStyles[fieldIndex][i] = this.pivotTable.styles.addOrGet(styleElement);
                        }
                    }
                } else if (oldValue.startsWith("columnsubtotal")) {
                    int fieldIndex = IntHelper.parseInt(oldValue.substring("columnsubtotal".length()));
                    DataInfo fieldItem = this.pivotTable.getColumnFields().get(fieldIndex - 1);
                    if (!fieldItem.isValuesField()) {
                        int j = fieldIndex;
                        TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[j][i]);
                        StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                        styleElement.setNumber(fieldItem.getNumber());
                        applyDataType(fieldItem, styleElement);
                        this.pivotTable.cellStyles[j][i] = this.pivotTable.styles.addOrGet(styleElement);
                    }
                } else if ("grandtotalcolumn".equals(oldValue) && this.columnFieldCount > 0) {
                    DataInfo fieldItem = this.pivotTable.getColumnFields().get(0);
                    // The grand total column takes the first column field's style in grid row 1.
                    int j = 1;
                    TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[j][i]);
                    StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                    styleElement.setNumber(fieldItem.getNumber());
                    applyDataType(fieldItem, styleElement);
                    this.pivotTable.cellStyles[j][i] = this.pivotTable.styles.addOrGet(styleElement);
                }
            }
        }

        // data field styles
        if (this.dataFieldCount > 0) {
            int count = this.dataFieldCount;
            // With more than one data field on the row axis, each data row is styled across all
            // data columns; otherwise each data column is styled down all data rows.
            if (count > 1 && this.pivotTable.getValuesField().axis == 1) {
                for (int i = localRowCount; i <= lastRow; i++) {
                    // The default picks data fields in turn, for example with 3 data fields row
                    // offset 4 gives 4 % 3 = 1, the second field. A layout list, when present,
                    // overrides this with its own data index.
                    int remainder = (i - localRowCount) % count;

                    if (count > 1 && this.rowLayoutItems != null) {
                        remainder = ((LayoutItem) this.rowLayoutItems.get(i - localRowCount)).getDataIndex();
                    }

                    DataInfo fieldItem = this.pivotTable.getDataFields().get(remainder);
                    for (int t = localColumnCount; t <= lastColumn; t++) {
                        TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[i][t]);
                        StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                        styleElement.setNumber(fieldItem.getNumber());
                        applyDataType(fieldItem, styleElement);
                        this.pivotTable.cellStyles[i][t] = this.pivotTable.styles.addOrGet(styleElement);
                    }
                }
            } else {
                for (int i = localColumnCount; i <= lastColumn; i++) {
                    // With a single data field the remainder is always 0. The layout lookup below
                    // applies only when there are several data fields.
                    int remainder = (i - localColumnCount) % count;

                    if (count > 1 && this.columnLayoutItems != null) {
                        remainder = ((LayoutItem) this.columnLayoutItems.get(i - localColumnCount)).getDataIndex();
                    }

                    DataInfo fieldItem = this.pivotTable.getDataFields().get(remainder);
                    for (int t = localRowCount; t <= lastRow; t++) {
                        TableStyleElement styleElement = createCellCopy(this.pivotTable.cellStyles[t][i]);
                        StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                        styleElement.setNumber(fieldItem.getNumber());
                        applyDataType(fieldItem, styleElement);
                        this.pivotTable.cellStyles[t][i] = this.pivotTable.styles.addOrGet(styleElement);
                    }
                }
            }
        }

        // Both cells of a page field get that field's style. Each cell is merged from its own
        // current entry, so the two may still end up with different indexes.
        if (this.hasPageFields) {
            int count = this.pageFieldCount;
            for (int i = 0; i < count; i++) {
                // the same style for column 1 & 2
                DataInfo fieldItem = this.pivotTable.getPageFields().get(i);
                for (int t = 0; t < 2; t++) {
                    TableStyleElement styleElement = createCellCopy(this.pivotTable.pageFieldStyles[i][t]);
                    StyleFiller.fillGeneralStyle(fieldItem.getStyle(), styleElement);

                    styleElement.setNumber(fieldItem.getNumber());
                    applyDataType(fieldItem, styleElement);

                    this.pivotTable.pageFieldStyles[i][t] = this.pivotTable.styles.addOrGet(styleElement);
                }
            }
        }
    }

    /**
     * Adjusts the style of a measure field's cells to its show-data-as setting.
     * @param fieldItem the pivot field
     * @param styleElement the style to adjust
     */
    private void applyDataType(DataInfo fieldItem, TableStyleElement styleElement) {
        // Only fields on axis 8 are adjusted; every other field's style is returned unchanged.
        if (fieldItem.axis != 8) {
            // not a measure field
            return;
        }

        switch (fieldItem.getShowDataAs()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                // For these show-data-as values, any font color on the style is reset to 0.
                if (styleElement.hasFontColor()) {
                    styleElement.setFontColor(0);
                }

                return;
            case 1:
            case 6:
                return;
            default: {
                // For any other show-data-as value, the base field is looked up in the cache. An
                // index outside the cache field list leaves the style unchanged.
                ArrayList cacheFields = this.pivotTable.cache.cacheFields;
                if (fieldItem.getBaseField() < cacheFields.size()
                        && fieldItem.getBaseField() >= 0) {
                    CacheField cacheField = (CacheField) cacheFields.get(fieldItem.getBaseField());

                    // Number format 14 is set only when the base field holds dates but no numbers
                    // and the style has neither a number format nor a custom format.
                    if (cacheField.containsDate()
                            && !cacheField.containsNumber() && styleElement.getNumber() == 0
                            && StringHelper.isNullOrEmpty(styleElement.getCustom())) {
                        styleElement.setNumber(14);
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Loads the pivot table layout options.
     */
    private void loadLayoutOptions() {
        // Copies the four show flags from the pivot table; nothing here reads them back.
        this.showRowHeaders = this.pivotTable.showRowHeaders();
        this.showColumnHeaders = this.pivotTable.showColumnHeaders();
        this.showRowStripes = this.pivotTable.showRowStripes();

        this.showColumnStripes = this.pivotTable.showColumnStripes();
    }
}
