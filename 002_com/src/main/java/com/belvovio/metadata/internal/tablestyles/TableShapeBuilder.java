/*
 * Turns a parsed table element (rows, columns and cells holding paragraphs and lists) into a table
 * shape and styles every cell. buildTable first derives column widths and row heights from the
 * column and row styles, adds the shape through the factory, copies the header, first/last and
 * banding flags, and looks up the named table style. applyTableStyles then walks each row and
 * cell. It resolves up to eight layered styles per cell and applies them in a fixed order, so
 * later layers can overwrite earlier ones. It then rebuilds the cell text from its paragraphs and
 * lists and merges the paragraph borders. When the table's style name is "default", styles are
 * found by trying predefined color names combined with a priority digit rather than by name.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.formats.office.presentation.Collections.Generic.EnumerableCollection;
import com.belvovio.metadata.internal.formats.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.formats.office.presentation.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.formats.office.presentation.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.markup.CellStyle;
import com.belvovio.metadata.internal.formats.office.presentation.internal.markup.CoveredCell;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingStyleProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListStyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableCell;
import com.belvovio.metadata.internal.formats.office.presentation.internal.markup.TableColumn;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableColumnProperties;
import com.belvovio.metadata.internal.formats.office.presentation.internal.markup.TableElement;
import com.belvovio.metadata.internal.formats.office.presentation.internal.markup.TableRow;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableRowProperties;
import com.belvovio.metadata.internal.formats.office.presentation.internal.markup.TableStyle;
import com.belvovio.metadata.internal.formats.office.presentation.internal.markup.TextStyleSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.formats.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.formats.office.presentation.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.formats.office.presentation.ms.System.StringHelper;

/**
 * Builds table shapes and applies table, row, column and cell styles to their cells.
 */
class TableShapeBuilder {
    /**
     * Candidate prefixes for resolveStyleByName; the insertion order below is the search order, so
     * for priority 3 "gray3" is tried before "bw3", and the first name that resolves wins.
     */
    private static final ItemList<String> predefinedColorNames = new ItemList<>();

    static {
        predefinedColorNames.addItem("gray");
        predefinedColorNames.addItem("bw");
        predefinedColorNames.addItem("orange");
        predefinedColorNames.addItem("turquoise");
        predefinedColorNames.addItem("blue");
        predefinedColorNames.addItem("sun");
        predefinedColorNames.addItem("earth");
        predefinedColorNames.addItem("green");
        predefinedColorNames.addItem("seetang");
        predefinedColorNames.addItem("lightblue");
        predefinedColorNames.addItem("yellow");
    }

    /**
     * Gives index 0 for "p" and 1 for "list", matching the case labels of the content switch in
     * applyTableStyles; any other name falls to the default branch there.
     */
    private static final AttributeNameTable contentTypeMap = new AttributeNameTable(
            "p",
            "list");

    /**
     * Only shapeFactory and tableElement are checked; shape and context are dereferenced without
     * checks, and context must also supply the table styles map.
     */
    public static ShapeElement buildTable(ShapeList2 shapeFactory, FrameShape shape, TableElement tableElement,
                                          ChartContext2 context) {
        // Check arguments
        if (shapeFactory == null) {
            throw new ArgumentNullException("shapes");
        }
        if (tableElement == null) {
            throw new ArgumentNullException("tableElement");
        }

        // Position of the table
        RectF rectangle = ValueParser
                .parseRectangle(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()).toRect();

        // Sizes are computed before the shape is added because addShape needs them; if any row or
        // column lacks a style or its properties, an InvalidOperationException2 is thrown here and
        // no shape is added.
        double[] columnWidths = getColumnWidths(tableElement, context);
        double[] rowHeights = getRowHeights(tableElement, context);
        // The cast requires the factory to return a TableShape for this call.
        TableShape tableShape = (TableShape) shapeFactory.addShape(rectangle.getX(), rectangle.getY(), columnWidths,
                rowHeights);
        // Style index is fixed at 0; the look comes from the applied cell styles, while the flags
        // below only mirror the element's options.
        tableShape.setStyleIndex(0);
        tableShape.setHeaderRowEnabled(tableElement.hasHeaderRow());
        tableShape.setFirstColumnEnabled(tableElement.hasFirstColumn());
        tableShape.setLastRowEnabled(tableElement.hasLastRow());
        tableShape.setLastColumnEnabled(tableElement.hasLastColumn());
        tableShape.setRowBandingEnabled(tableElement.hasRowBanding());
        tableShape.setColumnBandingEnabled(tableElement.hasColumnBanding());

        TableStyle tableStyle = null;
        // A table style is used only when the name has a value and is a key in the table styles
        // map; otherwise it stays null and the resolvers fall back to the element's own style
        // name.
        if (ValueParser.hasValue(tableElement.getStyleName()) &&
                context.getStyles().getTableStyles().containsKey(tableElement.getStyleName())) {
            tableStyle = (TableStyle) context.getStyles().getTableStyles().get_Item(tableElement.getStyleName());
        }

        applyTableStyles(tableShape, shape, tableElement, tableStyle, context);
        return tableShape;
    }

    /**
     * Applies all layered styles and fills the text of every cell, row by row; the shape must
     * already have one cell for each row/column position taken from tableElement.
     */
    private static void applyTableStyles(TableShape table, FrameShape frameShape, TableElement tableElement,
                                         TableStyle tableStyle, ChartContext2 context) {
        // Apply table style
        StyleElement tableStyleElement = null;
        // The whole-table style comes from the table style's WholeTable content, using its style
        // name or, when that is null, its display name. Without a table style, only the literal
        // name "default" yields a whole-table style.
        if (tableStyle != null && tableStyle.getWholeTable() != null) {
            TextStyleSource textStyle = (TextStyleSource) tableStyle.getWholeTable().getContent();
            String styleName = textStyle.getStyleName();
            if (styleName == null) {
                styleName = textStyle.getDisplayName();
            }
            tableStyleElement = ShapeStyleApplier2.findStyle(styleName, context);
        } else if ("default".equals(tableElement.getStyleName())) {
            tableStyleElement = ShapeStyleApplier2.findStyle("default", context);
        }

        // The row style depends only on the row index, so it is resolved once per row and reused
        // for every cell in it.
        for (int rowIndex = 0; rowIndex < tableElement.getRows().size(); rowIndex++) {

            StyleElement rowStyle = resolveRowStyle(rowIndex, tableElement, tableStyle, context);
            VmlChild rowElement = (VmlChild) tableElement.getRows().get_Item(rowIndex);
            TableRow row = (TableRow) rowElement.getContent();

            // The row's own style and its default cell style are looked up by name; either may
            // come back null, which applyCellStyle ignores.
            StyleElement rowElementStyle = ShapeStyleApplier2.findStyle(row.getStyleName(), context);
            StyleElement rowDefaultCellStyle = ShapeStyleApplier2.findStyle(row.getDefaultCellStyleName(), context);

            // The column element is read at the same position as the cell, so each row must have
            // no more cells than the table has columns.
            for (int columnIndex = 0; columnIndex < row.getCells().size(); columnIndex++) {
                // Uses the row only to find its last cell, so the last-column rule follows the
                // current row's cell count.
                StyleElement cellStyle = resolveCellStyle(columnIndex, tableElement, row, tableStyle, context);
                TableColumn column = (TableColumn) ((VmlChild) tableElement.getColumns().get_Item(columnIndex)).getContent();
                StyleElement columnStyle = ShapeStyleApplier2.findStyle(column.getStyleName(), context);

                // Argument order is column first, then row.
                CellShape cell = table.getCell(columnIndex, rowIndex);

                EnumerableCollection cellContents;
                StyleElement cellItemStyle;
                {

                    VmlChild element = (VmlChild) row.getCells().get_Item(columnIndex);
                    // Every cell entry must hold either a TableCell or a CoveredCell; any other
                    // content fails the cast in the else branch.
                    if (TypeConverter.isInstanceOf(element.getContent(), TableCell.class)) {
                        TableCell tableCell = (TableCell) element.getContent();
                        cellContents = tableCell.getChildren();
                        cellItemStyle = ShapeStyleApplier2.findStyle(tableCell.getStyleName(), context);
                    } else {
                        // Only the covered-cell branch copies column and row spans onto the shape
                        // cell, clears its style override and resets a covered flag.
                        CoveredCell tableCell = (CoveredCell) element.getContent();
                        cellContents = tableCell.getChildren();
                        cellItemStyle = ShapeStyleApplier2.findStyle(tableCell.getStyleName(), context);
                        cell.columnSpan = (int) tableCell.getColumnSpan();
                        cell.rowSpan = (int) tableCell.getRowSpan();
                        cell.styleOverride = null;
                        if (cell.isCovered()) {
                            cell.setCovered(false);
                        }
                    }
                }

                // The frame's default cell style is looked up again for every cell, even though it
                // does not depend on the cell.
                StyleElement defaultCellStyle = ShapeStyleApplier2.findStyle(frameShape.getDefaultCellStyleName(),
                        context);
                // Order sets precedence: default cell style, whole-table style, cell band/edge
                // style, row band/edge style, column style, row style, row default cell style,
                // then the cell's own style. A later style can overwrite insets, alignment,
                // borders and font set by an earlier one.
                applyCellStyle(defaultCellStyle, cell, false, context);
                // Only the whole-table style is applied with tablePass true, which limits its
                // single-side borders to the table's outer edges.
                applyCellStyle(tableStyleElement, cell, true, context);
                applyCellStyle(cellStyle, cell, false, context);
                applyCellStyle(rowStyle, cell, false, context);
                applyCellStyle(columnStyle, cell, false, context);
                applyCellStyle(rowElementStyle, cell, false, context);
                applyCellStyle(rowDefaultCellStyle, cell, false, context);
                applyCellStyle(cellItemStyle, cell, false, context);

                // Existing paragraphs are cleared so the frame holds only what is converted from
                // the cell contents below.
                TextFrame textFrame = (TextFrame) cell.getTextFrame();
                textFrame.getParagraphs().clear();

                // Process contents of table cell (it can contain paragraphs and lists).
                {
                    // The finally block disposes the iterator when it is Disposable, also when
                    // conversion throws.
                    Iterator<VmlChild> I_cellContent = cellContents.getEnumerator();
                    try {
                        while (I_cellContent.hasNext()) {
                            VmlChild cellContent = I_cellContent.next();
                            switch (contentTypeMap.getIndex(cellContent.getName())) {
                                case 0: // "p":
                                    OdfTextContent odfParagraph = (OdfTextContent) cellContent.getContent();
                                    appendTextElement(odfParagraph, frameShape, textFrame, context);
                                    break;

                                case 1: // "list":
                                    ListElement listElement = (ListElement) cellContent.getContent();
                                    appendContentElement(listElement, frameShape, textFrame, context);
                                    break;

                                default:
                                    // Unknown content is logged at level 1 and skipped, so the
                                    // cell keeps whatever was appended before and after it.
                                    context.getLogger().log(StringHelper.format("Unknown table content element: {0}", cellContent.getName()), 1);
                                    break;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(I_cellContent, Disposable.class))
                            ((Disposable) I_cellContent).dispose();
                    }
                }

                // Runs after the content is appended, so every new paragraph takes part in the
                // border merge.
                removeDuplicateBorders(cell);
            }
        }
    }

    /**
     * Converts one paragraph into the frame, with options built from the frame's resolution.
     */
    private static void appendTextElement(OdfTextContent textElement, FrameShape frameShape, TextFrame textFrame,
                                          ChartContext2 context) {
        ConversionOptions options = ConversionOptions.create(frameShape.getResolution(), 10);
        OdfTextFrameFiller.convertParagraphs(textFrame, new OdfTextContent[]{textElement}, context, options);
    }

    /**
     * The list style is null when its name is not a key in the list styles map. List formatting
     * runs only when the list has content, while ListItemFiller.fill always runs, starting at
     * level 1.
     */
    private static void appendContentElement(ListElement listElement, FrameShape frameShape, TextFrame textFrame,
                                             ChartContext2 context) {
        ListStyleElement listStyleElement = context.getListStyles().containsKey(listElement.getStyleName())
                ? (ListStyleElement) context.getListStyles().get_Item(listElement.getStyleName())
                : null;
        ConversionOptions options = ConversionOptions.create(frameShape.getResolution(), 10);
        if (listElement.getContent() != null) {
            ShapeOdpDeserializer.applyListFormatting(textFrame, listElement, listStyleElement, context, options);
        }
        ListItemFiller.fill(textFrame, new FrameStyleInfo(frameShape), listElement, listStyleElement, 1, context,
                options);
    }

    /**
     * Returns the style for a cell position and a priority of 1 to 3. First column wins over last
     * column, so a one-cell row with both flags gets the first-column style. With banding, index
     * 0, 2, ... uses the odd band at priority 1 and index 1, 3, ... the even band at priority 2.
     * Example: hasColumnBanding only, columnIndex 3, so 3 % 2 is 1, giving the even band at
     * priority 2. If the table style lacks that part, the element's style name is kept but the
     * priority still changes, which matters in "default" lookups.
     */
    private static StyleElement resolveCellStyle(int columnIndex, TableElement tableElement, TableRow row,
                                                 TableStyle tableStyle, ChartContext2 context) {

        boolean hasTableStyle = tableStyle != null;
        String styleName = tableElement.getStyleName();
        int priority = 1;
        if (tableElement.hasFirstColumn() && columnIndex == 0) {
            priority = 3;
            if (hasTableStyle && tableStyle.getFirstColumn() != null) {
                String s = tableStyle.getFirstColumn().getStyleName();
                styleName = s == null ? tableStyle.getFirstColumn().getDisplayName() : s;
            }
        } else if (tableElement.hasLastColumn() && columnIndex == row.getCells().size() - 1) {
            priority = 3;
            if (hasTableStyle && tableStyle.getLastColumn() != null) {
                String s = tableStyle.getLastColumn().getStyleName();
                styleName = s == null ? tableStyle.getLastColumn().getDisplayName() : s;
            }
        } else if (tableElement.hasColumnBanding()) {
            if (columnIndex % 2 == 0) {
                if (hasTableStyle && tableStyle.getOddColumnBand() != null) {
                    String s = tableStyle.getOddColumnBand().getStyleName();
                    styleName = s == null ? tableStyle.getOddColumnBand().getDisplayName() : s;
                }
            } else {
                priority = 2;
                if (hasTableStyle && tableStyle.getEvenColumnBand() != null) {
                    String s = tableStyle.getEvenColumnBand().getStyleName();
                    styleName = s == null ? tableStyle.getEvenColumnBand().getDisplayName() : s;
                }
            }
        }
        return resolveStyleByName(styleName, priority, tableElement, context);
    }

    /**
     * Same rules as resolveCellStyle applied to rows: header row at index 0, then last row against
     * the element's total row count, then banding. Example: 5 rows with hasLastRow, index 4 gives
     * priority 3; with banding only, index 2 gives the odd band at priority 1.
     */
    private static StyleElement resolveRowStyle(int rowIndex, TableElement tableElement, TableStyle tableStyle,
                                                ChartContext2 context) {

        boolean hasTableStyle = tableStyle != null;
        String styleName = tableElement.getStyleName();
        int priority = 1;
        if (tableElement.hasHeaderRow() && rowIndex == 0) {
            priority = 3;
            if (hasTableStyle && tableStyle.getFirstRow() != null) {
                String s = tableStyle.getFirstRow().getStyleName();
                styleName = s == null ? tableStyle.getFirstRow().getDisplayName() : s;
            }
        } else if (tableElement.hasLastRow() && rowIndex == tableElement.getRows().size() - 1) {
            priority = 3;
            if (hasTableStyle && tableStyle.getLastRow() != null) {
                String s = tableStyle.getLastRow().getStyleName();
                styleName = s == null ? tableStyle.getLastRow().getDisplayName() : s;
            }
        } else if (tableElement.hasRowBanding()) {
            if (rowIndex % 2 == 0) {
                if (hasTableStyle && tableStyle.getOddRowBand() != null) {
                    String s = tableStyle.getOddRowBand().getStyleName();
                    styleName = s == null ? tableStyle.getOddRowBand().getDisplayName() : s;
                }
            } else {
                priority = 2;
                if (hasTableStyle && tableStyle.getEvenRowBand() != null) {
                    String s = tableStyle.getEvenRowBand().getStyleName();
                    styleName = s == null ? tableStyle.getEvenRowBand().getDisplayName() : s;
                }
            }
        }
        return resolveStyleByName(styleName, priority, tableElement, context);
    }

    /**
     * When the table's style name is "default", the given styleName is ignored. The lookup tries
     * each predefined prefix plus the priority digit, e.g. priority 2 tries "gray2", "bw2", ...
     * "yellow2", and returns the first found or null. Otherwise it looks up styleName when it is
     * non-empty, and returns null when it is null or empty.
     */
    private static StyleElement resolveStyleByName(String styleName, int priority, TableElement tableElement,
                                                   ChartContext2 context) {
        if ("default".equals(tableElement.getStyleName())) {
            StyleElement result = null;
            {

                // The finally block disposes the iterator when it is Disposable; the loop stops at
                // the first style found.
                Iterator<String> C_color = predefinedColorNames.itemIterator();
                try {
                    while (C_color.hasNext()) {
                        String color = C_color.next();
                        result = ShapeStyleApplier2.findStyle(
                                StringHelper.concat(color, IntegerFormatter.toString(priority)),
                                context);
                        if (result != null) {
                            break;
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(C_color, Disposable.class))
                        ((Disposable) C_color).dispose();
                }
            }

            return result;
        } else if (!StringHelper.isNullOrEmpty(styleName))
            return ShapeStyleApplier2.findStyle(styleName, context);

        return null;
    }

    /**
     * Null styles are ignored. The parent chain is applied first, so this style's values overwrite
     * the parent's. Parents always get tablePass false, so a whole-table style's parent borders
     * are not limited to the outer edges.
     */
    private static void applyCellStyle(StyleElement style, CellShape cell, boolean tablePass, ChartContext2 context) {
        if (style != null) {
            if (ValueParser.hasValue(style.getParentStyleName())) {
                StyleElement parentStyle = ShapeStyleApplier2.findStyle(style.getParentStyleName(), context);
                applyCellStyle(parentStyle, cell, false, context);
            }

            // Graphic properties set the font, vertical alignment and insets; an inset changes
            // only when its padding value is present.
            DrawingStyleProperties graphicProperties = ValueParser.findByName(DrawingStyleProperties.class,
                    "graphic-properties", style.getProperties());
            if (graphicProperties != null) {

                FontApplier.applyFont(cell.getBlock().getFont(), graphicProperties, context);
                // Alignment is set whenever graphic properties exist, and values outside 1 to 4
                // map to 0, so a later style with graphic properties replaces an earlier
                // alignment.
                cell.setVerticalAlign(toBorderType(graphicProperties.getTextareaVerticalAlign()));
                if (ValueParser.hasValue(graphicProperties.getPaddingLeft())) {
                    cell.setInsetLeft(ValueParser.parseLength(graphicProperties.getPaddingLeft()));
                }
                if (ValueParser.hasValue(graphicProperties.getPaddingTop())) {
                    cell.setInsetTop(ValueParser.parseLength(graphicProperties.getPaddingTop()));
                }
                if (ValueParser.hasValue(graphicProperties.getPaddingRight())) {
                    cell.setInsetRight(ValueParser.parseLength(graphicProperties.getPaddingRight()));
                }
                if (ValueParser.hasValue(graphicProperties.getPaddingBottom())) {
                    cell.setInsetBottom(ValueParser.parseLength(graphicProperties.getPaddingBottom()));
                }
            }

            ParagraphProperties paragraphProperties = ValueParser.findByName(ParagraphProperties.class,
                    "paragraph-properties", style.getProperties());
            if (paragraphProperties != null) {

                ((CodeBlock) cell.getBlock()).open();
                // The all-sides border is applied to all four sides whatever tablePass is, before
                // the single-side borders, so a side value present below replaces it on that side.
                if (ValueParser.hasValue(paragraphProperties.getBorder())) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderLeft(), paragraphProperties.getBorder(),
                            false, context);
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderTop(), paragraphProperties.getBorder(), false,
                            context);
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderRight(), paragraphProperties.getBorder(),
                            false, context);
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderBottom(),
                            paragraphProperties.getBorder(), false, context);
                }

                // On the table pass each side border applies only on the outer edge: top for row
                // 0, left for column 0, bottom when rowEnd equals the row count, right when
                // columnEnd equals the column count. In a 3x3 table the middle cell gets none of
                // them; on other passes every side applies.
                if (ValueParser.hasValue(paragraphProperties.getBorderTop())
                        && ((tablePass && cell.getRow() == 0) || !tablePass)) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderTop(), paragraphProperties.getBorderTop(),
                            false, context);
                }
                if (ValueParser.hasValue(paragraphProperties.getBorderLeft())
                        && ((tablePass && cell.getColumn() == 0) || !tablePass)) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderLeft(), paragraphProperties.getBorderLeft(),
                            false, context);
                }
                if (ValueParser.hasValue(paragraphProperties.getBorderBottom())
                        && ((tablePass && cell.getRowEnd() == cell.getTable().getRows().size()) || !tablePass)) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderBottom(),
                            paragraphProperties.getBorderBottom(), false, context);
                }
                if (ValueParser.hasValue(paragraphProperties.getBorderRight())
                        && ((tablePass && cell.getColumnEnd() == cell.getTable().getColumns().size()) || !tablePass)) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderRight(),
                            paragraphProperties.getBorderRight(), false, context);
                }
                // Only writing mode 3 changes text direction here; other modes leave the current
                // direction untouched.
                if (paragraphProperties.getWritingMode() == 3) {
                    cell.setTextDirection((byte) 1);
                }
                ((CodeBlock) cell.getBlock()).close();
            }

            // Cell properties repeat the graphic and paragraph steps, but map alignment through
            // toCellAlignment and pass true as the third border argument instead of false.
            CellStyle cellStyle = ValueParser.findByName(CellStyle.class, "table-cell-properties", style.getProperties());
            if (cellStyle != null) {

                FontApplier.applyFont(cell.getBlock().getFont(), cellStyle, context);
                // Also set unconditionally; through toCellAlignment, values 4 and unknown map to
                // 0.
                cell.setVerticalAlign(toCellAlignment(cellStyle.getVerticalAlign()));
                if (ValueParser.hasValue(cellStyle.getPaddingLeft())) {
                    cell.setInsetLeft(ValueParser.parseLength(cellStyle.getPaddingLeft()));
                }
                if (ValueParser.hasValue(cellStyle.getPaddingTop())) {
                    cell.setInsetTop(ValueParser.parseLength(cellStyle.getPaddingTop()));
                }
                if (ValueParser.hasValue(cellStyle.getPaddingRight())) {
                    cell.setInsetRight(ValueParser.parseLength(cellStyle.getPaddingRight()));
                }
                if (ValueParser.hasValue(cellStyle.getPaddingBottom())) {
                    cell.setInsetBottom(ValueParser.parseLength(cellStyle.getPaddingBottom()));
                }
                ((CodeBlock) cell.getBlock()).open();
                if (ValueParser.hasValue(cellStyle.getBorder())) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderLeft(), cellStyle.getBorder(), true,
                            context);
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderTop(), cellStyle.getBorder(), true, context);
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderRight(), cellStyle.getBorder(), true, context);
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderBottom(), cellStyle.getBorder(), true,
                            context);
                }
                if (ValueParser.hasValue(cellStyle.getBorderTop())
                        && ((tablePass && cell.getRow() == 0) || (!tablePass))) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderTop(), cellStyle.getBorderTop(), true,
                            context);
                }
                if (ValueParser.hasValue(cellStyle.getBorderLeft())
                        && ((tablePass && cell.getColumn() == 0) || (!tablePass))) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderLeft(), cellStyle.getBorderLeft(), true,
                            context);
                }
                if (ValueParser.hasValue(cellStyle.getBorderBottom())
                        && ((tablePass && cell.getRowEnd() == cell.getTable().getRows().size()) || (!tablePass))) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderBottom(), cellStyle.getBorderBottom(),
                            true, context);
                }
                if (ValueParser.hasValue(cellStyle.getBorderRight())
                        && ((tablePass && cell.getColumnEnd() == cell.getTable().getColumns().size()) || (!tablePass))) {
                    LineApplier3.applyBorderLine(cell.getBlock().getBorderRight(), cellStyle.getBorderRight(), true,
                            context);
                }
                ((CodeBlock) cell.getBlock()).close();
            }

            // The style name is applied to the text frame last, after the parent chain and all
            // property groups.
            ShapeStyleApplier2.applyStyleName((TextFrame) cell.getTextFrame(), style.getStyleName(), context);
        }
    }

    /**
     * One height per row, each parsed from the height in the row style's table-row-properties; an
     * empty row list gives an empty array.
     */
    private static double[] getRowHeights(TableElement table, ChartContext2 context) {
        double[] retVal = new double[table.getRows().size()];
        for (int rowIndex = 0; rowIndex < table.getRows().size(); rowIndex++) {
            retVal[rowIndex] = ValueParser.parseLength(getRowProperties((TableRow) ((VmlChild) table.getRows().get_Item(rowIndex)).getContent(),
                    context).getHeight());
        }
        return retVal;
    }

    /**
     * One width per column, parsed from the column style's table-column-properties width in column
     * order.
     */
    private static double[] getColumnWidths(TableElement table, ChartContext2 context) {
        double[] retVal = new double[table.getColumns().size()];
        for (int columnIndex = 0; columnIndex < table.getColumns().size(); columnIndex++) {
            retVal[columnIndex] = ValueParser.parseLength(getColumnProperties((TableColumn) ((VmlChild) table.getColumns().get_Item(columnIndex)).getContent(),
                    context).getWidth());
        }
        return retVal;
    }

    /**
     * Fails with InvalidOperationException2 when the column has no resolvable style or the style
     * has no table-column-properties entry, so every column needs both.
     */
    private static TableColumnProperties getColumnProperties(TableColumn col, ChartContext2 context) {
        StyleElement columnStyle = ShapeStyleApplier2.findStyle(col.getStyleName(), context);
        if (columnStyle == null) {
            throw new InvalidOperationException2("Table column must have associated style");
        }
        TableColumnProperties columnProps = ValueParser.findByName(TableColumnProperties.class, "table-column-properties", columnStyle.getProperties());
        if (columnProps == null) {
            throw new InvalidOperationException2("Table column must have associated style properties");
        }
        return columnProps;
    }

    /**
     * Same requirement for rows: a resolvable style with a table-row-properties entry, otherwise
     * InvalidOperationException2.
     */
    private static TableRowProperties getRowProperties(TableRow row, ChartContext2 context) {
        StyleElement rowStyle = ShapeStyleApplier2.findStyle(row.getStyleName(), context);
        if (rowStyle == null) {
            throw new InvalidOperationException2("Table row must have associated style");
        }
        TableRowProperties rowProps = ValueParser.findByName(TableRowProperties.class, "table-row-properties", rowStyle.getProperties());
        if (rowProps == null) {
            throw new InvalidOperationException2("Table row must have associated style properties");
        }
        return rowProps;
    }

    /**
     * Maps 1, 2 and 3 to 0, 1 and 2; 4 and any other value give 0.
     */
    private static byte toCellAlignment(int verticalAlignment) {
        switch (verticalAlignment) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Same as toCellAlignment except that 4 maps to 3; unknown values give 0.
     */
    private static byte toBorderType(int verticalAlignment) {
        switch (verticalAlignment) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    // Merges the borders of the first shape container into the containers of all paragraphs of the cell.
    private static void removeDuplicateBorders(CellShape cell) {
        // The reference container comes from the first element of the body's first child. When it
        // is empty, nothing is merged; otherwise each paragraph's owner container merges with it,
        // which can include that first container's own owner.
        ShapeContainer firstShapeContainer = (ShapeContainer) cell.getTextFrame().getBody().getFirstChild().getFirstElement().getShapeContainer();
        if (!ShapeContainer.isEmpty(firstShapeContainer)) {
            Iterator<Paragraph3> I_paragraph = cell.getTextFrame().getParagraphs().getEnumerator();
            try {
                while (I_paragraph.hasNext()) {
                    Paragraph3 paragraph = I_paragraph.next();
                    ShapeContainer container = (ShapeContainer) paragraph.getOwner().getShapeContainer();
                    container.mergeBorders(firstShapeContainer);
                }
            } finally {
                if (TypeConverter.isIterator(I_paragraph, Disposable.class))
                    ((Disposable) I_paragraph).dispose();
            }
        }
    }
}
