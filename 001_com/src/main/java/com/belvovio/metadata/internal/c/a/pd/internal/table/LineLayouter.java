/*
 * Lays out a sequence of child layout nodes as one line, merges the boxes they produce with break
 * markers and side items, and then places their content. layout() does the main pass. It sizes the
 * line from the context width and picks a BlockBox and a TableCellBox out of the children. It then
 * lays out each child in turn, carrying the context length and flags from child to parent, and can
 * stop early when a block child yields a single item or an open-ended fragment. layoutItems() does
 * the second pass: it gathers position references from an enumerator and hands them to their
 * owning nodes between two setBounds calls, then writes the edge offsets recorded by setEdge onto
 * the content.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.EdgeKind;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SideItem;
import com.belvovio.metadata.internal.c.a.pd.internal.length.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DefaultOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.ReplacedBox;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;
import com.belvovio.metadata.internal.c.a.pd.internal.units.ValueUnit;
import com.belvovio.metadata.internal.c.a.pd.internal.util.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ListUtil;

import java.util.Iterator;

public class LineLayouter extends com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxLayout
        implements LayoutElementHandler {
    /**
     * Created lazily by ensureContent and set back to null at the end of layoutItems and in reset,
     * so it exists only during one item pass.
     */
    public ContentNode content;
    /**
     * Set in layout, either from the marker pair or from the children as they are laid out;
     * arrangeItems reads tableCell for its edge lengths.
     */
    private BlockBox blockBox = null;
    private TableCellBox tableCell = null;

    /**
     * Each of these four flags is set only when the matching mark call receives a null size.
     */
    private boolean leftClosed;
    private boolean rightClosed;
    private boolean leftFixed;
    private boolean rightFixed;
    private LayoutLength leftOffset;
    private LayoutLength rightOffset;

    public LineLayouter(LayoutContainer box) {
        super(box);
    }

    /**
     * Casts the base-class field symbolModules to LayoutContainer, so it throws ClassCastException
     * if that field holds another type.
     */
    public LayoutContainer getBox() {
        return (LayoutContainer) symbolModules;
    }

    @Override
    public void setupLayout() {
    }

    /**
     * Builds a LineItem with first argument 0 and flag true, pointing at an element for this
     * layouter; the closing item at the end of layout differs only in passing false.
     */
    private LineItem newBreakMarker() {
        return new LineItem(0, createElement(new LayoutPositionRef(this)), true);
    }

    @Override
    public int getComputedDisplay() {
        // Starts from the base field's height and, once a table cell is known, merges in the
        // cell's computed display through IntMath.combine.
        int computedDisplay = symbolModules.getHeight();
        if (tableCell != null) {
            computedDisplay = IntMath.combine(computedDisplay, tableCell.getComputedDisplay());
        }
        return computedDisplay;
    }

    @Override
    public GenericList<LayoutBox> layout(LayoutContext context, int rules) {
        // The line width is first taken from the context and clamped; it is set and clamped again
        // later when a table cell or block box needs a different width.
        setLineWidth(context.getWidth());
        clampAvailableWidth();

        GenericList<LayoutBox> items = new GenericList<LayoutBox>();
        GenericList<LayoutBox> sideItems = new GenericList<LayoutBox>();
        prepareLayout();

        GenericList<LayoutNode> nodes = collectNodes();
        // With markers present, node 0 and node 1 are taken as a block box and a table cell in
        // either order, which needs at least two collected nodes; the list is reversed when the
        // block comes first, so the table cell is laid out first.
        if (hasMarkers()) {
            nodes = collectNodes();
            nodes.get_Item(1).setupLayout();
            if (ValueConverter.isInstanceOf(nodes.get_Item(0), BlockBox.class)) {
                blockBox = ValueConverter.castTo(nodes.get_Item(0), BlockBox.class);
                tableCell = ValueConverter.castTo(nodes.get_Item(1), TableCellBox.class);
                nodes.reverse();
            } else {
                blockBox = ValueConverter.castTo(nodes.get_Item(1), BlockBox.class);
                tableCell = ValueConverter.castTo(nodes.get_Item(0), TableCellBox.class);
            }
        }

        // If beginLayout declines, the empty list is returned with no leading items and no state
        // capture.
        if (!beginLayout(context, items)) {
            return items;
        }

        appendLeading(items, context, rules);

        Fragment fragment = null;
        // The block box stays disabled until a table cell whose getOffsetX is true is reached.
        if (tableCell != null && blockBox != null) {
            blockBox.setEnabled(false);
        }

        Iterator<LayoutNode> iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = iterator.next();
                LayoutContext child = createChildContext(context);
                // Each child gets its own context. Afterwards the parent length is reduced by the
                // child's base length and offset by the child's pixels, except that a child kind
                // of -1 paired with a resulting kind of 0 keeps the child's length unchanged.
                GenericList<LayoutBox> boxes = layoutNode(node, context, child, rules, null, null, null);
                int inset = child.getWidth();

                LayoutLength remaining = context.getLength().subtract(child.getLength().getBase())
                        .withOffset(
                                child.getLength().getPixels());
                if (child.getLength().getKind() == -1 && remaining.getKind() == 0) {
                    remaining = child.getLength();
                }
                context.setLength(remaining);

                // Only a non-null cast result takes the table-cell path; block boxes are handled
                // in the else branch below.
                TableCellBox next = ValueConverter.castTo(node, TableCellBox.class);
                if (next != null) {
                    if (next.getOffsetX()) {
                        if (blockBox != null) {
                            blockBox.setEnabled(true);
                        }
                        context.setAvailableWidth(next.getTotalSpacing());
                    } else {
                        tableCell = next;
                        int width;
                        // An auto-sized cell sums each column's fixed length. Collapsed cells add
                        // each column's start and end padding and border, and other cells add half
                        // of each column width. For example, two uncollapsed columns of width 40
                        // and 30 with no fixed length give 20 + 15 = 35 pixels.
                        if (next.isAutoSize()) {
                            boolean collapsed = next.newEndMarker().isCollapsed();
                            int columns = next.getColumns().getCount();
                            LayoutLength total = LayoutLength.ZERO;

                            // Columns are indexed from 1 up to the count, inclusive.
                            for (int i = 1; i <= columns; i++) {
                                ColumnInfo column = next.getColumns().getColumn(i);
                                LayoutLength fixed = column.getFixed();
                                if (fixed != null) {
                                    total = total.add(fixed);
                                }
                                if (collapsed) {
                                    total = total.addPixels(0 + column.getPadding().getPaddingStart(false) +
                                            column.getPadding().getBorderStart(false, DefaultOptions.getDefault()) +
                                            column.getPadding().getPaddingEnd(false) +
                                            column.getPadding().getBorderEnd(false, DefaultOptions.getDefault()));
                                } else {
                                    total = total.addPixels(column.width / 2);
                                }
                            }
                            width = total.getPixels();
                            // If the end marker's border resolves to a Percent, the summed width
                            // is dropped and the cell's start spacing is used instead.
                            if ((Percent) ValueConverter.castTo(
                                    next.newEndMarker().getBorder()
                                            .resolve(this),
                                    Percent.class) != null) {
                                width = next.getStartSpacing();
                            }
                            // Collapsed cells then add the end marker's own start and end padding
                            // on top of that width.
                            if (next.newEndMarker().isCollapsed()) {
                                width += next.newEndMarker().getPadding().getPaddingStart(false) +
                                        next.newEndMarker().getPadding().getPaddingEnd(false);
                            }
                        } else {
                            // A cell that is not auto-sized takes its start spacing minus the
                            // width of its last column; for example, spacing 200 and a last column
                            // of 50 give 150.
                            ColumnInfo column = next.getColumns().getColumn(next.getColumns().getCount());
                            width = next.getStartSpacing() - column.width;
                        }
                        // The context length is forced to this width only when the environment's
                        // current box is a ReplacedBox.
                        if (ValueConverter.isInstanceOf(layoutEnvironment.getCurrentBox(), ReplacedBox.class)) {
                            context.setLength(context.getLength().withPixels(width));
                        }
                        // The line is resized to the cell width, then the context's available
                        // width and the layouter's fixed width are updated before refreshLayout
                        // runs.
                        setLineWidth(width);
                        clampAvailableWidth();
                        context.setAvailableWidth(currentOffset());
                        setFixedWidth(tableCell.getStartSpacing());
                        refreshLayout();
                    }
                } else if (ValueConverter.isInstanceOf(node, BlockBox.class)) {
                    blockBox = ValueConverter.castTo(node, BlockBox.class);
                    // A block box wider than the remaining offset widens the line to inEnvironment
                    // + inset + skipComments, but only when canBreak allows it.
                    if (getAvailableOffset() < inset && canBreak()) {
                        setLineWidth(inEnvironment + inset + skipComments);
                        clampAvailableWidth();
                        context.setAvailableWidth(currentOffset());
                    }
                }

                // While no side items have been gathered, the parent length is reset to the
                // child's initial length.
                if (sideItems.size() == 0) {
                    context.setLength(child.getInitialLength());
                }
                if (boxes == null || boxes.size() == 0) {
                    continue;
                }
                // A single item from a block box becomes the line's trailing fragment and ends the
                // loop. From any other node it ends layout at once, prefixed by a break marker if
                // it is the first side item. That early return skips finishItems, finalization and
                // state capture.
                if (boxes.size() == 1 && BoxUtil.isSingleItem(boxes)) {
                    if (ValueConverter.isInstanceOf(node, BlockBox.class)) {
                        fragment = (Fragment) boxes.get_Item(0);
                        context.markLineEnd();
                        break;
                    }
                    if (sideItems.size() == 0) {
                        items.addItem(newBreakMarker());
                    }
                    ListUtil.addAll(sideItems, boxes);
                    appendItems(sideItems, items);
                    return items;
                }

                // Boxes from block boxes are merged by alignment through arrangeItems, using 0
                // when there is no block box; boxes from other nodes are appended.
                if (ValueConverter.isInstanceOf(node, BlockBox.class)) {
                    arrangeItems(sideItems, boxes, blockBox != null ? blockBox.getAlignment() : 0);
                } else {
                    ListUtil.addAll(sideItems, boxes);
                }

                // An open-ended last side item from a block box is detached and kept as the
                // fragment, so it is added after finalization instead of with the other items.
                if (ValueConverter.isInstanceOf(node, BlockBox.class) && BoxUtil.endsOpen(sideItems)) {
                    fragment = (Fragment) ListUtil.getLast(sideItems);
                    sideItems.removeAt(sideItems.size() - 1);
                    context.markLineEnd();
                    break;
                }
                // The child's pending flags carry forward into the parent context for the next
                // node.
                context.setFlags(child.getPendingFlags());
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if laying out a child
            // throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        finishItems();
        // With no side items and no fragment, a closing LineItem flagged false ends the line;
        // otherwise any gathered side items are appended to the result.
        if (sideItems.size() == 0) {
            if (fragment == null) {
                items.addItem(new LineItem(0, createElement(new LayoutPositionRef(this)), false));
            }
        } else {
            appendItems(sideItems, items);
        }
        finalizeItems(items, context, rules);
        // A fragment takes the place of finalizeLayout: it is finished and added last.
        if (fragment == null) {
            finalizeLayout(items, context);
        } else {
            fragment.finish();
            items.addItem(fragment);
        }
        // State is captured and the layouter marked complete only on this full path.
        context.setState(captureState());
        markComplete(true);
        return items;
    }

    /**
     * An empty side list simply takes the boxes. For alignment 20, the boxes go before a trailing
     * SideItem, or before a SideItem just ahead of a trailing Fragment; that SideItem is then
     * replaced by a break marker and a new lf side item built from tableCell. For 145, a leading
     * SideItem is replaced by an lI side item followed by a break marker and then the boxes;
     * otherwise the boxes go to the front. Any other alignment does not add them. The replacements
     * need tableCell to be set.
     */
    private void arrangeItems(GenericList<LayoutBox> sideItems, GenericList<LayoutBox> layoutItems, int inset) {
        if (sideItems.size() == 0) {
            ListUtil.addAll(sideItems, layoutItems);
        } else
            switch (inset) {
                case 20:
                    if (ValueConverter.isInstanceOf(sideItems.get_Item(sideItems.size() - 1), SideItem.class)) {
                        sideItems.insertRange(sideItems.size() - 1, layoutItems);
                        sideItems.removeAt(sideItems.size() - 1);
                        sideItems.addItem(newBreakMarker());
                        sideItems
                                .addItem(createSideItem(tableCell.getEdgeLength(EdgeKind.lf), EdgeKind.lf));
                    } else if (ValueConverter.isInstanceOf(sideItems.get_Item(sideItems.size() - 1), Fragment.class)) {
                        if (ValueConverter.isInstanceOf(sideItems.get_Item(sideItems.size() - 2), SideItem.class)) {
                            sideItems.insertRange(sideItems.size() - 2, layoutItems);
                            sideItems.removeAt(sideItems.size() - 2);
                            sideItems.insertItem(sideItems.size() - 1, newBreakMarker());
                            sideItems.insertItem(sideItems.size() - 1,
                                    createSideItem(tableCell.getEdgeLength(EdgeKind.lf), EdgeKind.lf));
                        } else {
                            sideItems.insertRange(sideItems.size() - 1, layoutItems);
                        }
                    } else {
                        ListUtil.addAll(sideItems, layoutItems);
                    }
                    break;
                case 145:
                    if (ValueConverter.isInstanceOf(sideItems.get_Item(0), SideItem.class)) {
                        sideItems.removeAt(0);
                        sideItems.insertItem(0, createSideItem(tableCell.getEdgeLength(EdgeKind.lI), EdgeKind.lI));
                        sideItems.insertRange(1, layoutItems);
                        sideItems.insertItem(1, newBreakMarker());
                    } else {
                        sideItems.insertRange(0, layoutItems);
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * Side items are built with the fixed flags true and false and with this layouter as their
     * owner.
     */
    protected SideItem createSideItem(ValueUnit boxEdge, EdgeKind edgeKind) {
        return new SideItem(getContext(), boxEdge, edgeKind, true, false, this);
    }

    @Override
    public <T> void layoutItems(NodeEnumerator<T> nodes, LayoutContext context) {
        // Content is created first so the spacing and the child pass below have a node to add to.
        ensureContent(null);
        if (context.getIndent() > 0) {
            addSpacing(0d, LayoutLength.of(context.getIndent()));
        }

        LayoutNode last = null;
        // The child context copies the parent's flags and, when it is positive, the parent's
        // offset.
        LayoutContext child = new LayoutContext(0, context);
        child.setFlags(context.getFlags());
        if (context.getOffset() > 0) {
            child.setOffset(context.getOffset());
        }

        GenericList<LayoutPositionRef> refs = new GenericList<LayoutPositionRef>();
        LayoutPositionRef first = null;
        LayoutPositionRef lastRef = null;

        // References with a non-negative order set the first and last bounds. Each reference, or
        // its parent for a LayoutPositionBase, is kept when it belongs to another owner or is a
        // RangeMarker. The last kept owner is remembered for the breakable flag.
        while (nodes.hasNext()) {
            LayoutPositionRef current = nodes.next();
            if (current.getOrder() >= 0) {
                if (first == null) {
                    first = current;
                }
                lastRef = current;
            }
            LayoutPositionRef owner = current;
            if (ValueConverter.isInstanceOf(current, LayoutPositionBase.class)) {
                owner = current.getParent();
            }
            if (owner != null && (owner.getOwner() != this ||
                    ValueConverter.isInstanceOf(owner, com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxLayout.RangeMarker.class))) {
                refs.addItem(owner);
                last = owner.getOwner();
            }
        }

        // setBounds is called with true before the child pass and with false after it, using the
        // same first and last references.
        closeLines();
        setBounds(true, startOf(first), endOf(lastRef));
        NodeEnumerator refEnumerator = new NodeEnumerator<>(new ListEnumerator<>(refs));

        LayoutNode node;
        while ((node = refEnumerator.nextNode()) != null) {
            // A node sees flag 128 only when it is the last recorded owner and the parent context
            // is breakable; the style flags are then set on the child context before the node
            // reads from the shared enumerator.
            child.setFlag(128, context.isBreakable() && node == last);
            child.setFlags(context.getStyleFlags());
            node.layoutItems(refEnumerator, child);
        }

        // When the page flags equal 251, the last content child is placed at half the width left
        // after its left, right and margin. For example, width 300, left 20, right 30 and margin
        // 50 give 100. This needs at least one child.
        if (layoutEnvironment.getPageInfo().getFlags() == 251) {
            GenericList children = content.getChildren();
            LayoutItem item = (LayoutItem) children.get_Item(children.size() - 1);
            content.place(((context.getWidth() - item.getLeft() - item.getRight()) - item.getMargin()) / 2, false,
                    true);
        }

        setBounds(false, startOf(first), endOf(lastRef));
        // The offsets recorded by setEdge are written onto the content before it is flushed and
        // released.
        PropertyWriter.writeScaledPair(content, context.getFlags(), leftOffset, rightOffset);
        flushPending();
        content = null;
        setLast(lastRef);
    }

    /**
     * Ignores its argument. The first call in a pass creates and registers a ContentNode rooted at
     * the base available offset; later calls return that same node.
     */
    @Override
    public LayoutItem ensureContent(LayoutItem content) {
        if (this.content == null) {
            this.content = new ContentNode();
            this.content.setRoot(super.getAvailableOffset());
            layoutEnvironment.registerContent(this.content);
            setContent(this.content);
        }
        return this.content;
    }

    /**
     * Children's content is appended only while a content node exists, and the cast requires the
     * item to be a ContentNode.
     */
    @Override
    public void attachContent(LayoutItem item) {
        if (content != null) {
            content.append((ContentNode) item);
        }
    }

    @Override
    public int measureSpace(int space, LayoutElement item) {
        return 0;
    }

    @Override
    public void applyState(LayoutState state) {
    }

    @Override
    public BoxRect getLeftRule() {
        return getBox().getLeftRule();
    }

    @Override
    public BoxRect getRightRule() {
        return getBox().getRightRule();
    }

    @Override
    public BoxRect getBottomRule() {
        return getBox().getBottomRule();
    }

    /**
     * Only lI is the left edge; every other edge kind is stored as the right offset.
     */
    @Override
    public void setEdge(EdgeKind kind, LayoutLength offset) {
        if (EdgeKind.lI == kind) {
            leftOffset = offset;
        } else {
            rightOffset = offset;
        }
    }

    /**
     * Only a null size has an effect, marking that side closed; as in setEdge, any kind other than
     * lI counts as the right side.
     */
    @Override
    public void markMarginUnset(EdgeKind kind, LayoutLength size) {
        if (size == null) {
            if (EdgeKind.lI == kind) {
                leftClosed = true;
            } else {
                rightClosed = true;
            }
        }
    }

    /**
     * Follows the same rule as markMarginUnset, but sets the fixed flags.
     */
    @Override
    public void markPaddingUnset(EdgeKind kind, LayoutLength size) {
        if (size == null) {
            if (EdgeKind.lI == kind) {
                leftFixed = true;
            } else {
                rightFixed = true;
            }
        }
    }

    /**
     * Clears the content node after the base reset, so the next pass creates a fresh one through
     * ensureContent.
     */
    @Override
    public void reset() {
        super.reset();
        content = null;
    }
}
