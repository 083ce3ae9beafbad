/*
 * Lays out a block container's children in two passes and records their geometry. layoutLines
 * walks the children with nextChild, lays each into its own TreeNodeList and raises the measured
 * height by a rule that depends on the child's kind. It collects the resulting line nodes and can
 * hold the last line back for the next area. layoutChildren first builds a GroupBox cache through
 * getCache, lays out the filtered child references inside it, then writes the margins, detaches
 * and drops the cache and clears the flags. The space flags set by the mark methods are read only
 * when getCache creates the cache, so they must be set before layoutChildren starts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderStyler;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ContainerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.FlowItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutLine;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutObject;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LineEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.border.MarginSide;
import com.belvovio.metadata.internal.c.a.pd.internal.border.NodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ParagraphLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.RowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.GroupBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.layout6.LineLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.style.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LayoutUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ScaledValue;

public class BlockLayoutBox extends ContainerBase implements BorderStyler {
    /**
     * Exists only between getCache and the end of layoutChildren; while it is set, getHeight and
     * getTop read from it instead of from the base box.
     */
    private GroupBox layoutCache;

    protected NodeCursor<LayoutObject> children;
    /**
     * Set only by markLeftMarginUnset and markRightMarginUnset, read when getCache builds the
     * cache, and cleared by resetFlags.
     */
    private boolean needsLeftSpace;
    private boolean needsRightSpace;
    private boolean needsTopSpace;
    private boolean needsBottomSpace;
    /**
     * Stored by setMargin and written to the page near the end of layoutChildren, after all
     * children have been laid out.
     */
    private LayoutContext leftMargin;
    private LayoutContext rightMargin;
    /**
     * When true, layoutLines starts from height 0 and lets each table cell or paragraph child
     * replace the height, even with a smaller value; when false it starts from the node list's
     * height and only grows.
     */
    private boolean resetOffset = true;

    public BlockLayoutBox(BlockElement layoutContext) {
        super(layoutContext);
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        BlockElement layoutContext = getLayoutContext();
        // Padding and border widths are resolved to points against this box; topPadding and
        // bottomPadding later pad line-layouter heights and feed the cache offsets.
        topPadding = layoutContext.getBoxStyle().paddingTop.toPoints(this);
        bottomPadding = layoutContext.getBoxStyle().paddingBottom.toPoints(this);
        topBorderWidth = layoutContext.getBoxStyle().borderTop.getWidth().resolve(this).getValue().toPoints(this);
        bottomBorderWidth = layoutContext.getBoxStyle().borderBottom.getWidth().resolve(this).getValue().toPoints(this);
    }

    /**
     * Runs after each layoutChildren pass so that margins and space flags from one pass do not
     * reach the next cache.
     */
    private void resetFlags() {
        this.needsLeftSpace = false;
        this.needsRightSpace = false;
        this.needsTopSpace = false;
        this.needsBottomSpace = false;
        this.leftMargin = null;
        this.rightMargin = null;
    }

    @Override
    public Filter getLeftSpacing() {
        return getLayoutContext().getLeftSpacing();
    }

    @Override
    public Filter getRightSpacing() {
        return getLayoutContext().getRightSpacing();
    }

    @Override
    public GenericList<LayoutNode> layoutLines(TreeNodeList nodes, int width) {
        // The starting height is applied at once, so canGrow and getHeight checks in the loop see
        // the reset value.
        measuredHeight = this.resetOffset ? 0 : nodes.getHeight();
        applyMeasuredHeight();
        GenericList layoutNodes = new GenericList();
        GenericList<LayoutNode> singleNodes = new GenericList();
        // When beginLayout refuses, the result is returned without leading, trailing or closing
        // nodes and the box is not marked laid out.
        if (!beginLayout(nodes, singleNodes)) {
            return singleNodes;
        }
        addLeadingNodes(singleNodes, nodes, width);

        LayoutLine delayedLine = null;
        for (LayoutObject child = nextChild(); child != null; child = nextChild()) {
            TreeNodeList childNodes = createChildNodes(nodes);
            GenericList lineNodes = layoutChild(child, nodes, childNodes, width, null, null, null);
            int lineHeight = childNodes.getHeight();
            // The parent extent keeps its other properties but takes the child's start and length;
            // when the child end is -1 and the combined end is 0, the child's extent is used
            // unchanged.
            LayoutContext lineContext = nodes.getExtent().withStart(childNodes.getExtent().getStart())
                    .withLength(childNodes.getExtent().getLength());
            if (childNodes.getExtent().getEnd() == -1 && lineContext.getEnd() == 0) {
                lineContext = childNodes.getExtent();
            }
            nodes.setExtent(lineContext);

            // Each child kind raises the measured height by its own rule, and every raise is
            // pushed both to the box and to the node list.
            TableCell cell = ValueConverter.castTo(child, TableCell.class);
            if (cell != null) {
                int cellWidth;
                if (cell.isMultiRow()) {
                    boolean hasBorder = cell.getCellElement().hasBorder();
                    int rowCount = cell.getRows().getCount();
                    cellWidth = 0;
                    LayoutContext cumulativeContext = LayoutContext.EMPTY;

                    // Rows are read at indices 1 through the count, matching the single-row branch
                    // below, which reads the last row at the index equal to the count.
                    for (int i = 1; i <= rowCount; i++) {
                        RowElement row = cell.getRows().get(i);
                        LayoutContext rowContext = row.getExtent();
                        if (rowContext != null)
                            cumulativeContext = cumulativeContext.union(rowContext);

                        // cellWidth is still 0 here, so a bordered cell grows the union by the
                        // row's start and end border widths and spacings; an unbordered one grows
                        // by half the row spacing, e.g. spacing 5 gives 2 under integer division.
                        if (hasBorder)
                            cumulativeContext = cumulativeContext.grow(cellWidth + row.getBorders().getStartWidth(false) + row.getBorders().getStartSpacing(false, RenderContext.getDefault()) + row.getBorders().getEndWidth(false) + row.getBorders().getEndSpacing(false, RenderContext.getDefault()));
                        else
                            cumulativeContext = cumulativeContext.grow(row.spacing / 2);
                    }

                    cellWidth = cumulativeContext.getLength();
                    // With a scaled vertical alignment, the previous LineBox2 sibling is checked,
                    // and one zero-height sibling is skipped. If its height lies strictly inside
                    // the union, e.g. start 10, end 40, height 25, the width becomes 10 plus the
                    // cell's baseline offset.
                    ScaledValue vArrangement = ValueConverter.castTo(cell.getCellElement().getVerticalAlignment().resolve(this), ScaledValue.class);
                    if (vArrangement != null) {
                        LayoutObject prevLine = ValueConverter.castTo(getPrevious(), LineBox2.class);
                        if (prevLine != null && prevLine.getHeight() == 0)
                            prevLine = prevLine.getPrevious();

                        if (prevLine != null && prevLine.getHeight() != 0 && prevLine.getHeight() < cumulativeContext.getEnd() && prevLine.getHeight() > cumulativeContext.getStart())
                            cellWidth = cumulativeContext.getStart() + cell.getBaselineOffset();
                    }

                    if (cell.getCellElement().hasBorder())
                        cellWidth += cell.getCellElement().getBorders().getStartWidth(false) + cell.getCellElement().getBorders().getEndWidth(false);
                } else {
                    // A single-row cell uses its height minus the last row's spacing, e.g. height
                    // 50 and spacing 4 give 46.
                    RowElement row = cell.getRows().get(cell.getRows().getCount());
                    cellWidth = cell.getHeight() - row.spacing;
                }

                if (resetOffset || measuredHeight < cellWidth) {
                    measuredHeight = cellWidth;
                    applyMeasuredHeight();
                    nodes.setHeight(measuredHeight);
                }
            } else if (child instanceof LineLayouter) {
                // This compares the box's current height, not measuredHeight, and adds both
                // paddings, e.g. a line of 20 with paddings 3 and 2 gives 25.
                if (getHeight() < lineHeight && canGrow()) {
                    measuredHeight = topPadding + lineHeight + bottomPadding;
                    applyMeasuredHeight();
                    nodes.setHeight(measuredHeight);
                }
            } else if (child instanceof ParagraphLayouter) {
                int childWidth = ValueConverter.castTo(child, ParagraphLayouter.class).getMeasuredWidth();
                if (resetOffset || measuredHeight < childWidth) {
                    measuredHeight = childWidth;
                    applyMeasuredHeight();
                    nodes.setHeight(measuredHeight);
                }
            } else if (measuredHeight < lineHeight && canGrow()) {
                measuredHeight = lineHeight;
                applyMeasuredHeight();
                nodes.setHeight(measuredHeight);
            }

            // Until a line has been collected, the extent falls back to the child's initial
            // extent.
            if (layoutNodes.size() == 0)
                nodes.setExtent(childNodes.getInitialExtent());

            if (lineNodes != null && lineNodes.size() != 0) {
                // Later batches that do not start with a border get a gap filled before them. The
                // exception is a lone level-0 entry whose owner is an empty FlowItem.
                if (layoutNodes.size() != 0 && !BorderMeasure.startsWithBorderSafe(lineNodes)) {
                    boolean needFilling = true;
                    if (lineNodes.size() == 1) {
                        LineEntry topBorder = ValueConverter.castTo(lineNodes.get_Item(0), LineEntry.class);
                        if (topBorder != null && topBorder.getLevel() == 0) {
                            FlowItem leftBorder = ValueConverter.castTo(topBorder.getOwner(), FlowItem.class);
                            if (leftBorder != null && leftBorder.isEmpty())
                                needFilling = false;
                        }
                    }

                    if (needFilling)
                        fillGap(layoutNodes, nodes, childNodes);
                }

                // Either branch ends the loop: a deferrable child breaks with its line held back,
                // and otherwise the method returns early without trailing or closing nodes and
                // without advancing to the end position.
                if (lineNodes.size() == 1 && BorderMeasure.startsWithBorderSafe(lineNodes)) {
                    // A deferrable child moves its single line to the next area
                    if (child.canDefer() && !isSplitForbidden()) {
                        delayedLine = (LayoutLine) lineNodes.get_Item(0);
                        nodes.markBreak();
                        break;
                    }

                    // A placeholder goes first when nothing has been collected yet, so the flushed
                    // output always starts with an entry for this box.
                    if (layoutNodes.size() == 0)
                        singleNodes.addItem(createPlaceholder());

                    LayoutUtil.addAll(layoutNodes, lineNodes);
                    flushNodes(layoutNodes, singleNodes);
                    return singleNodes;
                }

                // Lines that need no special handling are appended, and the node list advances
                // past the child before the next child is taken.
                if (!BorderMeasure.startsWithBorder(lineNodes)) {
                    LayoutUtil.addAll(layoutNodes, lineNodes);
                    nodes.advance(childNodes.getPosition());
                } else {
                    // Only the last line is deferred; the earlier ones stay in this area before
                    // the break.
                    if (child.canDefer() && !isSplitForbidden()) {
                        delayedLine = (LayoutLine) LayoutUtil.last(lineNodes);
                        for (int i = 0; i < lineNodes.size() - 1; i++)
                            layoutNodes.addItem(lineNodes.get_Item(i));
                        nodes.markBreak();
                        break;
                    }

                    // When the child cannot be deferred or splitting is forbidden, all lines are
                    // kept and the method returns early as in the single-line case.
                    LayoutUtil.addAll(layoutNodes, lineNodes);
                    flushNodes(layoutNodes, singleNodes);
                    return singleNodes;
                }
            }
        }

        // When the loop collected nothing, a placeholder is added, unless a line was deferred, in
        // which case that line alone stands for the box.
        if (layoutNodes.size() == 0) {
            if (delayedLine == null)
                singleNodes.addItem(createPlaceholder());
        } else
            flushNodes(layoutNodes, singleNodes);

        addTrailingNodes(singleNodes, nodes, width);
        // A deferred line replaces the closing nodes; it is marked as continued and placed last.
        if (delayedLine == null)
            addClosingNodes(singleNodes, nodes);
        else {
            delayedLine.markContinued();
            singleNodes.addItem(delayedLine);
        }

        // Only runs when the loop ran out of children or broke for a deferral, so early returns
        // leave the box not laid out.
        nodes.advance(getEndPosition());
        setLaidOut(true);

        return singleNodes;
    }

    /**
     * A level-0 entry that refers back to this box, used when no child produced lines.
     */
    private LineEntry createPlaceholder() {
        return new LineEntry(0, wrapReference(new TreeNodeRef(this)), true);
    }

    @Override
    public Filter getTopSpacing() {
        return getLayoutContext().getTopSpacing();
    }

    @Override
    public <T> void layoutChildren(NodeIterator<T> cursor, TreeNodeList nodes) {
        // Creates the cache first, using the space flags as they are now, so later changes to the
        // flags do not reach it in this pass.
        getCache((Group) null);
        if (nodes.getSpaceBefore() > 0)
            addSpace(0D, LayoutContext.fromValue(nodes.getSpaceBefore()));

        LayoutObject lastNode = null;
        // Children share one node list that inherits the page, and the limit only when it is
        // positive.
        TreeNodeList childNodes = new TreeNodeList(0, nodes);
        childNodes.setPage(nodes.getPage());
        if (nodes.getLimit() > 0)
            childNodes.setLimit(nodes.getLimit());

        GenericList<TreeNodeRef> avoidableNodes = new GenericList();
        TreeNodeRef firstValidRef = null;
        TreeNodeRef lastValidRef = null;
        // The first and last refs with a non-negative index bound the marked range. Links are
        // followed to their targets, and refs to this box itself are dropped unless they are end
        // refs.
        while (cursor.hasNext()) {
            TreeNodeRef ref = cursor.next();
            if (ref.getIndex() >= 0) {
                if (firstValidRef == null)
                    firstValidRef = ref;
                lastValidRef = ref;
            }

            TreeNodeRef node = ref instanceof TreeNodeLink ? ((TreeNodeLink) ref).getTarget() : ref;
            if (node != null && (node.getNode() != this || (node instanceof ContainerBase.EndRef))) {
                avoidableNodes.addItem(node);
                lastNode = node.getNode();
            }
        }

        prepareChildren();
        markRange(true, startOf(firstValidRef), endOf(lastValidRef));

        NodeIterator filtered = new NodeIterator(new ListCursor(avoidableNodes));
        LayoutObject child;
        while ((child = filtered.nextNode()) != null) {
            // Flag 128 is recomputed for every child, so it is set only for the owner of the last
            // kept ref, and only in the last chunk.
            childNodes.setFlag(128, nodes.isLastChunk() && child == lastNode);
            childNodes.setContinuation(nodes.getContinuation());
            // The same iterator is handed to the child, so refs the child advances past are not
            // seen again by this loop.
            child.layoutChildren(filtered, childNodes);
        }

        // The range is unmarked with the same bounds used to mark it before child layout.
        markRange(false, startOf(firstValidRef), endOf(lastValidRef));

        // Margins go out while the cache still exists; once it is cleared, getHeight and getTop
        // fall back to the base box.
        AnnotationDictionaryWriter.writeScaledPair(layoutCache, nodes.getPage(), leftMargin, rightMargin);
        detach();
        layoutCache = null;

        resetFlags();
        // lastValidRef is null when no ref had a non-negative index.
        finishAt(lastValidRef);
    }

    @Override
    public Group getCache(Group group) {
        // The argument is ignored. The cache is built once, seeded with the base height, and gets
        // boundaries from the left and right flags, edge values from the top and bottom flags, and
        // offsets from the paddings.
        if (layoutCache == null) {
            layoutCache = new GroupBox();
            layoutCache.setHeight(super.getHeight());
            cacheRegistry.register(layoutCache);
            AnnotationDictionaryWriter.writeBoundariesExcept(layoutCache, getLayoutContext().getOwnerPage(), needsLeftSpace, needsRightSpace, false, false, this);
            AnnotationDictionaryWriter.writeEdgeValues(layoutCache, getLayoutContext().getOwnerPage(), needsTopSpace, needsBottomSpace, false, false, this);
            AnnotationDictionaryWriter.writeOffsets(layoutCache, getLayoutContext().getOwnerPage(), topPadding, bottomPadding, this);
            attachGroup(layoutCache);
        }

        return layoutCache;
    }

    @Override
    public void syncCache(Group le) {
        // Does nothing without a cache. A LayoutGroup is merged; any other group is cast to
        // GroupBox and absorbed, so a group of neither type fails the cast.
        if (layoutCache != null) {
            LayoutGroup group = ValueConverter.castTo(le, LayoutGroup.class);
            if (group != null)
                layoutCache.merge(group);
            else
                layoutCache.absorb((GroupBox) le);
        }
    }

    @Override
    protected void detach() {
        // Without a cache this is a no-op, so neither annotation bounds nor the base detach run.
        if (layoutCache != null) {
            AnnotationDictionaryWriter.writeAnnotationBounds(layoutCache, getLayoutContext().getOwnerPage(), this);
            super.detach();
        }
    }

    public BlockElement getLayoutContext() {
        return (BlockElement) this.context;
    }

    @Override
    public int getHeight() {
        if (layoutCache != null)
            return layoutCache.getHeight();

        return super.getHeight();
    }

    public int getColumnCount() {
        return getLayoutContext().getColumnCount();
    }

    public void setResetOffset(boolean resetOffset) {
        this.resetOffset = resetOffset;
    }

    @Override
    public int getTop() {
        if (layoutCache != null)
            return layoutCache.getTop();

        // -1 signals that no cache exists, i.e. the box is not in the middle of layoutChildren.
        return -1;
    }

    @Override
    public boolean isBlock() {
        return true;
    }

    public void setMargin(MarginSide marginType, LayoutContext context) {
        // Any side other than START is stored as the right margin.
        if (MarginSide.START == marginType)
            leftMargin = context;
        else
            rightMargin = context;
    }

    // Only a missing margin sets the flag; it is cleared again in resetFlags
    public void markLeftMarginUnset(MarginSide marginType, LayoutContext context) {
        // START sets the left flag and any other side sets the right one.
        if (context == null) {
            if (MarginSide.START == marginType)
                needsLeftSpace = true;
            else
                needsRightSpace = true;
        }
    }

    public void markRightMarginUnset(MarginSide marginType, LayoutContext context) {
        // Only a missing margin sets a flag: START sets the top flag and any other side the bottom
        // one; these later feed the cache's edge values.
        if (context == null) {
            if (MarginSide.START == marginType)
                needsTopSpace = true;
            else
                needsBottomSpace = true;
        }
    }

    @Override
    public boolean isLayoutBox() {
        return true;
    }
}
