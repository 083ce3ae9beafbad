package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.pdf.html.rendering.NodeList2;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ColumnSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ParagraphInput;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TableStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderSide;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Segment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpanUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Class for layouting lines 
 */
public class LineLayouter2
{
        /// <summary>
    /// The current accumulated height.
    /// </summary>
    private int totalHeight = 0;
    /// <summary>
    /// The current output box.
    /// </summary>
    private com.belvovio.metadata.internal.c.a.pd.internal.boxes.LineBox currentLayout = null;
    /// <summary>
    /// The number of columns.
    /// </summary>
    private int columnCount;
    /// <summary>
    /// The vertical positions, indexed from the first tracked row.
    /// </summary>
    private GenericList<Integer> positions = new GenericList<Integer>();
    /// <summary>
    /// The accumulated height for each column.
    /// </summary>
    private int[] totals;
    /// <summary>
    /// The column flags.
    /// </summary>
    private boolean[] dirty;
    /// <summary>
    /// The first item for each column.
    /// </summary>
    private Part[] firstItems;
    /// <summary>
    /// The last item for each column.
    /// </summary>
    private Part[] lastItems;
    /// <summary>
    /// The row index the positions list starts at.
    /// </summary>
    private int minIndex;
    /// <summary>
    /// The first row index.
    /// </summary>
    private int firstIndex;
    /// <summary>
    /// The height at the start of the current paragraph.
    /// </summary>
    private int startHeight = 0;
    /// <summary>
    /// The pending border.
    /// </summary>
    private BorderBox pendingBox;
    /// <summary>
    /// The list of pending rows.
    /// </summary>
    private GenericList<ContentNode> pendingRows;
    /// <summary>
    /// The context information.
    /// </summary>
    private LineLayouter3 layoutContext;
    /// <summary>
    /// The span layout helper.
    /// </summary>
    private LayoutContext spanContext;

    /// <summary>
    /// Initializes a new instance of the <see cref="LineLayouter2"/> class.
    /// </summary>
    /// <param name="context">The table layouter.</param>
    /// <param name="spanContext">The span layout helper.</param>
    public LineLayouter2(LineLayouter3 context, LayoutContext spanContext)
    {
        this.layoutContext = context;
        this.spanContext = spanContext;
        this.columnCount = context.getStyle().getColumnCount();
        this.totals = new int[this.columnCount];
        this.dirty = new boolean[this.columnCount];
        this.firstItems = new Part[this.columnCount];
        this.lastItems = new Part[this.columnCount];
        this.minIndex = -1;
        this.firstIndex = -1;
    }

    /// <summary>
    /// Measures the items between the first break and the end index.
    /// </summary>
    private static int measureSpan(LineSource source, int start, int end)
    {
        // An empty range measures 0.
        if (start > end)
        {
            return 0;
        }

        NodeList2 nodes = new ListEnumerator<LayoutElement>(source.getItems(), start);
        boolean found = false;

        // The scan stops just after the first break in the range, or once it passes end. When no
        // break is found, peek decides whether anything is measured.
        while (nodes.getIndex() <= end && !found)
        {
            found = ((LayoutElement)nodes.next()).isBreak();
        }

        int width = 0;

        if (found && nodes.getIndex() <= end)
        {
            // Only breaks and spacers before end add their width. The element at end adds its span
            // instead.
            while (nodes.getIndex() < end)
            {
                LayoutElement element = (LayoutElement)nodes.next();
                if (element.isBreak() || element.isSpacer())
                {
                    width += element.getWidth();
                }
            }
            width += TableCellWalker.spanOf((LayoutElement)nodes.next());
        }
        return width;
    }

    public void beginLayout(ParagraphInput input)
    {
        BorderBox borderBox = input.getBorder();
        if (borderBox.hasBorder())
        {
            this.pendingBox = borderBox;
            // The pending row list is created lazily, only once a bordered paragraph starts.
            // addRow depends on it existing and would otherwise fail on a null list.
            if (this.pendingRows == null)
            {
                this.pendingRows = new GenericList<ContentNode>();
            }
        }
        // The paragraph's start height is captured here, so flushPending can size the border from
        // this point to the final total height.
        this.startHeight = this.totalHeight;
    }

    public void flushPending(boolean finish, boolean fullWidth)
    {
        // Rows are laid out first so totalHeight includes the last row before the border height is
        // computed.
        this.layoutRows(finish, fullWidth);
        if (this.pendingBox != null)
        {
            TableCellBox cellBox = this.layoutContext.getContext();
            Enumerator enumerator = new ListEnumerator<ContentNode>(this.pendingRows);

            while (enumerator.moveNext())
            {
                ContentNode node = (ContentNode)enumerator.getCurrent();
                int x = -node.getLeft();
                // Each row node is given the paragraph border offset, relative to the node's own
                // left and top.
                int y = this.startHeight - node.getTop();
                int width = cellBox.getAvailableOffset();
                int height = this.totalHeight - this.startHeight;
                PropertyWriter.writeRunPosition(node, this.pendingBox, cellBox, x, y, width, height);
            }
            this.pendingBox = null;
            this.pendingRows.clear();
        }
    }

    /// <summary>
    /// Gets the total height.
    /// </summary>
    /// <value>The total height.</value>
    public int getTotalHeight()
    {
        return this.totalHeight;
    }

    /// <summary>
    /// Accumulates the specified line.
    /// </summary>
    /// <param name="line">The line to measure.</param>
    public void addLine(TableContentPosition line)
    {
        if (this.currentLayout == null)
        {
            this.currentLayout = line.getCurrentBox();
        }
        else
        {
            LineBox layout = line.getOriginalBox();
            // A box with more rows ends the pending row group. The rows collected so far are laid
            // out without finishing before the larger box becomes current.
            if (layout.getCount() > this.currentLayout.getCount())
            {
                this.layoutRows(false, false);
                this.currentLayout = layout;
            }
        }
        // minIndex is set once per row group, from the count of the current box. firstIndex keeps
        // the first value seen until a finishing layout replaces it.
        if (this.minIndex < 0)
        {
            this.minIndex = this.currentLayout.getCount();
            if (this.firstIndex < 0)
            {
                this.firstIndex = this.minIndex;
            }
        }
        Enumerator enumerator = new ListEnumerator<Part>(line.cells);

        while (enumerator.moveNext())
        {
            Part part = (Part)enumerator.getCurrent();
            int column = part.content.getColumnIndex();
            // The first part of a column starts its total at the part's left space, which depends
            // on the column's dirty flag. Each later part adds its own width instead. Every part
            // also adds its height.
            if (this.firstItems[column] == null)
            {
                this.firstItems[column] = part;
                this.totals[column] = part.getLeftSpace(this.dirty[column]);
            }
            else
            {
                this.totals[column] += part.getWidth();
            }
            this.totals[column] += part.getHeight();
            this.lastItems[column] = part;
        }
    }

    /// <summary>
    /// Layouts the current rows.
    /// </summary>
    /// <param name="finish">If set to <c>true</c> the last row is layouted.</param>
    /// <param name="fullWidth">If set to <c>true</c> the full width is used.</param>
    private void layoutRows(boolean finish, boolean fullWidth)
    {
        // Positions must cover every row up to the current count before getPosition is called
        // below. Rows not yet recorded start at the current total height.
        this.fillPositions(this.currentLayout.getCount(), this.totalHeight);
        boolean top = true;
        boolean bottom = true;
        int height = 0;
        for (int i = 0; i < this.columnCount; i++)
        {
            ColumnSpec spec = this.currentLayout.getSpec(i);
            if (!spec.isRow())
            {
                if (spec.getSpan() == 0 && (finish || spec.isLeading()) && this.firstItems[i] != null)
                {
                    int padding = this.totals[i] + this.lastItems[i].getDepth() + this.lastItems[i].getRightSpace(finish);
                    // Content that began before the tracked range is clamped to minIndex, so
                    // getPosition never looks below the first stored slot.
                    int start = this.getPosition(MathHelper.max(this.firstItems[i].content.getStartIndex(), this.minIndex));
                    if (this.currentLayout.getLayoutBox() != null && this.currentLayout.getLayoutBox().getBlock().getStyle().getComputedDisplay(this.layoutContext.getContext()).getKind() != 9)
                    {
                        int endHeight = start + padding;
                        // When the row has a layout box whose display kind is not 9, the height is
                        // also at least the paragraph count. In both branches the height only grows
                        // across columns.
                        height = MathHelper.max(height, MathHelper.max(this.currentLayout.getParagraph().getCount(), endHeight - this.totalHeight));
                    }
                    else
                    {
                        height = MathHelper.max(height, start + padding - this.totalHeight);
                    }
                }
                if (this.firstItems[i] != null && !this.firstItems[i].isFirst())
                {
                    top = false;
                }
                if (this.lastItems[i] != null && !this.lastItems[i].isLast())
                {
                    bottom = false;
                }
            }
        }
        
        ContentNode rowElement = new ContentNode();
        TableCellBox cellBox = this.layoutContext.getContext();
        LayoutBox layoutBox = this.currentLayout.getLayoutBox();
        
        if (layoutBox != null)
        {
            PropertyWriter.writeBorderInfo(rowElement, layoutBox.getBorderInfo());
            PropertyWriter.writePaddingInfo(rowElement, layoutBox.getPadding());
        }
        
        ContentNode parentNode = cellBox.output;
        parentNode.addChild(rowElement);
        // Cells placed during this loop are written into the new row element. The parent output is
        // restored afterwards.
        cellBox.output = rowElement;
        rowElement.setWidth(cellBox.getAvailableOffset());
        
        for (int j = 0; j < this.columnCount; j++)
        {
            ColumnSpec spec2 = this.currentLayout.getSpec(j);
            if (spec2.isRow() && !this.layoutContext.isRtl())
            {
                // A border kind of 2 means the column's content continues past this row edge.
                // Otherwise the kind is 1 when the column is dirty at the top, or when finish is
                // set at the bottom, and 0 in all other cases.
                int ts = top ? (this.dirty[j] ? 1 : 0) : 2;
                int bs = bottom ? (finish ? 1 : 0) : 2;
                this.placeCell((TableRow)spec2, this.currentLayout.getCount(), j, height, ts, bs, fullWidth);
                this.dirty[j] = false;
            }
            else if (spec2.getSpan() == 0 && (finish || spec2.isLeading()) && this.firstItems[j] != null)
            {
                int ts2 = this.firstItems[j].isFirst() ? (this.dirty[j] ? 1 : 0) : 2;
                int bs2 = this.lastItems[j].isLast() ? (finish ? 1 : 0) : 2;
                this.placeSegment(this.firstItems[j].content, this.firstItems[j].startPos, this.lastItems[j].endPos, height, ts2, bs2, fullWidth);
                this.firstItems[j] = null;
                // A placed segment clears the dirty flag on every column its row spans, not only
                // on its own column.
                for (int index = j; index < j + spec2.getRow().getCellCount(); index++)
                {
                    this.dirty[index] = false;
                }
            }
        }
     
        rowElement.setHeight(height);
        rowElement.setKind(2);
        cellBox.output = parentNode;
        this.totalHeight += height;
        // After a finishing layout, minIndex goes back to -1 so the next addLine re-bases
        // positions on the new box's count. firstIndex is set to Integer.MAX_VALUE, so the
        // firstIndex < 0 test in addLine no longer reseeds it and no later index compares equal to
        // it.
        if (finish)
        {
            this.currentLayout = null;
            this.minIndex = -1;
            this.positions.clear();
            this.firstIndex = 0x7fffffff;
        }
    }

    /// <summary>
    /// Layouts the content into a row.
    /// </summary>
    /// <param name="source">The current layout information.</param>
    /// <param name="start">The starting index of the content.</param>
    /// <param name="end">The ending index of the content.</param>
    /// <param name="height">The row height.</param>
    /// <param name="startKind">The start type of the content.</param>
    /// <param name="endKind">The end type of the content.</param>
    /// <param name="fullWidth">If set to <c>true</c> the full width is used.</param>
    private void placeSegment(LineSource source, int start, int end, int height, int startKind, int endKind, boolean fullWidth)
    {
        int originalStartIndex;
        int myHeight;
        int count = this.currentLayout.getCount();
        // Content starting before minIndex is measured from minIndex, and its own height counts as
        // 0. Content starting at or past the current count takes the whole row height.
        if (source.getStartIndex() >= this.minIndex)
        {
            originalStartIndex = source.getStartIndex();
            if (originalStartIndex < count)
            {
                myHeight = this.getPosition(originalStartIndex + 1) - this.getPosition(originalStartIndex);
            }
            else
            {
                myHeight = height;
            }
        }
        else
        {
            originalStartIndex = this.minIndex;
            myHeight = 0;
        }
        int[] localHeights = null;
        if (!this.layoutContext.getContext().newEndMarker().isCollapsed() && source.hasSpan())
        {
            // The array holds one entry per tracked row from originalStartIndex up to count, plus
            // one final entry for the row being laid out now. With originalStartIndex 2 and count
            // 5, the array has 4 entries, and entry 3 is the height.
            localHeights = new int[count - originalStartIndex + 1];
            int lastPosition = this.getPosition(originalStartIndex);
            for (int i = 0; i < count - originalStartIndex; i++)
            {
                int nextPosition = this.getPosition(originalStartIndex + i + 1);
                localHeights[i] = nextPosition - lastPosition;
                lastPosition = nextPosition;
            }
            localHeights[count - originalStartIndex] = height;
        }
        int offsetY = this.getPosition(originalStartIndex);
        // This is the distance from the segment's first tracked position to the bottom of the
        // current row. For example, offsetY 40, totalHeight 100 and height 20 give 80.
        int localHeight = height + this.totalHeight - offsetY;
        TableLayout2 table = source.getLayout();
        table.newSpacer(this.layoutContext.getOffsetFor(source));
        table.setOffsetX(offsetY);
        table.setRight(measureSpan(source, start, end));
        table.setWidth(localHeight);
        int paddingWidth = BoxUtil.getSpanWidth(source.getItems(), start);
        if (end >= 0)
        {
            SpanUtil.applySpan(source.getItems(), start, end, paddingWidth);
        }
        int layoutWidth = this.currentLayout.getParagraph().getCount();
        if (originalStartIndex < count)
        {
            layoutWidth += this.getPosition(count) - this.getPosition(originalStartIndex);
        }
        boolean relW;
        if (this.layoutContext.isRtl())
        {
            // In right-to-left mode, box spacing on both sides is added to the measured span
            // before it is compared with the layout width.
            relW = layoutWidth != measureSpan(source, 0, source.getItems().size() - 1) + this.layoutContext.getContext().getBoxSpacing() * 2;
        }
        else
        {
            relW = layoutWidth != measureSpan(source, 0, source.getItems().size() - 1);
        }
        // The segment's upper bound is exclusive, hence end + 1.
        Segment segment = new Segment(source.getItems(), start, end + 1);
        table.layoutSegment(segment, this.spanContext, localHeights, originalStartIndex - source.getStartIndex(), count - source.getStartIndex(), startKind, endKind, originalStartIndex == this.firstIndex, fullWidth, this, myHeight, relW, this.currentLayout.getMode());
    }

    /// <summary>
    /// Places a table cell.
    /// </summary>
    /// <param name="row">The row to place.</param>
    /// <param name="index">The index of the row.</param>
    /// <param name="column">The number of the column.</param>
    /// <param name="height">The height of the cell.</param>
    /// <param name="startKind">The start type of the content.</param>
    /// <param name="endKind">The end type of the content.</param>
    /// <param name="fullWidth">If set to <c>true</c> the full width is used.</param>
    private void placeCell(TableRow row, int index, int column, int height, int startKind, int endKind, boolean fullWidth)
    {
        int offET;
        int offEB;
        int offEL;
        int offER;
        BorderSide bsTop = row.getTopBorder(startKind);
        BorderSide bsBottom = row.getBottomBorder(endKind);
        BorderSide bsLeft = row.getLeftBorder();
        BorderSide bsRight = row.getRightBorder();
        // A cell with no border on any side adds no node.
        if (bsTop.getWidth() == 0 && bsBottom.getWidth() == 0 && bsLeft.getWidth() == 0 && bsRight.getWidth() == 0)
        {
            return;
        }
        TableCellBox cellBox = this.layoutContext.getContext();
        TableStructure grid = cellBox.newEndMarker();
        // Column info is looked up one-based, as column + 1.
        ColumnInfo columnProps = this.layoutContext.getStyle().getColumnInfo(column + 1);
        boolean startRow = index == this.firstIndex;
        boolean startCol = column == 0;
        boolean endCol = column == grid.getColumnCount() - 1;
        // Outer edges of the grid keep the full border width. Inner edges take half, because the
        // neighbouring cell draws the other half. A width of 3 therefore gives 1 on an inner edge.
        if (startCol)
        {
            offEL = bsLeft.getWidth();
        }
        else
        {
            offEL = bsLeft.getWidth() / 2;
        }
        if (endCol)
        {
            offER = bsRight.getWidth();
        }
        else
        {
            offER = bsRight.getWidth() / 2;
        }
        if (index == 0)
        {
            offET = bsTop.getWidth();
        }
        else
        {
            offET = bsTop.getWidth() / 2;
        }
        if (index == cellBox.newEndMarker().getRowCount() - 1)
        {
            offEB = bsBottom.getWidth();
        }
        else
        {
            offEB = bsBottom.getWidth() / 2;
        }
        int width = columnProps.getWidthSpec().resolveWidth(cellBox) - offEL - offER;
        int innerHeight = height - offET - offEB;
        ContentNode node = new ContentNode();
        node.setKind(2);
        node.setProperty(LayoutKey.FLAG, Boolean.valueOf(true));
        node.setWidth(width);
        node.setHeight(innerHeight);
        int offsetX = this.layoutContext.computeOffset(column, 1) + offEL;
        // The cell is moved up by its top border offset, so the border straddles the row line.
        int offsetY = this.getPosition(index) - offET;
        node.setX(offsetX, false, false);
        node.setY(offsetY, false, false);
        PropertyWriter.writeCellBorders(node, bsTop, bsBottom, bsLeft, bsRight, new boolean[] { startRow, fullWidth, startCol, endCol });
        cellBox.appendElement(node);
    }

    /// <summary>
    /// Adds a row to the internal row list.
    /// </summary>
    /// <param name="node">The node to add.</param>
    public void addRow(ContentNode node)
    {
        this.layoutContext.getContext().setOutput(node);
        this.pendingRows.addItem(node);
    }

    /// <summary>
    /// Makes sure to have a tracked location in the positions list.
    /// </summary>
    /// <param name="index">The index to use in the positions list.</param>
    /// <param name="minHeight">The minimum height to ensure.</param>
    private void fillPositions(int index, int minHeight)
    {
        // Positions are stored relative to minIndex, so slot 0 holds the row at minIndex. Missing
        // slots up to and including index are filled with minHeight, which extends the list
        // without moving rows already recorded. With minIndex 3 and index 5, slots 0 to 2 are
        // ensured.
        for (int i = this.positions.size(); i <= index - this.minIndex; i++)
        {
            this.positions.addItem(minHeight);
        }
    }

    /// <summary>
    /// Gets the position of the specified index.
    /// </summary>
    /// <param name="index">The index of interest.</param>
    /// <returns>The associated position.</returns>
    private int getPosition(int index)
    {
        // The index must lie between minIndex and minIndex plus positions.size() minus 1. An index
        // below minIndex gives a negative offset, and get_Item is then called with it.
        return this.positions.get_Item(index - this.minIndex).intValue();
    }

    /// <summary>
    /// Marks all columns as dirty.
    /// </summary>
    public void markAllDirty()
    {
        for (int index = 0; index < this.dirty.length; index++)
        {
            this.dirty[index] = true;
        }
    }

    /// <summary>
    /// Marks all columns as clean.
    /// </summary>
    public void clearDirty()
    {
        for (int index = 0; index < this.dirty.length; index++)
        {
            this.dirty[index] = false;
        }
    }
 
}
