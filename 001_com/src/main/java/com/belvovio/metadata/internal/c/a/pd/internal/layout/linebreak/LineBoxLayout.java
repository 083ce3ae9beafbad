/*
 * Lays out a line-level container whose marker children can include a block box and a table cell,
 * placing each into its own section of a tree node list and returning the layout nodes to emit.
 * layoutChildren walks the markers, merges each section's space into the shared context, moves the
 * current position after a table cell or after a section that starts past it while overflowing,
 * and stops at the first block whose output ends in an overflow node. Token layout goes into one
 * ContentGroup that getCache creates on demand; at the end of layoutTokens the group is written
 * out with the leading and trailing spacing stored by setSpacing, then dropped. The spacing
 * filters are taken from the owning RootBox.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderStyler;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ContainerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.EdgeSide;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNodeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.border.NodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PlaceholderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PlacedBox;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.RootBox;
import com.belvovio.metadata.internal.c.a.pd.internal.style.DirectionalBox;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ScaledValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LayoutUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.util.OrientationUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.ContentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.units.UnitContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class LineBoxLayout extends ContainerBase implements BorderStyler {
    /**
     * Group that collects token output, created by getCache and set back to null after
     * layoutTokens and by clearLayout, so each token pass starts with a new group.
     */
    public ContentGroup layoutGroup;
    /**
     * The block box and table cell found among the markers; layoutChildren updates them as it
     * reaches each marker, and getOrientation and adjustForStyle read the cell.
     */
    private BlockLayoutBox blockBox = null;
    private TableCell tableCell = null;
    /**
     * Set to true by markOmittedGap and markOmittedEdge for a side that was given no size.
     */
    private boolean omitLeadingGap;
    private boolean omitTrailingGap;
    private boolean omitLeadingEdge;
    private boolean omitTrailingEdge;
    /**
     * Leading and trailing sizes stored by setSpacing and passed to AnnotationDictionaryWriter at
     * the end of layoutTokens.
     */
    private LayoutContext leftSpacing;
    private LayoutContext rightSpacing;

    public LineBoxLayout(RootBox rootBox) {
        super(rootBox);
    }

    /**
     * Casts symbolModules to RootBox; the three spacing getters depend on this cast succeeding.
     */
    public RootBox getRootBox() {
        return (RootBox) symbolModules;
    }

    @Override
    public void prepare() {
    }

    /**
     * Placeholder built from 0 and a resolved reference to this container; it stands for the
     * container when nothing else is emitted and marks where a spliced sublist sits.
     */
    private PlaceholderNode createPlaceholder() {
        return new PlaceholderNode(0, resolveRef(new TreeNodeRef(this)), true);
    }

    /**
     * Starts from 9 and takes the root box's direction when the root box is a DirectionalBox. When
     * a table cell is known, its orientation is merged in through OrientationUtil.combine; with no
     * cell, the first value is returned unchanged.
     */
    @Override
    public int getOrientation() {
        int orientation = 9;
        if (symbolModules instanceof DirectionalBox) {
            orientation = ((DirectionalBox) symbolModules).getDirection();
        }

        ContainerBase layout = ValueConverter.tryCast(tableCell, ContainerBase.class);
        if (layout != null) {
            orientation = OrientationUtil.combine(orientation, layout.getOrientation());
        }

        return orientation;
    }

    /**
     * Sets the position from the context offset and lays out each marker into its own section,
     * returning only what beginLayout added if beginLayout refuses. Nodes gathered in layoutNodes
     * reach the result through flushNodes, between the leading pieces and the trailing ones.
     */
    @Override
    public GenericList<LayoutNode> layoutChildren(TreeNodeList context, int flow) {
        position = context.getOffset();
        syncPosition();

        GenericList<LayoutNode> layoutNodes = new GenericList<LayoutNode>();
        GenericList<LayoutNode> more = new GenericList<LayoutNode>();
        resetState();

        GenericList<LayoutElement> markers = collectMarkers();
        if (hasMarkers()) {
            markers = collectMarkers();
            ((LayoutElement) markers.get_Item(1)).prepare();
            // If the block box comes first, the list is reversed so the cell is laid out before
            // the block; otherwise the list already holds the cell at index 0 and the block at
            // index 1.
            if (ValueConverter.isInstance(markers.get_Item(0), BlockLayoutBox.class)) {
                blockBox = ValueConverter.tryCast(markers.get_Item(0), BlockLayoutBox.class);
                tableCell = ValueConverter.tryCast(markers.get_Item(1), TableCell.class);
                markers.reverse();
            } else {
                blockBox = ValueConverter.tryCast(markers.get_Item(1), BlockLayoutBox.class);
                tableCell = ValueConverter.tryCast(markers.get_Item(0), TableCell.class);
            }
        }

        if (!beginLayout(context, more))
            return more;

        // Output order is leading pieces, then content, then trailing pieces, then either spacing
        // or the held overflow node.
        appendLeading(more, context, flow);
        PlacedBox overflowNode = null;
        Iterator iterator = markers.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutElement markerItem = (LayoutElement) iterator.next();
                TreeNodeList section = createSection(context);
                GenericList<LayoutNode> sublist = layoutChild(markerItem, context, section, flow, null, null, null);
                int sectionOffset = section.getOffset();
                // The merged space keeps the context's other properties but takes its start and
                // length from the section.
                LayoutContext space = context.getSpace().withStart(section.getSpace().getStart()).withLength(section.getSpace().getLength());

                // An open-ended section space replaces an empty merged space.
                if (section.getSpace().getEnd() == -1 && space.getEnd() == 0) {
                    space = section.getSpace();
                }

                context.setSpace(space);

                // After a table cell, the position moves to the cell's right edge. With a block
                // context, the edge comes from the union of its fragments' inner spaces; otherwise
                // it is the cell position minus the last fragment's extent.
                TableCell nextCell = ValueConverter.tryCast(markerItem, TableCell.class);
                if (nextCell != null) {
                    tableCell = nextCell;
                    int right;
                    if (tableCell.hasBlockContext()) {
                        boolean isVertical = tableCell.getStyle().isVertical();
                        int fragmentCount = tableCell.getFragments().count();
                        int totalspace = 0;
                        LayoutContext narrow = LayoutContext.EMPTY;
                        // Fragments are indexed from 1 to count. For a vertical cell, the union
                        // grows by both start and end spacings in two unit forms; otherwise it
                        // grows by half of each fragment's extent, using integer division, so an
                        // extent of 7 expands it by 3.
                        for (int i = 1; i <= fragmentCount; i++) {
                            Fragment fragment = tableCell.getFragments().get(i);
                            LayoutContext innerSpace = fragment.getInnerSpace();
                            if (innerSpace != null)
                                narrow = narrow.union(innerSpace);

                            if (isVertical) {
                                narrow = narrow.expand(totalspace + fragment.getSpacing().getStart(false) +
                                        fragment.getSpacing().getStart(false, UnitContext.getDefault()) +
                                        fragment.getSpacing().getEnd(false) +
                                        fragment.getSpacing().getEnd(false, UnitContext.getDefault()));
                            } else {
                                narrow = narrow.expand(fragment.extent / 2);
                            }
                        }

                        right = narrow.getLength();
                        // When the cell width resolves to a ScaledValue, a previous LineBox2 at
                        // position 0 is passed over once for the one before it. A previous line
                        // lying strictly inside the union then pulls the edge back to the union
                        // start plus the cell inset, so a union of 100-200, a line at 150 and an
                        // inset of 4 give 104.
                        if ((ScaledValue) ValueConverter.tryCast(tableCell.getStyle().getWidthValue().resolve(this), ScaledValue.class) != null) {
                            LayoutElement prevLine = ValueConverter.tryCast(getPrevious(), LineBox2.class);
                            if (prevLine != null && prevLine.getPosition() == 0)
                                prevLine = prevLine.getPrevious();
                            if (prevLine != null && prevLine.getPosition() != 0 &&
                                    prevLine.getPosition() < narrow.getEnd() && prevLine.getPosition() > narrow.getStart())
                                right = narrow.getStart() + tableCell.getInset();
                        }

                        // A vertical cell also adds its own start and end spacing to the edge.
                        if (tableCell.getStyle().isVertical())
                            right += tableCell.getStyle().getSpacing().getStart(false) +
                                    tableCell.getStyle().getSpacing().getEnd(false);

                    } else {
                        Fragment rightFragment = tableCell.getFragments().get(tableCell.getFragments().count());
                        right = tableCell.getPosition() - rightFragment.extent;
                    }

                    // The new position is pushed to the context and the block box is made
                    // unbreakable before the offset is applied and the block is finished.
                    position = right;
                    syncPosition();
                    context.setPosition(position);
                    if (blockBox != null) {
                        blockBox.setBreakable(false);
                    }
                    applyOffset(right);
                    finishBlock();
                } else if (markerItem instanceof BlockLayoutBox) {
                    blockBox = ValueConverter.tryCast(markerItem, BlockLayoutBox.class);
                    if (getPosition() < sectionOffset && isOverflowing()) {
                        position = origin + sectionOffset + gap;
                        syncPosition();
                        context.setPosition(position);
                    }
                } else if (position < sectionOffset && isOverflowing()) {
                    position = sectionOffset;
                    syncPosition();
                    context.setPosition(position);
                }

                // Until some node has been collected, the context space is set to the section's
                // initial space, which replaces the merged space set above.
                if (layoutNodes.size() == 0) {
                    context.setSpace(section.getInitialSpace());
                }

                // Markers that produce nothing have still updated the position and space by this
                // point before they are skipped.
                if (sublist == null || sublist.size() == 0)
                    continue;

                // When the only node is an overflow node from a block, it is held back and the
                // loop ends so it can be added after the trailing pieces. From any other marker,
                // the collected nodes are flushed and returned at once, skipping the trailing
                // pieces and spacing, with a placeholder first if nothing came before.
                if (sublist.size() == 1 && BorderMeasure.isOverflowOnly(sublist)) {
                    if (markerItem instanceof BlockLayoutBox) {
                        overflowNode = (PlacedBox) sublist.get_Item(0);
                        context.markOverflow();
                        break;
                    } else {
                        if (layoutNodes.size() == 0) {
                            more.addItem(createPlaceholder());
                        }

                        LayoutUtil.addAll(layoutNodes, sublist);
                        flushNodes(layoutNodes, more);
                        return more;
                    }
                } else {
                    if (markerItem instanceof BlockLayoutBox) {
                        adjustForStyle(layoutNodes, sublist, blockBox.getColumnCount());
                    } else {
                        LayoutUtil.addAll(layoutNodes, sublist);
                    }

                    // When a block's merged output ends in an overflow node, that last node
                    // becomes the overflow node and the loop stops; otherwise the section's
                    // constraint is added to the context.
                    if (markerItem instanceof BlockLayoutBox && BorderMeasure.endsWithOverflow(layoutNodes)) {
                        overflowNode = (PlacedBox) LayoutUtil.last(layoutNodes);
                        context.markOverflow();
                        break;
                    } else {
                        context.addConstraint(section.getConstraint());
                    }
                }
            }
        } finally {
            // Runs however the loop ends, including the early return, and disposes the iterator
            // only when it implements Disposable.
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }

        // A placeholder keeps the container present when no nodes were produced, unless an
        // overflow node will be added instead.
        if (layoutNodes.size() == 0) {
            if (overflowNode == null)
                more.addItem(createPlaceholder());
        } else {
            flushNodes(layoutNodes, more);
        }

        appendTrailing(more, context, flow);
        // Spacing is appended only when no overflow occurred; otherwise the held overflow node is
        // marked placed and added last.
        if (overflowNode == null) {
            appendSpacing(more, context);
        } else {
            overflowNode.markPlaced();
            more.addItem(overflowNode);
        }

        // Every path that reaches this point adds the trailing space constraint and marks the
        // container flushed.
        context.addConstraint(getTrailingSpace());
        setFlushed(true);
        return more;
    }

    /**
     * Merges a block's sublist into the collected nodes according to the block's column count, and
     * the first sublist is added as it is. Only 20 and 145 are handled by the switch, so any other
     * count adds nothing.
     */
    private void adjustForStyle(GenericList<LayoutNode> layoutNodes, GenericList<LayoutNode> sublist, int columnCount) {
        if (layoutNodes.size() == 0) {
            LayoutUtil.addAll(layoutNodes, sublist);
            return;
        }

        // Splices the sublist in front of a trailing edge spacer or behind a leading one.
        switch (columnCount) {
            // For example, collected nodes [A, M] with M a marker and a sublist [s] give [A, s,
            // M], then [A, s], and finally [A, s, placeholder, trailing spacer].
            case 20:
                if (ValueConverter.isInstance(layoutNodes.get_Item(layoutNodes.size() - 1), LayoutNodeMarker.class)) {
                    layoutNodes.insertRange(layoutNodes.size() - 1, sublist);
                    layoutNodes.removeAt(layoutNodes.size() - 1);
                    layoutNodes.addItem(createPlaceholder());
                    layoutNodes.addItem(createSpacer(tableCell.getEdgeElement(EdgeSide.TRAILING), EdgeSide.TRAILING));
                } else if (ValueConverter.isInstance(
                        layoutNodes.get_Item(layoutNodes.size() - 1), PlacedBox.class)) {
                    // The same splice is applied one step back when a PlacedBox follows the
                    // marker, so that box stays last.
                    if (ValueConverter.isInstance(layoutNodes.get_Item(layoutNodes.size() - 2), LayoutNodeMarker.class)) {
                        layoutNodes.insertRange(layoutNodes.size() - 2, sublist);
                        layoutNodes.removeAt(layoutNodes.size() - 2);
                        layoutNodes.insertItem(layoutNodes.size() - 1, createPlaceholder());
                        layoutNodes.insertItem(layoutNodes.size() - 1, createSpacer(tableCell.getEdgeElement(EdgeSide.TRAILING), EdgeSide.TRAILING));
                    } else {
                        layoutNodes.insertRange(layoutNodes.size() - 1, sublist);
                    }
                } else {
                    LayoutUtil.addAll(layoutNodes, sublist);
                }

                break;

            case 145:
                // For example, [M, A] with M a marker and a sublist [s] becomes [A], then [spacer,
                // A], then [spacer, s, A], and finally [spacer, placeholder, s, A].
                if (ValueConverter.isInstance(layoutNodes.get_Item(0), LayoutNodeMarker.class)) {
                    layoutNodes.removeAt(0);
                    layoutNodes.insertItem(0, createSpacer(tableCell.getEdgeElement(EdgeSide.LEADING), EdgeSide.LEADING));
                    layoutNodes.insertRange(1, sublist);
                    layoutNodes.insertItem(1, createPlaceholder());
                } else {
                    layoutNodes.insertRange(0, sublist);
                }

                break;
        }
    }

    /**
     * Edge spacer tied to this container's layout owner; adjustForStyle uses it to replace the
     * marker it removes.
     */
    protected LayoutNodeMarker createSpacer(ValueParser value, EdgeSide side) {
        return new LayoutNodeMarker(getLayoutOwner(), value, side, true, false, this);
    }

    /**
     * Lays out the tokens of the children reached through the iterator into a child tree list, all
     * inside one group that is written and cleared at the end. The first and last indexed nodes
     * set the marked range, and the kept entries are then laid out one after another through a new
     * iterator.
     */
    @Override
    public <T> void layoutTokens(NodeIterator<T> iterator, TreeNodeList context) {
        // Called for its effect of creating and registering the shared group when none exists yet.
        getCache((Group) null);
        // Only a positive indent is added as leading space.
        if (context.getIndent() > 0) {
            addSpace(0.0, LayoutContext.ofSize(context.getIndent()));
        }

        LayoutElement parent = null;
        TreeNodeList tree = new TreeNodeList(0, context);
        tree.setTarget(context.getTarget());
        if (context.getLimit() > 0) {
            tree.setLimit(context.getLimit());
        }

        GenericList<TreeNodeRef> nodes = new GenericList<TreeNodeRef>();
        TreeNodeRef first = null;
        TreeNodeRef last = null;

        while (iterator.hasNext()) {
            TreeNodeRef node = iterator.next();
            // Only nodes with a non-negative index set the first and last bounds; if there are
            // none, both stay null.
            if (node.getIndex() >= 0) {
                if (first == null) {
                    first = node;
                }

                last = node;
            }

            // Links are followed to their target. Entries pointing at this container are dropped
            // unless they are an InnerRef, and parent ends up as the node of the last entry kept.
            TreeNodeRef entry = node instanceof TreeNodeLink ? node.getTarget() : node;
            if (entry != null && (entry.getNode() != this || entry instanceof ContainerBase.InnerRef)) {
                nodes.addItem(entry);
                parent = entry.getNode();
            }
        }

        resetCursor();
        // The range is marked before the children lay out and unmarked afterwards, using the same
        // bounds.
        markRange(true, firstCursor(first), lastCursor(last));
        NodeIterator nodeIterator = new NodeIterator<>(new ListCursor<>(nodes));
        LayoutElement node;
        while ((node = nodeIterator.nextNode()) != null) {
            // Flag 128 is set only for the last kept node and only when the context is last,
            // before the context's own flags are applied.
            tree.setFlag(128, context.isLast() && node == parent);
            tree.setFlags(context.getFlags());
            node.layoutTokens(nodeIterator, tree);
        }

        markRange(false, firstCursor(first), lastCursor(last));
        // The group is written with the sizes from setSpacing, then the content ends and the group
        // is dropped so the next pass builds a new one.
        AnnotationDictionaryWriter.write(layoutGroup, context.getTarget(), leftSpacing, rightSpacing);
        endContent();
        layoutGroup = null;
        setLastNode(last);
    }

    /**
     * Returns the shared group whatever target is passed. On first use it creates the group at
     * this container's position, adds it to the layout target and registers it.
     */
    @Override
    public Group getCache(Group target) {
        if (layoutGroup == null) {
            layoutGroup = new ContentGroup();
            layoutGroup.setOffset(super.getPosition());
            layoutTarget.addGroup(layoutGroup);
            registerGroup(layoutGroup);
        }

        return layoutGroup;
    }

    @Override
    public void syncCache(Group group) {
        if (layoutGroup != null) {
            layoutGroup.copyFrom((ContentGroup) group);
        }
    }

    @Override
    public int measureOffset(int rotation, TreeItem context) {
        return 0;
    }

    @Override
    public void visit(LayoutVisitor circuit) {
    }

    /**
     * All three spacing filters are taken from the root box.
     */
    @Override
    public Filter getLeftSpacing() {
        return getRootBox().getLeftSpacing();
    }

    @Override
    public Filter getRightSpacing() {
        return getRootBox().getRightSpacing();
    }

    @Override
    public Filter getTopSpacing() {
        return getRootBox().getTopSpacing();
    }

    /**
     * Any side other than LEADING sets the right spacing.
     */
    public void setSpacing(EdgeSide side, LayoutContext size) {
        if (EdgeSide.LEADING == side)
            leftSpacing = size;
        else rightSpacing = size;
    }

    /**
     * Only a null size marks the side as omitted, and a non-null size changes nothing. Any side
     * other than LEADING counts as trailing, and markOmittedEdge follows the same rule.
     */
    public void markOmittedGap(EdgeSide side, LayoutContext size) {
        if (size == null) {
            if (side == EdgeSide.LEADING)
                omitLeadingGap = true;
            else omitTrailingGap = true;
        }
    }

    public void markOmittedEdge(EdgeSide side, LayoutContext size) {
        if (size == null) {
            if (side == EdgeSide.LEADING)
                omitLeadingEdge = true;
            else omitTrailingEdge = true;
        }
    }

    /**
     * Also drops the shared group so the next call to getCache builds a new one.
     */
    @Override
    public void clearLayout() {
        super.clearLayout();
        layoutGroup = null;
    }
}
