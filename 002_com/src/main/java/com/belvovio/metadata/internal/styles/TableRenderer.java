/*
 * Turns a document table into HTML through callbacks from the base table writer: startElement and
 * endElement per table, startRow and endRow per row, startCell and endCell per cell. A stack holds
 * one TableFrame per open table, innermost on top, recording whether borders collapse and whether
 * a wrapper div was opened; endElement pops it to know whether to close that div. thead and tbody
 * sections open when a row starts a section and close when the next section starts or the table
 * ends. tableContext is told of each table and cell entry and exit in matching pairs, and styles
 * go through the output's style writer right after each start tag.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

/**
 * Provides HTML content to generate tables.
 */
final class TableRenderer extends TableWriterBase {
    private DocumentContext layout;
    private HtmlOutputContext output;
    private BlockWrapper blockWrapper;
    private FontRequest options;
    private TableNesting tableContext;
    private com.belvovio.metadata.internal.arabic.internal.Stack2<TableFrame> rowStack;

    /**
     * Initializes a new instance of the renderer.
     *
     * @param context The context.
     * @param output  The output.
     * @param blockWrapper  The block wrapper.
     * @param options  The options.
     * @param tableContext  The table context.
     * @param debugMode  The flag passed to the base writer.
     */
    TableRenderer(DocumentContext context, HtmlOutputContext output, BlockWrapper blockWrapper, FontRequest options, TableNesting tableContext, boolean debugMode) {
        super(debugMode);
        layout = context;
        this.output = output;
        this.blockWrapper = blockWrapper;
        this.options = options;
        this.tableContext = tableContext;
        rowStack = new com.belvovio.metadata.internal.arabic.internal.Stack2<TableFrame>();
    }

    /**
     * Renders an open tag.
     *
     * @param e  The table.
     */
    @Override
    protected final void startElement(ElementNode3 e) throws Exception {
        // Pairs with exitTable at the end of endElement.
        tableContext.enterTable(e);

        boolean borders = hasUniformBorders(e);

        TableFrame ctx = new TableFrame();
        rowStack.push(ctx);
        // The frame is pushed before its flag is set, so isFittingRow sees this table's value in
        // writeTableStyle and every cell style below. Borders collapse only if the outer borders
        // are uniform, there is no cell spacing and no column width row is needed.
        ctx.collapseBorders = borders && !e.hasCellSpacing() && !needsRowWrapper();

        if (blockWrapper.shouldWrap(e)) {
            getXmlWriter().writeStartElement("div", 0);
            blockWrapper.markWrapped(e);
            ctx.hasWrapperDiv = true;
        }

        // Mode 0 only. The default alignment is 0 for left-to-right tables and 2 for bidi ones;
        // any other value, such as 1 in a left-to-right table, adds a text-align style on a div,
        // reusing the wrapper div if one is already open.
        if (options.getTableAlignmentMode() == 0) {
            int justification = (!e.getFirstRow().getRowFormat().getTableProperties().isBidi()) ? 0 : 2;
            int alignment = e.getFirstRow().getRowFormat().getTableProperties().getAlignment();
            if (alignment != justification) {
                if (!ctx.hasWrapperDiv) {
                    getXmlWriter().writeStartElement("div", 0);
                    ctx.hasWrapperDiv = true;
                }
                CssStyle style = new CssStyle();
                style.add("text-align", CssAlignment.toTextAlign(alignment));
                output.getStyleWriter().writeStyle(style);
            }
        }

        getXmlWriter().writeStartElement("table", 0);

        if (!options.omitTableAttributes()) {
            int spacing = 0;
            // Without cell spacing the attribute is written as 0; cellpadding is written as 0
            // whenever attributes are written.
            if (e.hasCellSpacing()) {
                spacing = com.belvovio.metadata.internal.arabic.internal.MathUtil.round(
                        com.belvovio.metadata.internal.arabic.internal.TypeCaster.toFloat(BorderSprmWriter.getCellSpacing(e)));
            }

            getXmlWriter().writeAttribute("cellspacing", spacing);
            getXmlWriter().writeAttribute("cellpadding", 0);
        }

        // Below version 15 the width is reduced by the first cell's format and half its left border
        double tableWidth = e.getPreferredWidth();
        if (!e.isAutoFit() && layout.getCompatibilityOptions().getVersion() < 15) {
            CellFormat section = e.getFirstRow().getFirstCell().getFormat();
            tableWidth -= section.getLeftPadding();

            if (e.getFirstRow().getFirstCell() != null) {
                Border ldb = section.getBorders().getByType(1);
                // Half the border width is taken off only when the line style is not 0: width 500,
                // left padding 5 and border width 1 give 494.5.
                if (ldb.getLineStyle() != 0) {
                    tableWidth -= ldb.getLineWidth() / 2.0f;
                }
            }
        }

        // The collapse flag of this table's frame is passed along.
        output.getStyleWriter().writeTableStyle(e, tableWidth, isFittingRow());
    }

    /**
     * Renders a close tag.
     *
     * @param e  The table.
     */
    @Override
    protected final void endElement(ElementNode3 e) {
        // The width row is written before the section closes, so it lands inside the last thead or
        // tbody.
        writeColumnWidths();

        closeSectionIfOpen();

        // Write closing tag for table.
        getXmlWriter().writeEndElement("table");

        // Closing runs in reverse of opening: table, then frame pop, then wrapper div, then
        // exitTable.
        TableFrame ctx = rowStack.pop();

        if (ctx.hasWrapperDiv) {
            getXmlWriter().writeEndElement("div");
        }

        tableContext.exitTable(e);
    }

    /**
     * Renders an open tag.
     */
    @Override
    protected final void startRow() {
        // The section starts even when the row is hidden, so a hidden first header row still opens
        // thead.
        if (getLayout().getCurrentRow().startsSection()) {
            closeSectionIfOpen();

            if (getLayout().getCurrentRow().isHeader()) {
                getXmlWriter().writeStartElement("thead", 0);
            } else {
                getXmlWriter().writeStartElement("tbody", 0);
            }
        }

        if (getLayout().getCurrentRow().isHidden()) {
            return;
        }

        getXmlWriter().writeStartElement("tr", 0);
        output.getStyleWriter().writeRowStyle(getLayout().getCurrentRow());
    }

    /**
     * Renders a close tag.
     */
    @Override
    protected final void endRow() {
        // Uses the same hidden test as startRow, so tr tags stay balanced.
        if (!getLayout().getCurrentRow().isHidden()) {
            getXmlWriter().writeEndElement("tr");
        }
    }

    /**
     * Renders an open tag.
     */
    @Override
    protected final void startCell() {
        getXmlWriter().writeStartElement("td", 0);

        LayoutCell cell = getLayout().getCurrentCell();

        // Spans of 1 write no attribute, as setSpanAttribute skips values not above 1.
        setSpanAttribute("colspan", cell.getColumnSpan());
        setSpanAttribute("rowspan", cell.getRowSpan());

        // The last argument is true when the table has no cell spacing.
        output.getStyleWriter().writeCellStyle(cell, isFittingRow(), !getLayout().getCurrentTable().hasCellSpacing());
        tableContext.enterCell();

        // Vertical text gets an inner div with the orientation style; endCell tests the same
        // property to close it.
        if (BorderSprmWriter.isVertical(cell.getCellProperties().getTextOrientation())) {
            getXmlWriter().writeStartElement("div", 0);
            CssStyle bdcStyle = new CssStyle();
            BorderSprmWriter.addOrientationStyle(bdcStyle, cell.getOrientation());

            // The -aw-ignore mark is added only when round-trip info is exported.
            if (options.exportRoundTripInfo()) {
                bdcStyle.add("-aw-ignore", "true");
            }

            getXmlWriter().writeStyleAttribute(bdcStyle.toCssString());
        }
    }

    /**
     * Renders a close tag.
     */
    @Override
    protected final void endCell() {
        if (BorderSprmWriter.isVertical(getLayout().getCurrentCell().getCellProperties().getTextOrientation())) {
            getXmlWriter().writeEndElement("div");
        }

        // The inner div closes before exitCell and the td, mirroring startCell.
        tableContext.exitCell();

        getXmlWriter().writeEndElement("td");
    }

    /**
     * Checks if the outer borders of the table all match the first cell's border.
     *
     * @param table  The table.
     * @return If true, borders are uniform.
     */
    private static boolean hasUniformBorders(ElementNode3 table) throws Exception {
        // A table with no row or no first cell counts as non-uniform, so its borders never
        // collapse.
        if (table.getFirstRow() == null || table.getFirstRow().getFirstCell() == null) {
            return false;
        }

        Border borderDef = table.getFirstRow().getFirstCell().getFormat().getBorders().getFirstBorder();

        if (!borderDef.isVisible()) {
            return false;
        }

        // Border type 3 is checked across the first row, type 0 across the last row, and types 1
        // and 2 on the first and last cell of every row, all against the first cell's first
        // border.
        if (!rowBordersMatch(table.getFirstRow(), 3, borderDef)) {
            return false;
        }

        if (!rowBordersMatch(table.getLastRow(), 0, borderDef)) {
            return false;
        }

        for (Iterator iterator = table.getRows().iterator(); iterator.hasNext();) {
            TableRow nextRow = (TableRow) iterator.next();
            if (!cellBorderMatches(nextRow.getFirstCell(), 1, borderDef)) {
                return false;
            }
            if (!cellBorderMatches(nextRow.getLastCell(), 2, borderDef)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if a border type for all cells in the row is the same as specified.
     *
     * @param row  The row to check.
     * @param borderType  Border type to check.
     * @param borderDef  Border definition to compare with.
     * @return true if the borders match.
     */
    private static boolean rowBordersMatch(TableRow row, int borderType, Border borderDef)
            throws Exception {
        for (Iterator iterator = row.getCells().iterator(); iterator.hasNext();) {
            if (!cellBorderMatches((Cell2) iterator.next(), borderType, borderDef)) {
                return false;
            }
        }

        return true;
    }

    private static boolean cellBorderMatches(Cell2 cell, int borderType, Border borderDef)
            throws Exception {
        Border borderToCheck = cell.getFormat().getBorders().getByType(borderType);
        return borderToCheck.isSameAs(borderDef);
    }

    private void setSpanAttribute(String name, int spanNum) {
        if (spanNum > 1) {
            getXmlWriter().writeAttribute(name, spanNum);
        }
    }

    private boolean needsRowWrapper() {
        // True when the table has merged cells or lacks fixed widths; false only when both hold,
        // no merged cells and fixed widths.
        return !(!getLayout().hasMergedCells() && getLayout().hasFixedWidths());
    }

    /**
     * Writes a zero-height row that sets the width of each column.
     */
    private void writeColumnWidths() {
        // With no merged cells and fixed widths nothing is written.
        if (!needsRowWrapper()) {
            return;
        }

        getXmlWriter().writeStartElement("tr", 0);

        CssStyle rowStyle = new CssStyle();
        rowStyle.addLength("height", 0.0, 4);
        output.getStyleWriter().writeStyle(rowStyle);

        // One borderless td per column carries that column's width in the zero-height row.
        for (int column = 0; column < getLayout().getColumnCount(); column++) {
            getXmlWriter().writeStartElement("td", 0);

            CssStyle cellStyle = new CssStyle();
            cellStyle.addLength("width", getColumnWidth(column), 4);
            cellStyle.setBorder(CssBorderKind.NONE, null, null);
            output.getStyleWriter().writeStyle(cellStyle);

            getXmlWriter().writeEndElement("td");
        }

        getXmlWriter().writeEndElement("tr");
    }

    private void closeSectionIfOpen() {
        String currentSection = getXmlWriter().getCurrentElement().getName();

        // Only an open thead or tbody is closed; if the current element is anything else the call
        // does nothing.
        if ("thead".equals(currentSection) || "tbody".equals(currentSection)) {
            getXmlWriter().closeCurrentElement();
        }
    }

    private HtmlXmlWriter getXmlWriter() {
        return output.getXmlWriter();
    }

    private boolean isFittingRow() {
        // With no open table the flag is false.
        if (rowStack.size() == 0) {
            return false;
        }

        TableFrame ctx = rowStack.peek();
        return ctx.collapseBorders;
    }
}
