package com.belvovio.metadata.internal.document.html.styles;

import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;

final class TableLayoutWriter {
    private DocumentBuilder2 builder;
    private LayoutContext layoutContext;
    private StyleWriter styleWriter;
    private ElementRenderer renderer;
    private TableGrid table;
    private RowGroup rowGroup;
    private Row row;
    private Cell cell;
    private boolean keepTogether;
    private boolean swapHorizontal;
    private boolean rightToLeft;
    private Box2 leftBox;
    private Box2 rightBox;
    private RowLayouter rowLayouter;
    private ElementHandler elementHandler;

    TableLayoutWriter(DocumentBuilder2 builder, LayoutContext layoutContext, StyleWriter styleWriter,
                      ElementRenderer renderer, boolean rightToLeft, RowLayouter rowLayouter, ElementHandler elementHandler) {
        this.builder = builder;
        this.layoutContext = layoutContext;
        this.styleWriter = styleWriter;
        this.renderer = renderer;
        this.rightToLeft = rightToLeft;
        this.rowLayouter = rowLayouter;
        this.elementHandler = elementHandler;
    }

    /**
     * Lay out a table in the specified content context.
     *
     * @param table  The element tree.
     * @param isRoot Indicates whether the table is a root element.
     * @return The root element of the table.
     */
    final ElementNode3 layoutTable(TableGrid table, boolean isRoot, ElementNode elementNode) throws Exception {
        this.table = table;

        // A table with no rows or no grid columns produces no node at all, and callers receive
        // null.
        if (table.getRowCount() == 0 || table.getGridColumnCount() == 0) {
            return null;
        }

        ElementNode3 tableNode = this.builder.startTable();
        this.elementHandler.attachNode(elementNode, tableNode);
        this.styleWriter.applyStyle(tableNode, this.layoutContext.getStyle());
        this.swapHorizontal = this.layoutContext.isMirrored();

        // The run format is reset before the captions and rows, so that run formatting from before
        // the table does not carry into the first cell text.
        this.builder.getRunFormat().reset();

        int beforeCaptionCount = 0;
        for (int i = 0; i < table.getCaptionCount(); i++) {
            CaptionBox caption = table.getCaption(i);
            if (caption.isOnTop()) {
                beforeCaptionCount++;
                this.layoutCaption(caption);
            }
        }

        ComputedStyle style = this.layoutContext.getStyle();
        this.leftBox = Box2.fromInsideStyle(style, 4);
        this.rightBox = Box2.fromInsideStyle(style, 5);

        rowGroup = null;
        keepTogether = true;

        for (int i = 0; i < table.getRowCount(); i++) {
            this.layoutRow(i);
            ParagraphNode pn = this.builder.getCurrentTable().getLastRow();
            if (pn != null) {
                this.applyShapeOptions(pn);
            }
        }

        if (rowGroup != null) {
            this.layoutContext.closeGroup();
            rowGroup.getGroupElement();
            this.layoutContext.popElement();
            rowGroup = null;
        }

        int afterCaptionCount = 0;
        for (int i = 0; i < table.getCaptionCount(); i++) {
            CaptionBox caption = table.getCaption(i);
            if (!caption.isOnTop()) {
                afterCaptionCount++;
                this.layoutCaption(caption);
            }
        }

        // Marked completed before captions, indents and outer borders are applied, because those
        // steps read the finished rows.
        tableNode.setCompleted(true);

        this.layoutContext.applyCaptions(tableNode, beforeCaptionCount, afterCaptionCount, table.getBeforeBox(),
                table.getAfterBox());
        // Only the body rows get the table border model; the caption rows at either end are
        // skipped by their counts.
        this.copyCellBorderModels(tableNode, beforeCaptionCount, afterCaptionCount);
        this.applyTableIndent(tableNode);
        this.rowLayouter.adjust(tableNode);

        if (table.isBorderCollapsed()) {
            // Clearing outer borders runs only after all cell nodes exist, because it reads cell
            // nodes across rows.
            this.applyOuterBorders(beforeCaptionCount == 0, afterCaptionCount == 0);
        }

        this.builder.endTable();

        // Nested tables are finalized by their enclosing table unless the caller marks them as a
        // root.
        if (!tableNode.isNested() || isRoot) {
            tableNode.finalizeLayout();
        }

        return tableNode;
    }

    /**
     * Applies the inside borders of the table to the specified row.
     */
    private void applyShapeOptions(ParagraphNode pn) {
        NumberingProps prop = pn.getRowProperties();

        if (this.leftBox != null && this.leftBox.isSpecified()) {
            prop.set(4090, new BorderDescriptor());
            this.leftBox.applyTo(prop.getInsideHorizontalBorder());
        }

        if (this.rightBox != null && this.rightBox.isSpecified()) {
            prop.set(4100, new BorderDescriptor());
            this.rightBox.applyTo(prop.getInsideVerticalBorder());
        }
    }

    /**
     * Lays out a row.
     */
    private void layoutRow(int rowIndex) throws Exception {
        this.row = table.getRow(rowIndex);
        // A row group element stays on the stack across consecutive rows of the same group. It is
        // popped only when the group changes, or by layoutTable after the last row.
        if (row.getRowGroup() != rowGroup) {
            if (rowGroup != null) {
                this.layoutContext.popElement();
            }

            rowGroup = row.getRowGroup();
            this.layoutContext.pushElement(rowGroup.getGroupElement(), true);
        }

        this.layoutContext.pushElement(row.getRowElement(), true);

        // Hidden rows are pushed onto and popped off the style stack but produce no cells or row
        // node.
        if (this.layoutContext.getHiddenLevel() == 0) {
            for (int i = 0; i < row.getCellCount(); i++) {
                this.layoutCell(row.getCell(i), rowIndex, i);
            }

            this.builder.endRow();

            ParagraphNode pn = this.builder.getCurrentTable().getLastRow();
            this.applyCssDeclarations(pn);

            // MinHeight is NaN when it is unset. It only raises the row height, never lowers it,
            // and height rule 0 is set together with the new height.
            if (!MathUtil.isNaN(row.getMinHeight())
                    && row.getMinHeight() > pn.getRowFormat().getHeight()) {
                pn.getRowFormat().setHeight(row.getMinHeight());
                pn.getRowFormat().setHeightRule(0);
            }

            // Checked after the min-height step, so "exactly" overrides the rule set there.
            if ("exactly".equals(layoutContext.getStyle().getPropertyValue("-aw-height-rule"))) {
                pn.getRowFormat().setHeightRule(1);
            }

            String pageBreakInside = this.layoutContext.getStyle().getPropertyValue("page-break-inside");
            if (StringUtils2.isEqual(pageBreakInside, "avoid", ProductKind.ORDINAL_IGNORE_CASE)) {
                pn.getRowFormat().setAllowBreakAcrossPages(false);
            }

            // Rows keep the heading flag only while each row so far belongs to a header group. The
            // first non-header row switches the flag off for the rest of the table, so header
            // groups that come later are never repeated.
            if (keepTogether) {
                if (row.getRowGroup().isHeader()) {
                    pn.getRowFormat().setHeadingFormat(true);
                } else {
                    keepTogether = false;
                }
            }

            elementHandler.closeElement(row.getRowElement());

            this.builder.commitRow();
        }

        this.layoutContext.popElement();
        row = null;
    }

    /**
     * Lays out a cell.
     *
     * @param cell The cell element.
     */
    private void layoutCell(Cell cell, int rowIdx, int cellIdx) throws Exception {
        this.cell = cell;
        AxisElement au = null;

        if (cell.getCellElement() != null) {
            this.layoutContext.pushElement(cell.getCellElement(), true);
        }

        // Cells past the 63rd share the node of the 63rd cell.
        if (cellIdx < 63) {
            au = this.builder.insertCell();
            cell.setNode(au);
            if (!au.getParentRow().getParentTable().isCompleted()) {
                au.getParentRow().getParentTable().setCompleted(true);
            }

            this.builder.getCellFormat().clearFormatting();
            au.getProperties().setModified(true);

            if (table.isFromNonTable()) {
                this.builder.getCellFormat().setLeftPadding(0);
                this.builder.getCellFormat().setRightPadding(0);
            }

            this.builder.getCellFormat().setVerticalMergeType(cell.getVerticalMerge());
            this.builder.getCellFormat().setHorizontalMergeType(cell.getHorizontalMerge());
            this.builder.getCellFormat().setWidthType(1);

            if (cell.getCellElement() != null) {
                boolean isFirstParagraph = !cell.getCellElement().hasBlockChildren();
                applyCellStyle(au, rowIdx, cell.getColumnSpan(), cell.getGridSpan(), cell.getRowSpan(), isFirstParagraph);
            }

            // Copy the borders of the cell this one is merged with
            Cell mergedCell = cell.getMergeTarget();
            if (mergedCell == null) {
                mergedCell = cell.getVerticalMergeTarget();
            }
            if (mergedCell != null) {
                AxisElement mergedAu = mergedCell.getNode();
                if (cell.getMergeTarget() == null) {
                    // The temporary element is pushed only to compute the default top and bottom
                    // td borders, and it is popped before mergeBorders runs so the layout stack is
                    // left unchanged.
                    layoutContext.pushElement(new com.belvovio.metadata.internal.styles.ElementNode("td"), false);
                    BorderDescriptor insideH = new BorderDescriptor();
                    Box2.fromStyle(layoutContext.getStyle(), 3, true).applyTo(insideH);
                    BorderDescriptor insideV = new BorderDescriptor();
                    Box2.fromStyle(layoutContext.getStyle(), 0, true).applyTo(insideV);
                    layoutContext.popElement();
                    mergeBorders(mergedAu, au,
                            mergedCell.getRowSpan(), insideH, insideV, leftBox.isSpecified());
                } else {
                    copyBorderDefaults(mergedAu, au);
                }
            }
        } else {
            // Depends on the row already holding at least 63 cells, which holds because cellIdx
            // reaches 63 only after cells 0 to 62 have been laid out.
            au = row.getCell(62).getNode();
        }

        if (cellIdx == 0) {
            this.elementHandler.openElement(row.getRowElement());
        }

        if (cell.getCellElement() != null) {
            this.elementHandler.openElement(cell.getCellElement());
            this.renderer.renderChildren(cell.getCellElement());
            elementHandler.closeElement(cell.getCellElement());
            this.layoutContext.popElement();
        } else if (cellIdx < 63) {
            this.builder.getRunFormat().reset();
        }

        // Move the leading tags of the paragraph after the table into the first cell.
        if (rowIdx == 0 && cellIdx == 0 && au.getParentRow().getParentTable().getNextSibling() instanceof Paragraph) {
            Paragraph endParagraph = (Paragraph) au.getParentRow().getParentTable().getNextSibling();
            // nodeName stays empty only when the loop body never runs; otherwise it is always set
            // by one of the two cases.
            String nodeName = "";
            while (endParagraph.getFirstChild() != null && (endParagraph.getFirstChild().getNodeType() == 9
                    || endParagraph.getFirstChild().getNodeType() == 10)) {
                switch (endParagraph.getFirstChild().getNodeType()) {
                    case 9:
                        NamedNode element = ((NamedNode) endParagraph.getFirstChild());
                        nodeName = element.getName();
                        break;
                    case 10:
                        DocumentTypeNode doctype = ((DocumentTypeNode) endParagraph.getFirstChild());
                        nodeName = doctype.getName();
                        break;
                }
                if (!elementHandler.isMovableTag(nodeName))
                    break;

                DocNode nodeToRemove = endParagraph.getFirstChild();
                nodeToRemove.remove();
                au.getFirstParagraph().insert(nodeToRemove, null, true);
            }
        }
    }

    /**
     * Lays out the caption box as a single row.
     *
     * @param caption The caption box.
     */
    private void layoutCaption(CaptionBox caption) throws Exception {
        Cell firstCell = new Cell(caption.getCaptionElement(), null);

        // The caption becomes one row: the first cell starts a horizontal merge (1), and each
        // remaining grid column adds a continuation cell (2) pointing back to the first cell. A
        // one-column table gets no merge.
        if (table.getGridColumnCount() > 1) {
            firstCell.setHorizontalMerge(1);
        }

        // Row and cell index -1 mark caption cells. This keeps the paragraph-moving step and the
        // collapsed-border grid resolution from treating them as body cells.
        this.layoutCell(firstCell, -1, -1);

        for (int i = 1; i < table.getGridColumnCount(); i++) {
            Cell cell = new Cell(null);
            cell.setHorizontalMerge(2);
            cell.setMergeTarget(firstCell);
            this.layoutCell(cell, -1, -1);
        }

        this.builder.endRow();
        this.builder.commitRow();
    }

    /**
     * Copies border settings from the source cell to the target cell.
     *
     * @param source The source cell.
     * @param target The target cell.
     */
    private static void copyBorderDefaults(AxisElement source, AxisElement target) {
        for (int item : TableCell.BORDER_KEYS.getValues()) {
            // The target's existing border is removed first, so an empty or missing source border
            // leaves the target with no border of its own rather than keeping an old one.
            target.getProperties().remove(item);

            BorderDescriptor border = TypeCaster.tryCast(source.getProperties().get(item),
                    BorderDescriptor.class);
            if (border == null || border.isEmpty()) {
                continue;
            }

            target.getProperties().set(item, border.copy());
        }
    }

    /**
     * Merge borders from merged cells.
     *
     * @param source             The source cell.
     * @param target             The target cell.
     * @param mergedCellPosition The position of merged cell in the merged range.
     * @param insideHBorder      Horizontal border for inside border.
     * @param insideVBorder      Vertical border for inside border.
     * @param defaultLeftBorder  Left border for inside border from table.
     */
    private static void mergeBorders(AxisElement source, AxisElement target,
                                     int mergedCellPosition, BorderDescriptor insideHBorder, BorderDescriptor insideVBorder,
                                     boolean defaultLeftBorder) {

        // True when the target is the last row covered by the source's row span. For example, with
        // a source at row 2 and a span of 3, this holds for a target at row 4. Only then may the
        // bottom edge (0) be copied, and the source's own bottom edge gets reset.
        boolean isInTable = target.getRowIndex() - source.getRowIndex() + 1 == mergedCellPosition;
        for (Object key : TableCell.BORDER_KEYS.getKeys()) {
            int item = (Integer) key;
            int edge = TableCell.BORDER_KEYS.getValue(item).intValue();
            target.getProperties().remove(edge);
            BorderDescriptor border = TypeCaster.tryCast(source.getProperties().get(edge),
                    BorderDescriptor.class);
            // The top edge (3) is never copied from the source, and the bottom edge (0) only on
            // the last spanned row. When either of these edges is not copied, the inside border of
            // the td default style is used, but only if it is visible and not the default.
            if (border != null && !border.isEmpty() && border.isVisible() && item != 3 && (item != 0 || isInTable)) {
                target.getProperties().set(edge, border.copy());
                continue;
            }
            if ((item == 3 || item == 0)) {
                BorderDescriptor insideBorder = (item == 3 ? insideHBorder : insideVBorder);
                if (insideBorder.isVisible() && !insideBorder.isDefault()) {
                    BorderDescriptor borderMerge = new BorderDescriptor(
                            insideBorder.getLineStyle(), insideBorder.getColor(), insideBorder.getDistance());

                    target.getProperties().set(edge, borderMerge);
                }
            }
        }
        if (isInTable) {
            int left = TableCell.BORDER_KEYS.getValue(0).intValue();
            BorderDescriptor borderLeft = TypeCaster.tryCast(source.getProperties().get(left),
                    BorderDescriptor.class);
            if (borderLeft != null) {
                // The source's bottom edge is overwritten, not removed. It becomes an explicit
                // "none" when the table defines an inside horizontal border, and an empty
                // descriptor otherwise.
                BorderDescriptor borderMerge = (defaultLeftBorder ? BorderDescriptor.createNone() : new BorderDescriptor());
                source.getProperties().set(left, borderMerge);
            }
        }
    }

    /**
     * Applies the CSS properties of the current row to the specified node.
     *
     * @param pn The row node to apply the style to.
     */
    private void applyCssDeclarations(ParagraphNode pn) throws Exception {
        for (CssDeclaration declaration : this.layoutContext.getStyle()) {
            ((StyleValue) declaration).applyToRow(pn);
        }
    }

    /**
     * Applies the CSS cell style to the specified cell.
     *
     * @param au The cell node.
     */
    private void applyCellStyle(AxisElement au, int rowIndex, int spanned,
                                int spannedGrid, int recordSpanned, boolean isFirstParagraph) throws Exception {

        BorderModel effectiveBorders = table.isBorderCollapsed()
                ? createCellBorderModel(au, au.getColumnIndex(), rowIndex, spanned, recordSpanned)
                : resolveBorderModel(au.getCellFormat().getBorders());

        for (CssDeclaration declaration : this.layoutContext.getStyle()) {
            ((StyleValue) declaration).applyToCell(au.getCellFormat());
        }

        applyBorderSpans(au, spannedGrid, isFirstParagraph, effectiveBorders);
        applyBackground(au);
        adjustOrientation(au);
    }

    /**
     * Turns the text orientation of the cell when a 180 degree rotation is set.
     *
     * @param au The cell node.
     */
    private void adjustOrientation(AxisElement au) {
        // Orientation 5 is changed to 3 only when the transform is exactly rotate with a single
        // numeric argument close to 180.
        if (au.getCellFormat().getOrientation() == 5) {
            CssDeclaration declaration = layoutContext.getStyle().getDeclaration("transform");

            if (declaration == null || declaration.getExpression().getValue().getValueType() != 9) {
                return;
            }

            TransformValue value = (TransformValue) declaration.getExpression().getValue();
            if ("rotate".equals(value.getFunctionName())
                    && value.getArguments().getArgumentCount() == 1
                    && value.getArguments().getArgument(0).getValueType() == 10
                    && MathUtil.nearlyEqual(180.0, value.getArguments().getArgument(0).getDoubleValue())) {
                au.getCellFormat().setOrientation(3);
            }
        }
    }

    /**
     * Applies the background color to the specified cell.
     *
     * @param au The cell node.
     */
    private void applyBackground(AxisElement au) throws Exception {
        // A cell's own background wins. After that the order is row, row group, column, then
        // column group; the first declaration found is applied.
        if (this.layoutContext.getStyle().getDeclaration("background-color") != null) {
            return;
        }

        if (row != null) {
            StyleValue property = (StyleValue) row.getRowStyle().getDeclaration("background-color");
            if (property != null) {
                property.applyToCell(au.getCellFormat());
                return;
            }

            if (row.getRowGroup() != null) {
                property = (StyleValue) row.getRowGroup().getGroupStyle().getDeclaration("background-color");
                if (property != null) {
                    property.applyToCell(au.getCellFormat());
                    return;
                }
            }
        }

        if (table.getColumnCount() > au.getColumnIndex()) {
            ColumnBox column = table.getColumn(au.getColumnIndex());

            ComputedStyle style = column.getColumnStyle();
            StyleValue property = (StyleValue) style.getDeclaration("background-color");
            if (property != null) {
                property.applyToCell(au.getCellFormat());
                return;
            }

            if (column.getColumnGroup() != null) {
                property = (StyleValue) column.getColumnGroup().getColumnGroupStyle().getDeclaration("background-color");
                if (property != null) {
                    property.applyToCell(au.getCellFormat());
                }
            }
        }
    }

    /**
     * Apply borderSpans to the specified cell.
     *
     * @param au The cell node.
     * @param spannedGrid     Span a table  in horizontal direction
     * @param isFirstParagraph   Span a first paragraph in cell.
     * @param effectiveBorders Table border model.
     */
    private void applyBorderSpans(AxisElement au, int spannedGrid,
                                  boolean isFirstParagraph, BorderModel effectiveBorders) throws Exception {
        ComputedStyle defStyle = ComputedStyle.EMPTY;
        ComputedStyle[] grStyle = null;

        if (au.getColumnIndex() < table.getColumnCount()) {
            ColumnBox column = table.getColumn(au.getColumnIndex());
            defStyle = column.getColumnStyle();

            if (spannedGrid >= 2) {
                // The end column is clamped to the defined columns. For example, a cell at column
                // 2 spanning 3 in a 4-column table gives right = 3 and two extra column styles,
                // for columns 3 and 4 clipped to 3.
                int right = Math.min(table.getColumnCount(), au.getColumnIndex() + spannedGrid) - 1;

                grStyle = new ComputedStyle[right - au.getColumnIndex()];
                for (int i = au.getColumnIndex() + 1; i <= right; i++) {
                    ColumnBox columnGr = table.getColumn(i);

                    grStyle[i - au.getColumnIndex() - 1] = columnGr.getColumnStyle();
                }
            }
        }
        BorderSprmWriter.write(au.getCellFormat(), layoutContext.getStyle(),
                defStyle, grStyle, effectiveBorders, !rightToLeft,
                table.isBorderCollapsed(), isFirstParagraph);

        // Only first-row cells set the outer boxes: the first cell sets the before box and the
        // last cell sets the after box.
        if (au.isFirstCell() && au.getParentRow().isFirstRow()) {
            table.setBeforeBox(effectiveBorders.getLeft());
        }

        if (au.isLastCell() && au.getParentRow().isFirstRow()) {
            table.setAfterBox(effectiveBorders.getRight());
        }
    }

    /**
     * Creates an effective border model based on the specified borders and the current border settings.
     *
     * @param baseBorder The base borders.
     * @return The effective border model.
     */
    private BorderModel resolveBorderModel(CellBorders baseBorder) throws Exception {

        BorderModel model = cell.getCellBorders() != null
                ? cell.getCellBorders()
                : BorderModel.create(this.layoutContext.getStyle(), true);

        if (model.getTop().isSpecified()) {
            model.getTop().applyTo(baseBorder.getTopBorder());
        }

        if (model.getBottom().isSpecified()) {
            model.getBottom().applyTo(baseBorder.getBottomBorder());
        }

        if (model.getLeft().isSpecified()) {
            model.getLeft().applyTo(this.swapHorizontal
                    ? baseBorder.getRightBorder()
                    : baseBorder.getLeftBorder());
        }

        if (model.getRight().isSpecified()) {
            model.getRight().applyTo(this.swapHorizontal
                    ? baseBorder.getLeftBorder()
                    : baseBorder.getRightBorder());
        }

        return model;
    }

    /**
     * Creates a cell border model based on the resolved table, cell border or table defaults.
     *
     * @param au The cell node.
     * @param columnIndex   The column index.
     * @param rowIndex The row index of the processed cell
     * @param spanned      Span a table  in horizontal direction
     * @param recordSpanned    Span a table  in vertical direction
     * @return The cell border model.
     */
    private BorderModel createCellBorderModel(AxisElement au, int columnIndex,
                                              int rowIndex, int spanned, int recordSpanned) throws Exception {
        BorderModel model = cell.getCellBorders() != null
                ? cell.getCellBorders()
                : BorderModel.create(this.layoutContext.getStyle(), true);

        // Caption cells are laid out with index -1. They have no grid position, so their model is
        // taken from the formatting already on the cell.
        if (rowIndex < 0) {
            model.setFrom(au.getCellFormat().getBorders());
        } else {
            // Resolution order is top, left, right, bottom. The boxes array follows this order,
            // and the BorderModel constructor is called with the same order.
            int[] types = new int[]{3, 2, 0, 1};

            Box2[] boxes = new Box2[4];

            for (int i = 0, type; i < 4; i++) {
                type = types[i];
                Box2 box = resolveBorder(type, columnIndex, rowIndex, spanned, recordSpanned);

                int sprmType = type;
                // In a mirrored layout, the logical left and right edges are written to the
                // opposite physical sides.
                if (swapHorizontal) {
                    if (type == 1) {
                        sprmType = 2;
                    } else if (type == 2) {
                        sprmType = 1;
                    }
                }

                BorderDescriptor defaultBorder = au.getCellFormat().getBorders().getBorder(sprmType);
                if (box.isSpecified()) {
                    box.applyTo(defaultBorder);
                    boxes[i] = box;
                }
                // Inner edges without an own border fall back to the table's inside borders.
                else if (((sprmType == 1 || sprmType == 2) && this.rightBox.isSpecified() || (sprmType == 3 || sprmType == 0) && this.leftBox.isSpecified())
                        && (columnIndex != 0 || sprmType != 1)
                        && (columnIndex != (row.getCellCount() - 1) || sprmType != 2)
                        && (rowIndex != 0 || sprmType != 3)
                        && (rowIndex != (table.getRowCount() - 1) || sprmType != 0)) {
                    box.applyTo(defaultBorder);
                    defaultBorder.setForced(true);
                }
            }

            model = new BorderModel(boxes[0], boxes[1], boxes[2], boxes[3]);
        }

        return model;
    }

    /**
     * Gets the cell border of the specified type.
     *
     * @param type The border type.
     * @return The cell border.
     */
    private Box2 tableBorder(int type) {
        if (cell == null
                || cell.getCellBorders() == null) {
            return Box2.empty();
        }

        return cell.getCellBorders().getSide(type);
    }

    /**
     * Gets the row border of the specified type.
     *
     * @param type The border type.
     * @param columnIndex The column number.
     * @return The row border.
     */
    private Box2 rowBorder(int type, int columnIndex, int spanned) {
        if (row == null) {
            return Box2.empty();
        }

        // A row border only applies to the outer left edge of the first cell and to the outer
        // right edge of the cell whose span reaches the row's end. Top and bottom always apply.
        if (type == 1 && columnIndex != 0 ||
            type == 2 && columnIndex + spanned != row.getCellCount()) {
            return Box2.empty();
        }

        return row.getRowBorders().getSide(type);
    }

    /**
     * Gets the row group border of the specified type.
     *
     * @param type The border type.
     * @param columnIndex The column number.
     * @param rowIndex The row number.
     * @param spanned Span a table  in horizontal direction.
     * @return The row group border.
     */
    private Box2 rowGroupBorder(int type, int columnIndex, int rowIndex, int spanned) {
        if (table == null || row == null || row.getRowGroup() == null) {
            return Box2.empty();
        }

        boolean applies = false;
        switch (type) {
            case 0:
                applies = rowIndex == table.getRowCount() - 1 || table.getRow(rowIndex + 1).getRowGroup() != row.getRowGroup();
                break;
            case 3:
                applies = rowIndex == 0 || table.getRow(rowIndex - 1).getRowGroup() != row.getRowGroup();
                break;
            case 1:
                applies = columnIndex == 0;
                break;
            case 2:
                applies = columnIndex + spanned == row.getCellCount();
                break;
            default:
                throw new IllegalStateException("Unknown border type");
        }

        if (!applies) {
            return Box2.empty();
        }

        return row.getRowGroup().getGroupBorders().getSide(type);
    }

    /**
     * Gets the column border of the specified type.
     *
     * @param type   The border type.
     * @param columnIndex The column index.
     * @param rowIndex  The row index.
     * @return The column border.
     */
    private Box2 columnBorder(int type, int columnIndex, int rowIndex) {
        if (table == null || columnIndex >= table.getColumnCount() ||
                type == 3 && rowIndex != 0 ||
                type == 0 && rowIndex != table.getRowCount() - 1) {
            return Box2.empty();
        }

        ColumnBox column = table.getColumn(columnIndex);
        return column.getColumnBorders().getSide(type);
    }

    /**
     * Gets the column group border of the specified type.
     *
     * @param type The border type.
     * @param columnIndex The column number.
     * @param rowIndex The row number.
     * @return The column group border.
     */
    private Box2 columnSideBorder(int type, int columnIndex, int rowIndex) {
        if (table == null || table.getColumnCount() <= columnIndex) {
            return Box2.empty();
        }

        boolean applies = false;
        switch (type) {
            case 0:
                applies = rowIndex == table.getRowCount() - 1;
                if (applies && table.getColumn(columnIndex).getColumnGroup() != null) {
                    // A column that belongs to no group contributes no group border.
                    return table.getColumn(columnIndex).getColumnGroup().getColumnGroupBorders().getBottom();
                }
                break;
            case 3:
                applies = rowIndex == 0;
                if (applies && table.getColumn(columnIndex).getColumnGroup() != null) {
                    return table.getColumn(columnIndex).getColumnGroup().getColumnGroupBorders().getTop();
                }
                break;
            case 2:
                return rightColumnBorder(columnIndex);
            case 1:
                return leftColumnBorder(columnIndex);
            default:
                throw new IllegalStateException("Unknown border type");
        }
        return Box2.empty();
    }

    /**
     * Returns the right border of the column group.
     * @param columnIndex  Cell position in the grid.
     * @return Right border
     */
    private Box2 rightColumnBorder(int columnIndex) {
        ColumnGroup currentGroup = table.getColumn(columnIndex).getColumnGroup();
        // The right neighbour is looked up only when it exists both in the row and among the
        // defined columns; otherwise the group's right border applies.
        ColumnGroup rightGroup = columnIndex + 1 < row.getCellCount() && columnIndex + 1 < table.getColumnCount()
                ? table.getColumn(columnIndex + 1).getColumnGroup() : null;

        if (currentGroup != null && rightGroup != currentGroup) {
            return currentGroup.getColumnGroupBorders().getRight();
        }

        return Box2.empty();
    }

    /**
     * Returns the left border of the column group.
     * @param columnIndex  Cell position in the grid.
     * @return Left border
     */
    private Box2 leftColumnBorder(int columnIndex) {
        ColumnGroup currentGroup = table.getColumn(columnIndex).getColumnGroup();
        ColumnGroup leftGroup = columnIndex > 0
                ? table.getColumn(columnIndex - 1).getColumnGroup()
                : null;

        if (currentGroup != null && leftGroup != currentGroup) {
            return currentGroup.getColumnGroupBorders().getLeft();
        }

        return Box2.empty();
    }

    /**
     * Returns table outside border
     * @param type The border type
     * @param columnIndex  Cell position in the grid.
     * @param rowIndex Cell position in the row.
     * @param spanned The number of columns spanned.
     * @param recordSpanned The number of rows spanned.
     * @return Table border
     */
    private Box2 tableSideBorder(int type, int columnIndex,
                                 int rowIndex, int spanned, int recordSpanned) {
        if (table == null) {
            return Box2.empty();
        }

        boolean applies = false;
        switch (type) {
            case 0:
                // The bottom edge counts as outer when the cell's row span reaches the last row.
                // For example, a cell at row 3 with a span of 2 in a 5-row table qualifies.
                applies = rowIndex + recordSpanned == table.getRowCount();
                break;
            case 3:
                applies = rowIndex == 0;
                break;
            case 2:
                applies = columnIndex + spanned == row.getCellCount();
                break;
            case 1:
                applies = columnIndex == 0;
                break;
            default:
                throw new IllegalStateException("Unknown border type");
        }

        if (applies) {
            return table.getBorderModel().getSide(type);
        }

        return Box2.empty();
    }

    /**
     * Applies the borders of the formatted table rows to the table border model.
     *
     * @param root           The formatted table root element.
     * @param captionCountBefore The number of rows for the captions before the table.
     * @param captionCountAfter  The number of rows for the captions after the table.
     */
    private void copyCellBorderModels(ElementNode3 root, int captionCountBefore, int captionCountAfter) throws Exception {

        for (int i = captionCountBefore; i <= root.getRows().getCount() - captionCountAfter - 1; i++) {

            CellBorders rowBorders = root.getRows().getItem(i).getRowFormat().getBorders();
            BorderModel tableBorders = table.getBorderModel();

            if (tableBorders.getTop().isSpecified()) {
                tableBorders.getTop().applyTo(rowBorders.getTopBorder());
            }

            if (tableBorders.getRight().isSpecified()) {
                tableBorders.getRight().applyTo(rowBorders.getRightBorder());
            }

            if (tableBorders.getBottom().isSpecified()) {
                tableBorders.getBottom().applyTo(rowBorders.getBottomBorder());
            }

            if (tableBorders.getLeft().isSpecified()) {
                tableBorders.getLeft().applyTo(rowBorders.getLeftBorder());
            }
        }
    }

    /**
     * Clears the outside border where possible owing to the specified logical borders.
     *
     * @param clearTable True if the top border is cleared.
     * @param clearRow   True if the bottom border is cleared.
     */
    private void applyOuterBorders(boolean clearTable, boolean clearRow) {
        // Outer top and bottom are only cleared when no caption row sits on that side; a caption
        // row would otherwise lose the border it shares with the table.
        if (clearTable) {
            this.clearColumnBorders(3, 3110, 0);
        }

        if (clearRow) {
            this.clearColumnBorders(0, 3130, table.getRowCount() - 1);
        }

        // Left and right outer edges are checked on every row, at the first slot and the last slot
        // of that row.
        for (int i = 0; i < table.getRowCount(); i++) {
            this.clearInnerBorder(1, 3120, i, 0);
            this.clearInnerBorder(2, 3140, i, table.getRow(i).getCellSlotCount() - 1);
        }
    }

    /**
     * Clears a border for the specified cell if necessary.
     *
     * @param type      The border type.
     * @param borderSprm The property key of the border to clear.
     * @param rowIndex The row number.
     * @param columnIndex The column number.
     */
    private void clearInnerBorder(int type, int borderSprm, int rowIndex, int columnIndex) {
        // The row and cell fields are set here because resolveBorder and its helpers read them;
        // they are reset afterwards so later code does not see a stale row.
        row = table.getRow(rowIndex);
        cell = row.getCell(columnIndex);
        Box2 border = resolveBorder(type, columnIndex, rowIndex, cell.getColumnSpan(), cell.getRowSpan());
        // The identity comparison is deliberate: the border is cleared only when the winning
        // candidate is the very table side box, not merely an equal-looking one. Cell, row or
        // group borders that beat the table keep their property.
        if (border == table.getBorderModel().getSide(type)) {
            AxisElement au = cell.getNode();
            au.getProperties().remove(borderSprm);
            // Walk left past continuation cells (horizontal merge 2) to the start of the merged
            // run, then clear the border on every cell of the run until a cell with merge value 0
            // is reached. The first loop stops at -1 if every cell to the left is a continuation.
            int i = columnIndex;
            while (i >= 0 && row.getCell(i).getNode().getProperties().getHorizontalMergeValue() == 2)
                i--;
            while (i < row.getCellSlotCount() && row.getCell(i).getNode().getProperties().getHorizontalMergeValue() != 0)
                row.getCell(i++).getNode().getProperties().remove(borderSprm);
        }
        row = null;
        cell = null;
    }

    /**
     * Clears a border for the cells of the specified row if necessary.
     *
     * @param type The border type.
     * @param borderSprm The property key of the border to clear.
     * @param rowIndex The row number.
     */
    private void clearColumnBorders(int type, int borderSprm, int rowIndex) {
        row = table.getRow(rowIndex);
        for (int i = 0; i < row.getCellSlotCount(); i++) {
            cell = row.getCell(i);
            Box2 border = resolveBorder(type, i, rowIndex, cell.getColumnSpan(), cell.getRowSpan());
            if (border == table.getBorderModel().getSide(type)) {
                AxisElement au = cell.getNode();
                au.getProperties().remove(borderSprm);
                // Same walk as the horizontal case, but down the column: step up past vertical
                // continuation cells, then clear the border on each row of the vertical merge run.
                int j = rowIndex;
                while (j >= 0 && table.getRow(j).getCell(i).getNode().getProperties().getVerticalMergeValue() == 2)
                    j--;
                while (j < table.getRowCount() && table.getRow(j).getCell(i).getNode().getProperties().getVerticalMergeValue() != 0)
                    table.getRow(j++).getCell(i).getNode().getProperties().remove(borderSprm);
            }
        }
    }

    /**
     * Returns the border that has priority over other borders with the specified type in a table if these properties are set.
     *
     * @param type      The border type.
     * @param columnIndex     The column number.
     * @param rowIndex The row number.
     * @param spanned     Span a table  in horizontal direction.
     * @param recordSpanned   Span a table  in vertical direction.
     * @return The effective border.
     */
    private Box2 resolveBorder(int type, int columnIndex,
                               int rowIndex, int spanned, int recordSpanned) {
        // Candidate borders in ascending order of their place in the list: cell, row, row group,
        // column, column group, table. A later candidate replaces the current one only when
        // comparePriority says the current one ranks lower, so on a tie the earlier, more specific
        // source wins.
        Box2[] boxes = {tableBorder(type),
            rowBorder(type, columnIndex, spanned),
            rowGroupBorder(type, columnIndex, rowIndex, spanned),
            columnBorder(type, columnIndex, rowIndex),
            columnSideBorder(type, columnIndex, rowIndex),
            tableSideBorder(type, columnIndex, rowIndex, spanned, recordSpanned)};
        Box2 border = boxes[0];
        for (int i = 1; i < 6; i++)
            if (border.comparePriority(boxes[i]) < 0)
                border = boxes[i];

        return border;
    }

    /**
     * Applies the inherited indents to the root node of a table.
     *
     * @param tableRoot The root element of a table.
     */
    private void applyTableIndent(ElementNode3 tableRoot) throws Exception {
        if (tableRoot.isFloating()) {
            if (tableRoot.getFirstRow() != null) {
                NumberingProps prop = tableRoot.getFirstRow().getRowProperties();
                // Floating tables take the box margins as distances from the text. Left and right
                // are clamped at zero; top and bottom are not.
                prop.set(4210,
                        Math.max(TypeCaster.toInt(layoutContext.getBoxMargins().getLeftMargin().getPoints()), 0));
                prop.set(4270,
                        Math.max(TypeCaster.toInt(layoutContext.getBoxMargins().getRightMargin().getPoints()), 0));
                prop.set(4220,
                        TypeCaster.toInt(layoutContext.getBoxMargins().getTopMargin().getPoints()));
                prop.set(4280,
                        TypeCaster.toInt(layoutContext.getBoxMargins().getBottomMargin().getPoints()));
            }
        } else {
            double value = 0;
            if (rightToLeft) {
                value = tableRoot.isBidi() ? lengthOf(layoutContext.getStyle(), "margin-right")
                        : lengthOf(layoutContext.getStyle(), "margin-left");

            } else {
                value = tableRoot.isBidi() ? layoutContext.getBoxMargins().getRightMargin().getPoints()
                        : layoutContext.getBoxMargins().getLeftMargin().getPoints();
            }
            // For document settings below 15, non-nested left-to-right tables shift their indent
            // by the first cell's left padding (twentieths of a point, so /20) and by half of a
            // visible left border's width.
            if (this.builder.getDocument().getSettings().getVersion() < 15) {
                if (!tableRoot.isNested() && tableRoot.getFirstRow() != null && !rightToLeft) {
                    TableCell props = tableRoot.getFirstRow().getFirstCell().getProperties();
                    value += props.getCellLeftPadding() / 20.0;
                    if (props.getCellLeftBorder() != null && props.getCellLeftBorder().getLineStyle() != 0) {
                        value += props.getCellLeftBorder().getLineWidth() / 2.0;
                    }
                }
            }
            // The indent is written only when it actually changes, which avoids touching the
            // property for rounding noise.
            if (!MathUtil.nearlyEqual(tableRoot.getLeftIndent(), value)) {
                tableRoot.setLeftIndent(value);
            }
        }
    }

    /**
     * Returns the effective <strong>length</strong> in points.
     *
     * @param list The CSS style.
     * @param name The property to read.
     * @return The length in points.
     */
    private static double lengthOf(ComputedStyle list, String name) {

        CssValue value = findDeclaration(list, name);
        if (value == null) {
            return 0;
        }

        return LengthConverter.toPoints(value);
    }

    /**
     * Returns the value of the CSS declaration with the specified name.
     *
     * @param list The CSS style.
     * @param name The property to read.
     * @return The declaration value.
     */
    private static CssValue findDeclaration(ComputedStyle list, String name) {
        CssDeclaration declaration = list.getDeclaration(name);
        if (declaration == null) {
            return null;
        }

        // The expression is resolved before it is read, so the value returned has been resolved.
        declaration.getExpression().resolve();

        return declaration.getExpression().getValue();
    }
}
