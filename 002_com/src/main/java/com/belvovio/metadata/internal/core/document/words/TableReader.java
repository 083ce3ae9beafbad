/*
 * Reads a table element from the document's XML reader into a TableNode model and converts it into
 * an ElementNode3 appended to a container node. readTable sets the order: the table's attributes
 * are read first so its style is known, then its child elements, then the model is converted and
 * optional break paragraphs are placed before and after it. Element names, attribute names and
 * break values are all dispatched by their index in one shared NameTable. During conversion each
 * new row uses the previous row's last paragraph as a template for cell formatting and merged
 * cells.
 */
package com.belvovio.metadata.internal.core.document.words;

import com.belvovio.metadata.internal.arabic.internal.BitFlagSet;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/**
 * Holds no state; every method is static and works through the reader and documents reached from
 * the context passed in.
 */
final class TableReader {
    // Element and attribute local names; the switch cases below refer to their indexes.
    private static final NameTable TABLE_ATTRIBUTES = new NameTable(
            ("table-column"), 
            ("table-columns"), 
            ("table-row"), 
            ("table-rows"), 
            ("table-header-rows"), 
            ("dde-source"), 
            ("forms"), 
            ("desc"), 
            ("named-expressions"), 
            ("scenario"), 
            ("shapes"), 
            ("table-column-group"), 
            ("table-header-columns"), 
            ("table-row-group"), 
            ("table-source"), 
            ("title"), 
            ("soft-page-break"), 
            ("style-name"), 
            ("name"), 
            ("is-sub-table"), 
            ("print"), 
            ("print-ranges"), 
            ("protected"), 
            ("protection-key"), 
            ("protection-key-digest-algorithm"), 
            ("template-name"), 
            ("use-banding-columns-styles"), 
            ("use-banding-rows-styles"), 
            ("use-first-column-styles"), 
            ("use-first-row-styles"), 
            ("use-last-column-styles"), 
            ("use-last-row-styles"), 
            ("id"), 
            ("page"), 
            ("column"));
    
    /**
     * Attributes must be read before the body loop consumes the children. A table whose style-name
     * is missing or unresolved still gets an empty CriteriaTerm, so the break and column-range
     * steps below can read it without a null check.
     */
    static void readTable(ShapeReaderContext context, CompositeNode node) throws Exception {
        TableNode table = new TableNode(context.getDocument());
        readTableAttributes(context, table);
        if (table.getCriteria() == null)
            table.setCriteria(new CriteriaTerm());
        readTableBody(context, table);
        applyBreak(node, table.getCriteria().breakBefore);
        // When the container already ends with a table element, an empty paragraph with default
        // alignment is inserted first, so the new table is not placed directly after it.
        if (node.getLastChild() instanceof ElementNode3) {
            Paragraph paragraph;
            (paragraph = new Paragraph(context.getOwnerDocument())).getProperties().setAlignment(ColorValue.DEFAULT);
            node.appendChild(paragraph);
        }
        node.appendChild(createTable(context, table));
        applyBreak(node, table.getCriteria().breakAfter);
        applyColumnRanges(context, node, table.getCriteria());
    }
    
    /**
     * Dispatches each child of the table element by its index in TABLE_ATTRIBUTES. Single columns
     * and table-columns groups fill the table's column list, and rows, whether direct or inside
     * row groups, are read by HeaderRowReader. Indexes 5 to 16, from dde-source to
     * soft-page-break, are reported as error code 1 under "table:table", and any other name is
     * skipped.
     */
    static void readTableBody(ShapeReaderContext context, TableNode table) throws Exception {
        XmlReader reader = context.getReader();
        while (reader.isElement("table")) {
            switch (TABLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                case 0:
                    ColumnReader.read(context, table.getColumns());
                    break;
                case 1:
                    readTableColumns(context, table.getColumns());
                    break;
                case 2:
                    HeaderRowReader.read(context, table);
                    break;
                case 3:
                case 4:
                    readRowGroup(context, table);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    context.reportError(1, true, "table:table");
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }
    
    /**
     * Only table-column children of a table-columns group are read, in document order, into the
     * given list; any other child is skipped.
     */
    private static void readTableColumns(ShapeReaderContext context, ColumnGroup group) {
        XmlReader reader = context.getReader();
        while (reader.isElement("table-columns")) {
            if ("table-column".equals(reader.getLocalName())) {
                ColumnReader.read(context, group);
            } else {
                reader.skip();
            }
        }
    }
    
    /**
     * The group's local name and prefix are captured before the loop because reading children
     * moves the reader. Rows inside table-header-rows get a header flag of true, and rows inside
     * table-rows get false. A soft-page-break child is reported under the group's qualified name;
     * for example, prefix "table" with "table-rows" gives "table:table-rows".
     */
    private static void readRowGroup(ShapeReaderContext context, TableNode table) throws Exception {
        XmlReader reader = context.getReader();
        String localName = reader.getLocalName();
        String prefix = reader.getPrefix();
        while (reader.isElement(localName)) {
            switch (TABLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                case 2:
                    HeaderRowReader.read(context, table, "table-header-rows".equals(localName));
                    break;
                case 16:
                    context.reportError(1, true, StringUtils2.format("{0}:{1}", prefix, localName));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }
    
    /**
     * Walks every attribute of the table element, but only style-name (index 17) is applied. Its
     * value has underscore escapes decoded and is looked up as a "table" style, and the result is
     * cast to CriteriaTerm. Indexes 18 to 32, name through id, are reported with code 256, and
     * names missing from the table go to reportUnknown.
     */
    private static void readTableAttributes(ShapeReaderContext context, TableNode table) {
        XmlReader reader = context.getReader();
        while (reader.moveNextAttribute()) {
            switch (TABLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                case 17:
                    {
                        XmlReader reader2 = reader;
                        String name = OdtConversions.decodeUnderscoreEscapes(reader.getValue());
                        table.setCriteria((CriteriaTerm) context.getDocument().findStyle(name, "table", context.getNamespaces(), true));
                        break;
                    }
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                    context.reportError(256, false, "table:table");
                    break;
                default:
                    context.reportUnknown("table:table", reader.getLocalName());
                    break;
            }
        }
    }
    
    /**
     * Styles are set first, then every row is converted in iteration order. A table with no
     * resulting rows returns right there, without direction, alignment, margin or column widths.
     */
    private static ElementNode3 createTable(ShapeReaderContext context, TableNode table) throws Exception {
        table.setStyles(StyleFactory.create(context.getStyleSource(), context.getStyleKey()));
        ElementNode3 element = new ElementNode3(context.getOwnerDocument());
        CriteriaTerm criteria = table.getCriteria();
        
        for (TableRow row: table) {
            readRow(table, row, element);
        }
        if (element.getRows().getCount() == 0)
            return element;
        
        // Only "rl-tb" and "lr-tb" change the direction; any other value, including null, leaves
        // the element's default.
        if ("rl-tb".equals(criteria.getDirection()))
            element.setRightToLeft(true);
        else if ("lr-tb".equals(criteria.getDirection()))
            element.setRightToLeft(false);
        element.setAlignment(criteria.getAlignment());
        element.setMargin(criteria.getMargin());
        
        // The model's own RTL flag is applied last, through setRtl, whenever it differs from the
        // direction taken from the style.
        boolean isRtl = table.isRtl();
        if (element.isRightToLeft() != isRtl)
            element.setRtl(isRtl);
        
        element.getProperties().setProperty(5107, buildColumnWidths(table));
        return element;
    }
    
    /**
     * Collects one width per column in column order; Integer.MIN_VALUE marks an unset width and is
     * replaced by the table default. For example, widths 100, MIN_VALUE, 250 with a default of 80
     * give 100, 80, 250.
     */
    private static ItemGroupList buildColumnWidths(TableNode table) {
        BitFlagSet flags = new BitFlagSet(table.getColumns().size());
        for (TableColumn column: table.getColumns()) {
            TableColumn column2;
            flags.add((column2 = column).getWidth() == Integer.MIN_VALUE ? table.getDefaultColumnWidth() : column2.getWidth());
        }
        ItemGroupList list;
        return list = new ItemGroupList(flags);
    }
    
    // Inserts a page or column break paragraph for the "page" / "column" break values.
    private static void applyBreak(CompositeNode node, String style) {
        node.getOwnerDocument();
        // Break values share the NameTable: "page" is index 33 and "column" index 34, and any
        // other value adds nothing.
        switch (TABLE_ATTRIBUTES.indexOf(style)) {
            case 33:
                addPageBreak(node, BreakType.PAGE_BREAK);
                break;
            case 34:
                addPageBreak(node, BreakType.COLUMN_BREAK);
                break;
            default:
                return;
        }
    }
    
    /**
     * Nothing is added to an empty container, so a break before a table that would be its first
     * content is dropped. Otherwise a paragraph with default alignment is appended, holding one
     * run whose text is the break value.
     */
    private static void addPageBreak(CompositeNode node, String value) {
        if (!node.hasChildNodes())
            return;
        
        Paragraph paragraph;
        (paragraph = new Paragraph(node.getOwnerDocument())).getProperties().setAlignment(ColorValue.DEFAULT);
        paragraph.appendChild(new TextRun(node.getOwnerDocument(), value));
        node.appendChild(paragraph);
    }

    /**
     * Acts only when the container casts to a RowNode whose cells collection exists and is empty.
     * In that case each property of the stylesheet named by the table's style is copied with
     * clone(true) into that collection; any other container is left unchanged.
     */
    private static void applyColumnRanges(ShapeReaderContext context, CompositeNode node, CriteriaTerm criteria) {
        RowNode row;
        if (!isEmptyColumnGroup(row = TypeCaster.cast(node, RowNode.class)))
            return;
        
        Stylesheet sheet;
        for (Property property: (sheet = StyleFactory.create(context.getStyleSource(), criteria.getStyleName())).getStyles().getAll())
            row.getCells().getAll().add(property.clone(true));
    }
    
    /**
     * True only when the row is non-null, its cells are non-null and the count is zero.
     */
    private static boolean isEmptyColumnGroup(RowNode row) {
        if (row != null && row.getCells() != null && row.getCells().getAll().getCount() == 0)
            return true;
        return false;
    }
    
    /**
     * If a converted row already exists, it becomes para and its cell is the starting template;
     * the first row starts from a new AxisElement. The new row paragraph, sized by the row height,
     * is appended before its cells so that getLastParagraph in readCell refers to it.
     */
    private static void readRow(TableNode table, TableRow tableRow, ElementNode3 element) {
        Cell2 cell = new AxisElement(element.getOwnerDocument());
        ParagraphNode para = null;
        if (element.getFirstParagraph() != null)
            cell = (para = element.getLastParagraph()).getCell();
        element.appendChild(new ParagraphNode(element.getOwnerDocument(), tableRow.getHeight()));
        
        // Each cell's node is passed as the template for the next cell, so a cell without its own
        // node copies its left neighbour.
        for (int i = 0; i < tableRow.getCellCount(); i++)
            cell = readCell(table, element, tableRow, i, cell, para);
        
        // When the first cell has span flag 2, the new row takes the previous row's span.
        if (tableRow.getCell(0).getSpanFlag() == 2 && para != null)
            element.getLastParagraph().getRows().setSpan(para.getRows().getSpan());
        
        // Appends getColumnCount() minus one copies of the finished row; a count of 1 or less adds
        // none, and 3 adds two.
        for (int i = 1; i < tableRow.getColumnCount(); i++)
            element.appendChild(element.getLastParagraph().clone(true));
    }
    
    private static Cell2 readCell(TableNode table, ElementNode3 element, TableRow tableRow, int index, Cell2 cell, ParagraphNode para) {
        TableCell tableCell;
        // A cell without a node gets clone(false) of the previous row's cell at the same index,
        // with its width copied, when isMergedCell holds, or otherwise of the template. Span type
        // 2 then forces width 0.
        if ((tableCell = tableRow.getCell(index)).getCellNode() == null) {
            if (isMergedCell(tableCell, para, index)) {
                tableCell.setCellNode((Cell2) para.getCells().getItem(index).clone(false));
                tableCell.getCellNode().getProperties().setWidth(LengthFactory.create(para.getCells().getItem(index).getProperties().getWidth()));
            } else {
                tableCell.setCellNode((Cell2) cell.clone(false));
            }
            if (tableCell.getSpanType() == 2)
                tableCell.getCellNode().getProperties().setWidth(LengthFactory.create(0));
        } else if (tableCell.getSpanType() != 2) {
            int run = table.selectRun(tableCell.getSpanRun(), index);
            tableCell.getCellNode().getProperties().setWidth(LengthFactory.create(run));
        }
        
        // The span type becomes the vertical merge value and the span flag becomes the horizontal
        // one, before the node is added to the newest row.
        tableCell.getCellNode().getProperties().setVerticalMerge(tableCell.getSpanType());
        tableCell.getCellNode().getProperties().setHorizontalMerge(tableCell.getSpanFlag());
        element.getLastParagraph().getCells().add(tableCell.getCellNode());
        
        Cell2 cell2;
        return cell2 = tableCell.getCellNode();
    }
    
    /**
     * True only when the span flag is 2, a previous row exists and that row has a cell at the same
     * index.
     */
    private static boolean isMergedCell(TableCell tableCell, ParagraphNode para, int index) {
        if (tableCell.getSpanFlag() == 2 && para != null && para.getCells().getItem(index) != null)
            return true;
        return false;
    }
}
