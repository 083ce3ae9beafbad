/*
 * Models one cell of a multi-column row. Consecutive siblings that share the same groupHead form a
 * group with one cell per column, and a row's groups follow one another in a portion's sibling
 * chain and can continue into neighbouring TextPortions. Sibling searches cross portions and skip
 * groups that have no line. Those searches feed layoutChain, which places each cell from the
 * column widths and spacings, and getShapeItem, which widens the cell's outline by the gaps around
 * it and may add a separator line. moveContent splits children between this cell and a target
 * group, and invalidate clears the collapsed flags of this and every later group.
 */
package com.belvovio.metadata.internal.c.a.w;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.Margins;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.c.a.w.ref.ObjectRef;
import java.util.ArrayList;

class CellNode extends NodeWalker2 {
    /**
     * Returned by getNodeType and handed to the EndMarkerIterator in collectMarkers.
     */
    private static final int NODE_TYPE = 2;
    private LayoutCache layoutCache;
    private BorderAttachment border;
    private StyleAttachment style;
    /**
     * Integer.MIN_VALUE marks the height as stale; invalidateHeight sets it and getOccupiedHeight
     * recomputes it.
     */
    private int cachedHeight;
    // first cell of the group this cell belongs to
    private CellNode groupHead;
    /**
     * Set only through setCollapsed. layoutChain gives a collapsed cell the geometry of the
     * matching cell in the previous group, and invalidate clears the flag in every following
     * group.
     */
    private boolean collapsed;

    CellNode() {
    }

    @Override
    final int getNodeType() {
        return NODE_TYPE;
    }

    @Override
    final LayoutCache getLayoutCache() {
        // Built lazily on first access, so a cell that is never laid out holds no cache.
        if (layoutCache == null) {
            layoutCache = new LayoutCache(this);
        }

        return layoutCache;
    }

    @Override
    final void setLayoutCache(LayoutCache cache) {
        layoutCache = cache;
    }

    @Override
    final LayoutNode getNextNode() {
        if (getNext() != null) {
            // A following cell in the same list counts only when it sits on this cell's line;
            // otherwise the walk stops here rather than skipping ahead.
            if (((CellNode) getNext()).getLine() == getLine()) {
                return (CellNode) getNext();
            }
            return null;
        }


        // At the end of this list, the first cell of the next group with a line (searched across
        // portions) is used, but only if it shares this line.
        CellNode nextSibling = findNextSibling(true);
        return (nextSibling != null && nextSibling.getLine() == getLine()) ? nextSibling : null;
    }

    @Override
    final LayoutNode getPreviousNode() {
        if (getPrevious() != null) {
            if (((CellNode) getPrevious()).getLine() == getLine()) {
                return (CellNode) getPrevious();
            }
            return null;
        }


        {
            CellNode prevSibling = findPrevSibling(true);
            // Stepping backwards lands on the previous group's head, so findGroupEnd moves to that
            // group's last cell, which is the one physically before this cell.
            return (prevSibling != null && prevSibling.getLine() == getLine()) ? prevSibling.findGroupEnd() : null;
        }
    }

    @Override
    final int getOccupiedHeight() throws Exception {
        // An unmeasured cell reports 0 and leaves the cache untouched, so the real value is
        // computed after measuring.
        if (!isMeasured()) {
            return 0;
        }

        if (cachedHeight == Integer.MIN_VALUE) {
            LayoutNode lastChild = getLastContentChild();
            // The bottom edge is the last content child's top plus the larger of its height and
            // baseline, e.g. top 120, height 40, baseline 45 gives 165.
            cachedHeight = (isEmpty()) ? 0 : (lastChild.getTop() + Math.max(lastChild.getHeight(), lastChild.getBaseline()));
        }

        return cachedHeight;
    }

    @Override
    final void invalidateHeight(int i) {
        // The argument is not used; every call simply marks the height stale.
        cachedHeight = Integer.MIN_VALUE;
    }

    @Override
    final int getBaseline() throws Exception {
        isMeasured();
        if (isEmpty()) {
            return 0;
        }

        LayoutNode node = getLastContentChild();
        // For a type-32 child (cast to TextLine) that fits its line and is not a trailing field,
        // the baseline comes from the content node before it, or is 0 when it is the cell's first
        // child.
        if (node != null && node.getNodeType() == 32) {
            TextLine textLine = (TextLine) node;
            if (textLine.fitsInLine() && !textLine.isTrailingField()) {
                if (node == getFirstChild()) {
                    return 0;
                } else {
                    node = resolveContentNode(node.getPreviousNode());
                }
            }
        }

        // The result is relative to the cell: the chosen node's top plus its own baseline.
        return (node == null) ? 0 : node.getTop() + node.getBaseline();
    }

    @Override
    final ShapeItem getShapeItem() throws Exception {
        // The outline is built once and stored in the superclass; later calls return the stored
        // shape until something clears it.
        if (null == super.getShapeItem()) {
            PathList pathList = new PathList();
            ArrayList selectConnected = ShapeCollector.collectConnected(this);
            ObjectRef collidables = new ObjectRef<>(null);
            ObjectRef superCollidables = new ObjectRef<>(null);
            ShapeCollector.collectCollidables(this, collidables, superCollidables);
            ArrayList arrayList = (ArrayList) collidables.get();
            ArrayList arrayList2 = (ArrayList) superCollidables.get();
            // Everything ends up in the superCollidables list, in this order: its own entries,
            // connected shapes, collidables, and then any separator.
            CollectionUtil.addAll(arrayList2, selectConnected);
            CollectionUtil.addAll(arrayList2, arrayList);
            // z is how far the outline reaches left of the cell; the separator case widens it by 2
            // converted units.
            int z = leadingGap(this);

            ContourShape separatorLine = createSeparator(this, z);
            if (separatorLine != null) {
                CollectionUtil.add(arrayList2, separatorLine);
                z += TypeCaster.toLayoutUnits(2);
            }

            int trailing = trailingGap(this);
            // The bounds run from -z to width + trailing, covering the gaps on both sides, e.g.
            // width 1000, z 60, trailing 40 spans -60 to 1040.
            final int i = -z;
            ShapeCollector.setBounds(pathList, new Margins(i, 0, getWidth() + z + trailing, getHeight()));
            ShapeCollector.setOffset(pathList, getLeft(), getTop());
            pathList.addShapes(arrayList2);
            super.setShapeItem(pathList);
        }

        return super.getShapeItem();
    }

    private static ContourShape createSeparator(CellNode cellNode, int i) throws Exception {
        ContourShape line = null;
        // A separator is drawn only for a non-empty cell that is not the first of its group and
        // only when the column settings ask for separator lines.
        if (!cellNode.isEmpty() && !cellNode.isFirstInGroup() && ((Metrics) ((TextPortion) cellNode.getParentPortion()).getColumnSettings()).hasSeparatorLine()) {
            // The line is vertical at x = -i (the leading gap left of the cell) and runs from 0
            // down to the tallest content extent in the group.
            final int i2 = -i;
            int maxExtent = maxExtent(cellNode.groupHead);
            line = ContourShape.createLine(TypeCaster.toPoint(TypeCaster.packPoint(i2, 0)), TypeCaster.toPoint(TypeCaster.packPoint(i2, maxExtent + 0)));
            line.setOutline(new OutlineSource(ColorValue.DEFAULT));
        }

        return line;
    }

    private static int leadingGap(CellNode cellNode) {
        // A first cell reaches back to its own left edge; any other takes half the spacing after
        // the previous column, e.g. spacing 120 gives 60, so neighbours split the gap evenly.
        return cellNode.isFirstInGroup() ? cellNode.getLeft() : (((Metrics) ((TextPortion) cellNode.getParentPortion()).getColumnSettings()).getColumnSpacings()[((CellNode) cellNode.getPrevious()).indexInGroup()] / 2);
    }

    private static int trailingGap(CellNode cellNode) throws Exception {
        // A last cell reaches to the line's right edge; any other takes half the spacing after its
        // own column, indexed by indexInGroup.
        return (cellNode.isLastInGroup()) ? ((LineBox) cellNode.getLine()).getWidth() - cellNode.getRight() : (((Metrics) ((TextPortion) cellNode.getParentPortion()).getColumnSettings()).getColumnSpacings()[cellNode.indexInGroup()] / 2);
    }

    /**
     * Takes the largest level + bottom over the non-empty cells of the group, so the result is 0
     * when every cell is empty.
     */
    private static int maxExtent(final CellNode cellNode) throws Exception {
        int n = 0;
        for (final CellNode cellNode2 : cellNode.getGroupMembers()) {
            if (cellNode2.isEmpty()) {
                continue;
            }

            LayoutNode layoutNode = cellNode2.getLastChild();
            if (layoutNode instanceof TextLine) {
                TextLine textLine = (TextLine) layoutNode;
                CharRun charRun = (CharRun) textLine.getLastChild();
                // When the text line's first run is a trailing mark, the node before that line is
                // measured instead; if there is none the cell is skipped.
                if (CharClass.isTrailingMark(((CharRun) textLine.getFirstChild()).getCharCode())) {
                    layoutNode = layoutNode.getPreviousNode();
                }
            }

            if (layoutNode == null) {
                continue;
            }

            // Any non-null node reached here is treated as a ConnectedShape.
            ConnectedShape connectedShape = (ConnectedShape) layoutNode;
            final int n2 = n;
            final int level = connectedShape.getLevel();
            final int n3 = connectedShape.getBottom();
            n = Math.max(n2, level + n3);
        }

        return n;
    }

    // Places the cells of this group side by side, one per column.
    final void layoutChain() throws Exception {
        // two ints packed in one long; the low half is the starting left edge
        final long columnRange = ((TextPortion) getParentPortion()).getColumnRange(1, ((LineBox) getLine()).getContentWidth());
        // n is the running left edge, n2 the column index of the first cell still to place, and
        // cellNode2 that cell.
        int n = (int) columnRange;
        int n2 = 0;
        CellNode cellNode2 = this;
        int n3;
        // A group at the start of the row begins at the line's content top.
        if (isFirstInRow()) {
            n3 = ((LineBox) getLine()).getContentTop();
        } else if (collapsed) {
            CellNode previous = findPrevSibling(true);
            n3 = previous.getTop();
            final int height = ((LineBox) getLine()).getAvailableHeight() - n3;
            CellNode cellNode = this;
            CellNode nextCell;
            do {
                cellNode.setLeft(previous.getLeft());
                cellNode.setWidth(previous.getWidth());
                cellNode.setTop(n3);
                cellNode.setHeight(height);
                previous = (CellNode) previous.getNext();
                n = previous.getLeft();
                ++n2;
                nextCell = (CellNode) cellNode.getNext();
                cellNode = nextCell;
            } while (nextCell.collapsed);
            cellNode2 = cellNode;
        } else {
            // Otherwise the top is the lowest bottom from the previous group's head to the end of
            // its list, stepping further back while that group is collapsed.
            n3 = 0;
            CellNode cellNode = this;
            do {
                for (CellNode cellNode3 = cellNode = cellNode.findPrevSibling(true); cellNode3 != null; cellNode3 = (CellNode) cellNode3.getNext()) {
                    n3 = Math.max(n3, cellNode3.getBottom());
                }
            } while (cellNode.collapsed);
        }

        // The height is what is left of the line below the top, floored at 0, e.g. 800 available
        // and top 300 gives 500, and top 900 gives 0.
        final int max = Math.max(0, ((LineBox) getLine()).getAvailableHeight() - n3);
        int n4 = n2;
        final int[] widths = ((Metrics) ((TextPortion) getParentPortion()).getColumnSettings()).getColumnWidths();
        // Each remaining cell of this group takes its column's width. The next left edge is this
        // right edge plus that column's spacing, e.g. left 0, width 400, spacing 50 gives next
        // left 450.
        for (CellNode cellNode4 = cellNode2; cellNode4 != null && cellNode4.groupHead == groupHead; cellNode4 = (CellNode) cellNode4.getNext()) {
            cellNode4.setLeft(n);
            cellNode4.setWidth(widths[n4]);
            cellNode4.setTop(n3);
            cellNode4.setHeight(max);
            n = cellNode4.getRight() + ((Metrics) ((TextPortion) getParentPortion()).getColumnSettings()).getColumnSpacings()[n4];
            if (isRightToLeft()) {
                // In right-to-left columns each cell is mirrored using both halves of the packed
                // range after its left-to-right position has advanced n.
                cellNode4.setLeft(BorderSprmWriter.mirrorLeft(cellNode4, (int) columnRange, (int) (columnRange >> 32)));
            }

            ++n4;
        }
    }

    @Override
    final boolean invalidate(int n) throws Exception {
        // When the superclass reports true, the method returns at once, leaving attachments and
        // collapsed flags untouched.
        if (super.invalidate(n)) {
            return true;
        }

        // Only flag 0x4 is forwarded to the style and border attachments.
        if ((n & 0x4) != 0x0) {
            if (style != null) {
                style.invalidate(n);
            }
            if (border != null) {
                border.invalidate(n);
            }
        }

        clearCollapsedFlags(this);
        return false;
    }

    private static void clearCollapsedFlags(CellNode cellNode) {
        // Clears every cell from this one to the end of its list, then jumps from the last cleared
        // cell to the next group with a line, possibly in a later portion, until none remain.
        while (cellNode != null) {
            CellNode cellNode2 = null;
            for (CellNode cellNode3 = cellNode; cellNode3 != null; cellNode3 = (CellNode) cellNode3.getNext()) {
                cellNode3.collapsed = false;
                cellNode2 = cellNode3;
            }

            cellNode = cellNode2.findNextSibling(true);
        }
    }

    final boolean isAtChainHead() {
        // True only when a flow is active and its head cell is this group's head.
        return getLayoutContext().getActiveFlow() != null && getLayoutContext().getActiveFlow().getHeadCell() == groupHead;
    }

    @Override
    final BoundsBox appendEmptyGroup() throws Exception {
        // One new cell per column is inserted after this group's last cell, each after the one
        // inserted before it, so they keep column order.
        CellNode groupEnd = findGroupEnd();
        CellNode[] cells = createGroupCells();
        for (int i = 0; i < cells.length; ++i) {
            ((TextPortion) getParentPortion()).insertCell(groupEnd, null, cells[i], true);
            groupEnd = cells[i];
        }

        // The search stays within this portion's list, since cross-portion lookup is off.
        return findNextSibling(false);
    }

    @Override
    final void moveContent(LayoutNode layoutNode, BoundsBox boxOnPage_) throws Exception {
        // The interruption check runs before any structure is changed.
        getLayoutContext().getProcess().getMonitor().checkInterrupted();

        if (boxOnPage_ == this) {
            return;
        } else if (boxOnPage_ == null) {
            boxOnPage_ = appendEmptyGroup();
        }

        CellNode boxOnPage = (CellNode) boxOnPage_;
        BorderSprmWriter.prepare(boxOnPage);
        // Groups that cannot be merged fall back to the superclass move unchanged.
        if (!BorderSprmWriter.canMerge(this, boxOnPage)) {
            super.moveContent(layoutNode, boxOnPage_);
            return;
        }

        // The type-8 node's state code is recorded before the move so a change can be detected
        // afterwards.
        int state = 0;
        if (layoutNode.getNodeType() == 8) {
            state = ((Node4) layoutNode).getStateCode();
        }
        boxOnPage_.isEmpty();
        final ArrayList<ConnectedShape> e = this.extractChildrenFrom(null, layoutNode);
        BorderSprmWriter.transferContent(this, boxOnPage_);

        // The extracted nodes are reparented to this cell, and the last of them becomes its last
        // child below, so they are what this cell keeps.
        for (int i = 0; i < e.size(); ++i) {
            ((LayoutNode) e.get(i)).setParent(this);
        }

        this.detachAttachments();
        boxOnPage.detachAttachments();
        // The target takes layoutNode through this cell's former last child; with nothing kept,
        // this cell becomes empty.
        boxOnPage_.setFirstChild(layoutNode);
        boxOnPage_.setLastChild(getLastChild());
        ConnectedShape lastMoved = (e.size() <= 0) ? null : (ConnectedShape) e.get(e.size() - 1);
        setLastChild(lastMoved);
        if (lastMoved == null) {
            setFirstChild(null);
        }

        BorderSprmWriter.refresh(layoutNode);
        if (layoutNode.getNodeType() == 8 && state != ((Node4) layoutNode).getStateCode()) {
            // A changed state code triggers an invalidate with flags 5 on the moved node.
            layoutNode.invalidate(5);
        }

        // A group left with no content, style or border is removed.
        if (isRemovable()) {
            remove();
        }
    }

    private void detachAttachments() {
        // Points the style and border back at the cell that holds them once content has moved.
        if (style != null) {
            style.setParent(this);
        }
        if (border != null) {
            border.setParent(this);
        }
    }

    final CellNode findNextSibling(final boolean b) {
        CellNode cellNode2;
        final CellNode cellNode = cellNode2 = this;

        // Skips the cells of this group within the current list.
        while (cellNode2 != null && cellNode2.groupHead == cellNode.groupHead) {
            cellNode2 = (CellNode) cellNode2.getNext();
        }

        // Reaching the end of the list, when cross-portion search is allowed, continues in the
        // first later portion that has any cell.
        if (cellNode2 == null && b) {
            TextPortion textPortion;
            for (textPortion = (TextPortion) ((TextPortion) cellNode.getParentPortion()).getNextPortion(); textPortion != null && textPortion.getFirstCell() == null; textPortion = (TextPortion) textPortion.getNextPortion()) {
            }

            if (textPortion != null) {
                cellNode2 = textPortion.getFirstCell();
            }
        }

        if (cellNode2 == null) {
            return cellNode2;
        }

        if (cellNode2.getLine() != null) {
            return cellNode2;
        }

        // Groups with no line are skipped by repeating the search from them, so the result is
        // either null or a group on some line.
        return cellNode2.findNextSibling(b);
    }

    final CellNode findPrevSibling(final boolean b) {
        final CellNode cellNode = this;
        CellNode previous;
        // Walks back from the cell before the group head until it meets a cell that is its own
        // head, which is the previous group's head.
        for (previous = (CellNode) cellNode.groupHead.getPrevious(); previous != null && previous != previous.groupHead; previous = (CellNode) previous.getPrevious()) {
        }

        if (previous == null && b && ((TextPortion) cellNode.getParentPortion()).getPreviousPortion() != null) {
            TextPortion textPortion;
            for (textPortion = (TextPortion) ((TextPortion) cellNode.getParentPortion()).getPreviousPortion(); textPortion != null && textPortion.getLastCell() == null; textPortion = (TextPortion) textPortion.getPreviousPortion()) {
            }

            if (textPortion != null) {
                // In an earlier portion, the head of its last cell's group is taken, so the result
                // is always a group head.
                previous = textPortion.getLastCell().groupHead;
            }
        }

        if (previous == null) {
            return previous;
        }

        if (previous.getLine() != null) {
            return previous;
        }

        return previous.findPrevSibling(b);
    }

    final boolean isEmptyGroup() {
        CellNode cellNode = this.groupHead;
        while (cellNode != null && cellNode.groupHead == this.groupHead) {
            // The group counts as empty only if no cell has a first or last child.
            if (null != cellNode.getFirstChild()) {
                return false;
            }
            if (null != cellNode.getLastChild()) {
                return false;
            }

            cellNode = (CellNode) cellNode.getNext();
        }

        return true;
    }

    final ArrayList<CellNode> getGroupMembers() {
        final ArrayList<CellNode> list = new ArrayList<CellNode>();
        for (CellNode cellNode2 = this.groupHead; cellNode2 != null && cellNode2.groupHead == this.groupHead; cellNode2 = (CellNode) cellNode2.getNext()) {
            CollectionUtil.add(list, cellNode2);
        }

        return list;
    }

    final boolean isRemovable() {
        CellNode cellNode = this.groupHead;
        while (cellNode != null && cellNode.groupHead == this.groupHead) {
            // Removal needs every cell of the group to be empty and to carry neither a style nor a
            // border.
            if (!cellNode.isEmpty() || cellNode.style != null || cellNode.border != null) {
                return false;
            }

            cellNode = (CellNode) cellNode.getNext();
        }

        return true;
    }

    final boolean hasPendingMeasure() {
        CellNode cellNode = this.groupHead;
        while (cellNode != null) {
            if (cellNode.groupHead != this.groupHead) {
                break;
            }
            // Any unmeasured cell, style or border in the group means measuring is still pending.
            if (!cellNode.isMeasured()) {
                return true;
            }
            if (cellNode.style != null && !cellNode.style.isMeasured()) {
                return true;
            }
            if (cellNode.border != null && !cellNode.border.isMeasured()) {
                return true;
            }

            cellNode = (CellNode) cellNode.getNext();
        }

        return false;
    }

    final boolean isFirstOfLine() {
        return this == ((LineBox) getLine()).getFirstChild();
    }

    final boolean isLastInGroup() {
        // The end of the list or a neighbour with a different head both mark a group boundary.
        return getNext() == null || ((CellNode) getNext()).groupHead != groupHead;
    }

    final boolean isFirstInGroup() {
        return getPrevious() == null || ((CellNode) getPrevious()).groupHead != groupHead;
    }

    final boolean isGroupHead() {
        return groupHead == this;
    }

    final CellNode getGroupHead() {
        return groupHead;
    }

    final void setGroupHead(CellNode cellNode) {
        groupHead = cellNode;
    }

    final CellNode findGroupEnd() {
        CellNode cellNode;
        // Returns this cell when it is already the last of its group.
        for (cellNode = this; cellNode != null && !cellNode.isLastInGroup(); cellNode = (CellNode) cellNode.getNext()) {
        }

        return cellNode;
    }

    final void applyToGroup(final int height) throws Exception {
        for (CellNode cellNode = groupHead; cellNode != null && cellNode.groupHead == groupHead; cellNode = (CellNode) cellNode.getNext()) {
            cellNode.setHeight(height);
        }
    }

    final int indexInGroup() {
        // Counts steps from the head, e.g. the third cell gives 2; this is the column index used
        // for widths and spacings. The cell must be reachable from its head.
        CellNode cellNode = groupHead;
        int n = 0;
        while (this != cellNode) {
            ++n;
            cellNode = (CellNode) cellNode.getNext();
        }

        return n;
    }

    final boolean nextSharesGroup() {
        // True when this portion's last cell belongs to this group, i.e. the group is the last in
        // the portion.
        return ((TextPortion) getParentPortion()).getLastCell().groupHead == groupHead;
    }

    private boolean isLeadingEmptyCell() {
        final TextPortion textPortion = (TextPortion) ((TextPortion) getParentPortion()).getNextPortion();
        // Requires the group to end its portion and the next portion to exist, be a continuation,
        // and have column offset 0.
        return nextSharesGroup() && textPortion != null && textPortion.isContinued() && ((Metrics) textPortion.getColumnSettings()).getColumnOffset() == 0;
    }

    final boolean hasStyleAttached() {
        for (CellNode cellNode = groupHead; cellNode != null && cellNode.groupHead == groupHead; cellNode = (CellNode) cellNode.getNext()) {
            if (cellNode.style != null) {
                return true;
            }
        }

        return false;
    }

    final boolean isMergeable() {
        // All four conditions must hold; the single-column exclusion applies only when the layout
        // options ask to skip single columns.
        return !getParentPortion().getOptions().isMergeDisabled()
                && ((Metrics) ((TextPortion) getParentPortion()).getColumnSettings()).getLayoutMode() == 1
                && hasStyleAttached()
                && (!getLayoutContext().getOptions().skipsSingleColumn() || ((Metrics) ((TextPortion) getParentPortion()).getColumnSettings()).getColumnWidths().length != 1);
    }

    final boolean startsWithSymbolRun() throws Exception {
        if (!isLeadingEmptyCell()) {
            return false;
        }
        // The first decisive trailing run in the group wins: a leading symbol gives true and a
        // breaking symbol gives false, while other runs let the scan go on.
        for (CellNode cellNode = groupHead; cellNode != null; cellNode = (CellNode) cellNode.getNext()) {
            if (cellNode.groupHead != groupHead) {
                return false;
            }
            if (!cellNode.isEmpty() && cellNode.getLastChild().getNodeType() == 32) {
                TextLine textLine = (TextLine) cellNode.getLastChild();
                CharRun trailingRun = textLine.findTrailingRun(true, true);
                if (CharClass.isLeadingSymbol(trailingRun.getCharCode())) {
                    return true;
                }
                if (CharClass.isBreakingSymbol(trailingRun.getCharCode())) {
                    return false;
                }
            }
        }

        return false;
    }

    final StyleAttachment getStyle() {
        return style;
    }

    final void setStyle(final StyleAttachment styleValue) {
        // The old style is released before the new one is attached, so only one cell owns an
        // attachment at a time.
        if (style != null) {
            style.setParent(null);
        }
        if (styleValue != null) {
            styleValue.setParent(this);
        }

        style = styleValue;
    }

    final BorderAttachment getBorder() {
        return border;
    }

    final void setBorder(final BorderAttachment borderValue) {
        // Same ownership handover as setStyle, for the border.
        if (border != null) {
            border.setParent(null);
        }
        if (borderValue != null) {
            borderValue.setParent(this);
        }

        border = borderValue;
    }

    final boolean isFirstInRow() {
        // Compares the line's first child with this group's head, unlike isFirstOfLine, which
        // compares it with this cell.
        return ((LineBox) getLine()).getFirstChild() == groupHead;
    }

    final boolean endsRow() {
        return ((LineBox) getLine()).getLastGroupHead() == groupHead;
    }

    final CellNode findPrevInLine() {
        if (getPrevious() != null) {
            return (CellNode) getPrevious();
        }

        // Falls back to the adjacent portion's last cell without checking which line that cell is
        // on; the result is null when that portion has no cells.
        return (((TextPortion) getParentPortion()).getPreviousPortion() != null) ? ((TextPortion) ((TextPortion) getParentPortion()).getPreviousPortion()).getLastCell() : null;
    }

    final CellNode findNextInLine() {
        if (getNext() != null) {
            return (CellNode) getNext();
        }

        return (((TextPortion) getParentPortion()).getNextPortion() != null) ? ((TextPortion) ((TextPortion) getParentPortion()).getNextPortion()).getFirstCell() : null;
    }

    final boolean isAfterLeadingSymbol() throws Exception {
        if (this.isFirstInGroup()) {
            return false;
        }
        CellNode cellNode = (CellNode) this.getPrevious();
        // A collapsed immediate predecessor ends the check at once.
        if (cellNode.collapsed) {
            return false;
        }
        // Skips back over empty cells but never past the group head.
        while (cellNode.isEmpty() && !cellNode.isGroupHead()) {
            cellNode = (CellNode) cellNode.getPrevious();
        }
        if (cellNode.isEmpty()) {
            return false;
        }
        if (cellNode.getLastChild().getNodeType() != 32) {
            return false;
        }
        TextLine textLine = (TextLine) cellNode.getLastChild();
        // A trailing run with character code 21861 is excluded from the leading-mark test and
        // falls through to hasMarkerBefore.
        final boolean b = textLine.findTrailingRun(true, true).getCharCode() == 21861;
        if (!b && CharClass.isLeadingMark(textLine.findTrailingRun(true, true).getCharCode())) {
            return true;
        }

        return textLine.hasMarkerBefore();
    }

    final ConnectedShape findConnectedShape() {
        ConnectedShape connectedShape = null;
        CellNode cellNode = this;
        // Returns the first child of the nearest cell on this line that has one, or null at the
        // end of the list.
        while (cellNode != null && cellNode.getLine() == this.getLine()) {
            if ((connectedShape = (ConnectedShape) cellNode.getFirstChild()) != null) {
                break;
            }

            cellNode = (CellNode) cellNode.getNext();
        }
        return connectedShape;
    }

    final ArrayList<EndMarker> collectMarkers() throws Exception {
        ArrayList<EndMarker> endMarkers = new ArrayList<EndMarker>();
        final EndMarkerIterator iterator = new EndMarkerIterator(this, NODE_TYPE, true, null);
        EndMarker marker;
        // Drains the iterator until it returns null.
        while ((marker = iterator.next()) != null) {
            CollectionUtil.add(endMarkers, marker);
        }
        return endMarkers;
    }

    final boolean isCollapsed() {
        return collapsed;
    }

    final void setCollapsed(boolean collapsedValue) {
        collapsed = collapsedValue;
    }

    @Override
    final boolean isRightToLeft() {
        return ((Metrics) ((TextPortion) getParentPortion()).getColumnSettings()).isColumnsRightToLeft();
    }

    // One new cell per column; all of them share the first one as group head.
    final CellNode[] createGroupCells() {
        // The array length equals the column count, so zero columns give an empty array.
        final CellNode[] array = new CellNode[((Metrics) ((TextPortion) getParentPortion()).getColumnSettings()).getColumnWidths().length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = new CellNode();
            // Element 0 is created before this assignment in the first pass, so it becomes its own
            // head.
            array[i].groupHead = array[0];
        }

        return array;
    }
}
