/*
 * Turns a styled table element into a stream of visitor and formatter calls, emitted in caption,
 * column, header, body, footer order. layoutTable first builds a TableGrid, which scans the
 * table's direct children to find caption, header, body and footer groups, collects their rows and
 * cells, and precomputes per-column widths from COL elements, cell styles and nested content. It
 * then emits an optional leading caption and opens the table on the TableRenderer with a
 * ModuleContext holding layout and width. Next it walks each group row by row, closes the table
 * and emits an optional trailing caption. Cell content goes to the StyleVisitor, while groups,
 * rows and synthetic cells are bracketed by formatter begin and close calls that must stay
 * balanced.
 */
package com.belvovio.metadata.internal.html.entities2;

import com.belvovio.metadata.internal.embedded.html.engine.Collections.Generic.Collection;
import com.belvovio.metadata.internal.embedded.html.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.embedded.html.engine.internal.css.CssLength;
import com.belvovio.metadata.internal.embedded.html.engine.internal.dom.Node2;
import com.belvovio.metadata.internal.embedded.html.engine.internal.dom.TextNode;
import com.belvovio.metadata.internal.embedded.html.engine.internal.elements.TableCaptionElement;
import com.belvovio.metadata.internal.embedded.html.engine.internal.elements.TableCellElement;
import com.belvovio.metadata.internal.embedded.html.engine.internal.elements.TableColElement;
import com.belvovio.metadata.internal.embedded.html.engine.internal.numbers.NumericHelper;
import com.belvovio.metadata.internal.embedded.html.engine.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.embedded.html.engine.internal.styling.StyleVisitor;
import com.belvovio.metadata.internal.css.internal.dom.StyledElement;
import com.belvovio.metadata.internal.embedded.html.engine.ms.System.IDisposable;
import com.belvovio.metadata.internal.embedded.html.engine.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.embedded.html.engine.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Lays out a table element.
/// </summary>
class TableLayout {
    /**
     * Visitor that receives cells, columns, text and nested elements; every element's accept call
     * in layoutTable is routed to it.
     */
    private StyleVisitor output;
    /**
     * Receives the structural calls; each beginTable, beginGroup and beginRow issued by
     * layoutTable is paired with one close call, so adding or removing a begin needs a matching
     * close.
     */
    private TableRenderer formatter;
    /**
     * The table element being laid out; TableGrid reads its children, direction, table layout and
     * width from it.
     */
    private StyledElement tableNode;
    /**
     * Rendering context handed to each ModuleContext created during layout.
     */
    private HtmlDocumentRenderer context;

    /// <summary>
    /// Initializes a new instance of the <see cref="TableLayout"/> class.
    /// </summary>
    /// <param name="context">The rendering context.</param>
    /// <param name="node">The root node of the table.</param>
    /// <param name="output">The low-level rendering implementation.</param>
    /// <param name="formatter">The formatter used to preprocess output.</param>
    public TableLayout(HtmlDocumentRenderer context, StyledElement node, StyleVisitor output, TableRenderer formatter) {
        // Nothing is checked here; node must be non-null because layoutTable reads its style
        // straight away through computeWidths.
        this.tableNode = node;
        this.output = output;
        this.formatter = formatter;
        this.context = context;
    }

    /// <summary>
    /// Layouts the entire table.
    /// </summary>
    public final void layoutTable() {
        // Widths must be computed before the column loop below, because the grid's width list
        // starts empty and is only filled by computeWidths.
        TableGrid grid = new TableGrid(this.tableNode);
        grid.computeWidths();

        //Visit a caption placed before the table first.
        if (grid.findFirstRowGroup() != null && grid.findFirstRowGroup().getStyleInfo().getCaptionSide() == 0) {
            grid.findFirstRowGroup().accept(this.output);
        }

        //Notify the formatter about the beginning of the table.
        ModuleContext ctx = new ModuleContext(context);
        // Table layout 1 is passed as "auto"; every other value, including 0, is passed as
        // "fixed".
        ctx.setLayout((this.tableNode.getStyleInfo().getTableLayout() == 1) ? "auto" : "fixed");

        // An auto width leaves the context without a width, so the formatter sees only the layout
        // string.
        if (!(this.tableNode.getStyleInfo().getWidth().isAuto())) {
            ctx.setWidth(this.tableNode.getStyleInfo().getWidth().toString());
        }

        // Opens the table; the matching close is the last formatter call before the trailing
        // caption.
        this.formatter.beginTable(this.tableNode, ctx);

        // Columns are only emitted for table layout 0, the value labelled "fixed" above.
        if (this.tableNode.getStyleInfo().getTableLayout() == 0) {
            //Emit the COL elements of the table.
            Iterator columns = grid.getColumns(this.tableNode).iterator();
            try {
                while (columns.hasNext()) {
                    TableColElement column = (TableColElement) columns.next();
                    this.output.visitColumn(column);
                    this.output.leaveColumn(column);
                }
            } finally {
                // The iterator is disposed only when it implements IDisposable, and the finally
                // block runs even if a visitor call throws; the same pattern recurs on every
                // iterator below.
                if (TypeHelper.isInstanceOf(columns, IDisposable.class)) {
                    ((IDisposable) columns).dispose();
                }
            }

            // Walks the widths left by the last group measured in computeWidths; entries that are
            // null, not explicit, or lack a width are skipped, and each remaining width's text is
            // placed on its own fresh ModuleContext.
            for (int i = 0; i < grid.getCellWidths().size(); i++) {
                //Width of each explicitly sized column.
                TableGrid.CellWidth cellWidth = grid.getCellWidths().get_Item(i);
                ModuleContext ctx2 = new ModuleContext(context);

                if (cellWidth != null && cellWidth.isExplicit()) {
                    if (cellWidth.getWidth() != null) {
                        ctx2.setColumnWidth(cellWidth.getWidth().toString());
                    }
                }
            }
        }

        // The header group is emitted before any body group, wherever it sits among the table's
        // children; getHeaderRows depends on this null check, since it dereferences
        // findHeaderGroup without testing it.
        if (grid.findHeaderGroup() != null) {
            this.formatter.beginGroup();

            Iterator rows = grid.getHeaderRows().iterator();
            try {
                while (rows.hasNext()) {
                    StyledElement row = (StyledElement) rows.next();
                    // Each row opens a formatter row that is closed after all its cells.
                    this.formatter.beginRow(row);

                    Collection<StyledElement> cells = grid.getCellsOf(row);
                    // Emptiness comes from getCellsOf, which stops at the first child that is not
                    // a StyledElement, so a row whose first child is a text node counts as empty.
                    if (cells.size() == 0) {
                        //force the creation of at least one cell if the row is empty
                        this.formatter.cell().close();
                    } else {
                        Iterator cellIterator = cells.iterator();
                        try {
                            while (cellIterator.hasNext()) {
                                StyledElement cell = (StyledElement) cellIterator.next();
                                // The TH test needs a TableCellElement; a styled element of
                                // another class tagged TH is treated as an ordinary cell here,
                                // unlike in the body loop, which tests the tag on any element.
                                TableCellElement cellNode = TypeHelper.as(cell, TableCellElement.class);

                                if (cellNode != null && "TH".equals(cellNode.getTagName())) {
                                    this.output.visitHeaderCell(cellNode);
                                } else {
                                    this.output.visitCell(cell);
                                }

                                Iterator nodes = cell.getChildNodes().iterator();
                                try {
                                    while (nodes.hasNext()) {
                                        Node2 node = (Node2) nodes.next();
                                        // Node type 1 is an element, visited through its own
                                        // accept, and type 3 is text; comments and any other node
                                        // types produce no output.
                                        if (node.getNodeType() == 1) {
                                            ((StyledElement) node).accept(this.output);
                                        } else if (node.getNodeType() == 3) {
                                            this.output.visitText((TextNode) node);
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstanceOf(nodes, IDisposable.class)) {
                                        ((IDisposable) nodes).dispose();
                                    }
                                }

                                //Notify about the end of table cell.
                                this.output.leaveCell(cell);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(cellIterator, IDisposable.class)) {
                                ((IDisposable) cellIterator).dispose();
                            }
                        }
                    }

                    // Closes the row opened by beginRow.
                    this.formatter.close();
                }
            } finally {
                if (TypeHelper.isInstanceOf(rows, IDisposable.class)) {
                    ((IDisposable) rows).dispose();
                }
            }

            // Closes the header group.
            this.formatter.close();
        }

        // getBodyGroups yields TBODY children, or the table itself when there are none, so this
        // loop always runs at least once.
        Iterator groups = grid.getBodyGroups().iterator();
        try {
            while (groups.hasNext()) {
                StyledElement group = (StyledElement) groups.next();
                this.formatter.beginGroup();

                // When the table itself is the group, children with display kind 9 or 10 match
                // none of getRowsOf's tests unless tagged TR, so header and footer rows are not
                // repeated here.
                Iterator rows = grid.getRowsOf(group).iterator();
                try {
                    while (rows.hasNext()) {
                        StyledElement row = (StyledElement) rows.next();
                        this.formatter.beginRow(row);

                        Collection<StyledElement> cells = grid.getCellsOf(row);
                        if (cells.size() == 0) {
                            //force the creation of at least one cell if the row is empty
                            this.formatter.cell().close();
                        } else {
                            Iterator cellIterator = cells.iterator();
                            try {
                                while (cellIterator.hasNext()) {
                                    StyledElement cell = (StyledElement) cellIterator.next();
                                    // Only children with display kind 14 get visitor begin and
                                    // leave calls with their content walked below; any other
                                    // element in the row is wrapped in a formatter cell and handed
                                    // whole to the visitor.
                                    boolean isNew = cell.getStyleInfo().getDisplay().getKind() == 14;

                                    if (isNew) {
                                        //Notify about the table cell before its content is processed.
                                        if ("TH".equals(cell.getTagName())) {
                                            // Here the TH test reads the tag of any styled
                                            // element, without requiring a TableCellElement.
                                            this.output.visitHeaderCell(cell);
                                        } else {
                                            this.output.visitCell(cell);
                                        }
                                    } else {
                                        // The wrapper is a formatter cell: cell().open() starts
                                        // it, accept hands the element to the visitor, and
                                        // close().close() issues two closes.
                                        this.formatter.cell().open();
                                        cell.accept(this.output);
                                        this.formatter.close().close();
                                    }

                                    // Child content is walked only for kind-14 cells; the wrapped
                                    // case relies on accept alone.
                                    if (isNew) {
                                        Iterator nodes = cell.getChildNodes().iterator();
                                        try {
                                            while (nodes.hasNext()) {
                                                Node2 node = (Node2) nodes.next();
                                                if (node.getNodeType() == 1) {
                                                    ((StyledElement) node).accept(this.output);
                                                } else if (node.getNodeType() == 3) {
                                                    this.output.visitText((TextNode) node);
                                                }
                                            }
                                        } finally {
                                            if (TypeHelper.isInstanceOf(nodes, IDisposable.class)) {
                                                ((IDisposable) nodes).dispose();
                                            }
                                        }

                                        //Notify about the end of table cell.
                                        this.output.leaveCell(cell);
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(cellIterator, IDisposable.class)) {
                                    ((IDisposable) cellIterator).dispose();
                                }
                            }
                        }

                        // Closes the body row.
                        this.formatter.close();
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(rows, IDisposable.class)) {
                        ((IDisposable) rows).dispose();
                    }
                }

                // Closes the body group.
                this.formatter.close();
            }
        } finally {
            if (TypeHelper.isInstanceOf(groups, IDisposable.class)) {
                ((IDisposable) groups).dispose();
            }
        }

        // The footer is emitted after all body groups, wherever it sits among the children;
        // getFooterRows relies on this null check.
        if (grid.findFooterGroup() != null) {
            this.formatter.beginGroup();

            Iterator rows = grid.getFooterRows().iterator();
            try {
                while (rows.hasNext()) {
                    StyledElement row = (StyledElement) rows.next();
                    this.formatter.beginRow(row);

                    Collection<StyledElement> cells = grid.getCellsOf(row);
                    if (cells.size() == 0) {
                        //force the creation of at least one cell if the row is empty
                        this.formatter.cell().close();
                    } else {
                        Iterator cellIterator = cells.iterator();
                        try {
                            while (cellIterator.hasNext()) {
                                StyledElement cell = (StyledElement) cellIterator.next();
                                // Same TableCellElement requirement for TH as in the header rows.
                                TableCellElement cellNode = TypeHelper.as(cell, TableCellElement.class);

                                if (cellNode != null && "TH".equals(cellNode.getTagName())) {
                                    this.output.visitHeaderCell(cellNode);
                                } else {
                                    this.output.visitCell(cell);
                                }

                                Iterator nodes = cell.getChildNodes().iterator();
                                try {
                                    while (nodes.hasNext()) {
                                        Node2 node = (Node2) nodes.next();
                                        if (node.getNodeType() == 1) {
                                            ((StyledElement) node).accept(this.output);
                                        } else if (node.getNodeType() == 3) {
                                            this.output.visitText((TextNode) node);
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstanceOf(nodes, IDisposable.class)) {
                                        ((IDisposable) nodes).dispose();
                                    }
                                }

                                //Notify about the end of table cell.
                                this.output.leaveCell(cell);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(cellIterator, IDisposable.class)) {
                                ((IDisposable) cellIterator).dispose();
                            }
                        }
                    }

                    // Closes the footer row.
                    this.formatter.close();
                }
            } finally {
                if (TypeHelper.isInstanceOf(rows, IDisposable.class)) {
                    ((IDisposable) rows).dispose();
                }
            }

            // Closes the footer group.
            this.formatter.close();
        }

        // Closes the table opened by beginTable; no formatter call follows.
        this.formatter.close();

        //Visit a caption placed after the table last.
        if (grid.findFirstRowGroup() != null && grid.findFirstRowGroup().getStyleInfo().getCaptionSide() == 1) {
            grid.findFirstRowGroup().accept(this.output);
        }
    }

    /**
     * Computes the grid settings of the table.
     */
    private static class TableGrid {
        //The <TABLE> element whose styling is reflecting the layout grid.
        private StyledElement node;
        /**
         * Starts as the table's own length when its width is not auto, then is widened by each
         * body group's summed column width; it stays null when the table width is auto and every
         * sum is zero.
         */
        private CssLength width;

        /**
         * Column widths of the most recently measured group; measureRow replaces the list rather
         * than merging across groups.
         */
        private Collection<CellWidth> cellWidths = new ItemList<CellWidth>();

        /**
         * Only stores the table; nothing is measured until computeWidths runs.
         */
        public TableGrid(StyledElement node) {
            this.node = node;
        }

        //The first child element that is a caption or has display kind 15.
        public final StyledElement findFirstRowGroup() {
            // Only direct children are checked, in document order, and non-element children are
            // skipped.
            Iterator iterator = this.node.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    StyledElement group = TypeHelper.as((Node2) iterator.next(), StyledElement.class);

                    // A TableCaptionElement matches whatever its display; any other element needs
                    // display kind 15.
                    if (group != null && (TypeHelper.is(group, TableCaptionElement.class) || group.getStyleInfo().getDisplay().getKind() == 15)) {
                        return group;
                    }
                }

                return null;
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        //The first header group child of the table node.
        public final StyledElement findHeaderGroup() {
            // Direct children only; display kind 9 marks the header group, and only the first such
            // child is used.
            Iterator iterator = this.node.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    StyledElement group = TypeHelper.as((Node2) iterator.next(), StyledElement.class);
                    if (group != null && group.getStyleInfo().getDisplay().getKind() == 9) {
                        return group;
                    }
                }
                return null;
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        //The first footer group child of the table node.
        public final StyledElement findFooterGroup() {
            // Display kind 10 marks the footer group; later footer children are ignored.
            Iterator iterator = this.node.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    StyledElement group = TypeHelper.as((Node2) iterator.next(), StyledElement.class);
                    if (group != null && group.getStyleInfo().getDisplay().getKind() == 10) {
                        return group;
                    }
                }

                return null;
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        //All cells placed in given row.
        public final Collection<StyledElement> getCellsOf(StyledElement row) {

            // Cells are the row's element children read from its first child onward; the walk ends
            // at the first sibling that is not a StyledElement, so a text node between cells cuts
            // the list short.
            Collection<StyledElement> cells = new ItemList<StyledElement>();

            StyledElement cell = TypeHelper.as(row.getFirstChild(), StyledElement.class);

            //Direction 1 lists the cells in reverse order.
            if (this.node.getStyleInfo().getDirection() == 1) {
                // Each cell is inserted at index 0: cells A, B, C give [A], then [B, A], then [C,
                // B, A]. The direction is read from the table, not from the row.
                while (cell != null) {
                    cells.insertItem(0, cell);
                    cell = TypeHelper.as(cell.getNextSibling(), StyledElement.class);
                }
            }
            else {
                while (cell != null) {
                    cells.addItem(cell);
                    cell = TypeHelper.as(cell.getNextSibling(), StyledElement.class);
                }
            }

            return cells;
        }

        //Collection of <TBODY> nodes.
        public final Collection<StyledElement> getBodyGroups() {

            // Only direct children with the exact tag name TBODY count; the comparison is
            // case-sensitive.
            Collection<StyledElement> groups = new ItemList<StyledElement>();

            Iterator iterator = this.node.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    StyledElement group = TypeHelper.as((Node2) iterator.next(), StyledElement.class);
                    if (group != null && "TBODY".equals(group.getTagName())) {
                        groups.addItem(group);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            //Without <TBODY> elements the table itself serves as the only group.
            if (groups.size() == 0) {
                // The fallback adds the table node, so callers always get at least one group.
                groups.addItem(node);
            }

            return groups;
        }

        //Collection of all rows contained within given group.
        public final Collection<StyledElement> getRowsOf(StyledElement group) {
            // Rows come out in document order; display kind 8 children contribute their own
            // children, and other children count as rows when their display kind is 11 or their
            // tag is TR in any case.
            Collection<StyledElement> rows = new ItemList<StyledElement>();

            // Non-element siblings such as whitespace text are skipped.
            for (Node2 child = group.getFirstChild(); child != null; child = child.getNextSibling()) {
                StyledElement item = TypeHelper.as(child, StyledElement.class);
                if (item == null) {
                    continue;
                }
                // Only one level of nesting is followed; inside a kind-8 child only children with
                // display kind 11 count, and a TR tag alone is not enough there.
                if (item.getStyleInfo().getDisplay().getKind() == 8) {
                    //Collect the rows of a nested group.
                    for (Node2 rowNode = item.getFirstChild(); rowNode != null; rowNode = rowNode.getNextSibling()) {
                        StyledElement row = TypeHelper.as(rowNode, StyledElement.class);
                        if (row != null && row.getStyleInfo().getDisplay().getKind() == 11) {
                            rows.addItem(row);
                        }
                    }
                }
                else if (item.getStyleInfo().getDisplay().getKind() == 11 || StringHelper.equalsIgnoreCase(item.getTagName(), "TR")) {
                    rows.addItem(item);
                }
            }

            return rows;
        }

        //All <COL> elements of the table (empty when no table is given).
        public final Collection<TableColElement> getColumns(StyledElement table) {
            // The argument only decides whether to search; the COL elements always come from this
            // grid's table node, so measureRow's per-group call returns the table's full column
            // list. Each result is cast to TableColElement.
            Collection<TableColElement> columns = new ItemList<TableColElement>();
            if (table != null) {
                Iterator iterator = this.node.getElementsByTagName("COL").iterator();
                try {
                    while (iterator.hasNext()) {
                        columns.addItem((TableColElement) iterator.next());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            return columns;
        }

        //All rows contained within the header group.
        public final Collection<StyledElement> getHeaderRows() {
            // Precondition: a header group must exist, since findHeaderGroup is dereferenced
            // directly. Rows need display kind 11, and the walk stops at the first sibling that is
            // not a StyledElement.
            Collection<StyledElement> rows = new ItemList<StyledElement>();

            for (StyledElement row = TypeHelper.as(this.findHeaderGroup().getFirstChild(), StyledElement.class); row != null; row = TypeHelper.as(row.getNextSibling(), StyledElement.class)) {
                if (row.getStyleInfo().getDisplay().getKind() == 11) {
                    rows.addItem(row);
                }
            }

            return rows;
        }

        //All rows contained within the footer group.
        public final Collection<StyledElement> getFooterRows() {
            // Same rules as getHeaderRows, applied to the first footer group, which must exist.
            Collection<StyledElement> rows = new ItemList<StyledElement>();

            for (StyledElement row = TypeHelper.as(this.findFooterGroup().getFirstChild(), StyledElement.class); row != null; row = TypeHelper.as(row.getNextSibling(), StyledElement.class)) {
                if (row.getStyleInfo().getDisplay().getKind() == 11) {
                    rows.addItem(row);
                }
            }

            return rows;
        }

        /**
         * Measures each body group in turn; after each one, the group's summed column width widens
         * the table width unless the sum is zero. Example: an auto-width table with one group
         * whose column widths parse to 100 and 50 sums to 150, and pickWider(150, null) returns
         * 150 as the new width.
         */
        public final void computeWidths() {
            if (!(this.node.getStyleInfo().getWidth().isAuto())) {
                this.width = this.node.getStyleInfo().getWidth().getLength();
            }

            Iterator iterator = getBodyGroups().iterator();
            try {
                while (iterator.hasNext()) {
                    measureRow((StyledElement) iterator.next());

                    //Remember the longest row considering columns widths.
                    CssLength length = sumCellWidths();
                    // A zero sum, from an empty list or only unit-1 widths, leaves the width
                    // unchanged.
                    if (length.getValue() != 0.0F) {
                        this.width = pickWider(length, this.width);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Builds the column list for one group: explicit COL widths first, then each row's cells
         * merged by index, the wider length winning and the explicit flag kept once any source
         * sets it. Example: COL widths [100 explicit]; a row with an auto first cell and a 50-wide
         * second cell under table layout 0 skips the content search for column 0 and appends (50,
         * explicit) as column 1.
         */
        private void measureRow(StyledElement group) {
            Collection<CellWidth> widths = new ItemList<CellWidth>();

            //Retrieve the width specified on the 'col' elements.
            Iterator columns = getColumns(group).iterator();
            try {
                while (columns.hasNext()) {
                    TableColElement column = (TableColElement) columns.next();
                    // Auto COL widths add nothing, so list positions follow the order of the
                    // non-auto columns only.
                    if (!(column.getStyleInfo().getWidth().isAuto())) {
                        widths.addItem(new CellWidth(column.getStyleInfo().getWidth().getLength(), true));
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(columns, IDisposable.class)) {
                    ((IDisposable) columns).dispose();
                }
            }

            Iterator rows = getRowsOf(group).iterator();
            try {
                while (rows.hasNext()) {
                    Collection<StyledElement> cells = getCellsOf((StyledElement) rows.next());

                    for (int i = 0; i < cells.size(); i++) {
                        StyledElement cell = cells.get_Item(i);

                        CssLength length = null;
                        boolean newValue = false;

                        // An auto cell takes a length from its content through findCellWidth,
                        // which may return null and then leaves the column untouched.
                        if (cell.getStyleInfo().getWidth().isAuto()) {
                            //only look into the content unless the column already has an explicit width in layout 0
                            if (this.node.getStyleInfo().getTableLayout() != 0 || (i >= widths.size() || !widths.get_Item(i).isExplicit())) {
                                length = findCellWidth(cell);
                            }
                        } else {
                            // A cell's own width always counts and marks its column explicit.
                            length = cell.getStyleInfo().getWidth().getLength();
                            newValue = true;
                        }

                        if (length != null) {
                            if (i >= widths.size()) {
                                widths.addItem(new CellWidth(length, newValue));
                            } else {
                                // For an existing column, keeps the wider of the stored and new
                                // lengths and stays explicit if either source was.
                                widths.set_Item(i, new CellWidth(pickWider(widths.get_Item(i).getWidth(), length), widths.get_Item(i).isExplicit() || newValue));
                            }
                        }
                    }
                    // Assigned after every row, always the same list, so the field ends holding
                    // this group's columns; a group without rows leaves the previous group's list
                    // in place.
                    this.cellWidths = widths;
                }
            } finally {
                if (TypeHelper.isInstanceOf(rows, IDisposable.class)) {
                    ((IDisposable) rows).dispose();
                }
            }
        }

        /**
         * Returns the wider of two lengths, preferring a non-null one; a length in unit 1 loses to
         * any length in another unit. Example: 120 and 80 in the same unit give 120, while equal
         * values in the same unit give length2.
         */
        private static CssLength pickWider(CssLength length1, CssLength length2) {
            // Identical references, including two nulls, return at once.
            if (length1 == length2) {
                return length1;
            }

            if (ObjectUtil.referenceEquals(length1, null)) {
                return length2;
            }

            if (ObjectUtil.referenceEquals(length2, null)) {
                return length1;
            }

            if (length1.getUnit() == length2.getUnit()) {
                return length1.getValue() > length2.getValue() ? length1 : length2;
            }

            if (length1.getUnit() == 1) {
                return length2;
            }

            // Past this test the units differ and neither is 1, so the lengths' text is parsed and
            // compared as numbers.
            if (length2.getUnit() == 1) {
                return length1;
            }

            //Units differ: compare the parsed numeric values.
            return NumericHelper.toNumber(NumericHelper.parse(length1.toString())) > NumericHelper.toNumber(NumericHelper.parse(length2.toString())) ? length1 : length2;
        }

        //Seeks for defined width within child nodes of table cell.
        private CssLength findCellWidth(StyledElement cell) {

            //Nothing to do without child nodes.
            if (cell.getChildNodes() == null || cell.getChildNodes().getLength() == 0) {
                return null;
            }

            // Searches depth first in document order: the first element with a non-auto width
            // wins, otherwise its descendants are searched before its next sibling, and text nodes
            // are skipped. Example: a cell holding an auto-width div that wraps a 40-wide image
            // returns 40.
            Iterator iterator = cell.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    StyledElement item = TypeHelper.as((Node2) iterator.next(), StyledElement.class);
                    if (item == null) {
                        continue;
                    } else if (!(item.getStyleInfo().getWidth().isAuto())) {
                        return item.getStyleInfo().getWidth().getLength();
                    } else {
                        // Recursion depth follows the nesting depth of the cell's content.
                        CssLength length = findCellWidth(item);
                        if (length != null) {
                            return length;
                        }
                    }
                }

                return null;
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Returns the live list, not a copy; it is never null here because it starts as an empty
         * list and is only replaced by lists built in measureRow.
         */
        public final Collection<CellWidth> getCellWidths() {
            return this.cellWidths;
        }

        /**
         * Adds the numbers parsed from each column width's text, skipping null entries and unit-1
         * widths, rounds the total with NumericHelper.roundValue and returns it as a length in
         * unit 4. An empty list gives zero, which computeWidths ignores.
         */
        public final CssLength sumCellWidths() {
            float result = 0.0F;
            if (this.getCellWidths() != null) {
                for (int i = 0; i < this.getCellWidths().size(); i++) {
                    CellWidth cellWidth = this.getCellWidths().get_Item(i);
                    if (cellWidth != null && cellWidth.getWidth() != null && cellWidth.getWidth().getUnit() != 1) {
                        result += NumericHelper.toNumber(NumericHelper.parse(cellWidth.getWidth().toString()));

                    }
                }
            }

            float value = NumericHelper.roundValue(result);
            return new CssLength(value, 4);
        }

        /**
         * Pairs a column's width with whether it came from an explicit style, a COL or the cell
         * itself, rather than from content found by findCellWidth.
         */
        public static class CellWidth {
            private CssLength width;
            private boolean explicit;

            /**
             * Both values are stored as given; a null width is allowed and is skipped both by
             * sumCellWidths and by the column loop in layoutTable.
             */
            public CellWidth(CssLength width, boolean explicitWidth) {
                this.setWidth(width);
                this.setExplicit(explicitWidth);
            }

            public final CssLength getWidth() {
                return width;
            }

            public final void setWidth(CssLength value) {
                width = value;
            }

            public final boolean isExplicit() {
                return explicit;
            }

            public final void setExplicit(boolean value) {
                explicit = value;
            }
        }
    }
}
