/*
 * Lays out a table element as a block box in two phases: layoutChildren measures widths, builds
 * the table content layout and returns the render items for the parent line layout, and
 * layoutContent then renders that content into a RenderBlock and applies margins, borders,
 * clipping, breaks and positioning. Width work runs through a ColumnLayoutState, which is replaced
 * with a fresh instance after each pass that changes column widths. distributeCellWidths assigns
 * column widths, and the nested ThreadScope gives the full assignment only to the outermost table
 * on the current thread. Nested tables only report a width range to their context. Handler
 * callbacks record edge lengths and unset flags, and layoutContent consumes these before
 * resetFlags clears them. layoutContent relies on contentLayout, so layoutChildren must run before
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BlockBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BlockFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BreakSource;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ContainerBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.EdgeKind;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ImageItem;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.IndexedPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ItemNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutDiagnostics;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutListener;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ShapeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.breaks.BreakResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.CalcFunctions;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.RectangleF;
import com.belvovio.metadata.internal.pdf.html.rendering.ItemEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderItem;
import com.belvovio.metadata.internal.c.a.pd.internal.table.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.WidthRange;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.StyledNode;
import com.belvovio.metadata.internal.c.a.pd.internal.positioning.PositionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.render.ClipFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderElement;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.GridCell;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.GridSlot;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.TableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.TableGrid;
import com.belvovio.metadata.internal.c.a.pd.internal.styled.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.units.FixedLengthContext;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LengthContext;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Origin;
import com.belvovio.metadata.internal.c.a.pd.internal.values.AutoValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.MarginValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PercentValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.SideValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.StyleValue;

import java.util.Iterator;

/**
 * Block box for a table element that also serves as its own layout-element handler. The handler
 * callbacks store edge lengths and unset flags in fields that layoutContent reads when it writes
 * borders and edges onto the output block.
 */
public class TableCellBox extends BlockBox implements LayoutElementHandler {

    /**
     * Render block for the current pass. getOutput creates it lazily, and layoutContent sets it to
     * null when it finishes, as does reset, so each pass builds a new block. addToOutput
     * dereferences it without a null check, so it must exist before that call.
     */
    public RenderNode output;

    @Override
    protected LayoutPositionRef getInnerPosition() {
        // Created once at index 0 and then reused, so every call returns the same reference,
        // including the one used for the first-line item in layoutChildren.
        if (this.innerLayout == null) {
            this.innerLayout = new IndexedPosition(this, 0);
        }
        return this.innerLayout;
    }

    /**
     * Created in layoutChildren, and also while distributeCellWidths runs. layoutContent calls
     * setOffset and render on it without a null check, and getMetric reads cell values from it
     * only when it is non-null.
     */
    private TableContentLayout contentLayout;
    /**
     * Preferred width from the layout state, computed at most once per pass while it is still 0.0
     * and the layout is not fixed. getMetric truncates it to an int for property 11. reset sets it
     * back to zero so the next pass recomputes it.
     */
    private double cachedMinWidth;
    /**
     * Copied from the table element in initLayout and true until then. In layoutChildren it
     * decides whether the state's minimum width may widen the box.
     */
    private boolean fixedLayout = true;
    private boolean empty;
    /**
     * Set by markEdgeUnset and markSpacingUnset, read by layoutContent for collapsed borders and
     * cleared by resetFlags.
     */
    private boolean startUnset;
    private boolean endUnset;
    private boolean startSpacingUnset;
    private boolean endSpacingUnset;

    public boolean isEmpty() {
        return empty;
    }

    private void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Stored through setEdgeLength. layoutContent shifts the start range by firstLineHeight, or
     * builds it from that height alone when no start range was recorded.
     */
    private WidthRange startLength;
    private WidthRange endLength;
    /**
     * Half of the collapsed left and right border widths, using integer division, so a 5-unit
     * border gives 2. Both are zero when borders are separated.
     */
    private int leftHalfBorder;
    private int rightHalfBorder;
    /**
     * Column render nodes queued by addDeferredItem. layoutContent paints their borders once the
     * total height is known, then clears the list so the next render does not paint them again.
     */
    private GenericList<TableCellBox.DeferredItem> deferredItems;
    private LayoutPositionRef innerLayout;

    public ColumnLayoutState getLayoutState() {
        return layoutState;
    }

    private void setLayoutState(ColumnLayoutState value) {
        layoutState = value;
    }

    /**
     * Replaced by a fresh instance built from the same element after applyAutoWidths and at most
     * exits of distributeCellWidths. Later reads therefore see widths recomputed from the columns'
     * updated values.
     */
    private ColumnLayoutState layoutState;
    /**
     * Height measured up to the first break at the start of layoutChildren. layoutContent adds it
     * to the start edge range.
     */
    private int firstLineHeight;
    /**
     * Indent taken from the line layout in layoutChildren. It is the lower bound for both the
     * render block's indent and the content's start offset.
     */
    private int minimumWidth = 0;

    public TableElement getTableElement() {
        // Throws ClassCastException if the box was built around an element that is not a
        // TableElement.
        return (TableElement) this.element;
    }

    /**
     * Uses the table's own break mode unless it is the character '_', in which case
     * LineLayout.resolveBreakMode decides. pendingNodes and positions are one-element arrays, so a
     * callee can hand back a node and a position through slot 0. layoutChildren reads both slots
     * after this call.
     */
    public int resolveBreak(LayoutNode node, BoxNode[] pendingNodes, int[] positions) {
        int result = getTableElement().getBreakMode();
        if (result == '_') {
            result = LineLayout.resolveBreakMode(getRootBox(), node, pendingNodes, positions);
        }
        return result;
    }

    @Override
    public void initLayout() {
        // Resolves both margins now so layoutContent can apply them without resolving again.
        // layoutContent re-resolves them only when auto margins are replaced.
        marginStart = getTableElement().getMargins().startMargin.resolve(this);
        marginEnd = getTableElement().getMargins().endMargin.resolve(this);
        if (getTableElement().isBorderCollapse()) {
            leftHalfBorder = getTableElement().getCollapsedBorders().getLeft().getWidth().resolve(this) / 2;
            rightHalfBorder = getTableElement().getCollapsedBorders().getRight().getWidth().resolve(this) / 2;
        } else {
            leftHalfBorder = 0;
            rightHalfBorder = 0;
        }
        fixedLayout = getTableElement().isFixedLayout();
    }

    /**
     * Runs at the end of both layoutChildren and layoutContent. Flags and edge ranges read during
     * rendering are therefore only those recorded after layoutChildren finished.
     */
    private void resetFlags() {
        startUnset = false;
        endUnset = false;
        startSpacingUnset = false;
        endSpacingUnset = false;
        startLength = null;
        endLength = null;
    }

    /**
     * Returns null for any edge other than START or END.
     */
    public SideValue getEdgeValue(EdgeKind edge) {
        if (edge == EdgeKind.START) {
            return getStartEdge();
        }
        if (edge == EdgeKind.END) {
            return getEndEdge();
        }
        return null;
    }

    public int getLeftHalfBorder() {
        return leftHalfBorder;
    }

    public int getRightHalfBorder() {
        return rightHalfBorder;
    }

    public int getMinimumWidth() {
        return minimumWidth;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    private int leftOffset;

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    private int topOffset;

    /**
     * Each box starts with a column layout state built from its element, so getLayoutState is
     * never null after construction.
     */
    public TableCellBox(TableElement tableElement) {
        super(tableElement);
        setLayoutState(new ColumnLayoutState(tableElement));
    }

    /**
     * One queued column whose borders are painted later. offset is the horizontal position passed
     * to PropertyWriter.applyColumnBorders.
     */
    public static class DeferredItem {

        public DeferredItem(TableColumn item, RenderNode target, int offset) {
            this.item = item;
            this.target = target;
            this.offset = offset;
        }

        public TableColumn item;
        public RenderNode target;
        public int offset;
    }

    @Override
    public GenericList<RenderItem> layoutChildren(LayoutContext context, int offset) {
        // All line-level measuring and height bookkeeping in this method goes through the flow
        // context's line layout.
        LineLayout lineLayout = getFlowContext(this).getLineLayout();
        GenericList entries = new GenericList<>();
        BoxNode pendingNode = null;
        int unusedIndex = 0;
        BoxNode[] pendingNodes = {pendingNode};
        int[] positions = {0};
        // The resolved break mode and the position from slot 0 feed measureBreak. The node and
        // position it leaves in the arrays are read back just below.
        firstLineHeight = lineLayout.measureBreak(resolveBreak(lineLayout.getCurrentNode(), pendingNodes, positions), positions[0]);
        BoxNode breakNode = pendingNodes[0];
        int breakPosition = positions[0];
        // A positive first-line height marks the pending break node, skips that height in the line
        // layout and may add a first-line item. Zero leaves the line layout untouched.
        if (firstLineHeight > 0) {
            if (breakNode != null) {
                breakNode.breakPending = true;
            }
            lineLayout.skip(firstLineHeight);
            // Reads the width of the box three levels up the layout tree. Each cast throws if that
            // ancestor is not the expected node type.
            CssValue firstWidth = ((BoxNode) ((LayoutNode) getParentNode()).getParent().getParent()).getWidthProperty().getValue(this);
            // The first-line item is added only when that width is exactly 100 percent, or when
            // the owner's grandparent DOM element has the tag name UL or OL. Otherwise the height
            // is skipped but no item represents it.
            if (TypeUtils.isInstance(firstWidth, PercentValue.class) && ((PercentValue) firstWidth).getPercent() == 100.0
                    || "UL".equals(ownerNode.getParent().getParent().getStyledNode().getDomElement().getTagName())
                    || "OL".equals(ownerNode.getParent().getParent().getStyledNode().getDomElement().getTagName())) {
                entries.addItem(new LineItem(firstLineHeight, getInnerPosition(), true));
            }
        }
        minimumWidth = lineLayout.getIndent(0, 3);
        setContainerWidth(context.getAvailableWidth());
        // When the width property's kind is not 9, its length is resolved as the box width.
        // Otherwise a diagnostic is reported for non-fixed layouts and the layout cache is reset.
        if (getTableElement().getWidthProperty().getValue(this).getKind() != 9) {
            setWidth(getTableElement().getWidthProperty().getValue(this).getLength().resolve(this));
        } else {
            if (!getTableElement().isFixedLayout()) {
                LayoutDiagnostics.of(getTableElement().getDocument().getLayoutEngine()).report(this, getTableElement().getSource());
            }
            resetLayoutCache();
        }
        // In non-fixed layout the column minimum width can only widen the box. For example, width
        // 300 and minimum 350 give 350, while fixed layout keeps 300.
        int spaceLength = getLayoutState().getMinWidth((LengthContext) this);
        if (!fixedLayout && spaceLength > getWidth()) {
            setWidth(spaceLength);
        }
        // A width beyond the maximum width minus the horizontal inset is reported but not clamped.
        int boxLeft = getMaxWidth() - getHorizontalInset();
        if (getWidth() > boxLeft) {
            LayoutDiagnostics.of(getTableElement().getDocument().getLayoutEngine())
                    .report(this, getTableElement().getDescriptor(), getWidth(), context.getAvailableWidth(), getTableElement().getSource());
        }
        TableElement tableElement = getTableElement();
        if (!tableElement.isFixedLayout()) {
            applyAutoWidths();
        }
        // The preferred width is cached once per pass and only in non-fixed layout. reset returns
        // it to 0.0 so it is recomputed.
        if (!tableElement.isFixedLayout() && cachedMinWidth == 0.0) {
            cachedMinWidth = getLayoutState().getPreferredWidth(this);
        }
        // bordersAdded is shared with the base class. Pending layout items are added only before
        // any border items exist. addBorderItems is told whether this is the first time, and the
        // flag is then set so later passes skip both steps.
        if (!bordersAdded) {
            addPendingLayout(entries, offset);
        }
        if (getTableElement().isBorderCollapse()) {
            addBorderItems(entries, !bordersAdded);
            bordersAdded = true;
            applyCollapsedBorders(context);
        }
        // Explicit column width distribution runs for fixed layout, and for auto layout only when
        // the content width is a percentage and at least one column has a percentage width.
        if (tableElement.isFixedLayout()
                || TypeUtils.isInstance(getTableElement().getContentWidthProperty().getValue(this), PercentValue.class) && hasPercentChild()) {
            distributeCellWidths(context, offset);
        }
        // A new content layout is built after width distribution, because distributeCellWidths may
        // have replaced contentLayout with one laid out under different flags.
        contentLayout = new TableContentLayout(this);
        LayoutContext contentContext = new LayoutContext(0, context);
        contentContext.setAvailableWidth(context.getAvailableWidth());
        contentContext.setParent(context);
        GenericList contentBoxes = contentLayout.layout(contentContext, offset);
        ItemEnumerator contentEnumerator = new ListEnumerator<>(contentBoxes);
        // Registers the content of each returned item as a child of this box.
        while (contentEnumerator.moveNext()) {
            registerChild(((ItemNode) contentEnumerator.getCurrent()).getContent());
        }
        addContentItems(contentBoxes, entries);
        // No content boxes marks the table empty. A zero-height line item then keeps the box
        // present in the flow, and both spaces are zeroed. Otherwise the content height is the
        // total height of the boxes minus contentTop.
        if (contentBoxes.size() == 0) {
            setEmpty(true);
            entries.addItem(new LineItem(0, wrapPosition(new LayoutPositionRef(this)), false));
            setTopSpace(0);
            setBottomSpace(0);
        } else {
            hasContent = true;
            contentPlaced = true;
            contentHeight = BoxUtil.getTotalHeight(contentBoxes) - contentTop;
        }
        // The content width is raised to the state's minimum width when the width kind is 9 or the
        // current width is below that minimum.
        if (getTableElement().getWidthProperty().getValue(this).getKind() == 9
                || getWidth() < getLayoutState().getMinWidth((LengthContext) this)) {
            setContentWidth(getLayoutState().getMinWidth((LengthContext) this));
        }
        // Margins of both the table box and its content collapse into the outer context.
        context.mergeTop(getTopEdge());
        context.mergeTop(contentContext.getTopEdge());
        context.mergeBottom(getBottomEdge());
        context.mergeBottom(contentContext.getBottomEdge());
        if (getTableElement().isBorderCollapse()) {
            addTrailingBorderItems(entries, true);
        }
        addLineItems(entries, offset);
        // A break-before fragment is added only when the table is not first on the page. It is
        // inserted at index 0 so it precedes every other entry. A resolver result of 9 adds no
        // fragment here or after.
        if (!context.isFirstOnPage()) {
            int breakResult = BreakResolver.resolve(getTableElement().getBreakBefore(), contentContext.getBreakBefore());
            if (breakResult != 9) {
                entries.insertItem(0, new Fragment(new BreakSource(this, null), 0, -LayoutElement.UNBOUNDED, breakResult, context));
            }
        }
        int breakResult = BreakResolver.resolve(getTableElement().getBreakAfter(), contentContext.getBreakAfter());
        if (breakResult != 9) {
            entries.addItem(new Fragment(new BreakSource(this, null), 0, -LayoutElement.UNBOUNDED, breakResult, context));
        }
        // resetFlags runs before the line layout's height update, so layoutContent starts with
        // clear edge state.
        setLaidOut(true);
        resetFlags();
        // Only block fragments, images, shapes and line items count toward this height.
        lineLayout.addHeight(1, sumItemHeights(entries));
        // An explicit, non-percentage width overrides the computed width as the final width.
        // Percentage and kind-9 widths keep the width reached above.
        int finalWidth = getWidth();
        if (getTableElement().getWidthProperty().getValue(this).getKind() != 9
                && !TypeUtils.isInstance(getTableElement().getWidthProperty().getValue(this), PercentValue.class)) {
            finalWidth = getTableElement().getWidthProperty().getValue(this).getLength().resolve(this);
        }
        setFinalWidth(finalWidth);
        finishLayout();
        return entries;
    }

    /**
     * Columns are numbered from 1 to getColumnCount inclusive. The search stops at the first
     * column whose width value is a percentage.
     */
    private boolean hasPercentChild() {
        ColumnLayoutState state = getLayoutState();
        for (int i = 1; i <= state.getColumnCount(); i++) {
            if (TypeUtils.isInstance(state.getColumn(i).getWidthValue(), PercentValue.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds bounds heights for block fragments, images and shapes, and line heights for line items.
     * Any other item adds nothing, and an empty list gives 0. The iterator is disposed when it
     * supports that.
     */
    private int sumItemHeights(GenericList<RenderItem> boxes) {
        int total = 0;
        Iterator iterator = boxes.iterator();
        try {
            while (iterator.hasNext()) {
                RenderItem box = (RenderItem) iterator.next();
                BlockFragment blockFragment = TypeUtils.as(box, BlockFragment.class);
                if (blockFragment != null) {
                    total += blockFragment.getBounds().getHeight();
                    continue;
                }
                ImageItem imageItem = TypeUtils.as(box, ImageItem.class);
                if (imageItem != null) {
                    total += imageItem.getBounds().getHeight();
                    continue;
                }
                ShapeItem shapeItem = TypeUtils.as(box, ShapeItem.class);
                if (shapeItem != null) {
                    total += shapeItem.getBounds().getHeight();
                    continue;
                }
                LineItem lineItem = TypeUtils.as(box, LineItem.class);
                if (lineItem != null) {
                    total += lineItem.getHeight();
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return total;
    }

    private void distributeCellWidths(LayoutContext context, int offset) {
        // isOuter is true only for the first table that takes the thread slot. A nested table on
        // the same thread takes the range-only branch and assigns no widths.
        TableCellBox.ThreadScope threadScope = createScope();
        try {
            int cellCount = getLayoutState().getColumnCount();
            // With no columns the method returns at once. The finally block still disposes the
            // scope, which releases the thread slot if this call claimed it.
            if (cellCount == 0) {
                return;
            }
            // With an explicit table width the distribution works against that resolved length.
            // Without one it uses the context's available width.
            boolean hasStartOffset = getTableElement().getWidthProperty().getValue(this).getKind() != 9;
            int availableWidth;
            if (hasStartOffset) {
                availableWidth = getTableElement().getWidthProperty().getValue(this).getLength().resolve(this);
            } else {
                availableWidth = context.getAvailableWidth();
            }
            // The list returned by this content layout is discarded here. layoutChildren builds a
            // new contentLayout after this method returns.
            contentLayout = new TableContentLayout(this);
            LayoutContext cellContext = new LayoutContext(0, context);
            cellContext.addFlags(2048);
            cellContext.setAvailableWidth(availableWidth);
            cellContext.setParent(context);
            contentLayout.layout(cellContext, offset);
            GenericList autoWidthCells = new GenericList<>();
            int totalAutoWidth = 0;
            // containsSizedColumns records whether any column has a percentage width.
            // hasFixedColumns records whether the percentages total less than 100. Both later
            // decide whether percentage columns may be scaled up.
            boolean containsSizedColumns = getLayoutState().hasPercentColumns(this);
            boolean hasFixedColumns = getLayoutState().getPercentTotal(this) < 100;
            if (threadScope.isOuter()) {
                // Columns are measured only once per element. The element's columnsMeasured flag
                // skips repeat measurement.
                if (!getTableElement().columnsMeasured) {
                    getLayoutState().measure(this, availableWidth, hasStartOffset);
                }
                int remainingWidth = getLayoutState().getFixedWidth(this);
                // With an explicit width that differs from the fixed width before measuring, the
                // state records the new width and is rebuilt, and the pass ends without assigning
                // widths.
                if (hasStartOffset && !getLayoutState().isMeasured(this) && availableWidth != remainingWidth) {
                    getLayoutState().setAvailableWidth(this, availableWidth);
                    setLayoutState(new ColumnLayoutState(getTableElement()));
                    return;
                }
                // The layout state may grow to fill the width when fixed and percentage widths
                // together fall short of it and it reports that it can expand.
                int usedWidth = getLayoutState().getPercentWidth(this, availableWidth);
                boolean canExpand = getLayoutState().canExpand(this);
                if (availableWidth > remainingWidth + usedWidth && canExpand) {
                    getLayoutState().expandTo(this, availableWidth);
                }
                // From here on availableWidth is the room left after fixed-width columns, measured
                // after any expansion.
                availableWidth = availableWidth - getLayoutState().getFixedWidth(this);
                // When percentage columns exactly fill the remaining room, a column whose minimum
                // exceeds its share is pinned to that minimum and the rest are rescaled. For
                // example, with 400 available and two 50 percent columns where A has minimum 250,
                // A is pinned at 250. That leaves 150, and B's 50 percent is scaled to 100
                // percent, giving it 150.
                if (usedWidth == availableWidth && getLayoutState().hasPercentColumns(this)) {
                    GenericList percentColumns = new GenericList<>();
                    double totalPercent = 0.0;
                    int totalFixedWidth = 0;
                    for (int i = 1; i <= cellCount; i++) {
                        TableColumn column = getLayoutState().getColumn(i);
                        PercentValue columnSize = TypeUtils.as(column.getWidthValue(), PercentValue.class);
                        if (columnSize == null) {
                            continue;
                        }
                        int resolvedWidth = TypeUtils.castToInt(columnSize.getPercent() / 100.0 * availableWidth, 14);
                        if (column.getWidthRange().getMin() > resolvedWidth) {
                            column.setWidth(LengthValue.of((double) column.getWidthRange().getMin()));
                            totalFixedWidth = totalFixedWidth + column.getWidthRange().getMin();
                        } else {
                            percentColumns.addItem(column);
                            totalPercent += columnSize.getPercent();
                        }
                    }
                    // Pinned widths leave the pool before scaling. If every percentage column was
                    // pinned, the list is empty and the scale below is never applied.
                    availableWidth = availableWidth - totalFixedWidth;
                    double percentScale = 100.0 / totalPercent;
                    Iterator iterator = percentColumns.iterator();
                    try {
                        while (iterator.hasNext()) {
                            TableColumn column = (TableColumn) iterator.next();
                            PercentValue columnSize = TypeUtils.as(column.getWidthValue(), PercentValue.class);
                            int resolvedWidth = TypeUtils.castToInt(columnSize.getPercent() * percentScale / 100.0 * availableWidth, 14);
                            if (column.getWidthRange().getMin() > resolvedWidth) {
                                column.setWidth(LengthValue.of((double) column.getWidthRange().getMin()));
                                availableWidth = availableWidth - column.getWidthRange().getMin();
                                // A column pinned during scaling removes its percent and the
                                // scale is recomputed, so later columns see the changed pool.
                                // Columns already given a width keep it.
                                totalPercent = totalPercent - columnSize.getPercent();
                                percentScale = 100.0 / totalPercent;
                                continue;
                            }
                            column.setWidth(LengthValue.of((double) resolvedWidth));
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                } else {
                    // Columns that are not absolute, or that resolve to zero, are collected for
                    // auto distribution. Absolute non-zero columns keep their widths.
                    for (int i = 1; i <= cellCount; i++) {
                        TableColumn column = getLayoutState().getColumn(i);
                        if (!column.getWidthValue().isAbsolute() || column.getWidthValue().resolve(this) == 0) {
                            PercentValue percentSize = TypeUtils.as(column.getWidthValue(), PercentValue.class);
                            if (percentSize != null) {
                                int maxWidth;
                                // A percentage column's preferred and maximum widths both start at
                                // its share of the remaining width.
                                int preferredWidth = maxWidth = TypeUtils.castToInt(percentSize.getPercent() / 100.0 * availableWidth, 14);
                                WidthRange columnRange = column.getWidthRange();
                                int minWidth = 0;
                                if (columnRange != null) {
                                    // When the minimum exceeds the share, the column is pinned to
                                    // its minimum only if the room is already used and the state
                                    // can expand. Otherwise the range's own preferred width
                                    // replaces the share.
                                    if (columnRange.getMin() > preferredWidth) {
                                        if (usedWidth >= availableWidth && canExpand) {
                                            column.setWidth(LengthValue.of((double) columnRange.getMin()));
                                            availableWidth = availableWidth - columnRange.getMin();
                                            continue;
                                        }
                                        preferredWidth = columnRange.getPreferred();
                                    }
                                    maxWidth = columnRange.getMax() > preferredWidth ? columnRange.getMax() : preferredWidth;
                                    minWidth = columnRange.getMin();
                                }
                                // The column's range becomes the minimum, the chosen preferred
                                // width, and the larger of the range maximum and that preferred
                                // width.
                                column.setWidthRange(WidthRange.of(minWidth, preferredWidth, maxWidth));
                            }
                            WidthRange resolvedWidth = column.getWidthRange();
                            if (resolvedWidth != null) {
                                // An unspecified range with preferred width -1 gets an even share
                                // of the context width. For example, 4 columns and 800 give 200
                                // each.
                                if (!resolvedWidth.isSpecified() && resolvedWidth.getPreferred() == -1) {
                                    column.setWidthRange(WidthRange.of(TypeUtils.castToInt(Float.valueOf(1.0F
                                            / cellCount * cellContext.getAvailableWidth()), 13)));
                                }
                                autoWidthCells.addItem(column);
                                totalAutoWidth = totalAutoWidth + column.getWidthRange().getPreferred();
                            } else if (column.specifiedWidth == 0) {
                                column.setWidth(LengthValue.of(0.0));
                            }
                        }
                    }
                }
            } else {
                // Range-only path for nested tables. It sums minimum and preferred widths, adds
                // column spacing when borders are separated, and counts a fixed-width column's
                // preferred width as its minimum.
                int totalMinWidth = 0;
                int totalMaxWidth = 0;
                for (int i = 1; i <= cellCount; i++) {
                    TableColumn column = getLayoutState().getColumn(i);
                    if (column.getWidthRange() == null) {
                        // A column without a range gets one built from its specified width before
                        // its widths are read.
                        column.setWidthRange(WidthRange.of(column.specifiedWidth));
                    }
                    int minWidth = column.getWidthRange().getMin();
                    int maxWidth = column.getWidthRange().getPreferred();
                    if (!getTableElement().isBorderCollapse()) {
                        minWidth = minWidth + column.spacing;
                        maxWidth = maxWidth + column.spacing;
                    }
                    if (column.isFixedWidth()) {
                        minWidth = maxWidth;
                    }
                    totalMinWidth = totalMinWidth + minWidth;
                    totalMaxWidth = totalMaxWidth + maxWidth;
                }
                if (getTableElement().getWidthProperty().getValue(this).getKind() != 9
                        && !TypeUtils.isInstance(getTableElement().getWidthProperty().getValue(this), PercentValue.class)) {
                    // An explicit non-percentage width is used, but never below the summed
                    // minimum. For example, 300 against a minimum of 350 gives 350. The maximum is
                    // raised to match.
                    int totalWidth = MathHelper.max(getTableElement().getWidthProperty().getValue(this).getLength().resolve(this), totalMinWidth);
                    if (totalMaxWidth < totalWidth) {
                        totalMaxWidth = totalWidth;
                    }
                    setContentWidth(totalWidth);
                    context.setWidthRange(WidthRange.of(totalWidth, totalMaxWidth, totalMaxWidth));
                } else {
                    // Otherwise the preferred width starts from the state minimum when the
                    // available width is 0 or smaller than that minimum. It is then raised to the
                    // summed maximum, plus both table border widths when borders collapse.
                    if (availableWidth == 0 || getLayoutState().getMinWidth((LengthContext) this) > availableWidth) {
                        availableWidth = getLayoutState().getMinWidth((LengthContext) this);
                    }
                    if (totalMaxWidth > availableWidth) {
                        availableWidth = totalMaxWidth;
                    }
                    if (getTableElement().isBorderCollapse()) {
                        availableWidth = availableWidth + getTableElement().getBorders().getLeftWidth(false)
                                + getTableElement().getBorders().getRightWidth(false);
                    }
                    context.setWidthRange(WidthRange.of(totalMinWidth, availableWidth, availableWidth));
                }
            }
            if (threadScope.isOuter()) {
                // Extra-width handling applies only while room remains. With none, every auto
                // column gets its preferred width.
                boolean applyExtraWidth = availableWidth > 0;
                double autoWidthScale = 0.0;
                if (applyExtraWidth) {
                    // If every auto column prefers zero width and the table width is explicit, the
                    // room is split evenly. For example, 300 across 3 columns gives 100 each. The
                    // state is rebuilt and the pass ends.
                    if (totalAutoWidth == 0 && autoWidthCells.size() != 0 && hasStartOffset) {
                        double evenWidth = (double) availableWidth / autoWidthCells.size();
                        Iterator iterator = autoWidthCells.iterator();
                        try {
                            while (iterator.hasNext()) {
                                ((TableColumn) iterator.next()).setWidth(LengthValue.of(evenWidth, "mpt"));
                            }
                        } finally {
                            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        setLayoutState(new ColumnLayoutState(getTableElement()));
                        return;
                    }
                    autoWidthScale = totalAutoWidth == 0 ? 0.0 : (double) availableWidth / totalAutoWidth;
                    // When shrinking, columns whose minimum equals their maximum are fixed at that
                    // width and removed first. Decrementing i keeps the loop on the item that
                    // moved into the freed index. The scale is then recomputed over the rest.
                    if (autoWidthScale < 1.0) {
                        for (int i = 0; i < autoWidthCells.size(); i++) {
                            TableColumn column = (TableColumn) autoWidthCells.get_Item(i);
                            WidthRange autoWidth = column.getWidthRange();
                            if (autoWidth.getMin() == autoWidth.getMax()) {
                                int currentWidth = autoWidth.getMin();
                                column.setWidth(LengthValue.of(currentWidth, "mpt"));
                                availableWidth = availableWidth - currentWidth;
                                totalAutoWidth = totalAutoWidth - currentWidth;
                                autoWidthCells.removeAt(i);
                                i--;
                            }
                        }
                        autoWidthScale = totalAutoWidth == 0 ? 0.0 : (double) availableWidth / totalAutoWidth;
                    }
                }
                Iterator iterator = autoWidthCells.iterator();
                try {
                    while (iterator.hasNext()) {
                        TableColumn column = (TableColumn) iterator.next();
                        boolean isPenalized = false;
                        WidthRange autoWidth = column.getWidthRange();
                        int assignedWidth;
                        if (applyExtraWidth) {
                            // Growing scales preferred widths only for an explicit table width. A
                            // percentage column keeps its preferred width when no column has a
                            // percentage width or the percentages total 100 or more, and it is
                            // counted as penalized.
                            if (autoWidthScale > 1.0 && hasStartOffset) {
                                assignedWidth = TypeUtils.castToInt(autoWidth.getPreferred() * autoWidthScale, 14);
                                if (TypeUtils.isInstance(column.getWidthValue(), PercentValue.class)
                                        && (!containsSizedColumns || !hasFixedColumns)) {
                                    assignedWidth = autoWidth.getPreferred();
                                    isPenalized = true;
                                }
                            } else if (availableWidth < totalAutoWidth) {
                                assignedWidth = TypeUtils.castToInt(autoWidth.getPreferred() * autoWidthScale, 14);
                                if (assignedWidth < autoWidth.getMin()) {
                                    assignedWidth = autoWidth.getMin();
                                    isPenalized = true;
                                }
                            } else {
                                assignedWidth = autoWidth.getPreferred();
                            }
                        } else {
                            assignedWidth = autoWidth.getPreferred();
                        }
                        // Each column takes its assigned width from the room and its preferred
                        // width from the total. After a penalized column the scale is recomputed,
                        // so later columns absorb the difference. For example, with 200 available
                        // and two columns preferring 150, where the first has minimum 120, the
                        // first gets 120 and the second gets 80.
                        availableWidth = availableWidth - assignedWidth;
                        totalAutoWidth = totalAutoWidth - autoWidth.getPreferred();
                        if (isPenalized) {
                            autoWidthScale = totalAutoWidth == 0 ? 0.0 : (double) availableWidth / totalAutoWidth;
                        }
                        // With a negative horizontal inset and no explicit table width, a column
                        // is capped at the context's available width. Both paths set the width in
                        // the same unit.
                        if (getHorizontalInset() < 0) {
                            int contextWidth = context.getAvailableWidth();
                            if (assignedWidth > contextWidth && !hasStartOffset) {
                                assignedWidth = contextWidth;
                            }
                            column.setWidth(LengthValue.of(assignedWidth, "mpt"));
                            continue;
                        }
                        column.setWidth(LengthValue.of(assignedWidth, "mpt"));
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // Rebuilding the state makes later width reads reflect the widths just assigned.
            setLayoutState(new ColumnLayoutState(getTableElement()));
        } finally {
            // Disposal releases the thread slot only if this box is its holder, so an inner
            // table's call leaves the outer claim in place.
            if (threadScope != null) {
                threadScope.dispose();
            }
        }
    }

    /**
     * The node is attached to the output immediately, which needs output to exist, so getOutput
     * must run first. Its borders are painted in layoutContent once the total height is known.
     */
    public void addDeferredItem(TableColumn column, RenderNode target, int offset) {
        addToOutput(target);
        if (deferredItems == null) {
            deferredItems = new GenericList<>();
        }
        deferredItems.addItem(new TableCellBox.DeferredItem(column, target, offset));
    }

    @Override
    public <T> void layoutContent(LayoutPositionBase<T> position, LayoutContext context) {
        // Creates the output block if needed and attaches it to the parent output when one exists.
        getOutput((RenderTarget) null);
        resetState();
        // A non-zero minimum height from the context becomes a height constraint.
        if (context.getMinHeight() != 0) {
            addHeightConstraint(0.0, WidthRange.of(context.getMinHeight()));
        }
        // When both margins are auto, they are replaced on the table element's margin values, so
        // every later resolve sees the centered values.
        if (TypeUtils.isInstance(getTableElement().getMargins().startMarginValue, AutoValue.class)
                && TypeUtils.isInstance(getTableElement().getMargins().endMarginValue, AutoValue.class)) {
            int totalWidth;
            // With width kind 9, the table width is the state minimum plus both border widths.
            // Otherwise it is the current box width.
            if (getTableElement().getWidthProperty().getValue(this).getKind() == 9) {
                totalWidth = getLayoutState().getMinWidth((LengthContext) this) + getTableElement().getBorders().getLeftWidth(false)
                        + getTableElement().getBorders().getRightWidth(false);
            } else {
                totalWidth = getWidth();
            }
            // Auto margins on both sides center the table in its container.
            int marginSize = (getContainerWidth() - totalWidth) / 2;
            // A table wider than its container gets zero margins instead of negative ones. For
            // example, a 600-wide container and a 400-wide table give 100 on each side.
            if (marginSize < 0) {
                marginSize = 0;
            }
            LengthValue newMargin = LengthValue.of((double) marginSize);
            ((MarginValue) getTableElement().getMargins().startMargin).setComponent(getTableElement().getMargins().startMarginValue, newMargin);
            ((MarginValue) getTableElement().getMargins().endMargin).setComponent(getTableElement().getMargins().endMarginValue, newMargin);
            marginStart = getTableElement().getMargins().startMargin.resolve(this);
            marginEnd = getTableElement().getMargins().endMargin.resolve(this);
        }
        // computeCellPosition reads the output's width and height, so it must run after getOutput.
        Point cellPosition = computeCellPosition().copy();
        int shift = 0;
        int startWidth;
        // Positioning kinds 1 and 215 start at zero. Other kinds start at the resolved start
        // margin. Writing mode 122 instead measures from the opposite side: container width minus
        // table width minus end margin.
        if (getTableElement().getPositioning().kind != 1 && getTableElement().getPositioning().kind != 215) {
            if (getRootBox().getStyledNode().getWritingMode() == 122) {
                startWidth = getContainerWidth() - getWidth() - getTableElement().getMargins().endMargin.resolve(this);
            } else {
                startWidth = getTableElement().getMargins().startMargin.resolve(this);
            }
        } else {
            startWidth = 0;
        }
        // With separated borders the left border width is taken off the start. The result is then
        // raised to at least minimumWidth.
        if (!getTableElement().isBorderCollapse()) {
            startWidth -= getTableElement().getBorders().getLeftWidth(false);
        }
        if (minimumWidth > startWidth) {
            startWidth = minimumWidth;
        }
        int extraHeight = 0;
        LayoutContext contentContext = new LayoutContext(0, context);
        contentContext.setAvailableWidth(getWidth());
        contentLayout.setOffset(startWidth);
        contentLayout.render(position, contentContext);
        // extraHeight stays 0 in this method, so the total height is the content height.
        int totalHeight = extraHeight + contentLayout.getHeight();
        output.setHeight(totalHeight);
        PropertyWriter.applyVisibility(output, getTableElement().getVisibility());
        output.setSpecifiedWidth(getTableElement().getWidthProperty().getValue(this).getLength());
        // The clip rectangle spans the box width and the content height from the origin.
        RectangleF bounds = new RectangleF(0.0F, 0.0F, getWidth(), contentLayout.getHeight());
        Origin origin = new Origin(0, 0);
        ((RenderBlock) output).setClip(ClipFactory.create(getTableElement().getClip(), bounds.toRectangle(), origin));
        // Each queued column is painted with its offset, the negative top of its node, its
        // resolved width and the full table height. The list is cleared so a later render does not
        // paint it again.
        if (deferredItems != null) {
            ItemEnumerator itemEnumerator = new ListEnumerator<>(deferredItems);
            while (itemEnumerator.moveNext()) {
                TableCellBox.DeferredItem item = (TableCellBox.DeferredItem) itemEnumerator.getCurrent();
                PropertyWriter.applyColumnBorders(item.target, item.item.getBorders(), this, item.offset, -item.target.getTop(),
                        item.item.getWidthValue().resolve(this), totalHeight);
            }
            deferredItems.clear();
        }
        // With collapsed borders, edges flagged as unset during this pass are passed on when the
        // border and spacing edges are written.
        if (getTableElement().isBorderCollapse()) {
            PropertyWriter.applyBorderEdges(output, getTableElement().getBorders(), startUnset, endUnset, false, false, this);
            PropertyWriter.applySpacingEdges(output, getTableElement().getBorders(), startSpacingUnset, endSpacingUnset, false, false, this);
        }
        PropertyWriter.applyBorders(output, getTableElement().getBorders(), this);
        PropertyWriter.applyMargins(output, getTableElement().getBorders(), marginStart, marginEnd, this);
        PropertyWriter.applyBreaks(output, getTableElement().getBreakBefore(), getTableElement().getBreakAfter());
        // Without a recorded start range, the start edge is just the first-line height. Otherwise
        // that range is shifted by it.
        startLength = startLength == null ? WidthRange.of(firstLineHeight) : startLength.withOffset(firstLineHeight);
        PropertyWriter.applyEdges(output, context.getBorderContext(), startLength, endLength);
        PositionInfo positioning = getTableElement().getPositioning();
        // Positioning kinds 1, 215, 51 and 110 map to output modes 2, 5, 3 and 1. Any other kind
        // leaves the mode as it was.
        if (positioning.kind == 1) {
            output.setPositionMode(2);
        } else if (positioning.kind == 215) {
            output.setPositionMode(5);
        } else if (positioning.kind == 51) {
            output.setPositionMode(3);
        } else if (positioning.kind == 110) {
            output.setPositionMode(1);
        }
        // The two flags tell the output whether each opposite side has kind 9.
        output.setX(cellPosition.getX(), positioning.left.getKind() == 9, positioning.right.getKind() == 9);
        output.setY(cellPosition.getY(), positioning.top.getKind() == 9, positioning.bottom.getKind() == 9);
        // Clearing output after the pass means the next getOutput builds a new render block.
        endLayout();
        resetFlags();
        output = null;
        resetOffsets();
    }

    /**
     * Resolves left and top against the container's bounds when a container with bounds exists,
     * and against this box otherwise.
     */
    private Point computeCellPosition() {
        ContainerBox container = findContainer(false);
        LengthContext horizontalContext;
        LengthContext verticalContext;
        if (container != null && container.getBounds() != null) {
            horizontalContext = new FixedLengthContext(null, 5, container.getBounds().width);
            verticalContext = new FixedLengthContext(null, 6, container.getBounds().height);
        } else {
            horizontalContext = this;
            verticalContext = this;
        }
        int dX = 0;
        int dY = 0;
        // Left takes priority over right and top over bottom. An unset pair leaves the offset at
        // 0.
        if (getTableElement().getPositioning().left.getKind() != 9) {
            dX = getTableElement().getPositioning().left.resolve(horizontalContext);
        } else if (getTableElement().getPositioning().right.getKind() != 9) {
            // Right applies inside a container only for positioning kinds 1 and 215, and otherwise
            // measures from the root box width. For example, a 500-wide container, right 20 and a
            // 200-wide table give an x of 280.
            int tableWidth = output.getWidth();
            if (container != null) {
                if (getTableElement().getPositioning().kind == 1 || getTableElement().getPositioning().kind == 215) {
                    dX = container.getBounds().width - getTableElement().getPositioning().right.resolve(horizontalContext) - tableWidth;
                }
            } else {
                dX = getRootBox().getWidth() - getTableElement().getPositioning().right.resolve(horizontalContext) - tableWidth;
            }
        }
        if (getTableElement().getPositioning().top.getKind() != 9) {
            dY = getTableElement().getPositioning().top.resolve(verticalContext);
        } else if (getTableElement().getPositioning().bottom.getKind() != 9 && container != null) {
            dY = container.getBounds().height - getTableElement().getPositioning().bottom.resolve(verticalContext) - output.getHeight();
        }
        return new Point(dX, dY);
    }

    @Override
    public RenderTarget getOutput(RenderTarget parent) {
        // Builds the block only once per pass. Later calls reuse it until layoutContent or reset
        // clears the field.
        if (output == null) {
            output = new RenderBlock();
            // Writing mode 122 indents the block by the container width minus the table width and
            // both margins. The indent is then raised to at least minimumWidth.
            if (getRootBox().getStyledNode().getWritingMode() == 122) {
                output.setIndent(getContainerWidth() - getWidth() - getTableElement().getMargins().endMargin.resolve(this)
                        - getTableElement().getMargins().startMargin.resolve(this));
            }
            if (output.getIndent() < minimumWidth) {
                output.setIndent(minimumWidth);
            }
            ownerNode.setRenderNode(output);
            PropertyWriter.apply(output, getTableElement().getBackground());
            PropertyWriter.apply(output, getTableElement().getTransform());
            output.setWidth(getWidth());
            setRenderElement((RenderElement) output);
            // Creating a new block also resets the flow context's line layout.
            getFlowContext(this).getLineLayout().reset();
        }
        // Attaching happens on every call with a null parent while a parent output exists, not
        // only when the block is created.
        if (getParentOutput() != null && parent == null) {
            attachOutput(output, getParentOutput(), getChildIndex());
        }
        return output;
    }

    @Override
    public void appendOutput(RenderTarget parent) {
        // Does nothing until getOutput has created the block.
        if (output != null) {
            output.appendChild((RenderNode) parent);
        }
    }

    public void addToOutput(RenderNode outputNode) {
        output.addChild(outputNode);
    }

    @Override
    public int getOffsetFor(int offset, LayoutElement element) {
        return 0;
    }

    @Override
    public void addListener(LayoutListener listener) {
    }

    @Override
    public StyleValue getBorderBox() {
        return getTableElement().getBorderBoxValue();
    }

    @Override
    public StyleValue getPaddingBox() {
        return getTableElement().getPaddingBoxValue();
    }

    @Override
    public StyleValue getMarginBox() {
        return getTableElement().getMarginBoxValue();
    }

    @Override
    public boolean isDeferred() {
        return getTableElement().isFixedLayout();
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public int getMetric(int property, StyledNode node) {
        // Direct column children answer width (5) and property 11. Deferred auto-measured columns
        // use the content layout's cell value, with a missing value giving 0. Other columns use
        // the truncated cached minimum width.
        if (TypeUtils.isInstance(node, TableColumn.class) && node.getParent() == getStyledNode()) {
            switch (property) {
                case 5:
                    return getWidth();
                case 11:
                    if (contentLayout != null && isDeferred() && ((TableColumn) node).isAutoMeasured()) {
                        Object value = contentLayout.getCellValue(node);
                        return value == null ? 0 : TypeUtils.unbox(value, int.class).intValue();
                    }
                    return TypeUtils.castToInt(cachedMinWidth, 14);
                default:
                    return 0;
            }
        }
        // Rows two levels below the table answer property 6 with the table's resolved height. Any
        // other property returns 0.
        if (TypeUtils.isInstance(node, TableRow.class) && node.getParent().getParent() == getStyledNode()) {
            switch (property) {
                case 6:
                    return getTableElement().getHeightProperty().getValue(this).getLength().resolve(this);
                default:
                    return 0;
            }
        }
        // Cells three levels below answer property 5 with the table width only when the table
        // width is not a percentage. Otherwise they fall through to the general switch below.
        if (TypeUtils.isInstance(node, TableCell.class) && node.getParent().getParent().getParent() == getStyledNode()
                && !TypeUtils.isInstance(getTableElement().getWidthProperty().getValue(this), PercentValue.class)) {
            switch (property) {
                case 5:
                    return getWidth();
                default:
                    return 0;
            }
        }
        switch (property) {
            case 11:
                return TypeUtils.castToInt(cachedMinWidth, 14);
            default:
                return super.getMetric(property, node);
        }
    }

    @Override
    public void setEdgeLength(EdgeKind edge, WidthRange value) {
        // Any edge other than START is stored as the end range.
        if (EdgeKind.START == edge) {
            startLength = value;
        } else {
            endLength = value;
        }
    }

    @Override
    public void markEdgeUnset(EdgeKind edge, WidthRange value) {
        // Only a null range marks the edge as unset. A non-null range leaves the flags unchanged.
        if (value == null) {
            if (EdgeKind.START == edge) {
                startUnset = true;
            } else {
                endUnset = true;
            }
        }
    }

    @Override
    public void markSpacingUnset(EdgeKind edge, WidthRange value) {
        // Same rule as markEdgeUnset, for the separate spacing flags.
        if (value == null) {
            if (EdgeKind.START == edge) {
                startSpacingUnset = true;
            } else {
                endSpacingUnset = true;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Dropping the output and the cached minimum width makes the next pass rebuild both.
        output = null;
        cachedMinWidth = 0.0;
    }

    private TableCellBox.ThreadScope createScope() {
        // The scope takes the thread slot at construction if the slot is free, so it must be
        // disposed on every exit path.
        return new TableCellBox.ThreadScope(this);
    }

    private int getHorizontalSpacing(GridCell cell) {
        // Adds the cell's first two border widths, halved with integer division when borders are
        // separated, so 3 and 4 give 3. The cell style's left and right border widths are then
        // added.
        int[] values = cell.getBorderWidths();
        int spacing = values[0] + values[1];
        if (!getTableElement().isBorderCollapse()) {
            spacing /= 2;
        }
        return spacing + (cell.getStyle().getBorders().getLeftWidth(false, this) + cell.getStyle().getBorders().getRightWidth(false, this));
    }

    private void applyAutoWidths() {
        TableElement tableElement = getTableElement();
        TableGrid grid;
        // The grid is built from the head when present, then the body, then the foot. A table with
        // none of these returns without rebuilding the state.
        if (tableElement.getHead() != null) {
            grid = new TableGrid(tableElement, 1);
        } else if (tableElement.hasBody()) {
            grid = new TableGrid(tableElement, 0);
        } else {
            if (tableElement.getFoot() == null) {
                return;
            }
            grid = new TableGrid(tableElement, 2);
        }
        Iterator iterator = grid.getGroups()[0].getSlots().iterator();
        try {
            while (iterator.hasNext()) {
                GridSlot slot = (GridSlot) iterator.next();
                // Only the origin slot of each cell is considered, so a cell covering several
                // slots is counted once.
                if (slot.isOrigin()) {
                    GridCell cell = slot.getCell();
                    // A single-column cell with a width whose kind is not 9 sets column index plus
                    // one. Unit 220 is copied as is. Any other unit gets the cell's horizontal
                    // spacing added through CalcFunctions.add.
                    if (cell.getStyle().getWidthValue().getKind() != 9 && cell.getStyle().getColumnSpan() == 1) {
                        TableColumn autoWidthCell = getLayoutState().getColumn(cell.getColumnIndex() + 1);
                        if (cell.getStyle().getWidthUnit() == 220) {
                            autoWidthCell.setWidth(cell.getStyle().getWidthValue());
                            continue;
                        }
                        autoWidthCell.setWidth(CalcFunctions.add(cell.getStyle().getWidthValue(),
                                LengthValue.of((double) getHorizontalSpacing(cell))));
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        setLayoutState(new ColumnLayoutState(getTableElement()));
    }

    // Marks the outermost table whose width distribution runs on the current thread.
    private static class ThreadScope implements Disposable {
        /**
         * Per-thread holder of the table that currently owns the distribution. It is empty when no
         * distribution is running on the thread.
         */
        @ThreadStatic
        private static ThreadLocal<TableCellBox> current = new ThreadLocal<>();

        private TableCellBox owner;
        /**
         * Whether this scope claimed or re-entered the slot. isOuter reports it to
         * distributeCellWidths.
         */
        private boolean ownsCurrent;

        public ThreadScope(TableCellBox owner) {
            this.owner = owner;
            this.ownsCurrent = tryEnter(owner);
        }

        /**
         * A free slot is claimed. A different holder refuses the claim. The same box re-entering
         * counts as outer again.
         */
        public boolean tryEnter(TableCellBox box) {
            if (current.get() == null) {
                current.set(box);
                return true;
            }
            if (!ObjectUtils.areEqual(current.get(), box)) {
                return false;
            }
            current.set(box);
            return true;
        }

        public void exit() {
            // Only clears the slot when this scope's owner holds it, so disposing an inner table's
            // scope leaves the outer claim in place.
            if (ObjectUtils.areEqual(owner, current.get())) {
                current.remove();
            }
        }

        public boolean isOuter() {
            return ownsCurrent;
        }

        @Override
        public void dispose() {
            // Skips the exit when the thread slot is already empty.
            if (current.get() != null) {
                exit();
            }
        }
    }
}
