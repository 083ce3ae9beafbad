/*
 * Lays out one table row, described by a RowInfo, in two passes. In the first pass, layoutLines
 * lays out each child cell into lines. It passes pending items between the cell contexts, the
 * parent context and the RowInfo, and moves leading and trailing spacing into the RowInfo. In the
 * second pass, layoutCells builds one positioned RowBuffer (rowBox, created lazily by addNode) and
 * adds borders, background segments, shading, padding, an alignment filler and margins. It then
 * runs ChildLayouter and clears rowBox. The offset and width setters must be called before
 * layoutCells, because addNode and createCell read those fields. getUsedExtent overwrites
 * usedSpace and overflow on every call, and many methods rely on those values.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.core.shared.platform.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.shared.platform.internal.boxes.BoxNode;
import com.belvovio.metadata.internal.core.shared.platform.internal.boxes.RowBuffer;
import com.belvovio.metadata.internal.core.shared.platform.internal.collections.ListHelper;
import com.belvovio.metadata.internal.core.shared.platform.internal.floating.FloatingItem;
import com.belvovio.metadata.internal.core.shared.platform.internal.floating.FloatingRegistry;
import com.belvovio.metadata.internal.core.shared.platform.internal.formatting.BoxFormat;
import com.belvovio.metadata.internal.core.shared.platform.internal.geometry.BorderRecord;
import com.belvovio.metadata.internal.core.shared.platform.internal.geometry.Bounds;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.BoxStyler;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.BreakKind;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.CaretEvent;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.ChildLayouter;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.EmptyLineItem;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutContainer;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutElement;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutEntry;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutGeometry;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LineItem;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LineListHelper;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LineUtils;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.SpacingItem;
import com.belvovio.metadata.internal.core.shared.platform.internal.nodes.traversal.NodeIterator;
import com.belvovio.metadata.internal.core.shared.platform.internal.rendering.LayoutLine;
import com.belvovio.metadata.internal.core.shared.platform.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.core.shared.platform.internal.tablemodel.GridCell;
import com.belvovio.metadata.internal.core.shared.platform.internal.tablemodel.GridColumn;
import com.belvovio.metadata.internal.core.shared.platform.internal.tablemodel.RowBorderSource;
import com.belvovio.metadata.internal.core.shared.platform.internal.tablemodel.RowInfo;
import com.belvovio.metadata.internal.core.shared.platform.internal.tablemodel.TableElement;
import com.belvovio.metadata.internal.core.shared.platform.internal.tablemodel.TableGrid;
import com.belvovio.metadata.internal.core.shared.platform.ms.System.Disposable;

import java.util.Iterator;

public class LineEntry extends LayoutContainer {
    /**
     * Row data this entry lays out; it supplies edge widths, border adjustments, cell rows and
     * pending or spacing results.
     */
    public RowInfo rowInfo;
    /**
     * Box built during layoutCells; it is null outside that call, and addNode recreates it on
     * demand.
     */
    private RowBuffer rowBox;
    private int leftOffset;
    private int topOffset;
    /**
     * Extent left for cell content after getUsedExtent is subtracted; getCurrentOffset reports it,
     * and createCell uses it for segment height.
     */
    private int height;
    private int totalWidth;
    private int usedWidth;
    /**
     * True only when no child of the table has children of its own; a simple table in fixed layout
     * without separate borders skips table borders and margins in layoutCells.
     */
    private boolean isSimple;
    /**
     * Bounds used by the last child laid out in layoutLines, grown by the used extent.
     */
    private Bounds lastBounds;

    public LineEntry(TableElement element, RowInfo rowInfo) {
        super(element);
        this.rowInfo = rowInfo;
        this.isSimple = true;
        // The loop does not stop at the first nested child, but any child that has one clears
        // isSimple for good.
        if (this.getTable().hasChildNodes()) {
            NodeIterator i = this.getTable().getChildIterator();
            while (i.moveNext()) {
                NodeIterator j = i.getCurrent().getChildIterator();
                if (j != null && j.moveNext()) {
                    this.isSimple = false;
                }
            }
        }
    }

    public final TableElement getTable() {
        return (TableElement)this.element;
    }

    public final boolean isSimple() {
        return this.isSimple;
    }

    private boolean isFixedLayout() {
        return this.getRowModel().isFixed();
    }

    public final TableGrid getRowModel() {
        return this.getTable().getGrid();
    }

    /**
     * Despite the name, this returns availableSpace: the parent extent from layoutLines, raised
     * when an overflowing cell needs more.
     */
    public final int getMaxWidth() {
        return this.availableSpace;
    }

    @Override
    public final boolean hasOverflowRows() {
        TableGrid layout = this.getRowModel();
        // Overflow is only possible when the grid has explicit heights; the first column's setting
        // then decides.
        return layout.hasExplicitHeights() ? layout.getColumn(this.rowInfo.getFirstColumn()).allowsOverflow() : false;
    }

    @Override
    public int getUsedExtent() {
        // Index 0 feeds the start side (usedSpace) and index 1 the end side (overflow); both
        // fields are overwritten on every call.
        int[] overflows = this.rowInfo.getEdgeWidths();
        this.usedSpace = overflows[0];
        this.overflow = overflows[1];
        if (this.isFixedLayout()) {
            // In fixed layout each side gets half of the inside horizontal border width. Integer
            // division drops one unit of an odd width: a measure of 3 adds 1 to each side.
            int borderOverflow = this.getRowModel().getTableFormat().getInsideBorders().getHorizontal().getLine().measure(this);
            this.usedSpace += borderOverflow / 2;
            this.overflow += borderOverflow / 2;
        } else {
            // Otherwise each edge width is halved, so edges {4, 6} become 2 and 3.
            this.usedSpace /= 2;
            this.overflow /= 2;
        }

        // Padding is added on top: with padding 5 at each end, the edges {4, 6} case gives 7 + 8 =
        // 15.
        this.usedSpace += this.getTable().getFormat().getStartPadding(false, this);
        this.overflow += this.getTable().getFormat().getEndPadding(false, this);
        return this.usedSpace + this.overflow;
    }

    @Override
    public GenericList<LayoutLine> layoutLines(LayoutContext parentContext, int maxLines) {
        // Before relaying the row, floating items registered for it are refreshed: hosted items
        // have their host invalidated, while unhosted items are marked pending and reset along
        // with any linked item.
        GenericList floatingCells = FloatingRegistry.getInstance().getItems(this);
        if (floatingCells != null) {
            Iterator iterator = floatingCells.iterator();
            try {
                while(iterator.hasNext()) {
                    FloatingItem floatingCell = (FloatingItem)iterator.next();
                    if (floatingCell.getHost() != null) {
                        floatingCell.getHost().invalidate();
                    } else {
                        floatingCell.setPending(true);
                        floatingCell.reset();
                        if (floatingCell.linkedItem != null) {
                            floatingCell.linkedItem.reset();
                        }
                    }
                }
            } finally {
                // The iterator is disposed in finally so it is released even if a reset throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        Bounds w = parentContext.getBounds();
        this.availableSpace = parentContext.getExtent();
        this.height = this.availableSpace;
        // An extent of 0 is kept as 0 rather than made negative by subtracting the used extent.
        if (this.height != 0) {
            this.height -= this.getUsedExtent();
        }

        GenericList<LayoutLine> result = new GenericList();
        GenericList<LayoutLine> addedPara = new GenericList();
        LayoutElement lastCell = null;
        LayoutElement cell;

        while ((cell = this.nextChild()) != null) {
            // Each cell gets a fresh context limited to the current content height, so pending
            // items and consumed extent can be read per cell.
            LayoutContext cellContext = new LayoutContext(0);
            cellContext.setBounds(parentContext.getBounds().combine(w));
            cellContext.setExtent(this.height);
            GenericList<LayoutLine> cellResult = cell.layoutLines(cellContext, maxLines);
            // The extent the cell consumed plus edges and padding; e.g. 120 consumed with a used
            // extent of 15 gives 135.
            int cellHeight = cellContext.getExtent() + this.getUsedExtent();
            this.lastBounds = cellContext.getUsedBounds().expand(this.getUsedExtent());
            // If the cell overflows the maximum and the grid allows overflow, the available space
            // grows to the cell's need and the content height is recomputed from it. Later cells
            // then get the larger limit.
            if (this.getMaxWidth() < cellHeight && this.hasOverflowRows()) {
                this.availableSpace = cellHeight;
                this.height = this.getMaxWidth() - this.getUsedExtent();
            }

            if (cellContext.hasPendingAfter()) {
            }

            // A pending-before item is only taken while no lines have been collected yet, and it
            // is moved to the RowInfo rather than the parent context.
            if (result.size() == 0 && cellContext.hasPendingBefore()) {
                this.rowInfo.setPendingBefore(cellContext.getPendingBefore());
                cellContext.clearPendingBefore();
            }

            // Merging happens only once an earlier cell has produced lines and the collected
            // result is not blank.
            if (lastCell != null && !LineListHelper.isBlank(result)) {
                this.mergeLines(result, parentContext, cellContext);
            }

            ListHelper.addAll(result, cellResult);
            // A cell that yields no lines skips forwarding its pending-after items and does not
            // become lastCell.
            if (cellResult.size() == 0) {
                continue;
            }

            if (cellContext.hasPendingAfter()) {
                parentContext.addPendingAfter(cellContext.getPendingAfter());
                cellContext.clearPendingAfter();
            }

            lastCell = cell;
        }

        this.rowInfo.setPendingAfter(parentContext.getPendingAfter());
        addedPara = new GenericList();
        // When no cell produced lines, a single EmptyLineItem wrapping this entry stands in as the
        // row's content.
        if (result.size() != 0) {
            appendAll(result, addedPara);
        } else {
            EmptyLineItem lineIndent = new EmptyLineItem(0, this.wrapEntry(new LayoutEntry(this)), true);
            addedPara.addItem(lineIndent);
        }

        LineUtils.normalize(addedPara);
        // A leading spacing item is removed and its amount stored as the row's space before.
        if (((LineItem)addedPara.get_Item(0)).isSpacing()) {
            this.rowInfo.setSpaceBefore(((SpacingItem)addedPara.get_Item(0)).getSpacing());
            addedPara.removeAt(0);
        }

        // The list can be empty here, because the leading spacing item may have been removed.
        LineItem lastItem = addedPara.size() != 0 ? (LineItem)ListHelper.last(addedPara) : null;
        // Trailing spacing is recorded as space after but stays in the list with its spacing set
        // to 0.
        if (lastItem != null && lastItem.isSpacing()) {
            SpacingItem lineIndent = (SpacingItem)lastItem;
            this.rowInfo.setSpaceAfter(lineIndent.getSpacing());
            lineIndent.setSpacing(0);
        }

        this.setComplete(true);
        return addedPara;
    }

    public final void setTopOffset(int value) {
        this.topOffset = value;
    }

    public final void setLeftOffset(int value) {
        this.leftOffset = value;
    }

    public final void setUsedWidth(int value) {
        this.usedWidth = value;
    }

    public final void setTotalWidth(int value) {
        this.totalWidth = value;
    }

    /**
     * The rowBox is created through addNode(null), so leftOffset, topOffset and usedSpace must
     * already be set. The border adjustments shrink the row, e.g. totalWidth 1000 with adjustments
     * 10 and 10 gives rowWidth 980. Start and end spacing of 20 each then leaves freetSpace 940,
     * the final box width. State value 2 selects the alternate spacing and padding on that side.
     */
    public final <T> void layoutCells(LayoutGeometry<T> geometry, LayoutContext context, int[] cellWidth, int leftIndexMin, int rightIndexMax, int leftState, int rightState, boolean hasLeftVerticalBorder, boolean hasRightVerticalBorder, ColumnLayoutBuilder columnBuiler, int colIndex) {
        this.addNode((BoxNode)null);
        this.resetLayout();
        int leftBorderRescale = this.rowInfo.getStartBorderAdjustment(leftIndexMin, leftState);
        int rightBorderRescale = this.rowInfo.getEndBorderAdjustment(rightIndexMax, rightState);
        BoxFormat rowIndent = this.rowInfo.getRow().getFormat();
        int rowWidth = this.totalWidth - leftBorderRescale - rightBorderRescale;
        int freetSpace = rowWidth - rowIndent.getStartSpacing(leftState == 2, this) - rowIndent.getEndSpacing(rightState == 2, this);
        this.addBorderSegment(columnBuiler, colIndex, leftBorderRescale, rowWidth);
        if (this.isFixedLayout()) {
            // In fixed layout, table borders are applied only to non-simple tables or tables with
            // separate borders, and moved down by half the outer border width when a start
            // adjustment exists.
            if (!this.isSimple || this.getTable().hasSeparateBorders()) {
                if (leftBorderRescale > 0) {
                    int topBorderShift = this.getTable().getGrid().getTableFormat().getOutsideBorder().getLine().getWidth() / 2;
                    shiftTop(this.rowBox, topBorderShift);
                }

                BoxStyler.applyBorders(this.rowBox, this.getTable().getFormat(), leftBorderRescale == 0, rightBorderRescale == 0, false, false, this);
            }
        } else {
            // The first and last outline flags depend on whether the row starts at grid column 0
            // and whether its columns reach the grid's total column count.
            boolean topOutlineLine = this.rowInfo.getFirstColumn() == 0;
            boolean bottomOutlineLine = this.rowInfo.getFirstColumn() + this.getTable().getColumnCount() == this.getRowModel().getTotalColumnCount();
            if (!this.rowInfo.hasCellBorders()) {
                // Without cell borders, the whole row gets one outline; the box is moved by the
                // negative start adjustment.
                shiftTop(this.rowBox, -leftBorderRescale);
                boolean[] outlineSides = new boolean[]{hasLeftVerticalBorder, hasRightVerticalBorder, topOutlineLine, bottomOutlineLine};
                BoxStyler.applyOutline(this.rowBox, this.rowInfo.getStartBorder(leftState), this.rowInfo.getEndBorder(rightState), this.rowInfo.getFirstBorder(), this.rowInfo.getLastBorder(), outlineSides);
            } else {
                shiftTop(this.rowBox, leftBorderRescale);
                // One slot per table row and column. A slot stays null unless some border is set
                // for that cell, and null slots are skipped when positioning.
                RowBuffer[][] borderCache = new RowBuffer[this.getTable().getRowCount()][];

                int borderWidth;
                for(borderWidth = 0; borderWidth < this.getTable().getRowCount(); ++borderWidth) {
                    borderCache[borderWidth] = new RowBuffer[this.getTable().getColumnCount()];
                }

                GridCell[] cells = (GridCell[])this.rowInfo.getCellRows().get_Item(leftIndexMin);

                // Start borders come from row leftIndexMin only; the buffer is moved and narrowed
                // by half the border width so the border straddles the edge.
                for(borderWidth = 0; borderWidth < this.getTable().getColumnCount(); ++borderWidth) {
                    BoxFormat.BorderEdge border = cells[borderWidth].getStartBorder(leftState);
                    int halfWidth = border.getWidth() / 2;
                    if (halfWidth > 0) {
                        setCellBorder(borderCache, leftIndexMin, borderWidth, 17, border, hasLeftVerticalBorder);
                        shiftTop(borderCache[leftIndexMin][borderWidth], -halfWidth);
                        growWidth(borderCache[leftIndexMin][borderWidth], -halfWidth);
                    }
                }

                cells = (GridCell[])this.rowInfo.getCellRows().get_Item(rightIndexMax);

                int h;
                // End borders come from row rightIndexMax only and are narrowed by half their
                // width.
                for(h = 0; h < this.getTable().getColumnCount(); ++h) {
                    BoxFormat.BorderEdge border = cells[h].getEndBorder(rightState);
                    int halfWidth = border.getWidth() / 2;
                    if (halfWidth > 0) {
                        setCellBorder(borderCache, rightIndexMax, h, 18, border, hasRightVerticalBorder);
                        growWidth(borderCache[rightIndexMax][h], -halfWidth);
                    }
                }

                // For every row in range, the first and last cell get their first and last
                // borders, each trimmed by half the border width.
                for(h = leftIndexMin; h <= rightIndexMax; ++h) {
                    cells = (GridCell[])this.rowInfo.getCellRows().get_Item(h);
                    BoxFormat.BorderEdge borderx = cells[0].getFirstBorder();
                    int halfWidth = borderx.getWidth() / 2;
                    if (halfWidth > 0) {
                        setCellBorder(borderCache, h, 0, 15, borderx, topOutlineLine);
                        shiftLeft(borderCache[h][0], halfWidth);
                        growHeight(borderCache[h][0], -halfWidth);
                    }

                    borderx = cells[cells.length - 1].getLastBorder();
                    halfWidth = borderx.getWidth() / 2;
                    if (halfWidth > 0) {
                        setCellBorder(borderCache, h, cells.length - 1, 16, borderx, bottomOutlineLine);
                        growHeight(borderCache[h][cells.length - 1], -halfWidth);
                    }
                }

                // Running top position; each row advances it by its cellWidth entry.
                int cellleaderBottom = this.topOffset;

                for(h = leftIndexMin; h <= rightIndexMax; ++h) {
                    int height = cellWidth[h - leftIndexMin];
                    int l = this.leftOffset;

                    // cells still holds row rightIndexMax's array from the loop above, so its
                    // length bounds k for every row. Each cached buffer is moved to the running
                    // position, its height grown by the column's resolved width and its width by
                    // the row's cellWidth entry.
                    for(int k = 0; k < cells.length; ++k) {
                        int colWidth = this.getRowModel().getColumn(this.rowInfo.getFirstColumn() + k).getWidthSpec().resolve(this.getLayoutUnit());
                        if (borderCache[h][k] != null) {
                            RowBuffer bufferx = borderCache[h][k];
                            shiftTop(bufferx, cellleaderBottom);
                            shiftLeft(bufferx, l);
                            growHeight(bufferx, colWidth);
                            growWidth(bufferx, height);
                            this.context.addChild(bufferx);
                        }

                        l += colWidth;
                    }

                    cellleaderBottom += height;
                }
            }
        }

        BoxStyler.applyShading(this.rowBox, this.getTable().getShading());
        BoxStyler.applyPadding(this.rowBox, rowIndent, leftState == 2, rightState == 2, false, false, this);
        // Leftover width becomes a filler box. With freetSpace 940 and usedWidth 740, alignment 23
        // adds 100 and alignment 3 adds 200; other alignments add nothing.
        if (this.usedWidth < freetSpace) {
            RowBuffer buffer;
            if (this.getTable().getAlignment() == 23) {
                buffer = new RowBuffer();
                buffer.setWidth((freetSpace - this.usedWidth) / 2);
                this.rowBox.appendBox(buffer);
            } else if (this.getTable().getAlignment() == 3) {
                buffer = new RowBuffer();
                buffer.setWidth(freetSpace - this.usedWidth);
                this.rowBox.appendBox(buffer);
            }
        }

        ChildLayouter.layout(this, geometry, context);
        // The width is fixed after child layout so the box always ends up freetSpace wide.
        this.rowBox.setWidth(freetSpace);
        // Margins are skipped under exactly the case where fixed layout skipped table borders:
        // simple tables without separate borders.
        if (!this.isFixedLayout() || !this.isSimple || this.getTable().hasSeparateBorders()) {
            BoxStyler.applyMargins(this.rowBox, this.getTable().getFormat(), this);
        }

        this.notifyContextChanged();
        // Clearing rowBox makes the next addNode build a new box and makes getLevel return -1.
        this.rowBox = null;
        this.endLayout();
    }

    /**
     * Adds up to three background segments, each sized by createCell and checked independently for
     * visibility: first the first column's, then the cell source's (handed to the column builder),
     * then the border source's. The context must be a DocumentLayoutState for the first and third,
     * or the cast throws.
     */
    private void addBorderSegment(ColumnLayoutBuilder columnBuiler, int colIndex, int leftBorderRescale, int realWidth) {
        TableGrid geometry = this.getRowModel();
        GridColumn topRowInfo = geometry.getColumn(this.rowInfo.getFirstColumn());
        RowBuffer segment;
        if (topRowInfo.getFormat().isVisible()) {
            segment = this.createCell(realWidth, leftBorderRescale);
            ((DocumentLayoutState)this.context).addPendingCell(topRowInfo, segment, -this.usedSpace);
        }

        if (this.rowInfo.getCellSource().getFormat().isVisible()) {
            segment = this.createCell(realWidth, leftBorderRescale);
            columnBuiler.addSegment(segment);
        }

        RowBorderSource tableBorderSource = this.rowInfo.getBorderSource();
        if (tableBorderSource != null && tableBorderSource.getFormat().isVisible()) {
            segment = this.createCell(realWidth, leftBorderRescale);
            ((DocumentLayoutState)this.context).appendRow(segment);
            BoxStyler.applyBackground(segment, tableBorderSource.getFormat(), this.context, -this.leftOffset - this.usedSpace, -leftBorderRescale, this.context.getCurrentOffset(), colIndex);
        }

    }

    /**
     * Creates the cell's border buffer on first use, so several sides set on the same cell share
     * one buffer. An outline border is recorded with kind 2 and any other with kind 1.
     */
    private static void setCellBorder(RowBuffer[][] borderCache, int rowIndex, int cellIndex, int side, BoxFormat.BorderEdge border, boolean outline) {
        if (borderCache[rowIndex][cellIndex] == null) {
            borderCache[rowIndex][cellIndex] = new RowBuffer();
            borderCache[rowIndex][cellIndex].setFlag(31, true);
            borderCache[rowIndex][cellIndex].setPositioning(2);
        }

        borderCache[rowIndex][cellIndex].setBorder(side, new BorderRecord(border.getStyle(), border.getWidth(), border.getColor().toArgb(), outline ? 2 : 1, border.options));
    }

    private static void shiftLeft(RowBuffer buffer, int offset) {
        buffer.setLeft(buffer.getLeft() + offset, false, false);
    }

    private static void shiftTop(RowBuffer buffer, int offset) {
        buffer.setTop(buffer.getTop() + offset, false, false);
    }

    private static void growHeight(RowBuffer buffer, int offset) {
        buffer.setHeight(buffer.getHeight() + offset);
    }

    private static void growWidth(RowBuffer buffer, int offset) {
        buffer.setWidth(buffer.getWidth() + offset);
    }

    /**
     * Height is the content height plus both paddings, e.g. 100 + 5 + 5 = 110. Left is pulled back
     * by the start padding, and the topOffset argument (the start border adjustment from callers)
     * is added to this entry's top offset.
     */
    private RowBuffer createCell(int width, int topOffset) {
        BoxFormat tableIndent = this.getTable().getFormat();
        int topMargin = tableIndent.getStartPadding(false, this);
        int bottomMargin = tableIndent.getEndPadding(false, this);
        RowBuffer rowBuffer = new RowBuffer();
        BoxStyler.applyStyle(rowBuffer, this.getRowModel().getStyle());
        rowBuffer.setPositioning(2);
        rowBuffer.setHeight(this.height + topMargin + bottomMargin);
        rowBuffer.setWidth(width);
        rowBuffer.setLeft(this.leftOffset + this.usedSpace - topMargin, false, false);
        rowBuffer.setTop(this.topOffset + topOffset, false, false);
        return rowBuffer;
    }

    @Override
    public BoxNode addNode(BoxNode row) {
        if (this.rowBox == null) {
            this.rowBox = new RowBuffer();
            this.rowBox.setFlag(31, true);
            BoxStyler.applyStyle(this.rowBox, this.getTable().getStyle());
            this.rowBox.setPositioning(2);
            this.rowBox.setLeft(this.leftOffset + this.usedSpace, false, false);
            this.rowBox.setTop(this.topOffset, false, false);
            TableGrid layout = this.getRowModel();
            // With explicit grid heights, the row height is the first column's height or a per-row
            // override, minus the used extent. This getUsedExtent call comes after left was set
            // from the earlier usedSpace value.
            if (layout.hasExplicitHeights()) {
                int rowIndex = this.rowInfo.getRowIndex();
                GridColumn rowTemplate = layout.getColumn(this.rowInfo.getFirstColumn());
                int totalHeight = rowTemplate.height;
                // a height given for this row takes precedence over the column's default
                if (rowTemplate.rowHeights.containsKey(rowIndex)) {
                    totalHeight = rowTemplate.rowHeights.get_Item(rowIndex).intValue();
                }
                this.rowBox.setHeight(totalHeight - this.getUsedExtent());
            } else {
                this.rowBox.setHeight(this.height);
            }

            // The new box is registered with the context and attached before any children are
            // appended.
            this.context.addNode(this.rowBox);
            this.attachBox(this.rowBox);
        }

        return this.rowBox;
    }

    @Override
    public void addChild(BoxNode row) {
        // Children arriving while no rowBox exists are dropped; otherwise each child must be a
        // RowBuffer.
        if (this.rowBox != null) {
            this.rowBox.appendBox((RowBuffer)row);
        }

    }

    @Override
    public int getItemOffset(int cellIndex, LineItem cell) {
        return 0;
    }

    @Override
    public void onCaretEvent(CaretEvent caretEvent) {
    }

    @Override
    public BreakKind getBreakBefore() {
        return BreakKind.DEFAULT;
    }

    @Override
    public BreakKind getTrailingBreak() {
        return BreakKind.DEFAULT;
    }

    @Override
    public BreakKind getLeadingBreak() {
        return BreakKind.DEFAULT;
    }

    @Override
    public int getCurrentOffset() {
        return this.height;
    }

    @Override
    public int getLevel() {
        // Returns -1 when no row box is currently being built.
        return this.rowBox != null ? this.rowBox.getWidth() : -1;
    }

    @Override
    public boolean canSplit() {
        return true;
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    public final Bounds getLastBounds() {
        return this.lastBounds;
    }
}
