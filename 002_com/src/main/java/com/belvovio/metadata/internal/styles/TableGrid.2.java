/*
 * Builds a rectangular grid of cells from a table element and its descendants, collecting
 * captions, column boxes and rows along the way. The static factory constructs the grid and runs
 * build, which walks the tree depth-first through handleElement and endElement, resolves row
 * spans, trims rows to the widest declared column count and pads shorter rows with empty cells.
 * During the walk the open row group and column group are shared state: rows join the group open
 * when they are added, and cells always go into the last added row. Once built, getters expose
 * rows, columns, captions and the final grid width.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import java.util.ArrayList;

/// <summary>
/// Helper class to build the grid from table child nodes (in case of rows with different count of table cells)
/// </summary>
final class TableGrid {
    // table properties
    private ArrayList<CaptionBox> captions;
    /**
     * One ColumnBox per spanned column from col and colgroup elements; its size is what
     * getColumnCount returns, which is separate from the grid width in columnCount.
     */
    private ArrayList<ColumnBox> columns;
    /**
     * Rows in document order; their cell lists are extended by span resolution, then cut by
     * trimRows and filled by padRows.
     */
    private ArrayList<Row> rows;
    private BorderModel borderModel;
    private boolean collapsedBorders;
    private boolean fromNonTable;
    /**
     * Set only through the setters below; build never reads or writes it.
     */
    private Box2 beforeBox;
    private Box2 afterBox;

    // generation state
    private int columnCount; // total number of columns in the grid
    /**
     * Row group open during the walk; endElement resets it to null when the group element ends.
     */
    private RowGroup currentRowGroup;
    private ColumnGroup currentColumnGroup;
    private LayoutContext context;
    /**
     * Set by the first table-like element, so any later table-like element returns false and its
     * subtree is not explored.
     */
    private boolean tableStarted;
    /**
     * True when the root is not a table tag; rows, cells and groups can then be matched by display
     * type as well as by tag name.
     */
    private boolean inTableSection;
    private boolean implicitTbody;

    /**
     * Reads the table border model and border-collapse from whatever style the context holds at
     * construction, before build pushes the root element.
     */
    private TableGrid(LayoutContext context, boolean implicitTbody) {
        this.context = context;
        this.rows = new ArrayList<Row>();
        this.captions = new ArrayList<CaptionBox>();
        this.columns = new ArrayList<ColumnBox>();

        ComputedStyle s = context.getStyle();
        this.borderModel = BorderModel.fromStyle(s, false);
        CssDeclaration cd = s.getDeclaration("border-collapse");
        // A missing border-collapse declaration leaves collapsedBorders false.
        this.collapsedBorders = (cd != null) && cd.getValue().matches(BorderCollapse.COLLAPSE);
        this.implicitTbody = implicitTbody;
    }

    /// <summary>
    /// Creates an instance
    /// </summary>
    static TableGrid create(ElementNode parent, LayoutContext context, boolean implicitTbody) {
        if (!"table".equals(parent.getTagName()) && context.getDisplayType() != 5) {
            context.getDisplayType();
        }
        // The grid is fully built before it is returned, so every getter reflects the finished
        // layout.
        TableGrid result = new TableGrid(context, implicitTbody);
        result.build(parent);
        return result;
    }

    final CaptionBox getCaption(int index) {
        return captions.get(index);
    }

    final ColumnBox getColumn(int index) {
        return columns.get(index);
    }

    /**
     * Order matters: row spans are resolved on the raw grid because insertCell shifts cells right
     * and can lengthen rows; trimRows then cuts the excess, padRows equalises what remains, and
     * columnCount is taken last, when all rows have the same length.
     */
    private void build(ElementNode parent) {
        fromNonTable = !"table".equals(parent.getTagName());

        // first pass -- build raw grid without multiple spans
        walk(parent);

        // second pass -- adjust row spans
        resolveRowSpans();

        // third pass -- trim extra cells and fill empty cells
        trimRows();
        padRows();
        columnCount = computeColumnCount();
    }

    private void walk(ElementNode parent) {
        // Pushing first makes getStyle and getDisplayType describe this element; popElement runs
        // whether or not it was handled, keeping push and pop balanced.
        context.pushElement(parent, false);
        // Children and endElement are visited only when the status is 0 and handleElement accepts
        // the element, so groups are closed only for elements that opened them.
        if (context.getStatus() == 0 && handleElement(parent)) {
            // explore children
            for (Node2 childNode : parent.getChildNodes()) {
                if (childNode instanceof ElementNode) {
                    walk((ElementNode) childNode);
                }
            }
            endElement(parent);
        }
        context.popElement();
    }

    /**
     * Returns whether to descend into the element: rows, cells, the table and row or column groups
     * return true, while captions, col elements, spacer rows, nested tables and unrecognised
     * elements return false, so their subtrees are skipped.
     */
    private boolean handleElement(ElementNode current) {
        if ((inTableSection && context.getDisplayType() == 12) ||
            "tr".equals(current.getTagName())) {
            // make implicit table-row-group
            if (!"tr".equals(current.getTagName())) {
                startRowGroup(current);
            }

            // A rejected spacer row returns false here, so its cells are never walked.
            return addRow(current);
        } else if ((inTableSection && context.getDisplayType() == 13) ||
            "td".equals(current.getTagName()) || "th".equals(current.getTagName())) {
            if (inTableSection && (rows.size() == 0) &&
                ((!"td".equals(current.getTagName()) || !"th".equals(current.getTagName())))) {
                // special hack for whitespace-separated table rows
                startRowGroup(current);
                addRow(current);
            }
            addCell(current);
            return true;
        } else if (context.getDisplayType() == 5 ||
            context.getDisplayType() == 6 ||
            "table".equals(current.getTagName())) {
            if (tableStarted) {
                // prevent nested table parsing
                return false;
            }
            tableStarted = true;
            inTableSection = !"table".equals(current.getTagName());
            return true;
        } else if ((inTableSection && context.getDisplayType() == 7) ||
            "caption".equals(current.getTagName())) {
            // A caption is kept as a whole box and its children are not walked.
            CollectionUtil.add(captions, new CaptionBox(current, context.getStyle()));
            return false;
        } else if ((inTableSection &&
            (context.getDisplayType() == 8 || context.getDisplayType() == 14 || context.getDisplayType() == 11)) ||
            "thead".equals(current.getTagName()) ||
            "tbody".equals(current.getTagName()) ||
            "tfoot".equals(current.getTagName())) {
            startRowGroup(current);
            return true;
        } else if ((inTableSection && context.getDisplayType() == 9) ||
            "colgroup".equals(current.getTagName())) {
            startColumnGroup();
            return true;
        } else if ((inTableSection && context.getDisplayType() == 10) ||
            "col".equals(current.getTagName())) {
            // A col outside any colgroup gets a fresh group, which later loose col elements share
            // until a colgroup ends.
            if (currentColumnGroup == null) {
                currentColumnGroup = new ColumnGroup();
            }

            int span = current.getAttributes().getIntValue("span", 1, 1000);
            // Each col adds span boxes sharing one group; span=3 adds three.
            for (int i = 0; i < span; i++) {
                CollectionUtil.add(columns, new ColumnBox(context.getStyle(), currentColumnGroup));
            }
        }
        return false;
    }

    private void startColumnGroup() {
        currentColumnGroup = new ColumnGroup(context.getStyle());
    }

    private void startRowGroup(ElementNode groupNode) {
        currentRowGroup = new RowGroup(groupNode, context.getStyle());
    }

    /**
     * Drops cells with empty text whose inline style matches the pattern, and cells seen before
     * any row exists.
     */
    private void addCell(ElementNode tdNode) {
        String style = tdNode.getAttributes().getValue("style", "");
        CssPattern emptyStyle = new CssPattern("width:0pt; height:\\d+(\\.\\d+)?pt; border:none");
        if (StringUtils2.isEqual(tdNode.getTextContent(), "") && emptyStyle.matches(style)) {
            // ignore whitespace-like content
            return;
        }
        if (rows.size() == 0) {
            // ignore cells outside rows
            return;
        }

        int colspan = tdNode.getAttributes().getIntValue("colspan", 1, 1000);
        int rowspan = tdNode.getAttributes().getIntValue("rowspan", 1, 65534);

        Cell cell = new Cell(tdNode, BorderModel.fromStyle(context.getStyle(), true));
        cell.setColSpan(colspan);
        cell.setInitialColSpan(colspan);
        cell.setRowSpan(rowspan);

        getLastRow().addCell(cell);

        // adjust multiple span if needed
        if (colspan > 1) {
            cell.setColSpanType(1);
            // For colspan=3 the loop adds placeholders with spans 2 and then 1, so the row grows
            // by three cells.
            for (int i = colspan - 1; i > 0; i--) {
                Cell child = new Cell(cell.getBorderModel());
                child.setColSpanType(2);
                child.setColSpanMaster(cell);
                child.setColSpan(i);
                child.setInitialColSpan(i);
                child.setRowSpan(rowspan);

                getLastRow().addCell(child);
            }
        }

        // Only single-row cells raise the row height, keeping the largest height seen; converted
        // values near the negative maximum are skipped.
        if (rowspan == 1) {
            CssDeclaration cd = context.getStyle().getDeclaration("height");
            if (cd != null) {
                double height = LengthConverter.toPoints(cd.getValue());
                if (!MathUtil.isNearNegativeMax(height)) {
                    if (height > getLastRow().getHeight()) {
                        getLastRow().setHeight(height);
                    }
                }
            }
        }
    }

    /**
     * Returns false for spacer rows, which are not added.
     */
    private boolean addRow(ElementNode rowNode) {
        if (isEmptySpacerRow(rowNode, context.getStyle())) {
            // ignore "&nbsp;" piggy banks
            return false;
        }

        RowGroup group = currentRowGroup;
        // With no open group and implicitTbody set, the row gets a synthetic tbody group with an
        // empty style; otherwise the group may stay null.
        if (group == null && implicitTbody) {
            group = new RowGroup(new ElementNode("tbody", false), new ComputedStyle());
        }
        CollectionUtil.add(rows, new Row(rowNode, context.getStyle(), group));
        return true;
    }

    private void endElement(ElementNode current) {
        if ((inTableSection &&
            (context.getDisplayType() == 8 ||
                context.getDisplayType() == 14 ||
                context.getDisplayType() == 11)) ||
            "thead".equals(current.getTagName()) ||
            "tbody".equals(current.getTagName()) ||
            "tfoot".equals(current.getTagName())) {
            currentRowGroup = null;
        } else if ((inTableSection &&
            context.getDisplayType() == 9) ||
            "colgroup".equals(current.getTagName())) {
            // A colgroup whose last column does not belong to its group had no col children, so
            // span columns are added using the group's own style; currentColumnGroup was set by
            // handleElement for this same element.
            if (columns.size() == 0 || (columns.get(columns.size() - 1).getColumnGroup() != currentColumnGroup)) {
                // empty groups
                int span = current.getAttributes().getIntValue("span", 1, 1000);
                for (int i = 0; i < span; i++) {
                    CollectionUtil.add(columns, new ColumnBox(currentColumnGroup.getStyle(), currentColumnGroup));
                }
            }
            currentColumnGroup = null;
        }
    }

    /**
     * Appends a slot, then moves cells right from the end, leaving row-spanned cells in place;
     * inserting X at 0 into [A, B] gives [X, A, B].
     */
    private void insertCell(int rowIndex, int colIndex, Cell cell) {
        Row row = getRow(rowIndex);
        row.addCell(null);

        // shift subsequent cells right
        int i = row.getCellCount() - 1;
        int j = i - 1;
        while (j >= colIndex) {
            while (row.getCell(j).getRowSpanType() != 0) // shift only actual cells, skip current position
            {
                // If every earlier position holds a row-spanned cell, the extra slot is removed
                // and the new cell is not inserted.
                if (--j < 0) {
                    // nothing to shift, remove the added slot
                    row.removeLastCell();
                    return;
                }
            }

            row.setCell(i, row.getCell(j));
            i = j;
            j--;
        }

        row.setCell(colIndex, cell);
    }

    /**
     * Filler cells share the border model passed in, here always that of the row-spanning master.
     */
    private void appendCells(int rowIndex, int count, BorderModel model) {
        for (int i = 0; i < count; i++) {
            getRow(rowIndex).addCell(new Cell(model));
        }
    }

    /**
     * Grid width is the longest row's cell count; an empty grid gives 0.
     */
    private int computeColumnCount() {
        int result = 0;
        for (Row row : rows) {
            result = Math.max(result, row.getCellCount());
        }
        return result;
    }

    /**
     * Fills each shorter row with empty-border cells up to the longest row's length.
     */
    private void padRows() {
        int columns = computeColumnCount();
        for (Row row : rows) {
            while (row.getCellCount() < columns) {
                row.addCell(new Cell(BorderModel.createEmpty()));
            }
        }
    }

    /**
     * Cuts every row to the largest declared column count; removing a colspan placeholder lowers
     * its master's span, so a colspan 3 master losing one placeholder ends with span 2.
     */
    private void trimRows() {
        int maxColumns = 0;
        for (Row row : rows) {
            maxColumns = Math.max(maxColumns, row.getDeclaredColumnCount());
        }

        for (Row row : rows) {
            while (row.getCellCount() > maxColumns) {
                Cell last = row.getCell(row.getCellCount() - 1);
                Cell master = last.getColSpanMaster();
                if (master != null && master.getColSpan() > 1) {
                    master.setColSpan(master.getColSpan() - 1);
                }
                row.removeLastCell(); // remove last cell, do not plan to restore columns
            }
        }
    }

    /**
     * Works column by column, then row by row: a master with row span r covers rows j+1 to j+r-1,
     * limited by the row count and stopping at the first row in a different group; each covered
     * slot becomes type 2 pointing at the master.
     */
    private void resolveRowSpans() {
        int columns = computeColumnCount();
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows.size(); j++) {
                Row row = getRow(j);
                if (row.getCellCount() > i) {
                    Cell cell = row.getCell(i);

                    // add multiple span
                    int spans = Math.min(j + cell.getRowSpan(), rows.size());
                    for (int k = j + 1; k < spans && getRow(k).getRowGroup() == row.getRowGroup(); k++) {
                        cell.setRowSpanType(1);

                        // A covered row shorter than column i is extended with fillers so that
                        // position i exists.
                        if (i + 1 > getRow(k).getCellCount()) {
                            // there could be another type of master cell, reserve space for it:
                            // |  |  |  |  |(2)|
                            //          |<M>  . |
                            //            |FS|  |
                            appendCells(k, i - getRow(k).getCellCount() + 1, cell.getBorderModel());
                        } else if (getRow(k).getCell(i).getColSpanType() != 2) {
                            // insert anonymous box to keep row size uniform
                            insertCell(k, i, new Cell(cell.getBorderModel()));
                        }

                        Cell nextCell = getRow(k).getCell(i);
                        nextCell.setRowSpanType(2);
                        nextCell.setRowSpanMaster(cell);

                        // Covered slots take the master's column-span role, so a cell spanning
                        // both rows and columns marks a block; existing colspan placeholders keep
                        // their own master.
                        if (nextCell.getColSpanType() != 2) {
                            nextCell.setColSpanType(cell.getColSpanType());
                            nextCell.setColSpanMaster(cell.getColSpanMaster());
                        }
                    }
                }
            }
        }
    }

    /// <summary>
    /// Checks, if the row is just a piggy bank for &lt;TD&gt;&amp;nbsp;&lt;/TD&gt;.
    /// </summary>
    private static boolean isEmptySpacerRow(ElementNode rowNode, ComputedStyle style) {
        if (!"tr".equals(rowNode.getTagName())) {
            return false; // not a row
        }

        CssDeclaration cd = style.getDeclaration("height");
        if (cd == null || !MathUtil.isNearZero(cd.getValue().getNumber().getDoubleValue())) {
            return false; // not a zero height
        }

        // The row must be last, or followed only by one insignificant text node with nothing after
        // it.
        if (rowNode.getNextSibling() != null && (!(rowNode.getNextSibling() instanceof HtmlTextNode) ||
            rowNode.getNextSibling().isSignificant() ||
            rowNode.getNextSibling().getNextSibling() != null)) {
            return false; // deny comments, text, etc.
        }

        int cells = 0;
        for (Node2 n : rowNode.getChildNodes()) {
            if (n instanceof ElementNode) {
                ElementNode td = (ElementNode) n;
                if (!"td".equals(td.getTagName()) || td.getChildNodes().getCount() > 1) {
                    return false; // no more than 1 child
                }

                if (td.getChildNodes().getCount() == 1) {
                    if (!(td.getChildNodes().get(0) instanceof HtmlTextNode) ||
                        td.getChildNodes().get(0).isSignificant()) {
                        return false; // no text, etc.
                    }
                }

                cells++;
            } else {
                if (n.isSignificant()) {
                    return false; // deny non-whitespace content
                }
            }
        }

        // A row without any td is not treated as a spacer.
        return cells > 0;
    }

    final Row getRow(int rowIndex) {
        return rows.get(rowIndex);
    }

    final int getRowCount() {
        return rows.size();
    }

    final int getCaptionCount() {
        return captions.size();
    }

    /**
     * Width of the built grid, as opposed to getColumnCount, which counts declared column boxes.
     */
    final int getGridColumnCount() {
        return columnCount;
    }

    final int getColumnCount() {
        return columns.size();
    }

    final BorderModel getBorderModel() {
        return borderModel;
    }

    final boolean isBorderCollapsed() {
        return collapsedBorders;
    }

    final boolean isFromNonTable() {
        return fromNonTable;
    }

    final Box2 getBeforeBox() {
        return beforeBox;
    }

    final void setBeforeBox(Box2 value) {
        beforeBox = value;
    }

    final Box2 getAfterBox() {
        return afterBox;
    }

    final void setAfterBox(Box2 value) {
        afterBox = value;
    }

    /**
     * Requires at least one row; addCell checks the row count before calling this.
     */
    private Row getLastRow() {
        return rows.get(rows.size() - 1);
    }
}
